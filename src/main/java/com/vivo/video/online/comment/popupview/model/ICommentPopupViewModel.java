/*
 * Contract implemented by CommentPopupViewDataManager: it takes the video item, applies the user's
 * comment inserts and deletes, starts refresh, retry and load-more requests, and reports outcomes
 * to the registered listener.
 */
package com.vivo.video.online.comment.popupview.model;

import android.support.annotation.NonNull;

import com.vivo.video.online.comment.model.Comments;

import java.util.List;

public interface ICommentPopupViewModel {

    void setCommentPopupViewItem(CommentPopupViewItem item);

    CommentPopupViewItem getCommentPopupViewItem();

    void upDateUserComment(Comments comments);

    void deleteUserComment(int position);

    void retry();

    void refreshList();

    void loadMoreList();

    List<Comments> getCommentList();

    void setOnCommentListChangeListener(@NonNull CommentPopupViewDataManager.OnCommentListChangeListener listener);
}
