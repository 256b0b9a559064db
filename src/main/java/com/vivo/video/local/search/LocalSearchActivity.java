/*
 * Runs the search screen for local videos. Each edit of the search field either hides all results
 * (empty text) or asks LocalVideoModel for a matching cursor. That cursor is shown through a
 * LocalSearchListAdapter with the keyword highlighted, or an empty-state label appears when
 * nothing matches. Tapping a row reads the file's ID and path from the adapter's current cursor,
 * then either hands the video to the floating window or opens LocalMovieViewActivity, whose return
 * refreshes the list. Once a cursor is given to the adapter, the adapter holds it, and onDestroy
 * closes it.
 */
package com.vivo.video.local.search;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vivo.video.baselibrary.ui.activity.BaseActivity;
import com.vivo.video.baselibrary.utils.FileUtils;
import com.vivo.video.baselibrary.utils.KeyboardUtils;
import com.vivo.video.baselibrary.utils.StringUtils;
import com.vivo.video.baselibrary.utils.ToastUtils;
import com.vivo.video.local.R;
import com.vivo.video.local.common.list.VideoListAdapter;
import com.vivo.video.local.localplayer.LocalMovieViewActivity;
import com.vivo.video.local.model.LocalVideoModel;
import com.vivo.video.local.util.LocalVideoUtil;
import com.vivo.video.player.floating.FloatingWindowVideoManager;
import com.vivo.video.player.floating.VideoOrignalUtil;
import com.vivo.video.player.utils.VideoSharedPreferencesUtil;
import com.vivo.video.sdk.report.ReportFacade;

import java.io.File;

/**
 * Function: Search local video files <br>
 */
public class LocalSearchActivity extends BaseActivity implements VideoListAdapter.OnItemClickListener {

    private static final String TAG = "VideoListAdapter";

    /**
     * Request code matched in onActivityResult so that returning from the player refreshes the
     * list.
     */
    private static final int REQ_CODE_MOVIE_OPEN = 100;

    /* Widget */
    private EditText mSearchEdt;
    private RecyclerView mRecyclerView;
    /**
     * Starts with a null cursor and receives the cursor of each non-empty matching query through
     * changeCursor.
     */
    private LocalSearchListAdapter mAdapter;

    private LinearLayoutManager mLinearLayoutManager;

    private TextView mEmptyTv;

    @Override
    protected int getContentLayout() {
        return R.layout.local_fragment_search;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initContentView() {
        super.initContentView();

        mSearchEdt = (EditText) findViewById(R.id.local_edt_search);
        mRecyclerView = (RecyclerView) findViewById(R.id.local_search_rv);
        mEmptyTv = (TextView) findViewById(R.id.local_search_tv_empty);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());

        // The search field takes focus as soon as the screen is built.
        mSearchEdt.requestFocus();
        mSearchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, which also arrives when the clear button or onDestroy sets "", hides
                // both the list and the empty label instead of running a query.
                String keyword = s.toString();
                if (StringUtils.isNullOrEmpty(keyword)) {
                    hideContent();
                } else {
                    showWithKeyword(keyword);
                }
            }
        });
        // Hide the soft keyboard while the list is being scrolled
        mRecyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                KeyboardUtils.hideSoftInput(mSearchEdt);
            }
            // Returning false leaves the event unconsumed, so the RecyclerView still scrolls after
            // the keyboard is hidden.
            return false;
        });

        // Clearing goes through the text watcher, so the results are hidden by the same path as
        // manual deletion.
        findViewById(R.id.img_clear_content).setOnClickListener(v -> mSearchEdt.setText(""));
        initRecyclerView();
        // Must run after initRecyclerView, because it dereferences mAdapter, which is created
        // there.
        initListener();
    }

    private void initRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new LocalSearchListAdapter(this, null);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void showWithKeyword(String keyword) {
        // Only the highlight text is trimmed and cut to 30 characters, e.g. "  holiday  " becomes
        // "holiday"; the query below still receives the raw keyword.
        String mSearchString = keyword.trim();
        if (mSearchString.length() > 30) {
            mSearchString = mSearchString.substring(0, 30);
        }

        Cursor cursor = LocalVideoModel.getInstance().getVideoCursor(keyword);
        // A null or empty cursor, or a search string of just ".", shows the empty label and clears
        // the highlight. In that case the cursor is closed here because it is never handed to the
        // adapter.
        if (null == cursor || cursor.getCount() == 0 || mSearchString.equalsIgnoreCase(".")) {
            mAdapter.setColorText(null);
            showEmpty();
            LocalVideoUtil.closeSilently(cursor);
        } else {
            // Otherwise the list is made visible, the highlight is set and the new cursor replaces
            // the adapter's current one.
            showVideoList();
            mAdapter.setColorText(mSearchString);
            mAdapter.changeCursor(cursor);
        }
    }

    @Override
    public void onDestroy() {
        // Setting "" first triggers the watcher, which hides the list. The adapter's cursor is
        // then closed before the base class tears the activity down.
        mSearchEdt.setText("");
        mAdapter.setColorText(null);
        KeyboardUtils.hideSoftInput(mSearchEdt);
        FileUtils.close(mAdapter.getCursor());
        super.onDestroy();
    }

    private void showEmpty() {
        mEmptyTv.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    private void hideContent() {
        mEmptyTv.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
    }

    private void showVideoList() {
        mEmptyTv.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClickListener(int pos) {
        ReportFacade.onTraceJumpDelayEvent("027|001|01|051", null);
        // Adapter positions count header rows, so they are subtracted to reach the cursor row;
        // with one header, a tap at 3 reads row 2.
        int position = pos - mAdapter.getHeadDataSize();
        mAdapter.getCursor().moveToPosition(position);
        // get the ID of the video file when user push the item to play
        int mOnItemClickVideoId = mAdapter.getCursor().getInt(0);
        // the full path of the video file
        File videoFile = new File(mAdapter.getCursor().getString(mAdapter.getCursor().getColumnIndex("_data")));
        // Only a path that is an existing regular file is played; a deleted or non-file path shows
        // a toast instead.
        if (videoFile.isFile() && videoFile.exists()) {
            KeyboardUtils.hideSoftInput(mSearchEdt);
            Intent intent = new Intent();
            // When the floating window has been shown before and is visible now, the tapped ID is
            // stored in preferences and the window is shown instead of starting an activity. In
            // every other case the player is started with a content URI, e.g. ID 42 becomes
            // EXTERNAL_CONTENT_URI with "/42" appended.
            if (VideoOrignalUtil.mHasShowFloatingBefore) {
                if (FloatingWindowVideoManager.getInstance().isFloatingWindowVideoShowing()) {
                    VideoSharedPreferencesUtil.setMovieViewActivityType(true);
                    VideoSharedPreferencesUtil.setRecentVideoId(mOnItemClickVideoId);
                    FloatingWindowVideoManager.getInstance().showFloatingWindowVideo();
                } else {
                    intent.setClass(this, LocalMovieViewActivity.class);
                    intent.setData(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mOnItemClickVideoId));
                    startActivityForResult(intent, REQ_CODE_MOVIE_OPEN);
                }
            } else {
                intent.setClass(this, LocalMovieViewActivity.class);
                intent.setData(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mOnItemClickVideoId));
                startActivityForResult(intent, REQ_CODE_MOVIE_OPEN);
            }
        } else {
            ToastUtils.show(R.string.videoplayer_videoplayer_toast_videonotexist_text);
        }
    }

    @Override
    public void onItemLongClickListener(int pos, View view) {

    }

    private void initListener() {
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_MOVIE_OPEN:
                // After the player returns, every row is rebound whatever the result code.
                mAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }
}
