/*
 * Base dialog that uses a translucent style and builds its content from a subclass layout.
 * onCreateView drops the window title, inflates getContentLayout and applies window appearance
 * from the overridable getters. It then runs the header, content, footer and data hooks in that
 * order before returning the view, so hooks that call findViewById see the inflated layout.
 * Cancelling the dialog is forwarded to an optional OnCancelListener, and clicks on registered
 * views reach onClick.
 */
package com.vivo.video.baselibrary.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.CheckResult;
import android.support.annotation.IdRes;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.vivo.video.baselibrary.R;

public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {
    protected View mRootLayout = null;
    private OnCancelListener mCancelListener;

    public void setOnCancelListener(OnCancelListener cancelListener) {
        mCancelListener = cancelListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is created, which DialogFragment does after
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.LibTranslucentDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before content is added to the dialog, so this comes
        // before anything else here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getContentLayout() != 0) {
            // With layout id 0 nothing is inflated, mRootLayout stays null, and the dialog gets no
            // content view.
            mRootLayout = inflater.inflate(getContentLayout(), container, false);
        }
        setAppearance();
        getIntentData();
        initHeaderView();
        initContentView();
        initFooterView();
        initData();

        return mRootLayout;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (null != mCancelListener) {
            mCancelListener.onCancelled();
        }
    }

    public interface OnCancelListener {
        void onCancelled();
    }

    protected void getIntentData() {

    }

    protected void initHeaderView() {

    }

    protected void initContentView() {

    }

    protected void initFooterView() {

    }

    protected void initData() {

    }

    protected CharSequence getTitle() {
        return null;
    }

    protected abstract int getContentLayout();

    protected float getOpacity() {
        return 1.0f;
    }

    protected boolean isAtBottom() {
        return false;
    }

    protected boolean isWidthMatchScreen() {
        return false;
    }

    /**
     * 是否点击外部自动消失
     *
     * @return
     */
    protected boolean isCancelableOnTouchOutside() {
        return true;
    }

    /**
     * 动画
     *
     * @return
     */
    @StyleRes
    protected int getTransitionAnimation() {
        return -1;
    }

    @Override
    public void onClick(View v) {

    }

    @CheckResult
    protected <T extends View> T findViewById(@IdRes final int id) {
        // Unchecked cast: the caller's target type decides T, and a mismatch throws
        // ClassCastException at the assignment.
        return (T) (mRootLayout.findViewById(id));
    }

    protected void setOnClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    private void setAppearance() {
        Dialog dlg = getDialog();
        dlg.setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        Window window = dlg.getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            if (isAtBottom()) {
                // 屏幕底部
                window.setGravity(Gravity.BOTTOM);
            } else {
                // 屏幕中央
                window.setGravity(Gravity.CENTER);
            }

            // 设置动画
            if (getTransitionAnimation() != -1) {
                // -1 means no override, keeping the animations from the dialog style; any other
                // value replaces them.
                window.getAttributes().windowAnimations = getTransitionAnimation();
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            // Zeroing the decor padding lets a MATCH_PARENT width reach the screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            if (isWidthMatchScreen()) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            // Window alpha ranges from 0 to 1; the default of 1.0 keeps the dialog fully opaque.
            lp.alpha = getOpacity();
            // The width and alpha set on lp take effect only once it is passed back here.
            window.setAttributes(lp);
        }
    }

    public void setOnClickListener(int... clickViewIds) {
        for (int clickViewId : clickViewIds) {
            // Needs mRootLayout and every id to exist, so call it from the hooks after inflation;
            // a missing id throws NullPointerException.
            mRootLayout.findViewById(clickViewId).setOnClickListener(this);
        }
    }

    public void showAllowStateloss(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Unlike DialogFragment.show, this commit does not throw after the host has saved its
        // state, but the dialog may then be lost when the state is restored.
        ft.commitAllowingStateLoss();
    }

    protected boolean matchId(View clickedView, @IdRes int id) {
        return clickedView.getId() == id;
    }
}
