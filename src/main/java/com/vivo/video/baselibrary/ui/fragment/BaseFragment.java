/*
 * Builds the fragment's root view in one of three shapes chosen by two overridable flags: a
 * swipe-back frame (holding either the error-page frame or the content layout), the error-page
 * frame alone, or the subclass content layout alone. onCreateView inflates the chosen root, then
 * initContentView fills and wires it, then initData runs, so findViewById only works once
 * mRootLayout is set. The error-page helpers switch visibility between the error container and the
 * nested content. A completed swipe pops the back stack, and the click, refresh and swipe
 * callbacks are empty hooks for subclasses.
 */
package com.vivo.video.baselibrary.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.video.baselibrary.R;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.ui.view.IErrorPageView;
import com.vivo.video.baselibrary.ui.view.impl.DefaultErrorPageView;
import com.vivo.video.baselibrary.ui.view.swipeback.SwipeBackLayout;

/**
 * 封装共通的处理
 *
 * <p>目前处理:
 * 1. 滑动返回和错误页面的布局
 * 2. 点击事件处理
 */
@SuppressWarnings("unchecked")
public abstract class BaseFragment extends Fragment
        implements View.OnClickListener, IErrorPageView.OnRefreshListener, SwipeBackLayout.SwipeListenerEx {
    private static final String TAG = "BaseFragment";

    protected View mRootLayout = null;

    /**
     * 滑动时需要的根布局 {#R.id.swipe_back_content}
     */
    protected View mRootContent = null;

    /**
     * Tied to the thread that constructs the fragment; everything posted here is dropped in
     * onDestroyView.
     */
    protected Handler mHandler = new Handler();

    //错误视图
    protected IErrorPageView mErrorPageView;

    //错误视图的容器
    protected FrameLayout mErrorPageFl;

    //错误视图里面的嵌套内容
    private FrameLayout mNestedContainer;

    protected View mBackButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        BBKLog.d(TAG, "init onCreateView");
        // Runs before any layout is inflated, so subclasses must not look up views here.
        getIntentData();
        // Swipe-back wins when both flags are true; the error-page frame is then inflated inside
        // the swipe content by inflateContainer.
        if (canSwipeBack()) {
            mRootLayout = inflater.inflate(R.layout.swipeback_layout, container, false);
            // findViewById reads mRootLayout, so this lookup must come after the inflate above.
            mRootContent = findViewById(R.id.swipe_back_content);
        } else if(hasErrorPage()){
            mRootLayout = inflater.inflate(R.layout.lib_activity_base, container, false);
        } else {
            mRootLayout = inflater.inflate(getContentLayout(), container, false);
        }
        // Content wiring needs the root to exist, and initData runs last so data loading can
        // already call showErrorPage or showContent.
        initContentView();
        initData();


        return mRootLayout;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @CallSuper
    public void onDestroyView() {
        super.onDestroyView();
        // The null token matches every pending runnable and message, so nothing posted earlier
        // runs against the destroyed view.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * 常用的获取intent数据的操作
     */
    protected void getIntentData() {
    }

    /**
     * 初始化页面内容
     */
    @CallSuper
    protected void initContentView() {
        // Must come first: in swipe-back mode lib_nested_content and the error frame exist only
        // after inflateContainer puts them into the swipe content.
        inflateContainer();
        if (hasErrorPage()) {
            //初始化errorpage
            mNestedContainer = (FrameLayout) findViewById(R.id.lib_nested_content);
            // Inflated with attachToRoot false and then added explicitly, so the subclass layout
            // becomes a child of the nested container.
            View nestedView = LayoutInflater.from(getActivity()).inflate(getContentLayout(), mNestedContainer, false);
            mNestedContainer.addView(nestedView);
            // Falls back to DefaultErrorPageView when the subclass supplies no custom error view.
            mErrorPageView = getErrorPageView() == null ? new DefaultErrorPageView(getActivity()) : getErrorPageView();
            mErrorPageFl = (FrameLayout) findViewById(R.id.lib_layout_network_error);
            // Clears the container first so only the chosen error view sits in it.
            mErrorPageFl.removeAllViews();
            mErrorPageFl.addView(mErrorPageView.getView());
            mErrorPageView.setOnRefreshListener(new IErrorPageView.OnRefreshListener() {
                @Override
                public void onRefreshBtnClick() {
                    // hasErrorPage is checked again at click time, so a subclass that turns the
                    // flag off stops getting onErrorRefresh.
                    if (BaseFragment.this.hasErrorPage()) {
                        BaseFragment.this.onErrorRefresh();
                    }
                }
            });
        }
    }

    protected void inflateContainer() {
        if (canSwipeBack()) {
            // 滑动返回布局
            SwipeBackLayout sbl = (SwipeBackLayout) findViewById(R.id.swipe_back_layout);
            // 添加SwipeBackLayout监听
            setupSwipeBackListener(sbl);
            // 内容区view
            FrameLayout baseContentView = (FrameLayout) findViewById(R.id.swipe_back_content);
            sbl.setEnableGesture(true);
            // Marks the frame that the gesture drags.
            sbl.setContentView(baseContentView);
            // 灰色遮罩颜色：为0
            sbl.setScrimColor(0);

            // With an error page, the error frame goes into the swipe content and initContentView
            // nests the subclass layout later; otherwise the subclass layout goes in directly.
            // View.inflate attaches the result to baseContentView.
            int containerId = hasErrorPage() ? R.layout.lib_activity_base : this.getContentLayout();
            View.inflate(getActivity(), containerId, baseContentView);
        }
    }

    private void setupSwipeBackListener(SwipeBackLayout sbl) {
        if (sbl != null) {
            sbl.addSwipeListener(this);
        }
    }

    @Override
    public void onScrollStateChange(int state, float scrollPercent) {

    }

    @Override
    public void onEdgeTouch(int edgeFlag) {

    }

    @Override
    public void onScrollOverThreshold() {

    }

    @Override
    public void onContentViewSwipedBack() {
        // getFragmentManager can return null when the fragment is not attached; popping only when
        // count is above zero leaves an empty back stack alone.
        FragmentManager fragmentManager = this.getFragmentManager();
        if (fragmentManager != null) {
            int count = fragmentManager.getBackStackEntryCount();
            if (count > 0) {
                fragmentManager.popBackStack();
            }
        }
    }

    /**
     * 常用的数据初始化
     */
    protected void initData() {
    }

    @SuppressWarnings("unchecked")
    @CheckResult // This warns you if your return value is not being used
    protected <T extends View> T findViewById(@IdRes int id) {
        // Unchecked cast to the caller's expected type, so a wrong type fails with
        // ClassCastException at the caller; it dereferences mRootLayout, which is null before
        // onCreateView.
        return (T) mRootLayout.findViewById(id);
    }

    /**
     * 子类实现来指定界面内容
     *
     * @return 返回用于填充内容的layoutId
     */
    protected abstract int getContentLayout();

    /**
     * @return 是否支持滑动返回，默认不滑动返回
     */
    protected boolean canSwipeBack() {
        return false;
    }

    public boolean onBackPressed() {
        // false means the fragment did not consume the back press.
        return false;
    }

    public IErrorPageView getErrorPage() {
        return mErrorPageView;
    }

    /**
     * 返回自定义的错误页面，为空时使用默认错误页面
     */
    protected IErrorPageView getErrorPageView() {
        return null;
    }

    /**
     * 是否需要载入新的错误界面
     */
    protected boolean hasErrorPage() {
        return false;
    }

    /**
     * 常用的错误页面的响应操作
     */
    protected void onErrorRefresh() {

    }

    /**
     * 显示错误界面
     */
    protected void showErrorPage(int errorCode) {
        // Without the error-page layout, mErrorPageFl and mNestedContainer are never assigned, so
        // this guard keeps them from being dereferenced.
        if (!hasErrorPage()) {
            Log.i(TAG, "showErrorPage: return");
            return;
        }
        Log.i(TAG, "showErrorPage: mErrorPageFl:" + mErrorPageFl + ", mNestedContainer:" +
                mNestedContainer + ", mErrorPageView:" + mErrorPageView);
        mErrorPageFl.setVisibility(View.VISIBLE);
        mNestedContainer.setVisibility(View.GONE);
        // The error view decides from the code what to display.
        mErrorPageView.networkErrorOrNot(errorCode);
    }

    /**
     * 显示界面内容
     */
    protected void showContent() {
        // Same guard as showErrorPage, since both containers exist only in error-page mode.
        if (hasErrorPage()) {
            mErrorPageFl.setVisibility(View.GONE);
            mNestedContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏错误界面和界面内容
     */
    protected void hideAll() {
        if (hasErrorPage()) {
            mErrorPageFl.setVisibility(View.GONE);
            mNestedContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新按钮点击事件
     */
    @Override
    public void onRefreshBtnClick() {

    }

    protected void setOnClickListener(View... views) {
        for (View view : views) {
            // null entries are skipped, so optional views can be passed as they are.
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    protected void setOnClickDisable(View... views) {
        for (View view : views) {
            if (view != null) {
                // The view ignores clicks, but its listener stays attached for setOnClickEnable.
                view.setEnabled(false);
            }
        }
    }

    protected void setOnClickEnable(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(true);
            }
        }
    }
}
