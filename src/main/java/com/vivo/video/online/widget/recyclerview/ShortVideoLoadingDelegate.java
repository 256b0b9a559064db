/*
 * Draws the short-video loading placeholder. It is chosen for LoadingVideo items whose type is
 * ITEM_TYPE_SHORT_VIDEO_LOADING and fills the user icon with white.
 */
package com.vivo.video.online.widget.recyclerview;

import android.content.Context;

import com.vivo.video.baselibrary.ui.view.CircleImageView;
import com.vivo.video.baselibrary.ui.view.recyclerview.BaseViewHolder;
import com.vivo.video.baselibrary.ui.view.recyclerview.ItemViewDelegate;
import com.vivo.video.online.R;

public class ShortVideoLoadingDelegate implements ItemViewDelegate<LoadingVideo> {

    public ShortVideoLoadingDelegate(Context context) {
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.short_video_refresh_cover;
    }

    @Override
    public boolean isForViewType(LoadingVideo item, int position) {
        // Only this type matches. The small-video delegate takes the other loading type, and an
        // item of any other type matches neither delegate.
        return item.getType() == VideoLoadingAdapter.ITEM_TYPE_SHORT_VIDEO_LOADING;
    }

    @Override
    public void convert(BaseViewHolder viewHolder, LoadingVideo item, int position) {
        CircleImageView userIconCover = viewHolder.getView(R.id.short_video_item_user_icon_cover);
        // A colour resource is set as the image, so the icon shows a solid white fill instead of a
        // photo.
        userIconCover.setImageResource(R.color.color_white);
    }
}
