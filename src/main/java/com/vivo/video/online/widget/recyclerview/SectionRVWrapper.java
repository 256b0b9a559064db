/*
 * Merges several MultiItemTypeAdapter sections into one RecyclerView adapter, placed one after
 * another in the order they were added. Each global position is resolved by walking mAdapters and
 * subtracting each section's item count until the remainder fits, which gives both the owning
 * section and the position inside it. View holders come from whichever section claims the view
 * type, so view types must be unique across sections. Data edits go through this wrapper, which
 * checks that the section is registered, edits it and then refreshes the whole list.
 */
package com.vivo.video.online.widget.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.ui.view.recyclerview.LoadMoreWrapper;
import com.vivo.video.baselibrary.ui.view.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class SectionRVWrapper extends RecyclerView.Adapter {

    private static final String TAG = "SectionRVWrapper";
    /**
     * List order is section order. Appending a section leaves earlier positions unchanged; every
     * position lookup depends on this order.
     */
    private List<MultiItemTypeAdapter> mAdapters;

    public SectionRVWrapper(Context context) {
        mAdapters = new ArrayList<>();
    }

    /**
     * Null and an already-present adapter are ignored, so each section appears once. No refresh is
     * issued here.
     */
    public void addAdapter(MultiItemTypeAdapter adapter) {
        if (adapter != null && !mAdapters.contains(adapter)) {
            mAdapters.add(adapter);
        }
    }

    /**
     * The adapter must already be a section, or this throws. The whole list is refreshed
     * afterwards.
     */
    public void addData(MultiItemTypeAdapter adapter, List data) {
        if (!mAdapters.contains(adapter)) {
            throw new IllegalStateException("not contains this adapter:" + adapter);
        }
        adapter.addData(data);
        notifyDataSetChanged();
    }

    /**
     * The position is local to the section, not a global list position.
     */
    public void addData(MultiItemTypeAdapter adapter, int position, Object data) {
        if (!mAdapters.contains(adapter)) {
            throw new IllegalStateException("not contains this adapter:" + adapter);
        }
        adapter.addData(position, data);
        notifyDataSetChanged();
    }

    /**
     * Empties the section but keeps it registered, so later addData calls on it still succeed.
     */
    public void clearData(MultiItemTypeAdapter adapter) {
        if (!mAdapters.contains(adapter)) {
            throw new IllegalStateException("not contains this adapter:" + adapter);
        }
        adapter.clearData();
        notifyDataSetChanged();
    }

    /**
     * Besides emptying every section, this unregisters them all. addData, clearData and removeData
     * on a former section throw until it is added again.
     */
    public void clearAllData() {
        for (MultiItemTypeAdapter adapter: mAdapters) {
            adapter.clearData();
        }
        mAdapters.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // exactly one section adapter must own the view type
        int containCnt = 0;
        MultiItemTypeAdapter adapterTemp = null;
        for (MultiItemTypeAdapter adapter: mAdapters) {
            if (adapter.containItemType(viewType)) {
                adapterTemp = adapter;
                containCnt++;
            }
        }
        // Two sections claiming one view type would make creation ambiguous, so this throws
        // instead of picking one.
        if (containCnt > 1) {
            throw new IllegalStateException("have multi viewType:" + viewType);
        }
        // Reached for a type no registered section claims, for example after clearAllData removed
        // its section.
        if (adapterTemp == null) {
            throw new IllegalStateException("not found the viewType:" + viewType);
        }
        Log.d(TAG, "onCreateViewHolder: adapter:" + adapterTemp + ", viewType:" + viewType);
        return adapterTemp.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both lookups use the same subtraction walk, so the relative position always belongs to
        // the adapter found on the next line.
        int relativePosition = findRelativePosition(position);
        MultiItemTypeAdapter adapter = findAdapterByPosition(position);
        adapter.onBindViewHolder(holder, relativePosition);
    }

    @Override
    public int getItemViewType(int position) {
        int relativePosition = findRelativePosition(position);
        MultiItemTypeAdapter adapter = findAdapterByPosition(position);
        int itemType = adapter.getItemViewType(relativePosition);
        return itemType;
    }

    @Override
    public int getItemCount() {
        // Sum of all section counts. Empty sections add zero and are passed over by the position
        // walks.
        int cnt = 0;
        for (MultiItemTypeAdapter adapter: mAdapters) {
            cnt += adapter.getItemCount();
        }
        return cnt;
    }

    /**
     * Walks the sections in order, subtracting each count until the remainder fits. With counts 3
     * and 5, position 4 fails 4 < 3, leaves 1, and 1 < 5 returns the second section.
     */
    private MultiItemTypeAdapter findAdapterByPosition(int position) {
        int relativePosition = position;
        int size = mAdapters.size();
        for (int i = 0; i < size; i++) {
            int cnt = mAdapters.get(i).getItemCount();
            if (relativePosition < cnt) {
                return mAdapters.get(i);
            } else {
                relativePosition -= cnt;
            }
        }
        // Reached when the position is at or beyond the total item count.
        throw new IllegalStateException("not found adapter for position:" + position);
    }

    // maps a global position to the position inside its section adapter
    private int findRelativePosition(int position) {
        // Same walk as findAdapterByPosition, but it returns the remainder: counts 3 and 5 with
        // position 4 give 1. A section with zero items is skipped, because a non-negative
        // remainder is never below zero.
        int relativePosition = position;
        int size = mAdapters.size();
        for (int i = 0; i < size; i++) {
            int cnt = mAdapters.get(i).getItemCount();
            if (relativePosition < cnt) {
                return relativePosition;
            } else {
                relativePosition -= cnt;
            }
        }
        throw new IllegalStateException("not found relativePosition for position:" + position
                        + ", relativePosition:" + relativePosition);
    }

    /**
     * Inverse of the walk: adds the counts of all earlier sections to the section-local position.
     * With counts 3 and 5 and the third section, local position 1 maps to 3 + 5 + 1 = 9. The
     * position is added as given, without a bounds check.
     */
    public int findRealPostition(MultiItemTypeAdapter adapter, int position) {
        if (adapter == null) {
            throw new IllegalStateException("can't set adapter for null");
        }
        int index = mAdapters.indexOf(adapter);
        if (index < 0) {
            throw new IllegalStateException("not found adapter:" + adapter);
        }
        int result = position;
        for (int i = 0; i < index; i++) {
            result += mAdapters.get(i).getItemCount();
        }
        return result;
    }

    public void removeData(MultiItemTypeAdapter adapter, int position) {
        if (adapter == null) {
            throw new IllegalStateException("can't set adapter for null");
        }
        int index = mAdapters.indexOf(adapter);
        if (index < 0) {
            throw new IllegalStateException("not found adapter:" + adapter);
        }
        // The position is local to the section, and the whole list is refreshed rather than one
        // removal being reported.
        adapter.removeData(position);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Forwards attachment to each section registered at this moment; sections added later do
        // not receive this call.
        for (int i = 0; i < mAdapters.size(); i++) {
            mAdapters.get(i).onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        for (int i = 0; i < mAdapters.size(); i++) {
            mAdapters.get(i).onDetachedFromRecyclerView(recyclerView);
        }
    }

    public void notifyDataSetChanged(MultiItemTypeAdapter adapter) {
        // Null or empty sections are only logged, since a zero-length range has nothing to change.
        if (adapter == null || adapter.getItemCount() == 0) {
            BBKLog.d(TAG, "notifyDataSetChanged: adapter.getItemCount() = 0");
            return;
        }
        // Marks only the section's current global range as changed. Because no insertion or
        // removal is reported, this suits updates that keep the section's size.
        int start = findRealPostition(adapter, 0);
        notifyItemRangeChanged(start, adapter.getItemCount());
    }

    public void setOnItemClickListener(LoadMoreWrapper adapter, MultiItemTypeAdapter.OnItemClickListener onItemClickListener) {
        if (adapter == null) {
            throw new IllegalStateException("can't set adapter for null");
        }
        int index = mAdapters.indexOf(adapter);
        if (index < 0) {
            throw new IllegalStateException("not found adapter:" + adapter);
        }
        // The listener is set on the section itself, after checking that the section is
        // registered.
        adapter.setOnItemClickListener(onItemClickListener);
    }
}
