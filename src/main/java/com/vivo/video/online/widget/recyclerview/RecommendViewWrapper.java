/*
 * Builds the video detail list: one header bound from the page item's video, the recommended
 * videos from a RecommendVideoAdapter, and a footer whose clicks go to an optional listener. The
 * header reads pageItem each time it binds, so it shows the video's title, play count, icon and
 * nickname as they are at that moment. Header placement is fixed to adapter position 0 by
 * isShowHeader and getHeaderCnt together.
 */
package com.vivo.video.online.widget.recyclerview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.vivo.video.baselibrary.imageloader.ImageLoader;
import com.vivo.video.baselibrary.ui.view.CircleImageView;
import com.vivo.video.baselibrary.ui.view.recyclerview.BaseViewHolder;
import com.vivo.video.baselibrary.ui.view.recyclerview.HeaderAndFooterWrapper;
import com.vivo.video.baselibrary.ui.view.recyclerview.ItemViewDelegate;
import com.vivo.video.online.R;
import com.vivo.video.online.shortvideo.detail.model.ShortVideoDetailPageItem;
import com.vivo.video.online.shortvideo.feeds.recyclerview.IExposeListener;
import com.vivo.video.player.utils.VideoUtils;

public class RecommendViewWrapper extends HeaderAndFooterWrapper {

    /**
     * Null until setOnFooterClickListner is called; footer clicks made before then do nothing.
     */
    private OnFooterClickListner mListner;

    public void setOnFooterClickListner(OnFooterClickListner listner) {
        mListner = listner;
    }

    /**
     * pageItem is captured by the header delegate, so it and its OnlineVideo must be non-null
     * whenever the header binds.
     */
    public RecommendViewWrapper(Context context, final ShortVideoDetailPageItem pageItem, IExposeListener listener) {
        super(context, new RecommendVideoAdapter(context, listener));
        setHeaderDelegate(new ItemViewDelegate() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.short_video_detail_header;
            }

            @Override
            public boolean isForViewType(Object item, int position) {
                return true;
            }

            @Override
            public void convert(BaseViewHolder viewHolder, Object item,
                    int position) {
                TextView mVideoTitle = viewHolder.getView(R.id.video_title);
                TextView mPlayCount = viewHolder.getView(R.id.play_count);
                CircleImageView userIcon = viewHolder.getView(R.id.user_icon);
                TextView nickName = viewHolder.getView(R.id.user_nickname);
                mPlayCount.setTypeface(Typeface.DEFAULT);
                mPlayCount.setText(VideoUtils.formatPlayCount(getContext(), pageItem.getOnlineVideo().getPlayCount()));
                mVideoTitle.setText(pageItem.getOnlineVideo().getTitle());
                ImageLoader.getInstance().displayImage(getContext(),
                        pageItem.getOnlineVideo().getUserIconUrl(), userIcon);
                nickName.setText(pageItem.getOnlineVideo().getNickname());
            }
        });
        setFooterDelegate(new ItemViewDelegate() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.short_video_detail_recomend_footer;
            }

            @Override
            public boolean isForViewType(Object item, int position) {
                return true;
            }

            @Override
            public void convert(BaseViewHolder viewHolder, Object item,
                    int position) {
                // The listener field is read when the click happens, not when the footer binds, so
                // a listener set after binding still receives clicks.
                viewHolder.getView(R.id.footer_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListner != null) {
                            mListner.onClick(v);
                        }
                    }
                });
            }
        });
    }
    @Override
    protected boolean isShowHeader(int position) {
        // Only the first adapter position is treated as the header.
        if (position == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getHeaderCnt() {
        return 1;
    }

    @Override
    public int getBaseItemType() {
        return 2000;
    }

    /**
     * Receives the footer's root view when it is clicked.
     */
    public interface OnFooterClickListner {
        void onClick(View view);
    }
}
