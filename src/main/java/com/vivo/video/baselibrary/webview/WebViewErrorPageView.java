/*
 * Provides the error page that replaces web content after a failed load. A tap anywhere on the
 * page is forwarded as a refresh request to the listener set through setOnRefreshListener. The
 * return code and report hooks do nothing.
 */
package com.vivo.video.baselibrary.webview;

import android.content.Context;
import android.view.View;

import com.vivo.video.baselibrary.R;
import com.vivo.video.baselibrary.ui.view.IErrorPageView;

/**
 * 自定义WebView中的错误界面
 */
public class WebViewErrorPageView implements IErrorPageView {

    private Context mContext;
    private View mRoot;
    private OnRefreshListener mOnRefreshListener;

    public WebViewErrorPageView(Context context) {
        mContext = context;
    }

    /**
     * 进行View的初始化等操作
     *
     * @return 容纳错误界面的View
     */
    @Override
    public View getView() {
        // Each call inflates a new view, and the whole root acts as the retry button.
        mRoot = View.inflate(mContext, R.layout.lib_webview_error_page, null);
        mRoot.setOnClickListener(v -> retry());
        return mRoot;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    @Override
    public void networkErrorOrNot(int retCode) {
    }

    @Override
    public void retry() {
        // With no listener set, a tap does nothing.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefreshBtnClick();
        }
    }

    @Override
    public void report() {

    }
}
