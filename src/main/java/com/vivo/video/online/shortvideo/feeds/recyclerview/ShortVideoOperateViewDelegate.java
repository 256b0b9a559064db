/*
 * Binds an operation-slot row in the short-video feed list, claiming items whose type is 2 and
 * whose operate type is 1. It fills the tag, title and picture, and wires taps to open the item's
 * H5 url. The picture is loaded first with the default options. If the loaded bitmap is not 16:9,
 * the same url is loaded again with the blur-background option, posted through the handler this
 * delegate owns. Clicks on the root and on the more button only navigate, while a click on the
 * bottom area also sends a click report built from the category id and the row position.
 */
package com.vivo.video.online.shortvideo.feeds.recyclerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.video.baselibrary.imageloader.ImageLoader;
import com.vivo.video.baselibrary.imageloader.ImageLoaderOptions;
import com.vivo.video.baselibrary.imageloader.ImageLoadingListener;
import com.vivo.video.baselibrary.router.PageRouter;
import com.vivo.video.baselibrary.ui.view.recyclerview.BaseViewHolder;
import com.vivo.video.baselibrary.ui.view.recyclerview.ItemViewDelegate;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.baselibrary.utils.StringUtils;
import com.vivo.video.online.R;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.shortvideo.VideoItemClickBean;

/**
 * 列表运营位
 *
 */
class ShortVideoOperateViewDelegate implements ItemViewDelegate<OnlineVideo> {
    private static final String TAG = "ShortVideoOperateViewDe";
    private Context mContext;
    private Integer mCategoryId;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the delegate; posting defers the blurred reload until the load-complete listener has
     * returned.
     */
    private Handler mHandler = new Handler();

    /**
     * The category id is read only when the bottom-area report is built, where String.valueOf
     * turns a null id into the text "null".
     */
    public ShortVideoOperateViewDelegate(Context context, Integer categoryId) {
        mContext = context;
        mCategoryId = categoryId;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.short_video_operate_item;
    }

    @Override
    public boolean isForViewType(OnlineVideo item, int position) {
        // Both conditions must hold; an item of type 2 with any other operate type is not claimed
        // here.
        return item.getType() == 2 &&
                item.getOperateType() == 1;
    }

    @Override
    public void convert(BaseViewHolder holder, final OnlineVideo item, final int position) {
        View operateView = holder.getView(R.id.operate_root);
        TextView title = (TextView) holder.getView(R.id.short_video_operate_title);
        final ImageView operateImage = (ImageView) holder.getView(R.id.short_video_operate_image);
        Button more = (Button) holder.getView(R.id.short_video_operate_more);
        TextView tag = (TextView) holder.getView(R.id.short_video_operate_tag);
        View bottomArea = holder.getView(R.id.video_bottom_area);
        tag.setText(item.getOperateTag());
        title.setText(item.getOperateTitle());
        ImageLoader.getInstance().displayImage(mContext, item.getOperatePicUrl(), operateImage, ImageLoaderOptions.getDefaultOption(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, ImageView view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, ImageView view) {

            }

            @Override
            public void onLoadingComplete(final String imageUri, ImageView view, Drawable resource) {
                // Only bitmap-backed drawables are checked; any other drawable keeps the
                // default-option image, and so does a bitmap for which is16to9 reports true for
                // its width and height.
                if (resource instanceof BitmapDrawable) {
                    Bitmap sharedBitmap = ((BitmapDrawable) resource).getBitmap();
                    if (!ResourceUtils.is16to9(sharedBitmap.getWidth(), sharedBitmap.getHeight())) {
                        // This second load passes no listener, so its result never reaches this
                        // aspect check again and cannot schedule a further reload.
                        mHandler.post(() -> ImageLoader.getInstance().displayImage(mContext, imageUri, operateImage, ImageLoaderOptions.getBlurBgOption()));
                    }
                }
            }
        });

        // The more button and the click handlers are set only when there is an H5 url; otherwise
        // the button is hidden and the click handlers are cleared.
        if (!StringUtils.isNullOrEmpty(item.getOperateH5Url())) {
            more.setVisibility(View.VISIBLE);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the same url and title as the bottom-area handler but sends no report.
                    PageRouter.resolve(mContext, item.getOperateH5Url(), item.getOperateTitle());
                }
            };
            operateView.setOnClickListener(onClickListener);
            more.setOnClickListener(onClickListener);

            bottomArea.setOnClickListener(v -> {
                PageRouter.resolve(mContext, item.getOperateH5Url(), item.getOperateTitle());
                // Report fields are the category id, the bind-time position, the literal 2 (the
                // item type this delegate accepts) and the video id.
                ReportFacade.onTraceJumpImmediateEvent("003|004|01|051",
                        new VideoItemClickBean(String.valueOf(mCategoryId), String.valueOf(position), String.valueOf(2),
                                item.getVideoId()));
            });
        } else {
            more.setVisibility(View.GONE);
            operateView.setOnClickListener(null);
            bottomArea.setOnClickListener(null);
        }
    }
}
