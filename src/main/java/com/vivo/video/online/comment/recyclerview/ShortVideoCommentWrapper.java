/*
 * Wraps a CommentRVAdapter for short videos (source 1) with a count header, a load-more footer and
 * a default state view. The default view's state can be requested before that view is ever bound.
 * The wrapper therefore keeps the last requested state in mState and applies it on bind, and it
 * caches the bound state view so later requests reach it at once. The header reads the comment
 * count from the page item on each bind.
 */
package com.vivo.video.online.comment.recyclerview;

import android.content.Context;
import android.widget.TextView;

import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.ui.view.IErrorPageView;
import com.vivo.video.baselibrary.ui.view.recyclerview.BaseViewHolder;
import com.vivo.video.baselibrary.ui.view.recyclerview.DefaultLoadMoreWrapper;
import com.vivo.video.baselibrary.ui.view.recyclerview.ItemViewDelegate;
import com.vivo.video.online.R;
import com.vivo.video.online.comment.widget.CommentStateView;
import com.vivo.video.online.comment.widget.ShortVideoCommentStateView;
import com.vivo.video.online.shortvideo.detail.model.ShortVideoDetailPageItem;

import java.util.Locale;

/**
 * 评论列表RecyclerView的装饰器
 */
public class ShortVideoCommentWrapper extends DefaultLoadMoreWrapper {
    // 评论状态视图
    private ShortVideoCommentStateView mStateView;

    /**
     * -1 means no state has been requested yet, so binding leaves the state view as it is.
     */
    private int mState = -1;

    public ShortVideoCommentWrapper(Context context, final ShortVideoDetailPageItem pageItem,
            final CommentRVAdapter.OnCommentDeleteListener listner,
            final IErrorPageView.OnRefreshListener errorListener) {
        // pageItem must hold an online video, since its id is read here and its comment count is
        // read on each header bind.
        super(context, new CommentRVAdapter(context, pageItem.getOnlineVideo().getVideoId(),
                1, listner));

        setDefaultDelegate(new ItemViewDelegate() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.short_video_detail_comment_default;
            }
            @Override
            public boolean isForViewType(Object item, int position) {
                return true;
            }
            @Override
            public void convert(BaseViewHolder viewHolder,
                    Object o, int position) {
                // The bound view is cached so setDefaultViewState can update it directly. A later
                // bind replaces it with the newest view.
                mStateView = (ShortVideoCommentStateView) viewHolder.getView(R.id.default_view);
                mStateView.setErrorViewListener(errorListener);
                // Only states 1, 2 and 3 are applied on bind, and any other stored value leaves
                // the view unchanged. Once the view exists, setDefaultViewState passes any value
                // straight through.
                if (mState != -1) {
                    switch (mState) {
                        case 1:
                            mStateView.setViewState(1);
                            break;
                        case 2:
                            mStateView.setViewState(2);
                            break;
                        case 3:
                            mStateView.setViewState(3);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        setHeaderDelegate(new ItemViewDelegate() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.short_video_detail_comment_header;
            }
            @Override
            public boolean isForViewType(Object item, int position) {
                return true;
            }
            @Override
            public void convert(BaseViewHolder viewHolder, Object o, int position) {
                long mCommentCnt = pageItem.getOnlineVideo().getCommentCount();
                TextView mCommentCntTextView = (TextView) viewHolder.getView(R.id.comment_count);
                // Counts above zero are formatted with %d in the default locale, so 12 becomes
                // "12" in the count string. A zero or negative count shows the no-count text.
                if (mCommentCnt > 0) {
                    mCommentCntTextView.setText(GlobalContext.get().getString(R
                            .string.online_video_comment_detail_view_count_text,
                            String.format(Locale.getDefault(), "%d", mCommentCnt)));
                } else {
                    mCommentCntTextView.setText(GlobalContext.get().getString(R
                            .string.online_video_comment_detail_view_no_count_text));
                }
            }
        });


    }

    @Override
    public int getBaseItemType() {
        return 1000;
    }

    /**
     * The state is always stored and applied whenever the default view binds.
     * Once the view exists it also goes straight to the view.
     */
    public void setDefaultViewState(@CommentStateView.CommentViewState int state) {
        if (mStateView == null) {
            mState = state;
        } else {
            mState = state;
            mStateView.setViewState(state);
        }
    }

    @Override
    protected int getLoadMoreLayout() {
        return R.layout.video_detail_load_more_view;
    }
}
