/*
 * Contract a short video detail page view fulfils: it exposes its Fragment, builds its UI from a
 * detail page item, shows a comment edit dialog and receives a successfully sent comment.
 */
package com.vivo.video.online.shortvideo.detail.view;

import android.support.v4.app.Fragment;

import com.vivo.video.online.comment.edit.CommentEditDialogFragment;
import com.vivo.video.online.comment.model.Comments;
import com.vivo.video.online.shortvideo.detail.model.ShortVideoDetailPageItem;

public interface IShortVideoDetailPageView {
    Fragment getFragment();

    void initView(ShortVideoDetailPageItem detailPageItem);

    void showCommentEditView(CommentEditDialogFragment commentEditDialogFragment);

    /**
     * 评论发送成功
     *
     * @param comments 服务器返回的新评论
     * @param userId 本地数据库主键，localId
     */
    void sendMsgSuccess(final Comments comments, final long userId);
}
