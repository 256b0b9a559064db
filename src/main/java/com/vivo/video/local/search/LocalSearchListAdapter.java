/*
 * Search-result list adapter that reuses VideoListAdapter unchanged except that canSwipe is
 * overridden to return false.
 */
package com.vivo.video.local.search;

import android.database.Cursor;
import android.support.v4.app.FragmentActivity;

import com.vivo.video.local.common.list.VideoListAdapter;

public class LocalSearchListAdapter extends VideoListAdapter {
    LocalSearchListAdapter(FragmentActivity activity, Cursor cursor) {
        super(activity, cursor);
    }

    @Override
    public boolean canSwipe() {
        return false;
    }
}
