/*
 * Holds the display strings, file URI and id for one list item. fromLocalVideo builds a video item
 * from a model bean and the cursor it was read from: it formats size, duration and play progress,
 * and turns the file path into a URI. A bean made with only a type serves as a head item, such as
 * a folder or search bar.
 */
package com.vivo.video.local.common.list;

import android.database.Cursor;
import android.net.Uri;

import com.vivo.video.local.model.LocalVideoBean;
import com.vivo.video.local.model.LocalVideoModel;
import com.vivo.video.local.util.LocalVideoUtil;
import com.vivo.video.player.utils.VideoSharedPreferencesUtil;

import java.io.File;

public class VideoListViewBean {
    public int itemType = VideoListConstant.TYPE_VIDEO_ITEM;
    public String mVideoName;
    public String mVideoSize;
    public String mVideoDuration;
    public String mVideoProgress;
    public String url;
    public int id;

    public VideoListViewBean(int type) {
        itemType = type;
    }

    public VideoListViewBean(String name, String size, String duration, String progress) {
        mVideoName = name;
        mVideoSize = size;
        mVideoDuration = duration;
        mVideoProgress = progress;
    }

    public static VideoListViewBean fromCursor(Cursor cursor) {
        LocalVideoBean videoItem = LocalVideoModel.getInstance().getVideo(cursor);
        return VideoListViewBean.fromLocalVideo(videoItem, cursor);
    }

    public static VideoListViewBean fromLocalVideo(LocalVideoBean localVideo, Cursor cursor) {
        VideoListViewBean videoFore = null;
        // A null model bean gives a null result, which the adapter uses to skip binding that row.
        if (localVideo != null) {
            videoFore = new VideoListViewBean(VideoListConstant.TYPE_VIDEO_ITEM);
            videoFore.id = localVideo.id;
            videoFore.mVideoName = localVideo.name;
            videoFore.mVideoSize = LocalVideoUtil.formatVideoSize(localVideo.size);
            videoFore.mVideoDuration = LocalVideoUtil.formatTime(localVideo.duration);
            // Progress is looked up by the first column of the cursor's current row, so the cursor
            // must still be on the row that produced localVideo.
            long videoProgress = VideoSharedPreferencesUtil.getVideoProgress(cursor.getInt(0));
            videoFore.mVideoProgress = LocalVideoUtil.convertVideoProgressStr(localVideo.duration, videoProgress);
            // The file path is turned into a file URI string, which the view holder passes to
            // Glide as the thumbnail source.
            videoFore.url = Uri.fromFile(new File(localVideo.path)).toString();
        }
        return videoFore;
    }

}
