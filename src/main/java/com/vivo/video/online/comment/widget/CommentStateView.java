/*
 * Frame layout that shows one child at a time, for the loading, comment-forbidden, no-comment and
 * network-error states. The constructors build each supported state view once, up front, through
 * overridable hooks, then show the view for the current status. setViewState later swaps the child
 * by removing all children and adding the cached view for the new status. Subclasses choose
 * layouts, or disable states, by overriding the layout and isSupport methods.
 */
package com.vivo.video.online.comment.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.video.baselibrary.ui.view.IErrorPageView;
import com.vivo.video.baselibrary.ui.view.net.NetErrorPageView;
import com.vivo.video.online.R;

/**
 * 评论需要展示
 */

public class CommentStateView extends FrameLayout {
    /**
     * 正常Loading状态
     */
    public static final int STATUS_LOADING = 0;
    /**
     * 被禁言状态
     */
    public static final int STATUS_FORBIDDEN = 1;
    /**
     * 没有评论状态
     */
    public static final int STATUS_NO_COMMENT = 2;
    /**
     * 网络错误状态
     */
    public static final int STATUS_NET_ERROR = 3;

    @IntDef({STATUS_LOADING, STATUS_FORBIDDEN, STATUS_NO_COMMENT, STATUS_NET_ERROR})
    public @interface CommentViewState {}

    /**
     * Public and writable, but assigning it directly does not swap the child view; only
     * construction and setViewState call changeView.
     */
    @CommentViewState
    public int mStatus = STATUS_LOADING;

    private View mLoadingView;
    private View mForbiddenView;
    private View mNoCommentView;
    private View mErrorView;

    /**
     * Reads no attributes, so the view starts in STATUS_LOADING.
     */
    public CommentStateView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CommentStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommentStateView, defStyleAttr, 0);
        // Falls back to STATUS_LOADING when the status attribute is absent; the value chosen
        // decides the first view that initView shows.
        mStatus = a.getInt(R.styleable.CommentStateView_status, STATUS_LOADING);
        initView();
        a.recycle();
    }

    public void setViewState(@CommentViewState int status) {
        // Setting the current status again does nothing, so repeated calls don't remove and re-add
        // the same child.
        if (mStatus == status) {
            return;
        }
        mStatus = status;
        changeView(status);
    }

    protected void onInitView() {

    }

    protected void onInitData() {

    }

    protected boolean isSupportLoading() {
        return true;
    }

    protected boolean isSupportForbidden() {
        return true;
    }

    protected boolean isSupportNoComment() {
        return true;
    }

    protected boolean isSupportNetError() {
        return true;
    }

    /**
     * Returns a new view on each call. The error state shows the single instance cached in
     * mErrorView when the view was built, so overriding this changes what that state shows.
     */
    public View getErrorView() {
        return new NetErrorPageView(getContext());
    }

    protected int getLoadingView() {
        return R.layout.small_video_comment_loading_view;
    }

    protected int geForbiddenView() {
        return R.layout.small_video_comment_forbidden_view;
    }

    protected int getNoDataView() {
        return R.layout.small_video_comment_no_data_view;
    }

    /**
     * Runs from the constructors, so every overridable hook here executes before any subclass
     * field initializers; overrides must not depend on subclass instance fields. The onInitView
     * and onInitData hooks run only after the initial state view is attached.
     */
    private void initView() {
        initLoadingView();
        initForbiddenView();
        initNoCommentView();
        initNetErrorView();
        changeView(mStatus);
        onInitView();
        onInitData();
    }

    private void initLoadingView() {
        if (isSupportLoading()) {
            // View.inflate with a null parent ignores the layout attributes on the layout's root,
            // which is why changeView supplies its own MATCH_PARENT parameters.
            mLoadingView = inflate(getContext(), getLoadingView(), null);
        }
    }

    private void initForbiddenView() {
        if (isSupportForbidden()) {
            mForbiddenView = inflate(getContext(), geForbiddenView(), null);
        }
    }

    private void initNoCommentView() {
        if (isSupportNoComment()) {
            mNoCommentView = inflate(getContext(), getNoDataView(), null);
        }
    }

    private void initNetErrorView() {
        if (isSupportNetError()) {
            mErrorView = getErrorView();
        }
    }

    /**
     * An unknown status keeps the loading view as the default. For example, a subclass that
     * returns false from isSupportForbidden leaves mForbiddenView null, so switching to
     * STATUS_FORBIDDEN reaches the null check and throws.
     */
    private void changeView(@CommentViewState int status) {
        removeAllViews();
        View childView = mLoadingView;
        switch (status) {
            case STATUS_FORBIDDEN:
                childView = mForbiddenView;
                break;
            case STATUS_LOADING:
                childView = mLoadingView;
                break;
            case STATUS_NO_COMMENT:
                childView = mNoCommentView;
                break;
            case STATUS_NET_ERROR:
                childView = mErrorView;
                break;
            default:
                break;
        }

        if (childView == null) {
            throw new IllegalStateException("Not support state, or can not inflate view. State = " + mStatus);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(childView, 0, params);
    }

    public void setErrorViewListener(IErrorPageView.OnRefreshListener listner) {
        // The listener is attached only when the cached error view implements IErrorPageView;
        // otherwise the call does nothing.
        if (null != mErrorView && mErrorView instanceof IErrorPageView) {
            ((IErrorPageView) mErrorView).setOnRefreshListener(listner);
        }
    }
}
