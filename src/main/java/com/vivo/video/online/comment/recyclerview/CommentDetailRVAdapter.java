/*
 * Renders each comment in the comment detail list. One item delegate, which accepts every item,
 * inflates the detail item layout and fills it with avatar, nickname, text and time from a
 * Comments object. Unlike the main comment list, it has no delete or tap handling, and the content
 * is set with plain setText.
 */
package com.vivo.video.online.comment.recyclerview;

import android.content.Context;
import android.widget.TextView;

import com.vivo.video.baselibrary.account.AccountFacade;
import com.vivo.video.baselibrary.imageloader.ImageLoader;
import com.vivo.video.baselibrary.ui.view.CircleImageView;
import com.vivo.video.baselibrary.ui.view.recyclerview.BaseViewHolder;
import com.vivo.video.baselibrary.ui.view.recyclerview.ItemViewDelegate;
import com.vivo.video.baselibrary.ui.view.recyclerview.MultiItemTypeAdapter;
import com.vivo.video.online.R;
import com.vivo.video.online.comment.model.Comments;
import com.vivo.video.online.model.DateHelper;
import com.vivo.video.online.widget.ExtendTextView;

import java.util.Date;

/**
 * 评论详情RecyclerView适配器
 */
public class CommentDetailRVAdapter extends MultiItemTypeAdapter {
    public CommentDetailRVAdapter(final Context context) {
        super(context);

        // isForViewType always returns true and no other delegate is added, so every row in this
        // adapter uses this layout.
        addItemViewDelegate(55, new ItemViewDelegate<Comments>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.short_video_comment_detail_item;
            }

            @Override
            public boolean isForViewType(Comments item, int position) {
                return true;
            }

            @Override
            public void convert(BaseViewHolder holder, Comments comments, int position) {
                CircleImageView userIcon = holder.getView(R.id.user_icon);
                TextView nickName = holder.getView(R.id.user_nickname);
                ExtendTextView comentComent = holder.getView(R.id.comment_content);
                TextView commentTime = holder.getView(R.id.comment_time);

                // Each comment must carry user info, because getUserInfo() is dereferenced here
                // and on the next line without a check.
                ImageLoader.getInstance().displayImage(context, comments.getUserInfo().getAvatar(),
                        userIcon, AccountFacade.getAvatarImageLoadOption());
                nickName.setText(comments.getUserInfo().getNickName());
                comentComent.setText(comments.getContent());
                // The Date constructor reads getCommentTime() as milliseconds since the epoch, and
                // DateHelper then formats the result.
                commentTime.setText(DateHelper.format(new Date(comments.getCommentTime())));
            }
        });
    }
}
