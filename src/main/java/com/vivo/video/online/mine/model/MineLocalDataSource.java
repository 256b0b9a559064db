/*
 * Applies a history or favourite change to a content provider: an add inserts a row built from the
 * request, and a removal deletes rows matching the video id. MineRepository uses this shared
 * instance for cache mode 0.
 */
package com.vivo.video.online.mine.model;

import android.content.ContentValues;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.model.DataSource;

public class MineLocalDataSource extends DataSource<MineRequest, Boolean> {
    private static MineLocalDataSource mineHistoryDeleteLocalDataSource = new MineLocalDataSource();
    /**
     * Used only for deletes; its one placeholder takes the request's video id.
     */
    private static String WHERE_CLAUSE = VideoConstant.VIDEO_ID + " = ?";

    private MineLocalDataSource() {
    }

    public static MineLocalDataSource getInstance() {
        return mineHistoryDeleteLocalDataSource;
    }

    @Override
    public void insert(@NonNull MineRequest request) {
        String url = "content://vivo.mine.video/";
        // reqType 1 selects the history path; any other value, including 0, falls to favourite.
        if (request.getReqType() == 1) {
            url += "history";
        } else {
            url += "favourite";
        }

        if (request.isAdd()) {
            ContentValues values = new ContentValues();
            values.put(VideoConstant.VIDEO_ID, request.getVideoId());
            values.put(VideoConstant.USER_LIKED, request.getUserLiked());
            values.put(VideoConstant.PARTNER_VIDEO_ID, request.getPartnerVideoId());
            // TYPE stores the request kind (1 or 0), not the video's own type carried in the
            // request.
            values.put(VideoConstant.TYPE, request.getReqType());
            // The time is taken at insert, so a video added again gets a fresh timestamp.
            values.put(VideoConstant.TIME, System.currentTimeMillis());
            values.put(VideoConstant.TITLE, request.getTitle());
            values.put(VideoConstant.DURATION, request.getDuration());
            values.put(VideoConstant.COVERS_STR, request.getCoversStr());
            values.put(VideoConstant.VIDEO_TYPE, request.getVideoType());
            GlobalContext.get().getContentResolver().insert(Uri.parse(url), values);
        } else {
            // The match is on VIDEO_ID alone, so video type does not narrow which rows are
            // removed.
            GlobalContext.get().getContentResolver().delete(Uri.parse(url), WHERE_CLAUSE, new String[]{request.getVideoId()});
        }
    }

    public interface VideoConstant {
        String ID = "ID";
        String VIDEO_ID = "VIDEO_ID";
        String USER_LIKED = "USER_LIKED";
        String PARTNER_VIDEO_ID = "PARTNER_VIDEO_ID";
        String TIME = "TIME";
        String TYPE = "TYPE";
        String TITLE = "TITLE";
        String DURATION = "DURATION";
        String COVERS_STR = "COVERS_STR";
        String VIDEO_TYPE = "VIDEO_TYPE";

    }
}
