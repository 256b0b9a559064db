/*
 * Shows recommended videos as a list in which every row uses one layout holding a cover, duration,
 * title, nickname and play count. A single delegate accepts every item, so all rows are drawn the
 * same way whatever their data. The expose listener is passed both to the CommonExposeAdapter
 * constructor and to setExposeListener. The context captured by the constructor is reused on every
 * bind for image loading and play-count formatting.
 */
package com.vivo.video.online.widget.recyclerview;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.video.baselibrary.imageloader.ImageLoader;
import com.vivo.video.baselibrary.ui.view.recyclerview.BaseViewHolder;
import com.vivo.video.baselibrary.ui.view.recyclerview.ItemViewDelegate;
import com.vivo.video.online.R;
import com.vivo.video.online.shortvideo.feeds.recyclerview.CommonExposeAdapter;
import com.vivo.video.online.shortvideo.feeds.recyclerview.IExposeListener;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.player.utils.VideoUtils;

public class RecommendVideoAdapter extends CommonExposeAdapter {

    public RecommendVideoAdapter(final Context context, IExposeListener listener) {
        super(context, listener);
        setExposeListener(listener);
        // Registers the delegate under view type 54. Because isForViewType returns true for any
        // item, this delegate claims every row in the adapter.
        addItemViewDelegate(54,
                new ItemViewDelegate<OnlineVideo>() {
                    @Override
                    public int getItemViewLayoutId() {
                        return R.layout.short_video_recommend_video;
                    }

                    @Override
                    public boolean isForViewType(OnlineVideo item, int position) {
                        return true;
                    }

                    @Override
                    public void convert(BaseViewHolder viewHolder, OnlineVideo item,
                            int position) {
                        ImageView cover = viewHolder.getView(R.id.video_cover);
                        TextView duration = viewHolder.getView(R.id.play_duration);
                        TextView title = viewHolder.getView(R.id.video_title);
                        TextView tag = viewHolder.getView(R.id.video_tag);
                        TextView count = viewHolder.getView(R.id.video_count);
                        // Both text views get the default typeface on every bind, whatever
                        // typeface the layout declares.
                        count.setTypeface(Typeface.DEFAULT);
                        tag.setTypeface(Typeface.DEFAULT);
                        ImageLoader.getInstance().displayImage(context,
                                item.getCoverUrl(), cover);
                        // duration is in seconds, stringForTime expects milliseconds
                        duration.setText(VideoUtils.stringForTime(item.getDuration() * 1000L));
                        title.setText(item.getTitle());
                        // The uploader's nickname is shown in the tag view, not a category tag.
                        tag.setText(item.getNickname());
                        // The raw play count is not shown directly; it goes through
                        // VideoUtils.formatPlayCount with the captured context.
                        count.setText(
                                VideoUtils.formatPlayCount(context, item.getPlayCount()));
                    }
                });
    }

}
