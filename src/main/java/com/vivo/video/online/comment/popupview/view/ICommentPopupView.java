/*
 * View contract implemented by CommentDialogFragment: the show methods switch between loading,
 * error, empty and forbidden panels or report load-more outcomes, and the rest set up the view and
 * push comments and counts into it.
 */
package com.vivo.video.online.comment.popupview.view;

import com.vivo.video.online.comment.model.Comments;
import com.vivo.video.online.comment.popupview.model.CommentPopupViewItem;

import java.util.List;

public interface ICommentPopupView {

    void showLoadingView();
    void showNetErrorView();
    void showNoDataView();
    void showForbidView();
    void showLoadMoreFailed();
    void showLoadNoMore();

    void initView(CommentPopupViewItem item);
    void refreshCommentList(List<Comments> comments);
    void loadMoreCommentList(List<Comments> comments);
    void upDateUserComment(Comments comment);
    void upDateCommentCount(int count);
}
