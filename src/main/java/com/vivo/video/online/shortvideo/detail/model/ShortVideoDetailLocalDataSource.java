/*
 * Reads and updates locally stored detail rows for a short video. selectList queries the local
 * database session for rows of video type 1 whose video id and partner video id both equal the
 * request's, and hands the list to the callback synchronously. refreshAll reuses that query and,
 * when exactly one row matches, copies the request's play URLs, their JSON form and its timeout
 * onto the stored row and writes it back.
 */
package com.vivo.video.online.shortvideo.detail.model;

import android.support.annotation.NonNull;
import android.util.Log;

import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.netlibrary.JsonUtils;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.online.storage.DaoSession;
import com.vivo.video.online.storage.OnlineStorage;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.online.storage.OnlineVideoDao;

import java.util.List;

public class ShortVideoDetailLocalDataSource extends DataSource<OnlineVideo, OnlineVideo> {
    private static final String TAG = "SmallVideoDetailLocalDa";

    private DaoSession mDaoSession;

    public ShortVideoDetailLocalDataSource() {
        // The session is fetched once at construction and shared by both methods.
        mDaoSession = OnlineStorage.getInstance().db();
    }

    @Override
    public void selectList(@NonNull LoadListCallback<OnlineVideo> callback, OnlineVideo request) {
        OnlineVideoDao dao = mDaoSession.getOnlineVideoDao();
        List<OnlineVideo> videoList = dao.queryBuilder()
                .where(OnlineVideoDao.Properties.VideoType.eq(1), OnlineVideoDao.Properties.VideoId.eq(request.getVideoId()), OnlineVideoDao.Properties.PartnerVideoId.eq(request.getPartnerVideoId()))
                .list();
        callback.onLoaded(videoList);
    }

    @Override
    public void refreshAll(final OnlineVideo request) {
        selectList(new LoadListCallback<OnlineVideo>() {
            @Override
            public void onLoaded(List<OnlineVideo> shortVideos) {
                // Only a single match is updated; no match only logs a warning, and several
                // matches are left untouched.
                if (shortVideos.size() == 1) {
                    // Without at least one play URL and a non-zero timeout the row keeps its old
                    // values; the local onDataNotAvailable below is empty, so this branch simply
                    // stops.
                    if (request.getPlayUrls()==null || request.getPlayUrls().size() <= 0 || request.getTimeout() == 0) {
                        onDataNotAvailable(null);
                        return;
                    }
                    OnlineVideo dbDetail = (OnlineVideo) shortVideos.get(0);
                    dbDetail.setPlayUrls(request.getPlayUrls());
                    dbDetail.setPlayUrlsStr(JsonUtils.encode(request.getPlayUrls()));
                    dbDetail.setTimeout(request.getTimeout());
                    mDaoSession.update(dbDetail);
                } else if (shortVideos.size() == 0) {
                    Log.w(TAG, "refresh : onLoaded: shortVideos == 0");
                } else {
                    Log.e(TAG, "refresh : onLoaded: shortVideos > 1");
                    onDataNotAvailable(null);
                }
            }

            @Override
            public void onDataNotAvailable(NetException exception) {

            }
        }, request);
    }
}
