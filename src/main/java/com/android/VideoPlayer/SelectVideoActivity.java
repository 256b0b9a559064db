/*
 * Lets the user pick one local video and returns it to the caller. The hooks clear keyword,
 * selection and args so the inherited query is unfiltered, and they hide the right title view and
 * turn off swiping. A tap and a long press both reach dealWithItemClickEvent. It finishes with
 * RESULT_CANCELED, or with RESULT_OK and an Intent carrying the video's MediaStore URI and a read
 * grant.
 */
package com.android.VideoPlayer;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vivo.video.local.R;
import com.vivo.video.local.folder.LocalSelectRecordActivity;

import java.io.File;

public class SelectVideoActivity extends LocalSelectRecordActivity {

	@Override
	protected int getTitleResId() {
		return R.string.videoplayer_videoplayer_custombbktitleview_title_text;
	}

	@Override
	protected boolean isShowEdit() {
		return false;
	}
	
	@Override
	protected void initCursorParameters() {
		keyword = null;
		selection = null;
		args = null;
	}

	@Override
	protected void initTitleViewLayout() {
		mTitleRightView = (TextView) mTitleView.getRightView();
		mTitleRightView.setVisibility(View.GONE);

		mTitleLeftView = (ImageButton) mTitleView.getLeftView();
		mTitleLeftView.setOnClickListener(mTitleBackBtnOnClickListener);

		mAdapter.setCanSwipe(false);
	}

	@Override
	public void onItemClickListener(int pos) {
		dealWithItemClickEvent(pos);
	}

	@Override
	public void onItemLongClickListener(int pos, View view) {
		dealWithItemClickEvent(pos);
	}
	
	private void dealWithItemClickEvent(int pos){
		// Adapter positions count header rows first, so pos 3 with one header row reads cursor row
		// 2.
		int position = pos - mAdapter.getHeadDataSize();

		if (!(mAdapter.getCursor() != null && !mAdapter.getCursor().isClosed() && mAdapter
				.getCursor().moveToPosition(position))) {
			setResult(Activity.RESULT_CANCELED);
			finish();
			return;
		}

		// Column 2 is read as a file path, and column 0 below as the row id appended to the URI.
		File file = new File(mAdapter.getCursor().getString(2));
		if (!(file.isFile() && file.exists())) {
			setResult(Activity.RESULT_CANCELED);
			finish();
			return;
		}

		Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
		        mAdapter.getCursor().getInt(0));
		Intent intent = new Intent(null, uri)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
