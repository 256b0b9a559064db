/*
 * Adapts a cursor-backed video list for the local tab by putting fixed head rows (folder
 * shortcuts, an edit title with a video count, a search bar and an invisible placeholder) ahead of
 * the rows the base adapter draws. onCreateViewHolder keeps one cached holder per head type and
 * passes any other view type to the base class. onBindViewHolder subtracts the number of head
 * entries before delegating, so cursor rows line up after the heads. Taps in the head rows go to
 * listeners set by the host: folder taps, search taps and the inherited edit-mode listener.
 */
package com.vivo.video.local.home;

import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.local.R;
import com.vivo.video.local.common.list.VideoListAdapter;
import com.vivo.video.sdk.report.ReportFacade;

/**
 * Local页面的使用适配器, 列表数据来自Cursor游标;
 * header为固定的view, 其他条目和其他adapter一样, 交给基类处理
 */
public class LocalTabAdapter extends VideoListAdapter {
    /**
     * View types for the head rows; only these four are handled here, and any other type goes to
     * the base adapter in both create and bind.
     */
    static final int LIST_HEAD_TYPE_FOLDER = 4097;
    static final int LIST_HEAD_TYPE_EDIT_TITLE = 4098;
    static final int LIST_HEAD_TYPE_SEARCH_FIELD = 4099;
    static final int LIST_HEAD_TYPE_EMPTY = 4100;

    /**
     * Receives the folder type chosen in the folder head row: 1 for the first folder entry, 2 for
     * the second.
     */
    public interface OnFoldItemClickListener {
        /**
         * 文件夹条目点击
         *
         * @param folderType 文件夹类型
         */
        void onFoldItemClickListener(int folderType);
    }

    public interface SearchBarListener {
        void onClickSearchField();
    }

    /**
     * One cached holder per head type, built on first request and returned again on later
     * requests.
     */
    private FolderViewHolder mFolderViewHolder;
    private EditTitleViewHolder mEditTitleViewHolder;
    private SearchBarHolder mSearchBarHolder;
    private EmptyViewHolder mEmptyViewHolder;
    private SearchBarListener mSearchBarListener;

    private OnFoldItemClickListener mOnFoldItemClickListener;

    LocalTabAdapter(FragmentActivity context, Cursor cursor, EditModeListener editListener) {
        super(context, cursor, editListener);
    }

    public void setSearchBarListener(SearchBarListener searchBarListener) {
        mSearchBarListener = searchBarListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case LIST_HEAD_TYPE_FOLDER:
                if (mFolderViewHolder == null) {
                    mFolderViewHolder = new FolderViewHolder(inflate(R.layout.local_tab_folder, viewGroup));
                }
                viewHolder = mFolderViewHolder;
                break;

            case LIST_HEAD_TYPE_EDIT_TITLE:
                if (mEditTitleViewHolder == null) {
                    mEditTitleViewHolder = new EditTitleViewHolder(inflate(R.layout.local_tab_edit_title, viewGroup));
                }
                viewHolder = mEditTitleViewHolder;
                break;
            case LIST_HEAD_TYPE_SEARCH_FIELD:
                if (mSearchBarHolder == null) {
                    mSearchBarHolder = new SearchBarHolder(inflate(R.layout.local_search_bar, viewGroup));
                }
                viewHolder = mSearchBarHolder;
                break;
            case LIST_HEAD_TYPE_EMPTY:
                // A view can have only one parent, so if the cached placeholder is still attached
                // somewhere a fresh one is inflated instead of reusing it.
                if (mEmptyViewHolder == null || mEmptyViewHolder.itemView.getParent() != null) {
                    mEmptyViewHolder = new EmptyViewHolder(inflate(R.layout.local_mycollection_bottom_dialog_ui, viewGroup));
                }
                viewHolder = mEmptyViewHolder;
                break;
            default:
                viewHolder = super.onCreateViewHolder(viewGroup, viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        int itemViewType = viewHolder.getItemViewType();
        switch (itemViewType) {
            case LIST_HEAD_TYPE_FOLDER:
                break;
            case LIST_HEAD_TYPE_EDIT_TITLE:
                // Only the edit title is refreshed on bind; the folder, search and placeholder
                // rows are set up once in their constructors.
                updateTitleHolder((EditTitleViewHolder) viewHolder);
                break;
            case LIST_HEAD_TYPE_SEARCH_FIELD:
                break;
            case LIST_HEAD_TYPE_EMPTY:
                break;
            default:
                // Cursor rows sit after the head rows, so the head count is subtracted; with two
                // head entries, adapter position 5 binds cursor row 3.
                super.onBindViewHolder(viewHolder, position - mHeadDataList.size());
                break;
        }
    }

    /**
     * Sets the click listener again on each bind so it refers to the holder being bound, then
     * refreshes the label and the count.
     */
    private void updateTitleHolder(final EditTitleViewHolder viewHolder) {
        viewHolder.mEditTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit listener runs before the label update, so the label shows whatever edit
                // state the listener leaves behind.
                if (mEditModeListener != null) {
                    mEditModeListener.onEditClicked();
                }
                updateTitleState(viewHolder);
            }
        });
        updateTitleState(viewHolder);
        updateVideoCount();
    }


    /**
     * Shows the edit text outside edit mode and the cancel text inside it; the button stays
     * enabled in both cases.
     */
    private void updateTitleState(EditTitleViewHolder viewHolder) {
        final TextView editTv = viewHolder.mEditTv;
        if (!mIsEditMode) {
            editTv.setText(R.string.local_edit);
            editTv.setEnabled(true);
        } else {
            editTv.setText(R.string.local_cancel);
            editTv.setEnabled(true);
        }
    }

    public void setOnFoldItemClickListener(OnFoldItemClickListener onFoldItemClickListener) {
        mOnFoldItemClickListener = onFoldItemClickListener;
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {

        FolderViewHolder(View view) {
            super(view);
            // 第一个item(观看记录)
            View.OnClickListener folder1ClickListerer = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //上报点击事件-观看记录.
                    ReportFacade.onTraceJumpDelayEvent("005|023|01|051", null);
                    // The click is reported first, then folder type 1 is forwarded.
                    mOnFoldItemClickListener.onFoldItemClickListener(1);
                }
            };
            // 第二个item(离线视频)
            View.OnClickListener folder2ClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //上报点击事件-离线视频
                    ReportFacade.onTraceJumpDelayEvent("005|024|01|051", null);
                    mOnFoldItemClickListener.onFoldItemClickListener(2);
                }
            };
            view.findViewById(R.id.local_folder_1).setOnClickListener(folder1ClickListerer);
            view.findViewById(R.id.local_fold_record_text).setOnClickListener(folder1ClickListerer);
            view.findViewById(R.id.local_folder_2).setOnClickListener(folder2ClickListener);
            view.findViewById(R.id.local_folder_download_text).setOnClickListener(folder2ClickListener);
        }
    }

    class EditTitleViewHolder extends RecyclerView.ViewHolder {
        TextView mEditTv;
        TextView mTvCount;

        EditTitleViewHolder(View view) {
            super(view);
            mEditTv = (TextView) view.findViewById(R.id.local_tv_edit);
            mTvCount = (TextView) view.findViewById(R.id.tv_count);
        }
    }

    class SearchBarHolder extends RecyclerView.ViewHolder {

        SearchBarHolder(View view) {
            super(view);
            // Taps are ignored while no search listener has been set.
            view.findViewById(R.id.local_tv_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSearchBarListener != null) {
                        mSearchBarListener.onClickSearchField();
                    }
                }
            });
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        EmptyViewHolder(View view) {
            super(view);
            // The placeholder keeps its layout space but draws nothing.
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the row count from the current cursor, using 0 when there is no cursor, and writes it
     * into the title's count text through the video_count format string. It relies on the edit
     * title holder already existing, which holds when it is called while that holder is being
     * bound.
     */
    private void updateVideoCount() {
        int i = 0;
        if (getCursor() != null) {
            i = getCursor().getCount();
        }
        mEditTitleViewHolder.mTvCount.setText(String.format(ResourceUtils.getString(R.string.video_count), i));
    }

    /**
     * Left empty, so this adapter does no extra work when the base class calls this hook.
     */
    @Override
    protected void onContentChanged() {

    }
}
