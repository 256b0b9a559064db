/*
 * Binds operation items, those with type 2 and operate type 2, into a feed row showing the operate
 * tag, title and picture. The picture is reloaded with a blur background option when it is not
 * 16:9. A tap anywhere on the row opens ShortVideoOperateDetailFragment over the activity at the
 * row's window position and reports the click with item type 2.
 */
package com.vivo.video.online.shortvideo.feeds.recyclerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.video.baselibrary.imageloader.ImageLoader;
import com.vivo.video.baselibrary.imageloader.ImageLoaderOptions;
import com.vivo.video.baselibrary.imageloader.ImageLoadingListener;
import com.vivo.video.baselibrary.ui.view.recyclerview.BaseViewHolder;
import com.vivo.video.baselibrary.ui.view.recyclerview.ItemViewDelegate;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.online.R;
import com.vivo.video.online.shortvideo.detail.view.ShortVideoOperateDetailFragment;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.shortvideo.VideoItemClickBean;

/**
 * 运营视频的ItemViewDelegate
 */

public class ShortVideoOperateVideoDelegate implements ItemViewDelegate<OnlineVideo> {
	private final Context mContext;
	/**
	 * Posts the blurred reload to the looper of the thread that built the delegate.
	 */
	private Handler mHandler = new Handler();
	private int mCategoryId;

	public ShortVideoOperateVideoDelegate(Context context, int categoryId) {
		mContext = context;
		this.mCategoryId = categoryId;
	}

	@Override
	public int getItemViewLayoutId() {
		return R.layout.short_video_ads_video_item;
	}

	@Override
	public boolean isForViewType(OnlineVideo data, int position) {
		// Both checks must hold; type 2 items with another operate type are left to other
		// delegates.
		return data.getType() == 2 && data.getOperateType() == 2;
	}

	@Override
	public void convert(BaseViewHolder viewHolder, OnlineVideo item, final int position) {
		TextView adsItemBtn = (TextView) viewHolder.getView(R.id.ads_item_btn);
		TextView tag = (TextView) viewHolder.getView(R.id.ads_tag);
		final ImageView adsCover = (ImageView) viewHolder.getView(R.id.ads_cover);
		TextView adsTitle = (TextView) viewHolder.getView(R.id.ads_title);

		item.getOperateH5Url();
		tag.setText(item.getOperateTag());
		adsTitle.setText(item.getOperateTitle());

		// Same cover rule as the plain video row: a decoded bitmap that is not 16:9 triggers a
		// second load of the same URL with the blur option.
		ImageLoader.getInstance().displayImage(mContext, item.getOperatePicUrl(), adsCover,
				ImageLoaderOptions.getDefaultOption(), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, ImageView view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, ImageView view) {

					}

					@Override
					public void onLoadingComplete(String imageUri, ImageView view, Drawable resource) {
						if (resource instanceof BitmapDrawable) {
							Bitmap bitmap=((BitmapDrawable) resource).getBitmap();
							if (!ResourceUtils.is16to9(bitmap.getWidth(),bitmap.getHeight())) {
								mHandler.post(() -> ImageLoader.getInstance().displayImage(mContext, item.getOperatePicUrl(), adsCover, ImageLoaderOptions.getBlurBgOption
										()));
							}
						}
					}
				});
		ImageView textCover = (ImageView) viewHolder.getView(R.id.text_cover);
		textCover.setBackgroundResource(R.drawable.player_control_view_full_cover_bg);

		// The whole item view is the click target, and its own window position, not a parent's, is
		// passed on.
		viewHolder.getConvertView().setOnClickListener((v) -> {
			int location[] = new int[2];
			v.getLocationInWindow(location);
			openAdDetailPage(item, location, false, false);
			ReportFacade.onTraceJumpImmediateEvent("003|004|01|051",
					new VideoItemClickBean(String.valueOf(mCategoryId)
							, String.valueOf(position), String.valueOf(
											2), item.getVideoId()));
		});
	}

	/**
	 * 打开运营视频详情页面
	 */
	public void openAdDetailPage(OnlineVideo item
			, int location[], boolean toComment, boolean showInput) {
		// mContext must be a FragmentActivity or the cast throws. Only the item and location reach
		// the fragment. It is added to the back stack with exit_to_right as its pop-exit
		// animation.
		FragmentActivity activity = (FragmentActivity) mContext;
		ShortVideoOperateDetailFragment shortVideoDetailFragment = ShortVideoOperateDetailFragment
				.newInstance(item
						, location);
		activity.getSupportFragmentManager().

				beginTransaction().

				setCustomAnimations(0
						, 0
						,0
						, R.anim.exit_to_right).

				add(R.id.detail_container
						, shortVideoDetailFragment).

				addToBackStack(null).

				commit();

	}
}
