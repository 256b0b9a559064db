/*
 * Binds operate-slot items (getType 2): tag, title, blurred cover and an optional action button.
 * Text and images are rebound on every bind. Click handling is wired only when the item has an H5
 * URL. The root and the button then share one listener that opens that URL through PageRouter and
 * reports the click.
 */
package com.vivo.video.online.smallvideo.tab.recyclerview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.video.baselibrary.imageloader.ImageLoader;
import com.vivo.video.baselibrary.imageloader.ImageLoaderOptions;
import com.vivo.video.baselibrary.router.PageRouter;
import com.vivo.video.baselibrary.ui.view.recyclerview.BaseViewHolder;
import com.vivo.video.baselibrary.ui.view.recyclerview.ItemViewDelegate;
import com.vivo.video.baselibrary.utils.StringUtils;
import com.vivo.video.online.R;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.smallvideo.ReportSmallVideoItemClickBean;

/**
 * 60 推荐列表运营位
 */

class SmallVideoOperateViewDelegate implements ItemViewDelegate<OnlineVideo> {
    private Context mContext;

    public SmallVideoOperateViewDelegate(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.small_video_operate_item;
    }

    @Override
    public boolean isForViewType(OnlineVideo item, int position) {
        // Adapter key 2 maps to this delegate.
        return item.getType() == 2;
    }

    @Override
    public void convert(BaseViewHolder holder, final OnlineVideo item, final int position) {
        View operateRoot = holder.getView(R.id.operate_root);
        TextView operateTitle = (TextView) holder.getView(R.id.small_video_item_title);
        ImageView operateCover = (ImageView) holder.getView(R.id.small_video_item_cover);
        ImageView bottomCover = (ImageView) holder.getView(R.id.small_text_cover);

        TextView operateButton = (TextView) holder.getView(R.id.small_video_operate_item_btn);
        TextView operateTag = (TextView) holder.getView(R.id.small_video_operate_tag);

        // Tag and title are set on every bind, even when they are null, so recycled views never
        // keep old text.
        operateTag.setText(item.getOperateTag());
        operateTitle.setText(item.getOperateTitle());
        bottomCover.setBackgroundResource(R.drawable.player_control_view_bottom_cover_bg);
        String operateImgUrl = item.getOperatePicUrl();
        // Blur background option, as for the plain video cover.
        ImageLoader.getInstance().displayImage(mContext, operateImgUrl,
                operateCover, ImageLoaderOptions.getBlurBgOption());
        // The button and the click handling exist only when an H5 URL is set. Without one, the
        // button is hidden and operateRoot's listener from an earlier bind of this recycled
        // view is cleared.
        if (!StringUtils.isNullOrEmpty(item.getOperateH5Url())) {
            operateButton.setVisibility(View.VISIBLE);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Click order: route through PageRouter (it opens the H5 page), then report
                    // with the operate tag.
                    PageRouter.resolve(mContext, item.getOperateH5Url(), item.getOperateTitle());
                    // Type 2 reports the operate tag as the identifier, where the other delegates
                    // use a video id or an ad uuid.
                    ReportFacade.onTraceJumpImmediateEvent("011|004|01|051",
                            new ReportSmallVideoItemClickBean(position, 2, item.getOperateTag()));
                }
            };
            // Both views share one listener, so tapping either one has the same effect.
            operateRoot.setOnClickListener(onClickListener);
            operateButton.setOnClickListener(onClickListener);
        } else {
            operateButton.setVisibility(View.GONE);
            operateRoot.setOnClickListener(null);
        }
    }
}
