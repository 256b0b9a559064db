/*
 * Mediates between the detail page view and its model: start either shows an already known video
 * or asks the model to load one, and the model answers through onSuccess/onFailed and the like
 * callbacks. Every callback that touches the view first checks that the fragment is still added
 * and attached, because results can arrive after it is gone. Page visibility drives playback
 * through playVideo, guarded by mIsVideoPlayed, which builds a control view with double-click
 * liking and a play-URL retry that reloads the video's details. Comment actions open a lazily
 * created comment list or editor; the editor needs a login, and when one is missing a one-shot
 * account listener sets a flag that onResume uses to reopen the editor.
 */
package com.vivo.video.online.smallvideo.detail.detailpage.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.vivo.video.baselibrary.account.AccountFacade;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.baselibrary.ui.activity.BaseActivity;
import com.vivo.video.baselibrary.utils.NetworkUtils;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.baselibrary.utils.ToastUtils;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.online.R;
import com.vivo.video.online.account.CommentAccountListener;
import com.vivo.video.online.comment.draftbox.CommentDraftBoxManager;
import com.vivo.video.online.comment.edit.CommentEditDialogFragment;
import com.vivo.video.online.comment.model.Comments;
import com.vivo.video.online.comment.popupview.model.CommentPopupViewItem;
import com.vivo.video.online.comment.popupview.view.CommentDialogFragment;
import com.vivo.video.online.like.OnLikeStateChangeListener;
import com.vivo.video.online.smallvideo.SmallVideoDataManager;
import com.vivo.video.online.smallvideo.detail.detailpage.model.ISmallVideoDetailPageModel;
import com.vivo.video.online.smallvideo.detail.detailpage.model.SmallVideoDetailPageDataManager;
import com.vivo.video.online.smallvideo.detail.detailpage.model.SmallVideoDetailPageItem;
import com.vivo.video.online.smallvideo.detail.detailpage.model.SmallVideoDetailRepository;
import com.vivo.video.online.smallvideo.detail.detailpage.player.NewSmallVideoControlView;
import com.vivo.video.online.smallvideo.detail.detailpage.player.SmallVideoPlayerReportHandler;
import com.vivo.video.online.smallvideo.detail.detailpage.view.ISmallVideoDetailPageView;
import com.vivo.video.online.smallvideo.network.input.SmallVideoDetailInput;
import com.vivo.video.online.smallvideo.utils.SmallVideoBeanConvertUtil;
import com.vivo.video.online.storage.OnlineStorage;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.player.PlayerBean;
import com.vivo.video.player.PlayerManager;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.bean.ReportContentBean;
import com.vivo.video.share.ShareData;

/**
 * 短视频详情页Controller
 */

public class SmallVideoDetailPageController implements ISmallVideoDetailPageController,
        CommentEditDialogFragment.OnSendStateChangeListener,
        CommentDialogFragment.OnCommentStateChangeListener, OnLikeStateChangeListener,
        SmallVideoDetailPageDataManager.OnDetailInfoLoadListener {

    private static final String TAG = "SmallVideoDetailController";

    private ISmallVideoDetailPageView mView;
    private ISmallVideoDetailPageModel mDataManager;

    private CommentEditDialogFragment mCommentEditDialogFragment;
    private CommentDialogFragment mCommentDialogFragment;
    /**
     * Set by the login listener and consumed once in onResume.
     */
    private boolean mAutoPopupCommentEditView = false;
    private CommentAccountListener mAccountListener;

    /**
     * True from the moment playVideo starts playback until the page becomes hidden; blocks
     * repeated starts in between.
     */
    private boolean mIsVideoPlayed = false;

    /**
     * Registers itself with the model for like and detail-load results, so every model response
     * returns to this controller.
     */
    public SmallVideoDetailPageController(ISmallVideoDetailPageView view, ISmallVideoDetailPageModel dataManager) {
        mView = view;
        mDataManager = dataManager;
        mDataManager.setOnLikeStateChangeListener(this);
        mDataManager.setOnDetailInfoLoadListener(this);
    }

    @Override
    public void start() {
        SmallVideoDetailPageItem item = mDataManager.getDetailPageItem();
        // Loads from the network unless the item already holds a video and its from value is 0.
        // Example: an item with a video but from 3 still triggers a load and shows the loading
        // view.
        if (item.getOnlineVideo() == null || item.getFrom() != 0) {
            BBKLog.i(TAG, "Item is null, load detail info from net.");
            mDataManager.loadDetailPageInfo();
            mView.showLoadView(item);
        } else {
            // Copies the liked value given at launch onto the existing video whenever the model's
            // from value is not 0, before the view is built from it.
            if (mDataManager.getFrom() != 0) {
                //set like state
                item.getOnlineVideo().setUserLiked(item.getLoadLiked());
            }
            mView.initView(item, mDataManager.getFrom());
        }
    }

    @Override
    public void initData(SmallVideoDetailPageItem item) {
        BBKLog.i(TAG, "Get item from view.");
        // start reads whatever item was stored here, so this sets the data the first load decision
        // is based on.
        mDataManager.setDetailPageItem(item);
    }

    @Override
    public void onUserVisibleHintChange(boolean isVisible) {
        // Until a video is loaded there is nothing to play or hide, so visibility changes are
        // ignored.
        if (mDataManager.getDetailPageItem().getOnlineVideo() == null) {
            return;
        }
        if (isVisible) {
            playVideo(); // to play video
        } else {
            // Cleared so the next time the page becomes visible playVideo starts again instead of
            // logging a repeated start.
            mIsVideoPlayed = false;
            // Tips are cleared only when the shared manager flags a move to the next video or this
            // page's position no longer matches the current position.
            if (SmallVideoDataManager.getInstance().isChangeNextTip()
                    || mDataManager.getDetailPageItem().getPosition() != SmallVideoDataManager.getInstance().getCurrentPosition()) {
                //只有在切换到下一个视频时隐藏双击点赞tip，或者当前页面位置与View Pager中的位置不一致时
                mView.clearTip();
                SmallVideoDataManager.getInstance().setChangeNextTip(false);
                // The double-click tip is hidden only while the stored flag is still true, which
                // is also its value when never written.
                if (OnlineStorage.getInstance().sp().getBoolean("SMALL_VIDEO_LIKE_TIP", true)) {
                    mView.hideDoubleClickLikeTip();
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Reopens the editor once after the user returns from the login page, then clears the flag
        // so later resumes don't reopen it.
        if (mAutoPopupCommentEditView) {
            showCommentEditView();
            mAutoPopupCommentEditView = false;
        }
    }

    @Override
    public void onCommentBtnClick() {
        // Reports the tap with the current video id before opening comments.
        ReportFacade.onTraceJumpDelayEvent("011|008|01|051",
                new ReportContentBean(mDataManager.getDetailPageItem().getOnlineVideo().getVideoId()));
        showCommentView();
    }

    @Override
    public void onShareBtnClick() {
        ReportFacade.onTraceJumpDelayEvent("011|009|01|051",
                new ReportContentBean(mDataManager.getDetailPageItem().getOnlineVideo().getVideoId()));
        ShareData sharedData = new ShareData();
        Bitmap action = null;
        // The share screenshot is taken from the cover image's current drawable; it stays null if
        // the view or its drawable is missing.
        ImageView imgView = mView.getCoverImageView();
        if (imgView != null && imgView.getDrawable() != null) {
            action = ResourceUtils.drawableToBitmap(imgView.getDrawable());
        }
        sharedData.id = mDataManager.getDetailPageItem().getOnlineVideo().getVideoId();
        sharedData.mScreenshot = action;
        sharedData.mTitle = mDataManager.getDetailPageItem().getOnlineVideo().getTitle();
        sharedData.mUrl = mDataManager.getDetailPageItem().getOnlineVideo().getShareUrl();
        mView.showShareDialog(sharedData);
    }

    @Override
    public void onFollowBtnClick() {
    }

    @Override
    public void onCommentEditAreaClick() {
        showCommentEditView();
    }

    @Override
    public void onLikeBtnClick() {
        // Every like request requires a connection; offline taps only show a toast.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(R.string.online_lib_network_error);
        } else {
            // Without a loaded video the only possible request is a cancel, and only when the
            // launch liked value is 1; any other value does nothing. With a video, the model
            // toggles the state.
            if (mDataManager.getDetailPageItem().getOnlineVideo() == null) {
                //取消点赞接口
                if (mDataManager.getDetailPageItem().getLoadLiked() == 1) { // go to cancel the like state
                    mDataManager.forceCancelLike(mDataManager.getDetailPageItem().getLoadVideoId());
                }
            } else {
                //设置点赞接口
                mDataManager.changeLikeState(); // go to change the like state
            }
        }
    }

    @Override
    public void onErrorRefreshClick() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(R.string.online_lib_network_error);
        } else {
            // Retries the same detail load that start issues and shows the loading view again.
            mDataManager.loadDetailPageInfo();
            mView.showLoadView(mDataManager.getDetailPageItem());
        }
    }

    @Override
    public void onSuccess(SmallVideoDetailPageItem newItem) {
        // Model callbacks may arrive after the fragment has been removed; returning here keeps
        // them from updating a view that is gone.
        if (!mView.getFragment().isAdded() || mView.getFragment().isDetached()) {
            return;
        }
        if (newItem != null) {
            // Copies the loaded liked value onto the video before building the view; a null result
            // shows the error view instead.
            newItem.getOnlineVideo().setUserLiked(newItem.getLoadLiked());
            mView.initView(newItem, mDataManager.getFrom());
        } else {
            mView.showErrorView();
        }
    }

    @Override
    public void onFailed(NetException exception) {
        if (!mView.getFragment().isAdded() || mView.getFragment().isDetached()) {
            return;
        }
        // Calls showUndercarriageView with the current item for this code; any other error code
        // shows the generic error view.
        if (exception.getErrorCode() == 10007) { // the video not exists
            mView.showUndercarriageView(mDataManager.getDetailPageItem());
        } else {
            mView.showErrorView();
        }
    }

    @Override
    public void onCancel(int likeCount) {
        if (!mView.getFragment().isAdded() || mView.getFragment().isDetached()) {
            return;
        }
        // A count of -1 selects the overload that updates only the liked flag; any other value
        // also sets the displayed count.
        if (likeCount == -1) {
            mView.setLikeState(false, true);
        } else {
            mView.setLikeState(likeCount, false, true);
        }
    }

    @Override
    public void onCancelFailed() {
        if (!mView.getFragment().isAdded() || mView.getFragment().isDetached()) {
            return;
        }
    }

    @Override
    public void onSet(int likeCount) {
        if (!mView.getFragment().isAdded() || mView.getFragment().isDetached()) {
            return;
        }
        // Marks the video liked and shows the count the model returned.
        mView.setLikeState(likeCount, true, true);
    }

    @Override
    public void onSetFailed() {
        // The failure toast is shown even when the fragment is gone, since it precedes the
        // attachment check.
        ToastUtils.show(R.string.online_video_like_set_failed);

        if (!mView.getFragment().isAdded() || mView.getFragment().isDetached()) {
            return;
        }
    }

    @Override
    public void onEditAreaClick() {
        showCommentEditView();
    }

    @Override
    public void onCommentDelete() {
        // Lowers the model's count by one with no comment object; the view is refreshed only if
        // the fragment is still attached. Example: 5 becomes 4.
        mDataManager.upDateCommentCount(null,
                mDataManager.getDetailPageItem().getOnlineVideo().getCommentCount() - 1);
        if (mView.getFragment().isAdded() && !mView.getFragment().isDetached()) {
            mView.upDateCommentCount(mDataManager.getDetailPageItem().getOnlineVideo().getCommentCount());
        }
    }

    @Override
    public void onSendStart(String videoId, String comment) {
    }

    @Override
    public void onSendSucceed(String videoId, String comment, int commentId, long timeStamp) {
        // Builds the new comment locally from the send result and the current account so it can be
        // shown without reloading the list.
        Comments myOwnComment = new Comments();
        myOwnComment.setContent(comment);
        myOwnComment.setCommentId(commentId);
        myOwnComment.setCommentTime(timeStamp);
        myOwnComment.setOpenId(AccountFacade.getAccountInfo().openId);
        Comments.UserInfo userInfo = new Comments.UserInfo();
        userInfo.setAvatar(AccountFacade.getAccountInfo().getAvatar());
        userInfo.setNickName(AccountFacade.getAccountInfo().userName);
        myOwnComment.setUserInfo(userInfo);

        //发送成功，清空草稿
        CommentDraftBoxManager.getInstance().clearDraft();
        // Adds the new comment and raises the count by one. Example: 4 becomes 5.
        mDataManager.upDateCommentCount(myOwnComment,
                mDataManager.getDetailPageItem().getOnlineVideo().getCommentCount() + 1);

        if (mView.getFragment().isAdded() && !mView.getFragment().isDetached()) {
            mCommentEditDialogFragment.dismiss();
            mView.upDateCommentCount(mDataManager.getDetailPageItem().getOnlineVideo().getCommentCount());
            // The comment list is created lazily in showCommentView, so it may not exist yet; in
            // that case only the count is updated.
            if (mCommentDialogFragment != null) {
                mCommentDialogFragment.upDateUserComment(myOwnComment);
            }
        } else {
            BBKLog.i(TAG, "Fragment is not active, can not update view.");
        }
    }

    @Override
    public void onSendFailed(String videoId, int errorCode) {
        // Only this error code is handled; any other send failure is ignored here.
        if (errorCode == 10009) { //Account is not login.
            BBKLog.i(TAG, "Account is not login.");

            Fragment fragment = mView.getFragment();
            // A page the user cannot see returns without prompting for login.
            if (!fragment.getUserVisibleHint()) {
                BBKLog.i(TAG, "Fragment is not visible.");
                return;
            }

            BaseActivity activity = (BaseActivity) mView.getFragment().getActivity();
            if (activity == null || activity.isDestroyed()) {
                BBKLog.i(TAG, "Activity is null, can not start login page.");
            } else {
                ToastUtils.show(R.string.online_video_comment_login_failure);

                // The listener is registered before the login page opens so a successful login
                // sets the reopen flag picked up in onResume.
                listenForLogin();

                mCommentEditDialogFragment.dismiss();
                AccountFacade.login(activity);
            }
        }
    }

    private void showCommentView() {
        // With no comments the list is skipped: a forbid value of 1 shows a toast, and anything
        // else opens the editor directly.
        if (mDataManager.getDetailPageItem().getOnlineVideo().getCommentCount() > 0) {
            // The dialog is built once and reused, so the count, forbid flag and user comments in
            // its item are those taken at first creation.
            if (mCommentDialogFragment == null) {
                CommentPopupViewItem item = new CommentPopupViewItem();
                item.setCommentCount(mDataManager.getDetailPageItem().getOnlineVideo().getCommentCount());
                item.setForbidComment(mDataManager.getDetailPageItem().getOnlineVideo().getForbidComment());
                item.setVideoId(mDataManager.getDetailPageItem().getOnlineVideo().getVideoId());
                item.setVideoType(2);
                item.setUserCommentList(mDataManager.getUserComments());

                mCommentDialogFragment = CommentDialogFragment.newInstance(item);
                mCommentDialogFragment.setOnCommentStateChangeListener(this);
            }
            mView.showCommentView(mCommentDialogFragment);
        } else {
            if (mDataManager.getDetailPageItem().getOnlineVideo().getForbidComment()
                    == 1) {
                ToastUtils.show(R.string.online_video_comment_forbidden_text);
            } else {
                showCommentEditView();
            }
        }
    }

    private void showCommentEditView() {
        // The editor is created once for this video and reused on later opens.
        if (mCommentEditDialogFragment == null) {
            mCommentEditDialogFragment = CommentEditDialogFragment.newInstance(mDataManager.getDetailPageItem().getOnlineVideo().getVideoId(),
                    2);
            mCommentEditDialogFragment.setOnSendStateChangeListener(this);
        }
        // When logged out, the login page opens instead and the editor reappears via onResume
        // after a login.
        if (AccountFacade.isLogin()) {
            mView.showCommentEditView(mCommentEditDialogFragment);
        } else {
            BBKLog.i(TAG, "Account is not login.");

            BaseActivity activity = (BaseActivity) mView.getFragment().getActivity();
            if (activity == null || activity.isDestroyed()) {
                BBKLog.i(TAG, "Activity is null, can not start login page.");
            } else {
                listenForLogin();
                AccountFacade.login(activity);
            }
        }
    }

    private void playVideo() {
        // Each guard below only logs and returns, so a missing context, a missing bean or a
        // playback already started by this page ends the call.
        Context context = mView.getFragment().getContext();
        PlayerBean bean = SmallVideoBeanConvertUtil.convertToPlayerBean(mDataManager.getDetailPageItem().getOnlineVideo());
        if (context == null) {
            BBKLog.i(TAG, "Context is null.");
        } else if (bean == null) {
            BBKLog.i(TAG, "PlayBean is null.");
        } else if (mIsVideoPlayed) {
            BBKLog.i(TAG, "Video is playing now, repeat start.");
        } else {
            // Set before playback starts so another visible callback is ignored until the page is
            // hidden again.
            mIsVideoPlayed = true;
            // Releases all other players before creating this page's control view, so only this
            // video plays.
            PlayerManager.getInstance().releaseAll();
            NewSmallVideoControlView controlView = new NewSmallVideoControlView(context);
            controlView.setReportHandler(new SmallVideoPlayerReportHandler(bean));
            controlView.setOnDoubleClickListener(new NewSmallVideoControlView.OnDoubleClickListener() {
                @Override
                public void onDoubleClick(MotionEvent event) {
                    // The like animation appears at the touch point even when offline; the request
                    // always sets liked to true, so repeated double-taps never unlike.
                    mView.showLikeScreenAnimate((int) event.getX(), (int) event.getY());
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.show(R.string.online_lib_network_error);
                    } else {
                        mDataManager.setLikeState(true, mDataManager.getDetailPageItem().getOnlineVideo().getVideoId());
                    }
                }
            });
            // Retry hook used by the player: reloads the video by its ids, refreshes the shared
            // play URL only when from is 0, and returns a fresh PlayerBean or reports failure.
            controlView.setRetryUrlModel((original, listener) -> {
                SmallVideoDetailInput input = new SmallVideoDetailInput(original.videoId, original.partnerVideoId);
                SmallVideoDetailRepository.newInstance().load(new DataSource.LoadCallback<OnlineVideo>() {
                    @Override
                    public void onLoaded(final OnlineVideo result) {
                        if (mDataManager.getFrom() == 0) {
                            SmallVideoDataManager.getInstance().upDatePlayUrl(result);
                        }
                        PlayerBean bean = SmallVideoBeanConvertUtil.convertToPlayerBean(result);
                        listener.onSuccess(bean);
                    }

                    @Override
                    public void onDataNotAvailable(NetException e) {
                        listener.onFail();
                    }
                }, 1, input);
            });
            // Playback itself is delegated to the view with the bean and the configured control
            // view.
            mView.playVideo(bean, controlView);
        }
    }

    /**
     * Keeps one login listener at a time: it removes itself after the first login and sets the
     * flag that reopens the editor on the next onResume.
     */
    private void listenForLogin() {
        // Removes any earlier listener so repeated login prompts never stack several listeners.
        if (mAccountListener != null) {
            AccountFacade.removeAccountStateListener(mAccountListener);
        }
        mAccountListener = new CommentAccountListener() {
            @Override
            public void onAccountLogin() {
                BBKLog.i(TAG, "Account is login.");
                mAutoPopupCommentEditView = true;
                // Unregisters itself after the first login, making the listener one-shot.
                AccountFacade.removeAccountStateListener(this);
                mAccountListener = null;
            }
        };
        AccountFacade.addAccountStateListener(mAccountListener);
    }
}
