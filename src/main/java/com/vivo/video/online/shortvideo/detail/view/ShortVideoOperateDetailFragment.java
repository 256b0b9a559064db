/*
 * Shows an operate detail page: a video player above a web page, entered with a fade and slide
 * that starts from a screen location given by the caller. newInstance packs the OnlineVideo and
 * the int[] location into the arguments. getIntentData derives the H5 URL and a PlayerBean from
 * that video. initContentView binds the views, builds the web error page, configures the WebView,
 * starts the entry animation and loads the URL. initData starts playback with the bean. A load
 * error swaps the WebView for the network error view, and refreshing swaps it back and reloads.
 * The back button pops the back stack, and onDestroy stops and destroys the WebView.
 */
package com.vivo.video.online.shortvideo.detail.view;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.HtmlWebChromeClient;
import com.vivo.ic.webview.HtmlWebViewClient;
import com.vivo.ic.webview.WebCallBack;
import com.vivo.video.baselibrary.ui.fragment.BaseFragment;
import com.vivo.video.baselibrary.ui.view.IErrorPageView;
import com.vivo.video.baselibrary.ui.view.net.NetErrorPageView;
import com.vivo.video.baselibrary.webview.LibWebViewClient;
import com.vivo.video.online.R;
import com.vivo.video.online.shortvideo.detail.event.ShortEnterDetailEvent;
import com.vivo.video.online.shortvideo.player.operate.ShortVideoDetailOperateControlView;
import com.vivo.video.online.shortvideo.utils.ShortVideoBeanConvertUtil;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.player.PlayerBean;

import org.greenrobot.eventbus.EventBus;

public class ShortVideoOperateDetailFragment extends BaseFragment {

    private static final String SHORT_VIDEO_DETAIL_OPERATE_ITEM = "detail_operate_item";
    private static final String SHORT_VIDEO_DETAIL_OPERATE_LOCATION = "detail_operate_location";
    /**
     * Length in milliseconds of both entry animations in goIn: the root fade and the player slide.
     */
    public static final int GO_IN_ANIMATE_DURATION = 375;

    /**
     * Starting offset of the player, with x at index 0 and y at index 1. goIn reads both indexes,
     * so the array needs at least two entries.
     */
    private int[] mLocation;
    private ShortVideoDetailOperateControlView mVideoControlView;
    private OnlineVideo mOnlineVideo;
    private PlayerBean mPlayerBean;

    private CommonWebView mWebView;
    private String mUrl;

    private ImageView mBackBtn;
    private FrameLayout mWebViewErrorLayout;// 网页的错误界面
    private IErrorPageView mWebViewErrorPage;// 网页的错误界面

    /**
     * The location becomes the player's initial translation, which goIn animates back to zero.
     */
    public static ShortVideoOperateDetailFragment newInstance(OnlineVideo item, int[] location) {
        ShortVideoOperateDetailFragment fragment = new ShortVideoOperateDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(SHORT_VIDEO_DETAIL_OPERATE_ITEM, item);
        bundle.putIntArray(SHORT_VIDEO_DETAIL_OPERATE_LOCATION, location);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean hasErrorPage() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Loading is stopped before destroy(). Nulling the field turns later mWebView checks into
        // no-ops.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.short_video_operate_fragment;
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        Bundle bundle = getArguments();
        if (null != bundle) {
            mOnlineVideo = bundle.getParcelable(SHORT_VIDEO_DETAIL_OPERATE_ITEM);
            mLocation = bundle.getIntArray(SHORT_VIDEO_DETAIL_OPERATE_LOCATION);
            if (null != mOnlineVideo) {
                // If the arguments hold no video, mUrl and mPlayerBean stay null, and loadUrl and
                // startPlayWithData then receive null.
                mUrl = mOnlineVideo.getOperateH5Url();
                mPlayerBean = ShortVideoBeanConvertUtil.convertOpearaToPlayerBean(mOnlineVideo);
            }
        }
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        mVideoControlView = (ShortVideoDetailOperateControlView) findViewById(R.id.video_controller_view);
        mWebView = (CommonWebView) findViewById(R.id.short_operate_webview);
        initWebViewErrorPage();
        initWebViewSetting();
        mBackBtn = (ImageView) findViewById(R.id.back);
        // Back pops the fragment back stack instead of finishing the activity, and is skipped once
        // the fragment is detached.
        mBackBtn.setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        // The entry animation is set up before the page load begins, so the page loads while the
        // root fades in.
        goIn(true);
        if (mWebView != null)
            mWebView.loadUrl(mUrl);
    }

    private void initWebViewErrorPage() {
        mWebViewErrorLayout = (FrameLayout) findViewById(R.id.short_operate_webview_network_error);
        mWebViewErrorPage = new NetErrorPageView(getActivity());
        mWebViewErrorLayout.removeAllViews();
        mWebViewErrorLayout.addView(mWebViewErrorPage.getView());
        // Refresh makes the WebView visible again before reloading; if the load fails again,
        // onReceiverdError hides it once more.
        mWebViewErrorPage.setOnRefreshListener(() -> {
            showWebView(true);
            mWebView.loadUrl(mUrl);
        });
    }

    private void showWebView(boolean isShow) {
        if (isShow) {
            mWebView.setVisibility(View.VISIBLE);
            mWebViewErrorLayout.setVisibility(View.GONE);
        } else {
            mWebView.setVisibility(View.GONE);
            mWebViewErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Plays the bean that getIntentData built from the arguments' video.
        mVideoControlView.startPlayWithData(mPlayerBean, false);
    }

    @Override
    protected boolean canSwipeBack() {
        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSetting() {
        HtmlWebViewClient webViewClient = new LibWebViewClient(getActivity(), mWebView, mWebView);
        HtmlWebChromeClient webChromeClient = new HtmlWebChromeClient(getActivity());
        mWebView.setWebViewClient(webViewClient);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setWebCallBack(new WebViewCallback());

        // Hardware layer rendering is used while the drawing cache is turned off just below.
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.setDrawingCacheBackgroundColor(0xffffffff);
        mWebView.setFocusableInTouchMode(true);
        mWebView.setFocusable(true);
        mWebView.setDrawingCacheEnabled(false);
        mWebView.setWillNotCacheDrawing(true);
        WebSettings settings = mWebView.getSettings();
        // JavaScript is enabled for the H5 page, which is why the method carries
        // SuppressLint("SetJavaScriptEnabled").
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setBlockNetworkImage(false);
        settings.setLoadWithOverviewMode(true);

        //开启DOM storage API功能
        settings.setDomStorageEnabled(true);
        //开启application cache
        settings.setAppCacheEnabled(true);

        String appCachePath;
        // The app cache path is set only while a context is attached; otherwise the application
        // cache is enabled with no path set here.
        if (null != getContext()) {
            appCachePath = getContext().getDir("webcache", Context.MODE_PRIVATE).getPath();
            settings.setAppCachePath(appCachePath);
        }
        // SINGLE_COLUMN asks the WebView to lay content out to fit the view width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    /**
     * Of these callbacks, only onReceiverdError acts: it switches to the error view. The rest are
     * empty or return false.
     */
    private class WebViewCallback implements WebCallBack {

        @Override
        public void onPageStarted(String url) {

        }

        @Override
        public void onPageFinished(String url) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public boolean shouldHandleUrl(String url) {
            return false;
        }

        @Override
        public void onReceiverdError(String failingUrl) {
            // Any reported load error hides the page and shows the network error view. The refresh
            // listener undoes this.
            showWebView(false);
        }

        @Override
        public void onProgressChanged(int newProgress) {

        }

        @Override
        public void onReceivedTitle(String title) {

        }

        @Override
        public void onBackToLastEmptyPage() {

        }

        @Override
        public void onGoBack() {

        }

        @Override
        public boolean onVideoStart(String url) {
            return false;
        }
    }

    private void goIn(boolean animation) {
        if (!animation) { // 外层已判断实际不会走此方法
            return;
        }
        // The root starts fully transparent and the player starts shifted by mLocation, so both
        // animations end at the normal layout.
        mRootLayout.setAlpha(0);
        mVideoControlView.setTranslationX(mLocation[0]);
        mVideoControlView.setTranslationY(mLocation[1]);
        // The animations are posted to the current thread's looper, so they start after
        // initContentView returns rather than during it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ViewPropertyAnimator alphaAnimator = mRootLayout.animate();
                // Cancelling first drops any animation still running on the root before the fade
                // is set up.
                alphaAnimator.cancel();
                alphaAnimator.alpha(1);
                alphaAnimator.setDuration(GO_IN_ANIMATE_DURATION);
                alphaAnimator.setInterpolator(new DecelerateInterpolator());
                alphaAnimator.start();

                ViewPropertyAnimator animator = mVideoControlView.animate();
                animator.cancel();
                // Animating the translation to zero slides the player from the caller's location
                // to its laid-out position. For example, a location of {0, 600} moves it 600 px up
                // over 375 ms, slowing as it arrives.
                animator.translationX(0);
                animator.translationY(0);
                animator.setDuration(GO_IN_ANIMATE_DURATION);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();
                animator.setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // ShortEnterDetailEvent is posted when the player slide ends; the fade
                        // runs for the same duration alongside it.
                        EventBus.getDefault().post(new ShortEnterDetailEvent());
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
        });
    }
}
