/*
 * Mediates between the detail page view and its model, mainly for writing comments. initData
 * stores the page item in the model and drops any cached editor dialog, and start then asks the
 * view to build itself from that item. showCommentEditView opens the editor when the account is
 * logged in. Otherwise it starts login and registers a listener whose flag makes the next onResume
 * open the editor. The controller also receives the dialog's send results: a success becomes a
 * local comment for the view, and a not-logged-in failure starts a new login.
 */
package com.vivo.video.online.shortvideo.detail.controller;

import android.support.v4.app.Fragment;

import com.vivo.video.baselibrary.account.AccountFacade;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.ui.activity.BaseActivity;
import com.vivo.video.baselibrary.utils.ToastUtils;
import com.vivo.video.online.R;
import com.vivo.video.online.account.CommentAccountListener;
import com.vivo.video.online.comment.draftbox.CommentDraftBoxManager;
import com.vivo.video.online.comment.edit.CommentEditDialogFragment;
import com.vivo.video.online.comment.model.Comments;
import com.vivo.video.online.shortvideo.detail.event.ShortEnterDetailEvent;
import com.vivo.video.online.shortvideo.detail.model.IShortVideoDetailPageModel;
import com.vivo.video.online.shortvideo.detail.model.ShortVideoDetailPageItem;
import com.vivo.video.online.shortvideo.detail.view.IShortVideoDetailPageView;

import org.greenrobot.eventbus.EventBus;

public class ShortVideoDetailPageController implements IShortVideoDetailPageController, CommentEditDialogFragment.OnSendStateChangeListener {

    private static final String TAG = "ShortVideoDetailController";

    private IShortVideoDetailPageView mView;
    private IShortVideoDetailPageModel mDataManager;
    private CommentEditDialogFragment mCommentEditDialogFragment;
    private boolean mAutoPopupCommentEditView = false;
    private CommentAccountListener mAccountListener;

    public ShortVideoDetailPageController(IShortVideoDetailPageView view, IShortVideoDetailPageModel dataManager) {
        mView = view;
        mDataManager = dataManager;
    }

    @Override
    public void start() {
        ShortVideoDetailPageItem item = mDataManager.getDetailPageItem();
        // With no item in the model, start only logs and the view is not initialised.
        if (item != null) {
            mView.initView(item);
        } else {
            BBKLog.i(TAG, "Item is null.");
        }
    }

    @Override
    public void initData(ShortVideoDetailPageItem item) {
        BBKLog.i(TAG,"Get item from view.");
        mDataManager.setDetailPageItem(item);
        // Clearing the cached dialog makes the next showCommentEditView build one for this item's
        // video id.
        mCommentEditDialogFragment = null;
    }

    @Override
    public void onCommentBtnClick() {

    }

    @Override
    public void onShareBtnClick() {

    }

    @Override
    public void onCommentEditAreaClick() {
        showCommentEditView();
    }

    @Override
    public void onGoInAnimateEnd() {
        // The event goes to the default EventBus once the view's entry animation has finished.
        EventBus.getDefault().post(new ShortEnterDetailEvent());
    }

    @Override
    public void onResume() {
        // The editor opens only if a login set the flag and the video's forbidComment value is not
        // 1, so the item must be present at that point. The flag is cleared either way, so one
        // login gives at most one automatic popup.
        if (mAutoPopupCommentEditView && mDataManager.getDetailPageItem().getOnlineVideo().getForbidComment() != 1) {
            showCommentEditView();
        }
        mAutoPopupCommentEditView = false;
    }

    @Override
    public void setAutoPopCommentEditView(boolean isAutoPop) {
        mAutoPopupCommentEditView = isAutoPop;
    }

    @Override
    public void onSendStart(String videoId, String content) {

    }

    @Override
    public void onSendSucceed(String videoId, String content, int commentId, long pCursor) {
        // The draft is cleared even when the view can no longer be updated.
        CommentDraftBoxManager.getInstance().clearDraft();

        // The dialog is dismissed and the view updated only while the fragment is added and not
        // detached.
        if (mView.getFragment().isAdded() && !mView.getFragment().isDetached()) {

            if (mCommentEditDialogFragment != null) {
                mCommentEditDialogFragment.dismiss();
            }
            // The new comment is built locally from the send result and the current account,
            // stamped with the device clock, and passed to the view together with pCursor.
            Comments comments = new Comments();
            comments.setCommentId(commentId);
            comments.setContent(content);
            comments.setOpenId(AccountFacade.getAccountInfo().openId);
            comments.setCommentTime(System.currentTimeMillis());

            Comments.UserInfo newUserInfo = new Comments.UserInfo();
            newUserInfo.setNickName(AccountFacade.getAccountInfo().userName);
            newUserInfo.setAvatar(AccountFacade.getAccountInfo().getAvatar());
            comments.setUserInfo(newUserInfo);

            mView.sendMsgSuccess(comments, pCursor);
        } else {
            BBKLog.i(TAG, "Fragment is not active, can not update view.");
        }
    }

    @Override
    public void onSendFailed(String videoId, int errorCode) {
        // 10009: account is not logged in
        if (errorCode == 10009) {
            // Other error codes are ignored. For this code nothing more happens unless the
            // fragment is visible to the user.
            BBKLog.i(TAG, "Account is not login.");
            Fragment parentFragment = mView.getFragment();
            if (!parentFragment.getUserVisibleHint()) {
                BBKLog.i(TAG, "Fragment is not visible.");
            } else {
                BaseActivity activity = (BaseActivity) mView.getFragment().getActivity();
                if (activity != null && !activity.isDestroyed()) {
                    ToastUtils.show(R.string.online_video_comment_login_failure);
                    // The login listener is registered and the dialog dismissed before login
                    // starts, so a successful login reopens the editor on the next onResume.
                    listenForLogin();
                    if (mCommentEditDialogFragment != null) {
                        mCommentEditDialogFragment.dismiss();
                    }
                    AccountFacade.login(activity);
                } else {
                    BBKLog.i(TAG, "Activity is null, can not start login page.");
                }
            }
        }
    }

    /**
     * 弹出CommentEditDialog
     */
    private void showCommentEditView() {
        // The dialog is created once per shown video and reused. It keeps the video id it was
        // created with.
        if (mCommentEditDialogFragment == null) {
            mCommentEditDialogFragment = CommentEditDialogFragment.newInstance(mDataManager.getDetailPageItem().getOnlineVideo().getVideoId(),
                    1);
            mCommentEditDialogFragment.setOnSendStateChangeListener(this);
        }

        // When logged in, the view shows the dialog. Otherwise the same listener-and-login path as
        // in onSendFailed runs, and the dialog stays cached for use after login.
        if (AccountFacade.isLogin()) {
            mView.showCommentEditView(mCommentEditDialogFragment);
        } else {
            BBKLog.i(TAG, "Account is not login.");
            BaseActivity activity = (BaseActivity) mView.getFragment().getActivity();
            if (activity == null) {
                BBKLog.i(TAG, "Activity is null, can not start login page.");
            } else {
                listenForLogin();
                AccountFacade.login(activity);
            }
        }
    }

    /**
     * Keeps one login listener at a time: it removes itself after the first login and sets the
     * flag that reopens the editor on the next onResume.
     */
    private void listenForLogin() {
        if (mAccountListener != null) {
            AccountFacade.removeAccountStateListener(mAccountListener);
        }
        mAccountListener = new CommentAccountListener() {
            @Override
            public void onAccountLogin() {
                BBKLog.i(TAG, "Account is login.");
                mAutoPopupCommentEditView = true;
                AccountFacade.removeAccountStateListener(this);
            }
        };
        AccountFacade.addAccountStateListener(mAccountListener);
    }
}
