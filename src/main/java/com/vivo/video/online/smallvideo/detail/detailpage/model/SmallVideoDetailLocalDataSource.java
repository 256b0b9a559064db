/*
 * Keeps the database copy of a video's play addresses in step with freshly fetched data.
 * selectList finds rows matching both the video id and the partner video id. refreshAll reuses
 * that lookup and, when exactly one row matches and the request carries play URLs and a nonzero
 * timeout, copies those two fields onto the row and writes it back; every other case only logs or
 * ends in an empty callback.
 */
package com.vivo.video.online.smallvideo.detail.detailpage.model;

import android.support.annotation.NonNull;
import android.util.Log;

import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.online.storage.DaoSession;
import com.vivo.video.online.storage.OnlineStorage;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.online.storage.OnlineVideoDao;

import java.util.List;

/**
 * @Desc : 小视频详情页获数据源，数据库
 */
public class SmallVideoDetailLocalDataSource extends DataSource<OnlineVideo, OnlineVideo> {
    private static final String TAG = "ShortVideoDetailLocalDa";
    /**
     * Taken from the shared storage singleton when the instance is built; every query and update
     * here goes through this session.
     */
    private DaoSession mDaoSession = OnlineStorage.getInstance().db();

    @Override
    public void selectList(@NonNull LoadListCallback<OnlineVideo> onLoaded, OnlineVideo localVideo) {
        // The query runs on the caller's thread and the whole match list, possibly empty, goes
        // straight to the callback.
        onLoaded.onLoaded(mDaoSession.getOnlineVideoDao().queryBuilder()
                .where(OnlineVideoDao.Properties.VideoId.eq(localVideo.getVideoId()),
                        OnlineVideoDao.Properties.PartnerVideoId.eq(localVideo.getPartnerVideoId()))
                .list());
    }

    @Override
    public void refreshAll(final OnlineVideo request) {
        selectList(new LoadListCallback<OnlineVideo>() {
            @Override
            public void onLoaded(List<OnlineVideo> shortVideos) {
                // Only a single unambiguous match is updated; with zero matches nothing is
                // inserted, so a video never stored stays absent.
                if (shortVideos.size() == 1) {
                    if (request.getPlayUrls() == null || request.getPlayUrls().size() <= 0
                            || request.getTimeout() == 0L) {
                        // This is the callback's own onDataNotAvailable, whose body is empty, so a
                        // request without play URLs or timeout leaves the row unchanged.
                        onDataNotAvailable(null);
                    } else {
                        OnlineVideo dbVideo = shortVideos.get(0);
                        // Only the play URLs and timeout are overwritten; every other stored field
                        // of the row is kept.
                        dbVideo.setPlayUrls(request.getPlayUrls());
                        dbVideo.setTimeout(request.getTimeout());
                        mDaoSession.update(dbVideo);
                    }
                } else if (shortVideos.size() == 0) {
                    Log.w(TAG, "refresh : onLoaded: shortVideos == 0");
                } else {
                    Log.e(TAG, "refresh : onLoaded: shortVideos > 1");
                    onDataNotAvailable(null);
                }
            }

            @Override
            public void onDataNotAvailable(NetException e) {

            }
        }, request);
    }
}
