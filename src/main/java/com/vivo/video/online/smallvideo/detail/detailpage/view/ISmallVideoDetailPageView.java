/*
 * Lists the operations a detail-page screen offers to the code that drives it. These cover setting
 * up from a SmallVideoDetailPageItem, showing like, share and comment UI, switching to error,
 * loading or removed-item views, and starting playback with a given NewSmallVideoControlView.
 */
package com.vivo.video.online.smallvideo.detail.detailpage.view;

import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.vivo.video.online.comment.edit.CommentEditDialogFragment;
import com.vivo.video.online.comment.popupview.view.CommentDialogFragment;
import com.vivo.video.online.smallvideo.detail.detailpage.model.SmallVideoDetailPageItem;
import com.vivo.video.online.smallvideo.detail.detailpage.player.NewSmallVideoControlView;
import com.vivo.video.player.PlayerBean;
import com.vivo.video.share.ShareData;

public interface ISmallVideoDetailPageView {

    void initView(SmallVideoDetailPageItem data, int layerType);

    void showLikeScreenAnimate(int x, int y);

    void hideDoubleClickLikeTip();

    void showShareDialog(ShareData shareData);

    void setLikeState(boolean isLike, boolean isAnimation);

    /**
     * Unlike the two-argument overload, this one also takes the like count to display.
     */
    void setLikeState(int likeCount, boolean isLike, boolean isAnimation);

    void showCommentView(CommentDialogFragment commentDialog);

    void showCommentEditView(CommentEditDialogFragment commentEditView);

    /**
     * Takes the full new count, not a change in the count.
     */
    void upDateCommentCount(int count);

    void showUndercarriageView(SmallVideoDetailPageItem data);

    void showErrorView();

    void showLoadView(SmallVideoDetailPageItem data);
    
    ImageView getCoverImageView();

    /**
     * The control view releases its player once when it is detached from the window.
     */
    void playVideo(final PlayerBean playerBean, NewSmallVideoControlView controlView);

    /**
     * Gives access to the hosting Fragment.
     */
    Fragment getFragment();

    void clearTip();
}
