/*
 * A RecyclerView holder that wraps one item view and remembers the list it was created with. It
 * caches child views by id, so each found id is searched for in the item view only once.
 */
package com.vivo.video.baselibrary.ui.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mViews;
    private View mConvertView;
    private Context mContext;
    private List mData;

    public List getData() {
        return mData;
    }

    public BaseViewHolder(Context context, View itemView, List data) {
        super(itemView);
        mContext = context;
        mConvertView = itemView;
        mViews = new SparseArray<View>();
        mData = data;
    }

    /**
     * Holders made here carry no data list, so getData returns null.
     */
    public static BaseViewHolder createViewHolder(Context context, View itemView) {
        BaseViewHolder holder = new BaseViewHolder(context, itemView, null);

        return holder;
    }

    public static BaseViewHolder createViewHolder(Context context, ViewGroup parent,
            int layoutId, List data) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        BaseViewHolder holder = new BaseViewHolder(context, itemView, data);
        return holder;
    }

    /**
     * 通过viewId获取控件
     *
     * @param viewId
     * @param <T>
     * @return
     */
    public <T extends View> T getView(int viewId) {
        // A missing id is stored as null, and get returns null for it again, so it is searched for
        // on every call. The cast is unchecked, so a wrong type only fails at the caller's
        // assignment.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
