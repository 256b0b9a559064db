/*
 * Displays one web page in a CommonWebView under a custom title bar, with an error page in place
 * of failed loads. loadUrl passes the URL and title as extras; loadIntentData copies them into
 * mUrl and mTitle, initHeaderView shows the title, and initContentView configures the web view and
 * loads mUrl. WebViewCallback feeds load progress, page titles and errors back into the activity.
 * Retrying from the error page or choosing refresh in the popup menu returns to the content view
 * and loads the page again. The title's right button opens a popup menu to refresh, copy the
 * current URL or open it in another app.
 */
package com.vivo.video.baselibrary.webview;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.HtmlWebChromeClient;
import com.vivo.ic.webview.HtmlWebViewClient;
import com.vivo.ic.webview.WebCallBack;
import com.vivo.video.baselibrary.R;
import com.vivo.video.baselibrary.ui.activity.BaseActivity;
import com.vivo.video.baselibrary.ui.view.IErrorPageView;
import com.vivo.video.baselibrary.ui.view.ITitleView;
import com.vivo.video.baselibrary.utils.StatusBarUtils;
import com.vivo.video.baselibrary.utils.StringUtils;
import com.vivo.video.baselibrary.utils.ToastUtils;

public class WebViewActivity extends BaseActivity {
    private static final String TAG = "WebViewActivity";

    /**
     * Extra keys written by loadUrl and read back by loadIntentData.
     */
    public static final String URL = "web_view_url";
    public static final String TITLE = "web_view_title";
    /**
     * Progress value at which the page counts as fully loaded and the bar is hidden.
     */
    private static final int MAX_PROGRESS = 100;

    private String mTitle;
    private String mUrl;

    private TextView mTitleTv;
    private View mBackTv;
    private CommonWebView mWebView;
    private ViewGroup mWebViewContainer;
    private ProgressBar mProgressBar;

    public static void loadUrl(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    protected boolean hasErrorPage() {
        return true;
    }

    @Override
    protected ITitleView getTitleView() {
        return new WebViewTitleView(this);
    }

    @Override
    protected IErrorPageView getErrorPageView() {
        return new WebViewErrorPageView(this);
    }

    @Override
    protected void onErrorRefresh() {
        // The error page is hidden first, so the reload is visible in the web view.
        showContent();
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.lib_activity_webview;
    }

    @Override
    protected void onTitleLeftButtonClicked() {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only mTitle and mUrl are replaced; nothing here reloads the page, so the new URL takes
        // effect at the next onErrorRefresh.
        loadIntentData(intent);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // Null makes loadIntentData fall back to getIntent().
        loadIntentData(null);
    }

    private void loadIntentData(Intent intent) {
        if (intent == null) {
            intent = getIntent();
        }

        // Missing extras leave mTitle and mUrl null.
        mTitle = intent.getStringExtra(TITLE);
        mUrl = intent.getStringExtra(URL);
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        if (mTitleView != null) {
            mTitleTv = mTitleView.getMainTextView();
            mBackTv = mTitleView.getLeftView();
            if (mBackTv != null) {
                // The back button always closes the activity, unlike onBackPressed, which first
                // steps back through web history.
                mBackTv.setOnClickListener(v -> finish());
            }
            // Shows the title from the intent; onReceivedTitle later replaces it with the page's
            // own title.
            updateTitle(mTitle);
        }
    }

    @Override
    protected void onTitleRightButtonClicked() {
        super.onTitleRightButtonClicked();
        inflateMenuPopup();
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        mWebViewContainer = (ViewGroup) findViewById(R.id.lib_webview_container);
        mWebView = (CommonWebView) findViewById(R.id.lib_web_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.lib_web_pb_loading);
        // Clients and settings are applied before loadUrl so that the first load already uses
        // them; mUrl must be set by this point.
        initWebViewSetting();
        mWebView.loadUrl(mUrl);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSetting() {
        // mWebView serves as both the bridge and the view argument.
        HtmlWebViewClient client = new LibWebViewClient(this, mWebView, mWebView);

        HtmlWebChromeClient webChromeClient = new HtmlWebChromeClient(this);
        mWebView.setWebViewClient(client);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setWebCallBack(new WebViewCallback());
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.setDrawingCacheBackgroundColor(Color.WHITE);
        mWebView.setFocusableInTouchMode(true);
        mWebView.setFocusable(true);
        mWebView.setDrawingCacheEnabled(false);
        mWebView.setWillNotCacheDrawing(true);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // getDir creates the private "webcache" directory if it does not exist.
        webSettings.setAppCachePath(this.getDir("webcache", MODE_PRIVATE).getPath());
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web history first and closes the activity only when there is no
        // earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    protected void updateTitle(String title) {
        // Null or empty titles are ignored, keeping the text already shown.
        if (!StringUtils.isNullOrEmpty(title)) {
            if (mTitleTv != null) {
                mTitleTv.setText(title);
            }
        }
    }

    private void onReceiveError() {
        // Any load error switches to the error page; retrying from there runs onErrorRefresh.
        showErrorPage(0);
    }

    private class WebViewCallback implements WebCallBack {

        @Override
        public void onPageStarted(String s) {}

        @Override
        public void onPageFinished(String s) {}

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Returning false leaves the web view to load the URL itself.
            return false;
        }

        @Override
        public boolean shouldHandleUrl(String url) {
            return false;
        }

        @Override
        public void onReceiverdError(String s) {
            onReceiveError();
        }

        @Override
        public void onProgressChanged(int newProgress) {
            if (mProgressBar != null) {
                // For example, progress 45 shows the bar at 45, while progress 100 hides it.
                mProgressBar.setVisibility(newProgress >= MAX_PROGRESS ? View.GONE : View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(String s) {
            if (mTitleTv != null) {
                // Unlike updateTitle, an empty page title here still replaces the shown text.
                mTitleTv.setText(s);
            }
        }

        @Override
        public void onBackToLastEmptyPage() {

        }

        @Override
        public void onGoBack() {}

        @Override
        public boolean onVideoStart(String s) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The web view is detached from the container before destroy. It is then nulled, so a
            // repeated call skips this block.
            mWebViewContainer.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    private void inflateMenuPopup() {
        View menuView = LayoutInflater.from(this).inflate(R.layout.lib_webview_menu_view, null);
        // The final true makes the popup focusable, so a tap outside dismisses it.
        PopupWindow webViewMenu = new PopupWindow(menuView,
                getResources().getDimensionPixelSize(R.dimen.lib_webview_menu_width),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Anchored to the top end of the root layout, with a y offset of header height plus status
        // bar height, so the menu opens just below the title bar.
        webViewMenu.showAtLocation(mRootLayout, Gravity.END | Gravity.TOP,
                getResources().getDimensionPixelSize(R.dimen.lib_webview_menu_margin_end),
                getResources().getDimensionPixelSize(R.dimen.lib_webview_header_height) + StatusBarUtils.getStatusBarHeight());
        menuView.findViewById(R.id.menu_refresh).setOnClickListener(view -> {
            showContent();
            mWebView.reload();
            webViewMenu.dismiss();
        });
        menuView.findViewById(R.id.menu_copy).setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the URL currently shown, which after navigation can differ from mUrl.
            clipboard.setText(mWebView.getUrl());
            ToastUtils.show(R.string.lib_webview_menu_copy_toast);
            webViewMenu.dismiss();
        });
        menuView.findViewById(R.id.menu_open_in_browser).setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Opens the current URL with ACTION_VIEW in whichever app handles it.
            Uri contentUrl = Uri.parse(mWebView.getUrl());
            intent.setData(contentUrl);
            startActivity(intent);
            webViewMenu.dismiss();
        });
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        // Dims the window to 0.7 alpha while the menu is open; the dismiss listener restores full
        // opacity however the popup closes.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        webViewMenu.setOnDismissListener(() -> {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.alpha = 1f;
            getWindow().setAttributes(layoutParams);
        });
    }
}
