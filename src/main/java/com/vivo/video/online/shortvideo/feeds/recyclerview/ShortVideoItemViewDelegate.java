/*
 * Binds a type-1 OnlineVideo into a feed row by filling the cover, avatar, title, nickname,
 * duration and like and comment counts from the item. A per-binding IDataListener, handed to the
 * like icon, writes like and comment count changes for the same video id back into this row and
 * reports like toggles. Tapping the cover releases every player, starts inline playback in the
 * row's container with a retry model that refetches play URLs, and records play history. It then
 * swaps the share icon for an animated row of share buttons. Because holders are recycled, convert
 * first undoes a share row left open by an earlier binding.
 */
package com.vivo.video.online.shortvideo.feeds.recyclerview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.video.baselibrary.imageloader.ImageLoader;
import com.vivo.video.baselibrary.imageloader.ImageLoaderOptions;
import com.vivo.video.baselibrary.imageloader.ImageLoadingListener;
import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.baselibrary.ui.view.CircleImageView;
import com.vivo.video.baselibrary.ui.view.recyclerview.BaseViewHolder;
import com.vivo.video.baselibrary.ui.view.recyclerview.ItemViewDelegate;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.online.R;
import com.vivo.video.online.comment.event.CommentChangeEvent;
import com.vivo.video.online.like.event.LikeCountChangeEvent;
import com.vivo.video.online.mine.MineBizUtils;
import com.vivo.video.online.shortvideo.detail.model.ShortVideoDetailPageItem;
import com.vivo.video.online.shortvideo.detail.model.ShortVideoDetailRepository;
import com.vivo.video.online.shortvideo.detail.view.ShortVideoDetailFragment;
import com.vivo.video.online.shortvideo.feeds.model.VideoFormat;
import com.vivo.video.online.shortvideo.network.input.ShortVideoDetailInput;
import com.vivo.video.online.shortvideo.player.NewShortVideoListControlView;
import com.vivo.video.online.shortvideo.player.ShortVideoListItemPlayReportHandler;
import com.vivo.video.online.shortvideo.utils.ShortVideoBeanConvertUtil;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.online.widget.ShortVideoLikeIcon;
import com.vivo.video.player.PlayerBean;
import com.vivo.video.player.PlayerManager;
import com.vivo.video.player.model.IPlayerRetryModel;
import com.vivo.video.player.utils.VideoUtils;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.player.ReportPlayerPlayPauseBean;
import com.vivo.video.sdk.report.inhouse.shortvideo.VideoItemClickBean;
import com.vivo.video.share.ControllerShare;
import com.vivo.video.share.ShareData;
import com.vivo.video.share.WxShareUtils;

/**
 * 展示一条视频item的delegate
 */

public class ShortVideoItemViewDelegate implements ItemViewDelegate<OnlineVideo> {
	private static final String TAG = "ShortVideoItemViewDeleg";
	private Context mContext;
	/**
	 * Created with the no-arg constructor, so it posts to the looper of the thread that built the
	 * delegate; used to run the blurred cover reload outside the image loader callback.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Reported through String.valueOf, so a null id is sent as the text "null".
	 */
	private Integer mCategoryId;

	public ShortVideoItemViewDelegate(Context context, Integer categoryId) {
		mContext = context;
		this.mCategoryId = categoryId;
	}

	@Override
	public int getItemViewLayoutId() {
		return R.layout.short_video_play_area;
	}

	@Override
	public boolean isForViewType(OnlineVideo onlineVideo, int position) {
		// Only type 1 is claimed here; type 2 items with operate type 2 go to
		// ShortVideoOperateVideoDelegate.
		return onlineVideo.getType() == 1 ;
	}

	@Override
	public void convert(BaseViewHolder viewHolder, OnlineVideo item, final int position) {
		Log.d(TAG, "convert: this:" + this + ", title:" + item.getTitle());
		FrameLayout videoContainer = (FrameLayout) viewHolder.getView(R.id.video_container);
		View videoBottomView = viewHolder.getView(R.id.video_bottom_view);
		final ImageView imageCover = (ImageView) viewHolder.getView(R.id.image_cover);
		CircleImageView userIcon = (CircleImageView) viewHolder.getView(R.id.user_icon);
		TextView playTitle = (TextView) viewHolder.getView(R.id.play_area_title);
		TextView userNickname = (TextView) viewHolder.getView(R.id.user_nickname);
		TextView duration = (TextView) viewHolder.getView(R.id.short_video_item_play_duration);
		TextView likeCount = (TextView) viewHolder.getView(R.id.like_count);
		TextView commentCount = (TextView) viewHolder.getView(R.id.comment_count);
		ImageView commentIcon = (ImageView) viewHolder.getView(R.id.comment_count_icon);
		ImageView textCover = (ImageView) viewHolder.getView(R.id.text_cover);
		final ImageView shareIcon = (ImageView) viewHolder.getView(R.id.share_icon);
		ShortVideoLikeIcon likeIcon = (ShortVideoLikeIcon) viewHolder.getView(R.id.like_icon);
		// A userLiked value of 1 means liked; any other value shows the icon as not liked.
		likeIcon.setLiked(item.getUserLiked() == 1, item);
		likeIcon.setLikedFocus(item.getUserLiked() == 1);

		// Captures this binding's item, holder and position; each callback checks the event's
		// video id first, so events for other videos leave the row unchanged.
		IDataListener datalistner = (new IDataListener() {
			@Override
			public void onLikeCountChange(LikeCountChangeEvent event) {
				if (item.getVideoId().equals(event.getVideoId())) {
					ShortVideoLikeIcon likeIcon = (ShortVideoLikeIcon) viewHolder.getView(R.id.like_icon);
					likeIcon.setLikedFocus(event.getState() == 1);

					TextView likeCount = (TextView) viewHolder.getView(R.id.like_count);
					likeCount.setText(VideoFormat.formatLikedCnt(event.getCount()));
					// The last report field is 0 when the new state is liked and 1 otherwise.
					ReportFacade.onTraceDelayEvent("003|006|01|051",
							new VideoItemClickBean(String.valueOf(mCategoryId), String.valueOf(position),
									String.valueOf(3), item.getVideoId(),
									String.valueOf(event.getState() == 1 ? 0 : 1)));
				}
			}

			@Override
			public void onCommentCountChange(CommentChangeEvent event) {
				if (item.getVideoId().equals(event.getVideoid())) {
					TextView commentCount = (TextView) viewHolder.getView(R.id.comment_count);
					// Stored on the item as well as shown, so a later comment-icon tap sees the
					// new count when it decides whether to show the input box.
					item.setCommentCount(event.getCount());
					commentCount.setText(VideoFormat.formatCommentCnt(item.getCommentCount()));
				}
			}
		});

		likeIcon.setDataListener(datalistner);

		// A hidden share icon means an earlier tap on this recycled view opened the share row; the
		// row's children are put back at their start positions, the area is hidden and the icon
		// shown again.
		if (shareIcon.getVisibility() != View.VISIBLE) {
			resetShare((ViewGroup) viewHolder.getView(R.id.share_root));
			viewHolder.getView(R.id.share_area).setVisibility(View.GONE);
			shareIcon.setVisibility(View.VISIBLE);
		}
		textCover.setBackgroundResource(R.drawable.player_control_view_full_cover_bg);

		final String imageUrl = item.getCoverUrl();
		// Loads the cover with the default options. If the decoded bitmap is not 16:9 by
		// ResourceUtils.is16to9, for example 1080x1920, the same URL is loaded again with the blur
		// background option.
		ImageLoader.getInstance().displayImage(mContext, imageUrl, imageCover,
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
								mHandler.post(() -> ImageLoader.getInstance().displayImage(mContext, imageUrl, imageCover, ImageLoaderOptions.getBlurBgOption()));
							}
						}
					}
				});
		ImageLoader.getInstance().displayImage(mContext, item.getUserIconUrl(), userIcon);
		playTitle.setText(item.getTitle());
		userNickname.setText(item.getNickname());
		if (duration.getVisibility() != View.VISIBLE) {
			duration.setVisibility(View.VISIBLE);
		}
		// The duration is multiplied by 1000L to get milliseconds as a long, so 75 becomes 75000
		// and large values do not overflow int.
		duration.setText(VideoUtils.stringForTime(item.getDuration()*1000L));
		likeCount.setText(VideoFormat.formatLikedCnt(item.getLikedCount()));
		commentCount.setText(VideoFormat.formatCommentCnt(item.getCommentCount()));

		imageCover.setOnClickListener((view) -> {
			// Stops any other row's player before this one starts, so only one inline video plays
			// at a time.
			PlayerManager.getInstance().releaseAll();
			NewShortVideoListControlView newShortVideoListControlView = new NewShortVideoListControlView(mContext, item);
			// On retry, the detail is reloaded by video id and partner video id. The new timeout
			// and play URLs are copied onto the item and a fresh PlayerBean goes to the listener;
			// a failed load calls onFail. If either argument is null, nothing runs and the
			// listener is never called.
			newShortVideoListControlView.setRetryUrlModel(new IPlayerRetryModel<PlayerBean>() {
				@Override
				public void start(PlayerBean playerBean, IPlayerRetryModel.IRetryListener<PlayerBean> iRetryListener) {
					if (playerBean != null && iRetryListener != null) {
						ShortVideoDetailInput input = new ShortVideoDetailInput(playerBean
								.videoId, playerBean.partnerVideoId);
						ShortVideoDetailRepository.newInstance().load(new DataSource
								.LoadCallback<OnlineVideo>() {
							@Override
							public void onLoaded(OnlineVideo onlineVideo) {
								item.setTimeout(onlineVideo.getTimeout());
								item.setPlayUrls(onlineVideo.getPlayUrls());
								iRetryListener.onSuccess(ShortVideoBeanConvertUtil.convertToPlayerBean(
										onlineVideo));
							}

							@Override
							public void onDataNotAvailable(NetException netException) {
								iRetryListener.onFail();
							}
						}, 1, input);
					}
				}
			});
			ReportPlayerPlayPauseBean reportPlayerPlayPauseBean = new ReportPlayerPlayPauseBean(item
					.getVideoId(), 3, 0, 0, mCategoryId
					, position);
			ReportFacade.onTraceDelayEvent("003|013|01|051", reportPlayerPlayPauseBean);
			PlayerBean playerBean = ShortVideoBeanConvertUtil.convertToPlayerBean(item);
			newShortVideoListControlView.setReportHandler(new

					ShortVideoListItemPlayReportHandler(mCategoryId
					, position, playerBean));

			// The player view is attached into this row's video container, so playback lives
			// inside the recycled item view.
			PlayerManager.getInstance().play(videoContainer, newShortVideoListControlView,
					playerBean, false);
			// add to play history
			MineBizUtils.addOneHistory(ShortVideoBeanConvertUtil.convertToMineDbVideo(item, item
					.getUserLiked()));

			// The share row expands only on the first tap of a binding; later taps find the icon
			// gone and skip this block.
			if (shareIcon.getVisibility() == View.VISIBLE) {
				shareIcon.setVisibility(View.GONE);
				((ViewStub)viewHolder.getView(R.id.share_area)).setVisibility(View.VISIBLE);
				final View shareText = viewHolder.getView(R.id.share_text);
				final View wechatIcon = viewHolder.getView(R.id.wechat_icon);
				final View wechatCircle = viewHolder.getView(R.id.wechat_circle);
				final View moreIcon = viewHolder.getView(R.id.more_icon);
				// Posted so the positions and widths read below come from a layout pass after the
				// share area is shown.
				moreIcon.post(new Runnable() {
					@Override
					public void run() {
						int toX = moreIcon.getLeft();
						int shareTextWidth = shareText.getWidth();
						int wechatIconWidth = wechatIcon.getWidth();
						int wechatCircleWidth = wechatCircle.getWidth();
						// Positions are laid out right to left from the more icon's left edge,
						// with a dimension gap before each button. For example, more icon left
						// 600, circle width 60, circle left 0 and a 16 px gap give 524; icon width
						// 60 gives 448; text width 100 gives 332.
						int wechatCircleX = toX - wechatCircleWidth - ResourceUtils.dp2pxById(R.dimen
								.short_video_more_start) - wechatCircle.getLeft();
						int wechatIconX = wechatCircleX - wechatIconWidth - ResourceUtils.dp2pxById(R.dimen
								.short_video_friends_start);
						int shareTextX = wechatIconX - shareTextWidth - ResourceUtils.dp2pxById(R.dimen
								.short_video_wechat_start);
						Log.d(TAG, "convert: wechatWidth:" + wechatIconWidth + ", friendsWidth:" + wechatCircleWidth);
						Log.d(TAG, "run: wechatTrans:" + wechatIconX + ", friendsTrans:" + wechatCircleX + ", textTrans:" + shareTextX);
						Log.d(TAG, "convert: shareText:" + shareText.getX() + ", " + shareText.getLeft() + ", " + shareText.getRight());
						ObjectAnimator toAnim1 = ObjectAnimator.ofFloat(shareText, "translationX", new
								float[]{shareTextX});
						ObjectAnimator toAnim2 = ObjectAnimator.ofFloat(shareText, "alpha", new
								float[]{0, 1});
						ObjectAnimator toAnim3 = ObjectAnimator.ofFloat(wechatIcon, "translationX", new
								float[]{wechatIconX});
						ObjectAnimator toAnim4 = ObjectAnimator.ofFloat(wechatIcon, "alpha", new float[]{0, 1});
						ObjectAnimator toAnim5 = ObjectAnimator.ofFloat(wechatCircle, "translationX", new
								float[]{wechatCircleX});
						ObjectAnimator toAnim6 = ObjectAnimator.ofFloat(wechatCircle, "alpha", new
								float[]{0, 1});
						ObjectAnimator toAnim7 = ObjectAnimator.ofFloat(moreIcon, "alpha", new float[]{0, 1});
						// All seven animators start together and run 200 ms with deceleration; the
						// more icon only fades in while the others also slide.
						AnimatorSet animatorSet = new AnimatorSet();
						animatorSet.play(toAnim7).with(toAnim2).with(toAnim1).with(toAnim4).with(toAnim3).with(toAnim6).with
								(toAnim5);
						animatorSet.setDuration(200);
						animatorSet.setInterpolator(new DecelerateInterpolator());
						animatorSet.start();
						// Share handlers are attached only after the row has expanded; before
						// that, the buttons in the share area have no click actions.
						wechatIcon.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								WxShareUtils.shareWx(mContext, null, item.getTitle(), item.getShareUrl());
							}
						});
						wechatCircle.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								WxShareUtils.shareWxTimeline(mContext, null, item.getTitle(), item.getShareUrl());
							}
						});
						moreIcon.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showShareDialog(item, imageCover);
								ReportFacade.onTraceJumpDelayEvent("003|008|01|051",
										new VideoItemClickBean(String.valueOf(mCategoryId), String.valueOf(position),
												String.valueOf(3), item.getVideoId()));
							}
						});

					}
				});

			}
		});

		videoBottomView.setOnClickListener(view -> {
			int location[] = new int[2];
			((View) view.getParent()).getLocationInWindow(location);
			openDetailPage(datalistner, item
					, location, false, false);
			ReportFacade.onTraceJumpImmediateEvent("003|004|01|051",
					new VideoItemClickBean(String.valueOf(mCategoryId),String.valueOf(position),
							String.valueOf(3),item.getVideoId()));
		});

		commentIcon.setOnClickListener(view -> {

			int location[] = new int[2];

			((View) view.getParent()).getLocationInWindow(location);
			openDetailPage(datalistner, item
					, location, true, item.getCommentCount() == 0);
			ReportFacade.onTraceJumpDelayEvent("003|007|01|051",
					new VideoItemClickBean(String.valueOf(mCategoryId), String.valueOf(position),
							String.valueOf(3), item.getVideoId()));
		});

		shareIcon.setOnClickListener((view) -> {
			showShareDialog(item, imageCover);
			ReportFacade.onTraceJumpDelayEvent("003|008|01|051",
					new VideoItemClickBean(String.valueOf(mCategoryId),String.valueOf(position),
							String.valueOf(3),item.getVideoId()));
		});
	}

	/**
	 * Builds share data from the item. The screenshot is taken from whatever drawable the cover
	 * currently shows, or stays null when the cover has none.
	 */
	private void showShareDialog(OnlineVideo item, ImageView imageCover) {
		Bitmap bitMap = null;
		if (imageCover != null && imageCover.getDrawable() != null) {
			bitMap = ResourceUtils.drawableToBitmap(imageCover.getDrawable());
		}

		ControllerShare controllerShare = new ControllerShare(mContext);
		ShareData shareData = new ShareData();
		shareData.id = item.getVideoId();
		shareData.mScreenshot = bitMap;
		shareData.mTitle = item.getTitle();
		shareData.mUrl = item.getShareUrl();
		controllerShare.showShareDialog(shareData);
	}

	/**
	 * Does nothing unless the share root is visible. Every child except the more icon is made
	 * transparent and moved to the root's right edge; the more icon is only made transparent,
	 * since it stays in place.
	 */
	private void resetShare(ViewGroup shareRoot) {
		if (shareRoot != null && shareRoot.getVisibility() == View.VISIBLE) {
			int childCount = shareRoot.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = shareRoot.getChildAt(i);
				if (child.getId() != R.id.more_icon) {
					child.setAlpha(0);
					child.setX(shareRoot.getWidth() - child.getWidth());
					Log.d(TAG, "resetShare: shareRoot.getWidth():" + shareRoot.getWidth());
				} else {
					child.setAlpha(0);
				}

			}
		}
	}

	/**
	 * mContext must be a FragmentActivity or the cast throws. The fragment is added over
	 * detail_container and put on the back stack, so Back removes it; only the pop-exit slot has
	 * an animation, exit_to_right.
	 */
	private void openDetailPage(IDataListener listner, OnlineVideo data, int[] location, boolean toComment, boolean showInput) {
		FragmentActivity activity = (FragmentActivity) mContext;
		ShortVideoDetailPageItem pageItem = new ShortVideoDetailPageItem();
		pageItem.setOnlineVideo(data);
		pageItem.setLoadLiked(data.userLiked);
		ShortVideoDetailFragment shortVideoDetailFragment = ShortVideoDetailFragment
				.newInstance(pageItem

						, location
						, 0
						, toComment
						,showInput);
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

	/**
	 * Both methods default to no-ops, so a listener overrides only the events it needs.
	 */
	public static abstract class IDataListener {
		public void onLikeCountChange(LikeCountChangeEvent event) {
		}

		public void onCommentCountChange(CommentChangeEvent event) {
		}
	}
}
