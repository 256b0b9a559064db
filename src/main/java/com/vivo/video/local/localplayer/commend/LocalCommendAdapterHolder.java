/*
 * Supplies a RecyclerView with up to four recommended online videos, each cell showing a cover
 * image loaded with the blur background option and a title. The entries are copied once from
 * LocalVideoUtil.getCurrentCommendList in the constructor, so changes to that list afterwards
 * don't show until a new adapter is built. A tap is passed as the holder's adapter position to the
 * one OnItemClickListener given through setOnItemClickListener, which has to be set before any
 * cell is tapped.
 */
package com.vivo.video.local.localplayer.commend;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.video.baselibrary.imageloader.ImageLoader;
import com.vivo.video.baselibrary.imageloader.ImageLoaderOptions;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.local.R;
import com.vivo.video.local.util.LocalVideoUtil;
import com.vivo.video.online.storage.OnlineVideo;

import java.util.ArrayList;
import java.util.List;

public class LocalCommendAdapterHolder extends RecyclerView.Adapter<LocalCommendAdapterHolder.ViewHolder> {
	private static final String TAG = "LocalCommendAdapterHolder";

	/**
	 * Caps the cell count: a source of ten videos still yields four cells.
	 */
	private static final int COMMEND_SHORT_VIDEO_NUMBER = 4;
	private final FragmentActivity mActivity;
	private OnItemClickListener mOnItemClickListener;
	/**
	 * Filled only by createCommendItems; every bound position indexes into it.
	 */
	private List<OnlineVideo> mCommendShortVideoList;

	LocalCommendAdapterHolder(FragmentActivity activity) {

		mActivity =activity;
		createCommendItems();

	}
	public class ViewHolder extends RecyclerView.ViewHolder {
		ImageView vCommendThumbnail;
		TextView vCommendText;
		private ViewHolder(View view){
			super(view);
			vCommendThumbnail = (ImageView) view.findViewById(R.id.player_local_commend_resyclerview_item_thumbnail);
			vCommendText = (TextView) view.findViewById(R.id.player_local_commend_resyclerview_item_text);
		}
	}
	public interface OnItemClickListener {
		void onItemClickListener(int pos);
	}
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
		View sView = mInflater.inflate(R.layout.local_player_commend_resyclerview_item, parent, false);
		return new ViewHolder(sView);
	}
	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

		// position runs from 0 to getItemCount() - 1, so it always falls inside
		// mCommendShortVideoList.
		String imageUrl = mCommendShortVideoList.get(position).getCoverUrl();
		ImageLoader.getInstance().displayImage(
				mActivity,
				imageUrl,
				holder.vCommendThumbnail,
				ImageLoaderOptions.getBlurBgOption());
		holder.vCommendText.setText(mCommendShortVideoList.get(position).getTitle());
		// Reads holder.getAdapterPosition() when the click happens instead of capturing position,
		// since a recycled holder may by then be bound to another position.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemClickListener.onItemClickListener(holder.getAdapterPosition());
			}
		});

	}
	@Override
	public int getItemCount() {
		// The number of entries createCommendItems added, at most COMMEND_SHORT_VIDEO_NUMBER.
		return mCommendShortVideoList.size();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	/**
	 * Runs once, from the constructor, and needs a non-null source list; LocalCommendFragment
	 * checks for null and empty before creating the adapter.
	 */
	private void createCommendItems(){
		mCommendShortVideoList = new ArrayList<>();
		// Up to COMMEND_SHORT_VIDEO_NUMBER entries; a shorter source list gives fewer cells.
		List<OnlineVideo> source = LocalVideoUtil.getCurrentCommendList();
		for (int i = 0; i < COMMEND_SHORT_VIDEO_NUMBER && i < source.size(); i ++) {
			mCommendShortVideoList.add(source.get(i));
		}
		BBKLog.i(TAG, "    mCommendShortVideoList" + mCommendShortVideoList.size());
	}
}
