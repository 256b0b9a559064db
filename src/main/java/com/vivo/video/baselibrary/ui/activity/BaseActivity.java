/*
 * Base screen that picks and builds its layout from a few overridable switches before handing
 * control to subclass hooks. onCreate inflates a root chosen by canSwipeBack and by whether a
 * title or error page is wanted, and sets it as the content view. It then fills the swipe-back or
 * pull-refresh container, the header frame and the nested content frame in that order, so each
 * findViewById lookup finds views inflated by an earlier step. The error frame and nested
 * container are assigned only on the nested path and are toggled by the show methods. Back presses
 * go first to visible BaseFragment children.
 */
package com.vivo.video.baselibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.video.baselibrary.R;
import com.vivo.video.baselibrary.permission.PermissionManager;
import com.vivo.video.baselibrary.ui.fragment.BaseFragment;
import com.vivo.video.baselibrary.ui.view.IErrorPageView;
import com.vivo.video.baselibrary.ui.view.ITitleView;
import com.vivo.video.baselibrary.ui.view.impl.DefaultErrorPageView;
import com.vivo.video.baselibrary.ui.view.impl.DefaultTitleView;
import com.vivo.video.baselibrary.ui.view.swipeback.SwipeBackLayout;
import com.vivo.video.baselibrary.utils.FontUtils;
import com.vivo.video.baselibrary.utils.StatusBarUtils;

import java.util.List;

/**
 * 该类是整个Activity的基类，所有的不直接继承于Activity的都应该继承此类
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, SwipeBackLayout.SwipeListenerEx {

    private static final String TAG = BaseActivity.class.getSimpleName();

    protected FragmentActivity mActivity;

    protected View mRootLayout;
    /**
     * Assigned only when hasTitle is true; otherwise it stays null.
     */
    protected ITitleView mTitleView;

    /**
     * @see {{@link #getErrorPageView()} }
     */
    protected IErrorPageView mErrorPageView;
    /**
     * mErrorPageFl and mNestedContainer are assigned only when a title or error page exists, and
     * mTitleFl only when a title exists.
     */
    protected FrameLayout mErrorPageFl, mNestedContainer, mTitleFl;

    /**
     * 设置内容布局
     * <p>
     * 如果有标题和错误页面的话 布局应该以LinearLayout为根布局，这样错误页面的界面能更好的显示
     * 并且布局中必须要包含一个id为{@link R.id#lib_layout_header}的 FrameLayout
     * 以便让标题正确显示
     *
     * @return 你需要显示的布局
     */
    protected abstract int getContentLayout();

    /**
     * @return 当前页面是否支持下拉刷新
     */
    protected boolean canPullDownRefresh() {
        return false;
    }

    /**
     * @return 是否支持侧滑返回
     */
    protected boolean canSwipeBack() {
        return false;
    }

    /**
     * @return ture代表页面需要包含一个错误页面
     */
    protected boolean hasErrorPage() {
        return false;
    }

    /**
     * @return 自定义的错误页面
     */
    protected IErrorPageView getErrorPageView() {
        return null;
    }

    /**
     * @return true代表需要标题
     */
    protected boolean hasTitle() {
        // A custom title view counts even when there is no resource id; both getters run again on
        // each of the several calls made during onCreate.
        return getTitleResId() != 0 || getTitleView() != null;
    }

    /**
     * @return 标题资源id
     */
    @StringRes
    protected int getTitleResId() {
        return 0;
    }

    /**
     * @return 自定义的标题View
     */
    protected ITitleView getTitleView() {
        return null;
    }

    /**
     * 点击错误页面刷新时触发
     */
    protected void onErrorRefresh() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FontUtils.setupVivoFont(this);
        super.onCreate(savedInstanceState);
        this.mActivity = this;
        inflateView();
        // Later steps look views up through the activity's findViewById, which searches the
        // window, so the root must be attached here before inflateContainer and the init steps
        // run.
        setContentView(mRootLayout);
        setStatusBar();
        //尽量不要在这个方法里面做任何处理，如果需要处理savedInstanceState的话
        //请使用onCreate()方法
        getIntentData(savedInstanceState);
        // Runs after the Bundle variant, so a subclass overriding both sees the saved state
        // handled first.
        getIntentData();
        // With swipe-back or pull-down refresh, the header frame and lib_nested_content exist
        // only once the container is inflated.
        inflateContainer();
        initHeaderView();
        initContentView();
        initData();
    }

    /**
     * 获取Intent中的数据，该方法在{@link #onCreate(Bundle)}中调用
     * 仅供参考，复写的时候不需要调用父类实现，因为父类实现的是一个空方法
     * <p>
     * 获取Intent中的bundle数据尽量不要在此方法中做处理，请使用
     * {@link #getIntentData(Bundle)}
     */
    protected void getIntentData() {
    }

    /**
     * 获取Intent中的数据，该方法在{@link #onCreate(Bundle)} 中调用
     * 仅供参考，复写的时候不需要调用父类实现，因为父类实现的是一个空方法
     *
     * @param savedInstanceState 上一个Activity存储的数据
     */
    protected void getIntentData(Bundle savedInstanceState) {
    }

	@CallSuper
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The framework handling runs first, then the same result goes to PermissionManager with
        // this activity as the host.
        PermissionManager.dispatchPermissionResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 设置StatusBar上的背景颜色 黑色字体和图标
     */
    private void setStatusBar() {
        StatusBarUtils.setStatusBarStyle(this, true);
    }

    private void inflateView() {
        // Example: with canSwipeBack false and a nonzero getTitleResId, hasNestedContent is true,
        // so the root is lib_activity_base and the subclass layout is inflated later into
        // lib_nested_content. With every switch false, the subclass layout itself is the root.
        int finalLayout = getContentLayout();
        if (canSwipeBack()) {
            finalLayout = R.layout.swipeback_layout;
        } else if (hasNestedContent()) {
            finalLayout = R.layout.lib_activity_base;
        }
        mRootLayout = LayoutInflater.from(this).inflate(finalLayout, null);
    }

    @CallSuper
    protected void initHeaderView() {
        if (hasTitle()) {
            // When an override returns a view, getTitleView runs twice here, and the instance from
            // the second call is the one kept.
            mTitleView = getTitleView() == null ? new DefaultTitleView(this) : getTitleView();
            // Per the getContentLayout contract, the hierarchy must hold a FrameLayout with this
            // id; if it is missing, findViewById returns null and the next line throws
            // NullPointerException.
            mTitleFl = (FrameLayout) findViewById(R.id.lib_layout_header);
            mTitleFl.setVisibility(View.VISIBLE);
            mTitleFl.removeAllViews();
            mTitleView.attachTo(mTitleFl);
            final View titleLeft = mTitleView.getLeftView();
            TextView titleTv = mTitleView.getMainTextView();
            if (titleLeft != null) {
                // Clicks go to hooks that are empty by default, so the title buttons do nothing
                // until a subclass overrides them.
                titleLeft.setOnClickListener(v -> onTitleLeftButtonClicked());
            }

            final View titleRight = mTitleView.getRightView();
            if (titleRight != null) {
                titleRight.setOnClickListener(v -> onTitleRightButtonClicked());
            }
            // Text is set only from a resource id; a custom title view with id 0 keeps whatever
            // text it already shows.
            if (getTitleResId() != 0 && titleTv != null) {
                titleTv.setText(getTitleResId());
            }
        }
    }

    @CallSuper
    protected void initContentView() {
        if (hasNestedContent()) {
            mNestedContainer = (FrameLayout) findViewById(R.id.lib_nested_content);
            // Passing the container as root attaches the subclass layout as its child, so its
            // views can then be found through the activity.
            View.inflate(this, getContentLayout(), mNestedContainer);
            // This also runs for a title-only screen, because it depends on hasNestedContent
            // rather than hasErrorPage; the hasErrorPage checks in the refresh callback and the
            // show methods keep that error page from being shown or refreshed.
            initErrorPage();
        }
    }

    /**
     * 当页面需要显示标题和错误页面的时候，需要将content放置在一个容器中，或者可以在上有和swipeback容器，或者refreshlayout容器
     */
    protected void inflateContainer() {
        if (canSwipeBack()) {
            // These casts rely on swipeback_layout holding both ids, which is the root inflateView
            // picks whenever canSwipeBack is true.
            SwipeBackLayout swipeBackLayout = (SwipeBackLayout) findViewById(R.id.swipe_back_layout);
            setupSwipeBackListener(swipeBackLayout);
            FrameLayout swipeContent = (FrameLayout) findViewById(R.id.swipe_back_content);
            swipeBackLayout.setEnableGesture(true);
            swipeBackLayout.setContentView(swipeContent);
            //透明
            swipeBackLayout.setScrimColor(0);
            // With a title or an error page, lib_activity_base goes inside the swipe content, so the
            // header, the error frame and the nested container exist there.
            int finalLayout = hasNestedContent() ? R.layout.lib_activity_base : getContentLayout();
            View.inflate(this, finalLayout, swipeContent);
        } else if (canPullDownRefresh()) {
            FrameLayout refreshContent = (FrameLayout) findViewById(R.id.lib_refresh_content);
            // The lookup searches the root chosen by inflateView, which on this path is
            // lib_activity_base or the subclass layout.
            int finalLayout = hasNestedContent() ? R.layout.lib_activity_base : getContentLayout();
            View.inflate(this, finalLayout, refreshContent);
        }
    }

    private void setupSwipeBackListener(SwipeBackLayout layout) {
        if (layout != null) {
            layout.addSwipeListener(this);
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
        // A completed swipe-back gesture closes the activity through finish, bypassing
        // onBackPressed and any fragment handling.
        finish();
    }

    private void initErrorPage() {
        // As with the title view, a non-null override is called twice, and the second result is
        // used.
        mErrorPageView = getErrorPageView() == null ? new DefaultErrorPageView(this) : getErrorPageView();
        mErrorPageFl = (FrameLayout) findViewById(R.id.lib_layout_network_error);
        mErrorPageFl.removeAllViews();
        mErrorPageFl.addView(mErrorPageView.getView());
        // hasErrorPage is read when refresh is clicked, not when the page is built, so
        // onErrorRefresh fires only while the override reports an error page.
        mErrorPageView.setOnRefreshListener(() -> {
            if (hasErrorPage()) {
                BaseActivity.this.onErrorRefresh();
            }
        });
    }

    protected void initData() {
    }

    /**
     * 1.当有fragment的时候首先让fragment拦截返回事件，如果
     * 没消费的话则子类让Activity消费或则父类消费
     * 2.当没有fragment的时候由子类Activity处理
     */
    @Override
    public void onBackPressed() {
        if (!handleBackByFragment()) {
            super.onBackPressed();
        }
    }

    /**
     * 返回事件交由fragment处理
     *
     * @return true fragment消费了事件
     * false 没有任何fragment消费返回事件
     */
    protected boolean handleBackByFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            // instanceof rejects null entries, so any nulls in the list are skipped. The first
            // visible BaseFragment whose onBackPressed returns true ends the loop, following the
            // fragment manager's list order.
            if (f instanceof BaseFragment && f.isVisible() && f.getUserVisibleHint()) {
                if (((BaseFragment) f).onBackPressed()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 在不处理fragment返回事件时调用，使其免于被fragment消费
     * <p>
     * 仅供在{@link #onBackPressed()}使用
     * 其它情况请使用{@link #finish()}
     */
    protected void callSuperBackPressed() {
        // Goes straight to the framework back handling, skipping the fragment dispatch that
        // onBackPressed above performs.
        super.onBackPressed();
    }

    /**
     * 标题左边按钮被点击
     */
    protected void onTitleLeftButtonClicked() {

    }

    /**
     * 标题右边按钮被点击
     */
    protected void onTitleRightButtonClicked() {

    }

    /**
     * 显示错误页面
     */
    protected void showErrorPage(int errorCode) {
        if (hasErrorPage()) {
            // hasErrorPage implies hasNestedContent, so both frames were assigned in
            // initContentView before this can run after onCreate. The error code is handed to the
            // error view unchanged.
            mErrorPageFl.setVisibility(View.VISIBLE);
            mNestedContainer.setVisibility(View.GONE);
            mErrorPageView.networkErrorOrNot(errorCode);
        }
    }

    /**
     * 显示内容
     */
    protected void showContent() {
        if (hasErrorPage()) {
            mErrorPageFl.setVisibility(View.GONE);
            // Same guard as showErrorPage; without an error page, the content's visibility is left
            // to the subclass.
            mNestedContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏错误页面和内部Content
     */
    protected void hideAll() {
        if (hasErrorPage()) {
            mErrorPageFl.setVisibility(View.GONE);
            mNestedContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 是否有嵌入的内容，本质也是content
     */
    private boolean hasNestedContent() {
        // True for a title-only or an error-only screen; either one wraps the subclass layout in
        // lib_activity_base.
        return hasErrorPage() || hasTitle();
    }

    /**
     * 实现空布局以及错误页面的样式
     * 使用者可以在不改变consumer的情况下 复写该方法并且调用可以改变点击事件
     * 的监听器，在view被点击的时候就重设点击监听，防止多次点击
     *
     * @param views 需要的设置点击事件的view
     */
    protected void setOnClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                // Each listener is this activity, so every click lands in onClick, which is empty
                // here; null entries are skipped.
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * 使用者复写实现了点击监听后面，使用此方法来设置可点击
     * 使用此方法的话 使用者可以不复写{@link #setOnClickListener(View...)}
     *
     * @param view
     */
    protected void setOnClickEnable(View... view) {

    }

    /**
     * 使用者复写实现了点击监听后面，使用此方法来设置不可点击
     * 使用此方法的话 使用者可以不复写{@link #setOnClickListener(View...)}
     *
     * @param view
     */
    protected void setOnClickDisable(View... view) {

    }

    @Override
    public void onClick(View v) {
        // compatible view
    }
}
