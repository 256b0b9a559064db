/*
 * Declares what a small-video detail page's data model provides: holding the page item, loading
 * its video details, setting, toggling or force-cancelling the like with a source tag, recording a
 * new comment with its count, and reading where the page was opened from.
 */
package com.vivo.video.online.smallvideo.detail.detailpage.model;

import com.vivo.video.online.comment.model.Comments;
import com.vivo.video.online.like.OnLikeStateChangeListener;

import java.util.List;

public interface ISmallVideoDetailPageModel {
    void setOnLikeStateChangeListener(OnLikeStateChangeListener listener);

    void setOnDetailInfoLoadListener(SmallVideoDetailPageDataManager.OnDetailInfoLoadListener listener);

    void setDetailPageItem(SmallVideoDetailPageItem pageItem);

    SmallVideoDetailPageItem getDetailPageItem();

    void loadDetailPageInfo();

    void setLikeState(boolean select, String from);

    void forceCancelLike(String from);

    void changeLikeState();

    void upDateCommentCount(Comments userComment, int commentCount);

    List<Comments> getUserComments();

    int getFrom();
}
