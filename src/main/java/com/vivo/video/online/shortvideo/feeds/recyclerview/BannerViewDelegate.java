/*
 * Binds banner items (type 56) in a multi-type RecyclerView list. It loads the banner picture with
 * the blur-background option and routes taps to the banner's H5 URL, passing its title. The
 * context and category id are supplied at construction.
 */
package com.vivo.video.online.shortvideo.feeds.recyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.vivo.video.baselibrary.imageloader.ImageLoader;
import com.vivo.video.baselibrary.imageloader.ImageLoaderOptions;
import com.vivo.video.baselibrary.router.PageRouter;
import com.vivo.video.baselibrary.ui.view.recyclerview.BaseViewHolder;
import com.vivo.video.baselibrary.ui.view.recyclerview.ItemViewDelegate;
import com.vivo.video.online.R;
import com.vivo.video.online.storage.OnlineVideo;

public class BannerViewDelegate implements ItemViewDelegate<OnlineVideo> {

    private Context mContext;
    private Integer mCategoryId;

    public BannerViewDelegate(Context context, Integer categoryId) {
        mContext = context;
        mCategoryId = categoryId;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.banner_view;
    }

    @Override
    public boolean isForViewType(OnlineVideo item, int position) {
        return item.getType() == 56;
    }

    @Override
    public void convert(BaseViewHolder viewHolder, OnlineVideo item, int position) {
        ImageView banner = (ImageView) viewHolder.getView(R.id.banner_iv);

        if (!TextUtils.isEmpty(item.getBannerPicUrl())) {
            ImageLoader.getInstance().displayImage(mContext, item.getBannerPicUrl(), banner, ImageLoaderOptions.getBlurBgOption());
        }

        // The listener is set or cleared on every bind. A recycled holder would otherwise keep the
        // previous banner's click target when the new item has no URL.
        if (!TextUtils.isEmpty(item.getBannerH5Url())){
            banner.setOnClickListener((v) -> {
                PageRouter.resolve(mContext, item.getBannerH5Url(), item.getBannerTitle());
            });
        } else {
            banner.setOnClickListener(null);
        }
    }
}
