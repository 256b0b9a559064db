/*
 * Wraps a CommentRVAdapter for small videos inside a load-more wrapper, passing source 2 so its
 * delete and jump reports use the source-2 event codes. It sets a default delegate that inflates
 * the no-data layout and binds nothing into it. Its attach hook only hands off to the parent
 * wrapper.
 */
package com.vivo.video.online.comment.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.vivo.video.baselibrary.ui.view.recyclerview.BaseViewHolder;
import com.vivo.video.baselibrary.ui.view.recyclerview.ItemViewDelegate;
import com.vivo.video.baselibrary.ui.view.recyclerview.LoadMoreWrapper;
import com.vivo.video.online.R;

/**
 * 小视频评论列表RecyclerView的装饰器
 */
public class SmallVideoCommentWrapper extends LoadMoreWrapper {

    public SmallVideoCommentWrapper(final Context context, String videoId,
            final CommentRVAdapter.OnCommentDeleteListener listner) {
        // listner may be null, because the adapter checks for null before calling it.
        super(context, new CommentRVAdapter(context, videoId, 2, listner));


        setDefaultDelegate(new ItemViewDelegate() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.small_video_comment_no_data_view;
            }
            @Override
            public boolean isForViewType(Object item, int position) {
                return true;
            }
            @Override
            public void convert(BaseViewHolder holder, Object o, int position) {
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
