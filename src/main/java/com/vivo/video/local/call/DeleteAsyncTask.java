/*
 * Deletes the checked videos on a background thread and keeps the list adapter's check-state map
 * and the bottom edit bar in step. Each entry of the first parameter map is processed in turn: its
 * value goes to the model's delete call and its key is re-marked in the adapter's check-state map.
 * A progress update follows each entry so the dialog's checked and total counts refresh on the
 * main thread. onDestroy drops both references and cancels the task.
 */
package com.vivo.video.local.call;

import android.os.AsyncTask;

import com.vivo.video.baselibrary.ui.dialog.BottomEditDialog;
import com.vivo.video.local.common.list.VideoListAdapter;
import com.vivo.video.local.folder.LocalFolderAdapter;
import com.vivo.video.local.home.LocalTabAdapter;
import com.vivo.video.local.model.LocalVideoModel;

import java.util.HashMap;

public class DeleteAsyncTask extends AsyncTask<HashMap<Integer, Integer>, Integer, Void> {
    private BottomEditDialog mBottomEditDialog;
    private VideoListAdapter mAdapter;

    public DeleteAsyncTask(LocalTabAdapter adapter, BottomEditDialog dialog) {
        mAdapter = adapter;
        mBottomEditDialog = dialog;
    }

    public DeleteAsyncTask(LocalFolderAdapter adapter, BottomEditDialog dialog) {
        mAdapter = adapter;
        mBottomEditDialog = dialog;
    }

    @Override
    protected Void doInBackground(HashMap<Integer, Integer>... params) {
        VideoListAdapter adapter = mAdapter;
        if (adapter != null) {
            for (int i : params[0].keySet()) {
                // A negative delete result keeps the key checked (true); any other result unchecks
                // it, so the edit bar's checked count falls as entries go through.
                adapter.getCheckStateMap().put(i, LocalVideoModel.getInstance().deleteOneVideo(params[0].get(i)) < 0);
                publishProgress(i);
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (mBottomEditDialog != null) {
            mBottomEditDialog.flushEditBar(mAdapter.getCheckedCount(), mAdapter.getItemCount());
        }
    }

    public void onDestroy() {
        mAdapter = null;
        mBottomEditDialog = null;
        cancel(true);
    }
}
