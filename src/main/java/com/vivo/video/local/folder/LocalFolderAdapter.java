/*
 * Adds an invisible bottom placeholder row to the shared video list adapter. View type 4100 gets
 * the placeholder, and binding skips it. Every other type is created by the parent adapter and
 * bound at a position shifted back by the header list's size.
 */
package com.vivo.video.local.folder;

import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.video.local.R;
import com.vivo.video.local.common.list.VideoListAdapter;

public class LocalFolderAdapter extends VideoListAdapter {
    /**
     * The placeholder handed out for view type 4100, replaced only when absent or still attached
     * to a parent.
     */
    private EmptyViewHolder mEmptyViewHolder;

    LocalFolderAdapter(FragmentActivity context, Cursor cursor, EditModeListener mEditModeListener) {
        super(context, cursor, mEditModeListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            // 编辑模式下底部的空白占位项
            case 4100:
                // One placeholder holder is kept and handed out again, unless its view is still
                // in a list: a view can be in only one parent.
                if (mEmptyViewHolder == null || mEmptyViewHolder.itemView.getParent() != null) {
                    mEmptyViewHolder = new EmptyViewHolder(inflate(R.layout.local_mycollection_bottom_dialog_ui, parent));
                }
                holder = mEmptyViewHolder;
                break;
            default:
                holder = super.onCreateViewHolder(parent, viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();

        switch (viewType) {
            case 4100:
                // The placeholder carries no data, so there is nothing to bind.
                break;
            default:
                // Adapter positions count header items first; e.g. with two header items, position
                // 5 is bound as item 3 of the parent's data.
                super.onBindViewHolder(holder, position - mHeadDataList.size());
        }

    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
            // INVISIBLE rather than GONE, so the row keeps its height at the list's bottom while
            // showing nothing.
            itemView.setVisibility(View.INVISIBLE);
        }
    }

}
