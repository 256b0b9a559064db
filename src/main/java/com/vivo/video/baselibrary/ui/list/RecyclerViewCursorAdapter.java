package com.vivo.video.baselibrary.ui.list;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter over a Cursor: row i of the list binds row i of the cursor.
 * The cursor belongs to whoever hands it in (usually a CursorLoader), so this adapter never
 * closes it.
 */
public abstract class RecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    protected FragmentActivity mContext;
    protected Cursor mCursor;
    private final boolean mObserveContent;
    private final ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    };

    /**
     * @param flags any non-zero value watches the cursor and calls onContentChanged when its
     *              content changes
     */
    public RecyclerViewCursorAdapter(FragmentActivity context, Cursor cursor, int flags) {
        mContext = context;
        mObserveContent = flags != 0;
        changeCursor(cursor);
    }

    public Cursor getCursor() {
        return mCursor;
    }

    /**
     * Shows another cursor; the old one is left open for its owner.
     */
    public void changeCursor(Cursor cursor) {
        if (cursor == mCursor) {
            return;
        }
        if (mCursor != null && mObserveContent && !mCursor.isClosed()) {
            mCursor.unregisterContentObserver(mObserver);
        }
        mCursor = cursor;
        if (mCursor != null && mObserveContent) {
            mCursor.registerContentObserver(mObserver);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    /**
     * Rows the cursor does not have (headers, fillers) are left to the subclass's own binding.
     */
    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (mCursor != null && !mCursor.isClosed() && mCursor.moveToPosition(position)) {
            onBindViewHolder(holder, mCursor);
        }
    }

    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    /**
     * The watched cursor's content changed.
     */
    protected abstract void onContentChanged();
}
