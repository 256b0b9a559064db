/*
 * Shows an ad's detail page: a video player at the top, the ad's landing page in a web view, an
 * optional app-install button and a back button. The ad item and the clicked cover's screen
 * position arrive through the arguments from newInstance and are read in getIntentData.
 * initContentView uses them to set up the views, start the enter animation and load the landing
 * URL, and initData starts the ad video. A broadcast receiver registered in onCreate and
 * unregistered in onDestroy refreshes the install button and the player's ad item whenever an
 * app's install state changes.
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
import android.widget.TextView;

import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.HtmlWebChromeClient;
import com.vivo.ic.webview.HtmlWebViewClient;
import com.vivo.ic.webview.WebCallBack;
import com.vivo.video.baselibrary.ui.fragment.BaseFragment;
import com.vivo.video.baselibrary.ui.view.IErrorPageView;
import com.vivo.video.baselibrary.ui.view.net.NetErrorPageView;
import com.vivo.video.baselibrary.webview.LibWebViewClient;
import com.vivo.video.online.R;
import com.vivo.video.online.ads.AdsRouter;
import com.vivo.video.online.model.AdsItem;
import com.vivo.video.online.shortvideo.detail.event.ShortEnterDetailEvent;
import com.vivo.video.online.shortvideo.player.ads.ShortVideoDetailAdsControlView;
import com.vivo.video.online.shortvideo.utils.ShortVideoBeanConvertUtil;
import com.vivo.video.player.PlayerBean;
import com.vivo.video.sdk.ad.AppInstallReceiver;

import org.greenrobot.eventbus.EventBus;

public class ShortVideoAdsDetailFragment extends BaseFragment {
    /**
     * Argument keys shared by newInstance and getIntentData; the two must stay in step.
     */
    private static final String SHORT_VIDEO_DETAIL_ADS_ITEM = "detail_ads_item";
    private static final String SHORT_VIDEO_DETAIL_ADS_LOCATION = "detail_ads_location";

    /**
     * Length in milliseconds of both enter animations, the fade and the slide.
     */
    public static final int GO_IN_ANIMATE_DURATION = 375;

    private CommonWebView mWebView;

    private FrameLayout mWebViewErrorLayout;
    private IErrorPageView mWebViewErrorPage;

    private AdsItem mAdsItem;
    private int[] mLocation;
    private String mUrl;
    private PlayerBean mPlayerBean;


    private ShortVideoDetailAdsControlView mVideoControlView;
    private TextView mAppInstallTv;
    private ImageView mBackBtn;
    private AppInstallReceiver mAppInstallReceiver;

    /**
     * location holds the clicked item's coordinates; goIn reads its first two entries as x and y
     * offsets, so it needs at least two values.
     */
    public static ShortVideoAdsDetailFragment newInstance(AdsItem adsItem, int[] location) {
        ShortVideoAdsDetailFragment fragment = new ShortVideoAdsDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(SHORT_VIDEO_DETAIL_ADS_ITEM, adsItem);
        args.putIntArray(SHORT_VIDEO_DETAIL_ADS_LOCATION, location);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns false to the base class; web load failures are shown in mWebViewErrorLayout, which
     * initWebViewErrorPage builds.
     */
    @Override
    protected boolean hasErrorPage() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is kept in a field so onDestroy can unregister the same instance; its
        // callback rebuilds the bottom bar text from mAdsItem.
        mAppInstallReceiver = new AppInstallReceiver() {
            @Override
            protected void onAppStateChanged() {
                initBottomBar();
                if (mVideoControlView != null) {
                    mVideoControlView.setAdsItem(mAdsItem);
                }
            }
        };

        // Registration is skipped when the fragment has no context; onDestroy applies the same
        // check before unregistering.
        if (getContext() != null) {
            getContext().registerReceiver(mAppInstallReceiver, AppInstallReceiver.getIntentFilter());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getContext() != null) {
            getContext().unregisterReceiver(mAppInstallReceiver);
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.short_video_ads_fragment;
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mAdsItem = bundle.getParcelable(SHORT_VIDEO_DETAIL_ADS_ITEM);
            mLocation = bundle.getIntArray(SHORT_VIDEO_DETAIL_ADS_LOCATION);
            // mUrl and mPlayerBean stay null when the ad item is missing, and mPlayerBean also
            // stays null when the ad has no video.
            if (mAdsItem != null) {
                mUrl = mAdsItem.linkUrl;
                if (mAdsItem.video != null) {
                    mPlayerBean = ShortVideoBeanConvertUtil.convertToPlayerBean(mAdsItem.video);
                }
            }
        }
    }

    @Override
    protected void initContentView() {
        super.initContentView();

        // The control view must be found here because goIn and initData both use
        // mVideoControlView.
        mVideoControlView = (ShortVideoDetailAdsControlView)findViewById(R.id.video_controller_view);
        mVideoControlView.setAdsItem(mAdsItem);

        mWebView = (CommonWebView) findViewById(R.id.short_ads_webview);

        mAppInstallTv = (TextView)findViewById(R.id.tv_app_status);

        // The error page and web settings are prepared before loadUrl at the end, so the first
        // load already uses the configured clients and callback.
        initWebViewErrorPage();
        initWebViewSetting();
        initBottomBar();

        mBackBtn = (ImageView)findViewById(R.id.back);
        // Back pops the activity's fragment back stack rather than finishing the activity.
        mBackBtn.setOnClickListener(view -> {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        goIn(true);

        if (mWebView != null) {
            mWebView.loadUrl(mUrl);
        }
    }

    private void initBottomBar() {
        if (mAppInstallTv != null) {
            mAppInstallTv.setVisibility(View.GONE);
            // Only ad style 2 shows the install button; any other style leaves it hidden, because
            // visibility is reset to GONE on every call.
            if (mAdsItem.adStyle == 2) {
                mAppInstallTv.setVisibility(View.VISIBLE);
                mAppInstallTv.setText(AdsRouter.getAppStatusText(getContext(), mAdsItem));
                // Tapping forwards the ad item to AdsRouter.gotoPage; the label text also comes
                // from AdsRouter, so each call reflects the app's current state.
                mAppInstallTv.setOnClickListener(v -> AdsRouter.gotoPage(getContext(), 7, mAdsItem, true));
            }
        }
    }

    private void initWebViewErrorPage() {
        mWebViewErrorLayout = (FrameLayout) findViewById(R.id.short_ads_webview_network_error);
        mWebViewErrorPage = new NetErrorPageView(getActivity());
        mWebViewErrorLayout.removeAllViews();
        mWebViewErrorLayout.addView(mWebViewErrorPage.getView());
        // Refresh switches back to the web view before reloading, so a second failure can again
        // swap in the error page through onReceiverdError.
        mWebViewErrorPage.setOnRefreshListener(() -> {
            showWebView(true);
            mWebView.loadUrl(mUrl);
        });
    }

    /**
     * The web view and the error layout are always shown one at a time.
     */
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
        // Starts the ad video from the PlayerBean converted in getIntentData, using the control
        // view found in initContentView.
        mVideoControlView.startPlayWithData(mPlayerBean, false);
    }

    @Override
    protected boolean canSwipeBack() {
        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSetting() {
        HtmlWebViewClient client = new LibWebViewClient(getActivity(), mWebView, mWebView);
        HtmlWebChromeClient webChromeClient = new HtmlWebChromeClient(getActivity());
        mWebView.setWebViewClient(client);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setWebCallBack(new WebViewCallback());
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        mWebView.setDrawingCacheBackgroundColor(0xffffffff);
        mWebView.setFocusableInTouchMode(true);
        mWebView.setFocusable(true);
        mWebView.setDrawingCacheEnabled(false);
        mWebView.setWillNotCacheDrawing(true);
        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are on, wide viewports are honoured with overview mode, and
        // the app cache lives in a private directory named webcache.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setBlockNetworkImage(false);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        // Without a context no cache path is set, though the cache flag above stays on.
        if (getContext() != null) {
            settings.setAppCachePath(getContext().getDir("webcache", Context.MODE_PRIVATE).getPath());
        }

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    /**
     * Only onReceiverdError acts, switching to the error page; the other hooks do nothing and the
     * boolean ones return false.
     */
    private class WebViewCallback implements WebCallBack {
        @Override
        public void onProgressChanged(int newProgress) {

        }

        @Override
        public void onPageStarted(String url) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public boolean shouldHandleUrl(String data) {
            return false;
        }

        @Override
        public void onPageFinished(String url) {

        }

        @Override
        public void onReceiverdError(String failingUrl) {
            showWebView(false);
        }

        @Override
        public void onGoBack() {

        }

        @Override
        public void onBackToLastEmptyPage() {

        }

        @Override
        public void onReceivedTitle(String title) {

        }

        @Override
        public boolean onVideoStart(String videoUrl) {
            return false;
        }
    }

    /**
     * Does nothing when isAnimate is false. When true, it hides the root layout and shifts the
     * player by the clicked cover's x and y, then fades the root in and slides the player back to
     * zero, both over GO_IN_ANIMATE_DURATION.
     */
    private void goIn(boolean isAnimate) {
        if (isAnimate) {
            mRootLayout.setAlpha(0);
            mVideoControlView.setTranslationX(mLocation[0]);
            mVideoControlView.setTranslationY(mLocation[1]);
            // Posting defers the animators to a later message on this thread's looper, after the
            // starting alpha and offsets set above are in place.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ViewPropertyAnimator animate = mRootLayout.animate();
                    // cancel stops any fade still running on the root layout before the new one
                    // starts.
                    animate.cancel();
                    animate.alpha(1f)
                            .setDuration(GO_IN_ANIMATE_DURATION)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();

                    ViewPropertyAnimator animateVideo = mVideoControlView.animate();
                    animateVideo.cancel();
                    animateVideo.translationX(0)
                            .translationY(0)
                            .setDuration(GO_IN_ANIMATE_DURATION)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();
                    animateVideo.setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // When the slide ends, a ShortEnterDetailEvent is posted on the
                            // default EventBus.
                            EventBus.getDefault().post(new ShortEnterDetailEvent());
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });


                }
            });
        }
    }

}
