/*
 * Holds and fills the views of one local video row inside a swipe-to-delete layout. The adapter
 * creates it, stores the backing bean through setLocalVideoBean, and calls setData on every bind.
 * setData sets the texts and highlights search matches, switches the row between normal and edit
 * mode, and loads a thumbnail with Glide. The thumbnail is the video frame at the stored play
 * position. The delete button and the checkable layout are public so the adapter can attach
 * listeners and toggle their state.
 */
package com.vivo.video.local.common.list;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.vivo.video.baselibrary.GlideApp;
import com.vivo.video.baselibrary.ui.view.CheckableLayout;
import com.vivo.video.baselibrary.ui.view.SwipeMenuLayout;
import com.vivo.video.local.R;
import com.vivo.video.local.model.LocalVideoBean;
import com.vivo.video.local.util.LocalVideoUtil;
import com.vivo.video.player.utils.VideoSharedPreferencesUtil;

public class VideoItemViewHolder extends RecyclerView.ViewHolder {
    public SwipeMenuLayout mSwipeLayout;
    public CheckableLayout mItemLayout;
    public ImageView mDelBtn;
    private TextView mVideoName;
    private TextView mVideoSize;
    private TextView mVideoDuration;
    private TextView mVideoProgress;
    private final View mPaddingView;
    private ImageView mThumbNailIv;
    /**
     * Set by the adapter on each bind and read by its delete button listener to know which video
     * to remove.
     */
    private LocalVideoBean mLocalVideoBean;
    /**
     * Built once in the constructor and re-derived on each bind with a new frame time, keeping
     * crop, placeholder, priority and cache settings.
     */
    private RequestOptions mOptions;

    public VideoItemViewHolder(View convertView) {
        super(convertView);
        // The root inflated by the adapter must be a SwipeMenuLayout, or this cast throws.
        mSwipeLayout = (SwipeMenuLayout) convertView;
        mItemLayout = convertView.findViewById(R.id.lib_layout_checkable);
        mItemLayout.setWholeCheckAble(true);
        // The row content is inflated into the checkable layout before the lookups below, because
        // those views only exist after this call.
        View.inflate(convertView.getContext(), R.layout.local_tab_list_item, mItemLayout);
        mVideoName = convertView.findViewById(R.id.local_videoplayer_listview_videonameid);
        mVideoSize = convertView.findViewById(R.id.local_videoplayer_listview_videosizeid);
        mVideoDuration = convertView.findViewById(R.id.local_videoplayer_listview_videodurationid);
        mVideoProgress = convertView.findViewById(R.id.local_videoplayer_listview_videoprogressid);
        mPaddingView = convertView.findViewById(R.id.view_padding_view);
        mThumbNailIv = convertView.findViewById(R.id.local_iv_thumbnail);
        mDelBtn = convertView.findViewById(R.id.lib_btn_delete);

        mOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.local_listview_videothumbnail_defaultimage)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false);
    }

    public void setData(String serachText, VideoListViewBean itemInfo, boolean isEditMode,
                        boolean playAnim, boolean isChecked, boolean canSwipe) {
        if (serachText != null) {
            // The row name is drawn with matches of the search text in pure blue.
            SpannableString spanString = LocalVideoUtil.matcherSearchText(Color.rgb(0, 0, 255),
                                                        itemInfo.mVideoName, serachText);
            mVideoName.setText(spanString);
        } else {
            mVideoName.setText(itemInfo.mVideoName);
        }
        mVideoSize.setText(itemInfo.mVideoSize);
        mVideoDuration.setText(itemInfo.mVideoDuration);
        mVideoProgress.setText(itemInfo.mVideoProgress);

        // Swiping is allowed only when the adapter permits it and the list is not in edit mode.
        mSwipeLayout.setSwipeEnable(canSwipe && (!isEditMode));

        // Entering edit mode shows the padding view and closes any open swipe menu, so the delete
        // button is never left exposed next to a checkbox.
        if (isEditMode) {
            mPaddingView.setVisibility(View.VISIBLE);
            mSwipeLayout.smoothClose();
        } else {
            mPaddingView.setVisibility(View.GONE);
        }
        mItemLayout.setIsEditMode(isEditMode, playAnim);
        mItemLayout.setChecked(isChecked);
        mItemLayout.setWholeCheckAble(true);

        // 按播放进度取视频帧作为缩略图
        long videoPlayTime = VideoSharedPreferencesUtil.getVideoProgress(itemInfo.id);
        // Glide's frame option takes microseconds, so a stored progress of 5000 becomes 5000000.
        // Zero or a negative progress asks for the frame at time 0.
        mOptions = mOptions.frame(videoPlayTime > 0 ? videoPlayTime * 1000 : 0);

        GlideApp.with(itemView.getContext())
                .load(itemInfo.url)
                .apply(mOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(mThumbNailIv);
    }

    public LocalVideoBean getLocalVideoBean() {
        return mLocalVideoBean;
    }

    public void setLocalVideoBean(LocalVideoBean localVideoBean) {
        mLocalVideoBean = localVideoBean;
    }
}
