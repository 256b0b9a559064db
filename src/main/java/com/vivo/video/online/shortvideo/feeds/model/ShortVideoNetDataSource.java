/*
 * Network video source shared as one lazily created instance. It uses the recommend endpoint when
 * the input's category id is 90001 and the channel endpoint otherwise. Success and failure both
 * raise the input's refresh count, so reusing the same input object carries the higher count into
 * the next request. Successful responses become type 1 rows under the input's category, with an
 * optional banner row placed first. Failures are reported as a delayed event before the callback
 * hears of them.
 */
package com.vivo.video.online.shortvideo.feeds.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.netlibrary.EasyNet;
import com.vivo.video.netlibrary.INetCallback;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.netlibrary.NetResponse;
import com.vivo.video.netlibrary.UrlConfig;
import com.vivo.video.online.model.Banner;
import com.vivo.video.online.shortvideo.network.ShortVideoApi;
import com.vivo.video.online.shortvideo.network.input.ShortCategoryVideoListInput;
import com.vivo.video.online.shortvideo.network.output.ShortRecommendVideoListOutput;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.single.ReportRequestNetErrorBean;

import java.util.List;

/**
 * Concrete implementation to access ShortVideo network data.
 */
public class ShortVideoNetDataSource extends DataSource<OnlineVideo, ShortCategoryVideoListInput> {

    private static final String TAG = "ShortVideoNetDataSource";
    private static volatile ShortVideoNetDataSource mInstance;

    public static ShortVideoNetDataSource getInstance() {
        if (mInstance == null) {
            synchronized (ShortVideoNetDataSource.class) {
                if (mInstance == null) {
                    mInstance = new ShortVideoNetDataSource();
                }
            }
        }
        return mInstance;
    }

    private ShortVideoNetDataSource (){
    }

    @Override
    public void selectList(int cacheMode, @NonNull final LoadListCallback<OnlineVideo> callback, final ShortCategoryVideoListInput input) {
        // 90001 为推荐频道
        boolean isRecommend = input.getCategoryId().intValue() == 90001;
        UrlConfig urlConfig = null;
        if (isRecommend) {
            urlConfig = ShortVideoApi.SHORT_RECOMMEND_VIDEO_LIST;
        } else {
            urlConfig = ShortVideoApi.SHORT_CHANNEL_VIDEO_LIST;
        }
        // Final copies let the anonymous callback read these values.
        final boolean finalRecommend = isRecommend;
        final UrlConfig finalUrlConfig = urlConfig;
        EasyNet.startRequest(urlConfig, input, new INetCallback<ShortRecommendVideoListOutput>() {
            @Override
            public void onSuccess(NetResponse<ShortRecommendVideoListOutput> response) {
                // 更新刷新次数
                input.setRefreshCount(input.getRefreshCount() + 1);
                // Rows take the input's category rather than a fixed one.
                List<OnlineVideo> datas = VideoFormat.formatOnlineVideo(response.getData().getVideos(),
                        input.getCategoryId().intValue(),
                        1);
                // Only the first banner is used, and only when the list is non-empty; for example,
                // cacheMode 1 on the recommend channel never gets a banner row.
                if ((cacheMode==2 || cacheMode==0) && finalRecommend) {//推荐频道在缓存模式2或0时插入banner
                    List<Banner> banners=response.getData().getBanners();
                    if (banners != null && banners.size() > 0) {
                        // The banner row shares the videos' category and video type, so if it is
                        // saved, the cache query for that category returns it too; only its type
                        // value sets it apart.
                        OnlineVideo banner = new OnlineVideo();
                        banner.setCategoryId(input.getCategoryId());
                        banner.setVideoType(1);
                        banner.setType(56);
                        // Empty banner fields are left unset rather than copied.
                        if (!TextUtils.isEmpty(banners.get(0).getPicUrl())) {
                            banner.setBannerPicUrl(banners.get(0).getPicUrl());
                        }
                        if (!TextUtils.isEmpty(banners.get(0).getH5Url())) {
                            banner.setBannerH5Url(banners.get(0).getH5Url());
                        }
                        if (!TextUtils.isEmpty(banners.get(0).getTitle())) {
                            banner.setBannerTitle(banners.get(0).getTitle());
                        }
                        // Index 0 places the banner ahead of every video.
                        datas.add(0, banner);
                    }
                }
                callback.onLoaded(datas);
            }

            // A failure also counts as a refresh, so the count tracks finished requests, not only
            // successful ones.
            @Override
            public void onFailure(NetException exception) {
                // 更新刷新次数
                input.setRefreshCount(input.getRefreshCount() + 1);
                // Reports the failing URL and error code as a delayed single event before
                // notifying the caller.
                ReportRequestNetErrorBean eBean = new ReportRequestNetErrorBean(null,  finalUrlConfig.getUrl(), String.valueOf(exception.getErrorCode()), "-1", 1);
                ReportFacade.onSingleDelayEvent("00005|051", eBean);
                exception.printStackTrace();
                Log.d(TAG, "onFailure: " + exception.getErrorMsg());
                callback.onDataNotAvailable(exception);
            }

        });
    }

}
