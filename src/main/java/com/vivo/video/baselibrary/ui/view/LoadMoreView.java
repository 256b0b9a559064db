/*
 * Footer view that tracks a four-value load-more state and shows a message for it. Each onX call
 * sets mState at once and posts its message to mHandler, which writes it into the TextView with id
 * text later, on the handler's thread; the is and get methods read only mState. The TextView is
 * looked up in onFinishInflate, so text display depends on this view being inflated from a layout
 * that contains it.
 */
package com.vivo.video.baselibrary.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.video.baselibrary.R;

/**
 * 加载更多的布局控件
 *
 */
public class LoadMoreView extends LinearLayout {
    public final static int LOAD_MORE_STATE_DEFAULT  = 0;
    public final static int LOAD_MORE_STATE_LOADING  = 1;
    public final static int LOAD_MORE_STATE_FAILED   = 2;
    public final static int LOAD_MORE_STATE_NO_MORE  = 3;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                mTextView.setText(msg.obj.toString());
            }
        }
    };

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

    }
    /**
     * Set only by onNoData and kept after later state changes.
     */
    private String mNoMoreDataMsg;
    private int mState = LOAD_MORE_STATE_DEFAULT;

    public int getState() {
        return mState;
    }

    public boolean isLoading() {
        return mState == LOAD_MORE_STATE_LOADING;
    }

    public boolean isFailed() {
        return mState == LOAD_MORE_STATE_FAILED;
    }

    public boolean isNoMoreData() {
        return mState == LOAD_MORE_STATE_NO_MORE;
    }

    public boolean isDefault() {
        return mState == LOAD_MORE_STATE_DEFAULT;
    }

    public void onLoading(String msg) {
        mState = LOAD_MORE_STATE_LOADING;
        postMsg(msg);
    }

    public void onLoadFinished(String msg) {
        // A finished load returns to DEFAULT, not to a separate done state.
        mState = LOAD_MORE_STATE_DEFAULT;
        postMsg(msg);
    }

    public void onLoadFailed(String msg) {
        mState = LOAD_MORE_STATE_FAILED;
        postMsg(msg);
    }

    public void onNoData(String msg) {
        mState = LOAD_MORE_STATE_NO_MORE;
        postMsg(msg);
        mNoMoreDataMsg = msg;
    }

    private void postMsg(String msg) {
        Message message = new Message();
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    private TextView mTextView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTextView = (TextView) findViewById(R.id.text);
    }

    public String getNoMoreDataMsg() {
        return mNoMoreDataMsg;
    }
}
