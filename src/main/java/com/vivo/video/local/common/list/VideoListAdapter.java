/*
 * Binds a MediaStore video cursor to a RecyclerView. The optional head items come first, then one
 * row per cursor entry, and in edit mode one empty trailing item. initLoader starts a CursorLoader
 * whose results replace the cursor through changeCursor. Edit mode state is shared between the
 * item listeners and bind: check states are kept by adapter position in a map. Clicks in edit mode
 * toggle that map and the checkbox; outside edit mode they go to the item click listener. The
 * delete button and check changes are reported through the edit-mode listener.
 */
package com.vivo.video.local.common.list;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.video.baselibrary.ui.list.RecyclerViewCursorAdapter;
import com.vivo.video.local.R;
import com.vivo.video.local.model.LocalVideoBean;
import com.vivo.video.local.model.LocalVideoModel;
import com.vivo.video.local.util.LocalVideoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoListAdapter extends RecyclerViewCursorAdapter<RecyclerView.ViewHolder> {
    private static final String TAG = "VideoListAdapter";

    private static final int RV_CURSOR_ADAPTER_FLAG = 1;

    private static final int EDIT_ANIMATION_DURATION = 100;

    /**
     * Head items take positions 0 to size-1, and cursor rows follow them, so this size offsets
     * every cursor position.
     */
    protected List<VideoListViewBean> mHeadDataList = new ArrayList<VideoListViewBean>();

    protected FragmentActivity mActivity;
    protected Fragment mFragment;
    protected OnItemClickListener mOnItemClickListener;
    protected EditModeListener mEditModeListener;

    protected Handler mHandler = new Handler();

    private LayoutInflater mInflater;
    protected boolean mIsEditMode = false;
    protected boolean mIsSelectAll = false;
    // 是否处于CheckBox渐显状态
    public boolean mIsShowAnimation = false;
    private boolean mCanSwipe = true;
    /**
     * Maps adapter position to checked state. A missing key counts as unchecked, and
     * getCheckedCount counts only true values.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Boolean> mCheckStateMap = new HashMap<>();
    private String mColorText;
    /**
     * Set to true when a load finishes while the util's update flag is set; nothing in this class
     * sets it back to false.
     */
    public boolean mIsVideoProgressChanged;

    public boolean canSwipe() {
        return mCanSwipe;
    }

    public void setCanSwipe(boolean mCanSwipe) {
        this.mCanSwipe = mCanSwipe;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position);

        void onItemLongClickListener(int position, View swipeMenuLayout);
    }

    public interface EditModeListener {
        void onItemCheckStateChanged();

        void onContentChanged();

        void onItemDelete(LocalVideoBean localVideoBean);

        void onEditClicked();
    }

    public void setHeadData(List<VideoListViewBean> list) {
        mHeadDataList = list;
        notifyDataSetChanged();
    }

    public int getHeadDataSize() {
        return mHeadDataList.size();
    }

    /**
     * Changing mode sets the animation flag and clears any pending reset. The flag is then cleared
     * again after 100 ms, so only rows bound within that window animate their checkbox.
     */
    public void setIsEditMode(boolean flag) {
        mIsEditMode = flag;
        mIsShowAnimation = true;
        mHandler.removeCallbacksAndMessages(null);
        // 需要过渡时间才显示CheckBox
        mHandler.postDelayed(() -> mIsShowAnimation = false, EDIT_ANIMATION_DURATION);
        this.notifyDataSetChanged();
    }

    public VideoListAdapter(FragmentActivity activity, Cursor c) {
        this(activity, c, null);
    }

    public VideoListAdapter(FragmentActivity activity, Cursor c, EditModeListener listener) {
        super(activity, c, RV_CURSOR_ADAPTER_FLAG);
        mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
        mEditModeListener = listener;
        // Prefills unchecked entries for every row of the initial cursor and refreshes the list;
        // with a null cursor only the refresh happens.
        setCheckStateMapAll(false);
    }

    protected View inflate(@LayoutRes int layout, ViewGroup parent) {
        return mInflater.inflate(layout, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        viewHolder = new VideoItemViewHolder(inflate(R.layout.lib_swipe_item, parent));
        initItemListener((VideoItemViewHolder) viewHolder);
        return viewHolder;
    }

    private void initItemListener(VideoItemViewHolder viewHolder) {
        // The delete button reports the bean stored on this holder, then closes the swipe menu at
        // once.
        viewHolder.mDelBtn.setOnClickListener(v -> {
            if (mEditModeListener != null) {
                mEditModeListener.onItemDelete(viewHolder.getLocalVideoBean());
            }
            viewHolder.mSwipeLayout.quickClose();
        });

        viewHolder.mItemLayout.setOnClickListener(v -> {
            if (mIsEditMode) {
                // The toggle reads and writes the same adapter-position key that bind uses through
                // isItemChecked, so the checkbox and the map stay in sync.
                boolean currentHasChecked = hasCurrentPositionChecked(viewHolder.getAdapterPosition());
                mCheckStateMap.put(viewHolder.getAdapterPosition(), !currentHasChecked);
                viewHolder.mItemLayout.setChecked(!currentHasChecked);
                if (mEditModeListener != null) {
                    mEditModeListener.onItemCheckStateChanged();
                }
            } else {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListener(viewHolder.getAdapterPosition());
                }
            }
        });

        viewHolder.mItemLayout.setOnLongClickListener(v -> {
            // A long press disables swiping on this row before notifying the listener. Returning
            // false reports the long press as not consumed.
            viewHolder.mSwipeLayout.setSwipeEnable(false);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemLongClickListener(viewHolder.getAdapterPosition(), viewHolder.mSwipeLayout);
            }
            return false;
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor c) {
        holder.getItemViewType();
        updateListHolder((VideoItemViewHolder) holder, c);
    }

    protected void updateListHolder(VideoItemViewHolder holder, Cursor cursor) {
        int position = holder.getAdapterPosition();
        LocalVideoBean videoItem = LocalVideoModel.getInstance().getVideo(cursor);
        VideoListViewBean videoFore = VideoListViewBean.fromLocalVideo(videoItem, cursor);
        // When the model returns no bean for the current row, the holder keeps its old contents.
        if (videoFore != null) {
            holder.setLocalVideoBean(videoItem);
            holder.setData(mColorText, videoFore, mIsEditMode,
                    mIsShowAnimation, isItemChecked(position), canSwipe());
        }
    }

    private boolean isItemChecked(int currentPosition) {
        boolean checked = false;
        if (mIsEditMode) {
            // While select-all is set, every row shows as checked whatever the map holds; the map
            // itself is unchanged.
            if (mIsSelectAll) {
                checked = true;
            } else {
                Boolean isChecked = mCheckStateMap.get(currentPosition);
                if (isChecked != null) {
                    checked = isChecked;
                }
            }
        }
        return checked;
    }

    public int getCheckedCount() {
        int count = 0;
        // Outside edit mode the count is always 0, even if the map still holds true entries.
        if (mIsEditMode) {
            for (Map.Entry<Integer, Boolean> entry : mCheckStateMap.entrySet()) {
                if (entry.getValue()) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    protected void onContentChanged() {
    }

    @Override
    public int getItemCount() {
        int addItemCount = mHeadDataList.size();
        if (mCursor != null && !mCursor.isClosed()) {
            addItemCount += mCursor.getCount();
        }
        // For example, 2 head items and a cursor of 10 rows give 12 items, or 13 in edit mode,
        // where position 12 is the empty filler.
        return mIsEditMode ? addItemCount + 1 : addItemCount;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Head positions take their type from the bean. Any position after them that is not the
        // edit mode filler is a video row.
        if (position < mHeadDataList.size()) {
            type = mHeadDataList.get(position).itemType;
        } else if (mIsEditMode && position == getItemCount() - 1) {
            // 编辑状态最下面一项底部空白填充
            type = VideoListConstant.TYPE_EMPTY;
        } else {
            type = VideoListConstant.TYPE_VIDEO_ITEM;
        }
        return type;
    }

    public void initLoader() {
        initLoader(LocalVideoUtil.findVideoProjection(), null, null);
    }

    public void initLoader(final String[] Projection, final String selection, final String[] selectionArgs) {
        LoaderManager loaderManager;

        // When a fragment is attached, its loader manager is used, so the loader follows the
        // fragment's lifecycle; otherwise the activity's manager is used.
        if (mFragment != null) {
            loaderManager = mFragment.getLoaderManager();
        } else {
            loaderManager = mActivity.getSupportLoaderManager();
        }

        // The loader id is this adapter's hash code, so separate adapter instances normally get
        // separate loaders. A repeated initLoader with the same id reuses the existing loader.
        loaderManager.initLoader(uniqueId(), null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // External video rows, newest modification date first, with the caller's
                // projection and filter.
                return new CursorLoader(mActivity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        Projection, selection, selectionArgs,
                        MediaStore.Video.Media.DATE_MODIFIED + " DESC"
                );
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                changeCursor(data);
                if (mEditModeListener != null) {
                    mEditModeListener.onContentChanged();
                }
                // A pending list update flag, kept in the util, forces a full redraw once and is
                // then cleared.
                if (LocalVideoUtil.getUpdateListItemStaus()) {
                    notifyDataSetChanged();
                    LocalVideoUtil.setUpdateListItemStaus(false);
                    mIsVideoProgressChanged = true;
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                // A reset drops the cursor so no closed cursor is read by a later bind.
                changeCursor(null);
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public HashMap<Integer, Boolean> getCheckStateMap() {
        return mCheckStateMap;
    }

    public void setCheckStateMapAll(boolean isSelect) {
        // Keys start after the head items, so with 2 head items and 3 rows, keys 2, 3 and 4 are
        // set.
        if (mCheckStateMap != null && getCursor() != null) {
            for (int i = 0; i < getCursor().getCount(); i++) {
                mCheckStateMap.put(mHeadDataList.size() + i, isSelect);
            }
        }
        this.notifyDataSetChanged();
    }

    public void setColorText(String color) {
        mColorText = color;
    }

    protected int uniqueId() {
        // Subclasses can override this to give their loader a different id.
        return hashCode();
    }

    public boolean hasCurrentPositionChecked(int currentPosition) {
        // A missing key counts as unchecked, so a position never set returns false.
        return mCheckStateMap.get(currentPosition) != null && mCheckStateMap.get(currentPosition);
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }
}
