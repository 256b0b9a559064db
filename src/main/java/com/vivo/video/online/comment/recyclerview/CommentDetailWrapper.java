/*
 * Builds the comment detail list by wrapping a new CommentDetailRVAdapter in a header-and-footer
 * wrapper and adding a header row. The header shows a fixed no-count title. Taps on its close
 * button go to the listener the caller passes in, so closing the detail view is handled outside
 * this class.
 */
package com.vivo.video.online.comment.recyclerview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.ui.view.recyclerview.BaseViewHolder;
import com.vivo.video.baselibrary.ui.view.recyclerview.HeaderAndFooterWrapper;
import com.vivo.video.baselibrary.ui.view.recyclerview.ItemViewDelegate;
import com.vivo.video.online.R;

/**
 * 评论详情列表RecyclerView的装饰器
 */
public class CommentDetailWrapper extends HeaderAndFooterWrapper {

    public CommentDetailWrapper(final Context context, final View.OnClickListener listener) {
        super(context, new CommentDetailRVAdapter(context));

        setHeaderDelegate(new ItemViewDelegate() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.video_comment_detail_comment_header;
            }

            @Override
            public boolean isForViewType(Object item, int position) {
                return true;
            }

            @Override
            public void convert(BaseViewHolder holder, Object o, int position) {
                // The header ignores any count and always shows the no-count string. The click
                // listener is set again on each bind and replaces the earlier one.
                TextView commentCntTextView = (TextView) holder.getView(R.id.comment_count);
                commentCntTextView.setText(GlobalContext.get().getString(
                        R.string.online_video_comment_detail_view_no_count_text));
                ImageView close = (ImageView) holder.getView(R.id.close_btn);
                close.setOnClickListener(listener);
            }
        });
    }
}
