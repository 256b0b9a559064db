/*
 * Actions a comment popup view forwards to its controller: starting, user clicks and load-more
 * requests, initial data, and adding or deleting the user's comment.
 */
package com.vivo.video.online.comment.popupview.controller;

import com.vivo.video.online.comment.model.Comments;
import com.vivo.video.online.comment.popupview.model.CommentPopupViewItem;

public interface ICommentPopupViewController {
    void start();

    void onEditAreaClick();

    void onRetryBtnClick();

    void onLoadMoreRequest();

    void initData(CommentPopupViewItem commentPopupViewItem);

    void upDateUserComment(Comments comments);

    void deleteUserComment(int position);
}
