/*
 * Mediates between the comment popup view and its data model. The constructor registers the
 * controller as the model's list-change listener, so results come back through onDataChanged,
 * onFailed and onNoDataChanged and are turned into view states. initData must supply the popup
 * item before start, which otherwise only logs and loads nothing. User adds and deletes go to the
 * model first; the view then gets the model's new count.
 */
package com.vivo.video.online.comment.popupview.controller;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.utils.NetworkUtils;
import com.vivo.video.baselibrary.utils.ToastUtils;
import com.vivo.video.online.R;
import com.vivo.video.online.comment.model.Comments;
import com.vivo.video.online.comment.popupview.model.CommentPopupViewDataManager;
import com.vivo.video.online.comment.popupview.model.CommentPopupViewItem;
import com.vivo.video.online.comment.popupview.model.ICommentPopupViewModel;
import com.vivo.video.online.comment.popupview.view.ICommentPopupView;

import java.util.List;

public class CommentPopupViewController
        implements ICommentPopupViewController,
        CommentPopupViewDataManager.OnCommentListChangeListener{
    private static final String TAG = "CommentPopViewController";
    private ICommentPopupViewModel mDataManager;
    private ICommentPopupView mView;

    public CommentPopupViewController(ICommentPopupView view, ICommentPopupViewModel dataManager) {
        mDataManager = dataManager;
        mView = view;

        // Registration happens in the constructor, before start, so the first refresh already has
        // a listener to reply to.
        mDataManager.setOnCommentListChangeListener(this);

    }

    @Override
    public void start() {
        if (mDataManager.getCommentPopupViewItem() != null) {
            mView.initView(mDataManager.getCommentPopupViewItem());
            mView.showLoadingView();
            mDataManager.refreshList();
        } else {
            BBKLog.i(TAG, "Base data is null.");
        }
    }

    @Override
    public void onEditAreaClick() {
    }

    @Override
    public void onRetryBtnClick() {
        // With no connection, only a toast is shown and nothing is requested.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(R.string.online_lib_network_error);
        } else {
            mDataManager.retry();
            mView.showLoadingView();
        }
    }

    @Override
    public void onLoadMoreRequest() {
        // Load-more changes nothing in the view here; the outcome arrives later through the
        // listener callbacks.
        mDataManager.loadMoreList();
    }

    @Override
    public void initData(CommentPopupViewItem commentPopupViewItem) {
        mDataManager.setCommentPopupViewItem(commentPopupViewItem);
    }

    @Override
    public void upDateUserComment(Comments comments) {
        mDataManager.upDateUserComment(comments);
        // The count is read back from the model's item after the update, so the view shows
        // whatever total the model computed.
        mView.upDateCommentCount(mDataManager.getCommentPopupViewItem().getCommentCount());
    }

    @Override
    public void deleteUserComment(int position) {
        mDataManager.deleteUserComment(position);
        mView.upDateCommentCount(mDataManager.getCommentPopupViewItem().getCommentCount());
    }

    // requestType 0 is a refresh, 1 a load-more
    @Override
    public void onDataChanged(List<Comments> comments, int requestType) {
        // Any requestType other than 0 or 1 is ignored.
        if (requestType == 0) {
            mView.refreshCommentList(comments);
        } else if (requestType == 1) {
            mView.loadMoreCommentList(comments);
        }
    }

    @Override
    public void onFailed(int requestType) {
        if (requestType == 0) {
            mView.showNetErrorView();
        } else if (requestType == 1) {
            mView.showLoadMoreFailed();
        }
    }

    @Override
    public void onNoDataChanged(int requestType) {
        if (requestType == 0) {
            // On an empty refresh, forbidComment 0 shows the empty view and any other value shows
            // the forbidden view. An empty load-more always shows the no-more footer.
            if (mDataManager.getCommentPopupViewItem().getForbidComment() == 0) {
                mView.showNoDataView();
            } else {
                mView.showForbidView();
            }
        } else if (requestType == 1) {
            mView.showLoadNoMore();
        }
    }
}
