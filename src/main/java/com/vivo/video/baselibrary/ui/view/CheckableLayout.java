/*
 * Row layout that adds a checkbox as its first child and, in edit mode, fades that checkbox in
 * while sliding the next child sideways. setIsEditMode stores the shared mIsEditMode flag, then
 * either snaps or animates the checkbox and the content. The checkbox's change listener reads the
 * same flag, so check changes reach the CheckListener only while edit mode is on. The content is
 * taken as child index 1 because the checkbox is added during construction, before any children
 * from a layout.
 */
package com.vivo.video.baselibrary.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.vivo.video.baselibrary.R;
import com.vivo.video.baselibrary.utils.ResourceUtils;

/**
 * 带有“勾选”框的一个layout
 * 可以点击CheckBox的 checked/unchecked 状态
 * 可以用来实现 编辑模式、整排点击等功能
 *
 */
public class CheckableLayout extends RelativeLayout {
    private CheckBox mCheckBox;
    private boolean mIsEditMode;
    private CheckListener mCheckListener;

    private static final int ANIMATION_DURATION = 250;
    private static final int CHECKBOX_DELAY_DURATION = 50;
    /**
     * Content shift in edit mode, in pixels, since it is passed straight to translationX.
     */
    private static final int OFFSET = 100;

    public CheckableLayout(Context context) {
        this(context, null);
    }

    public CheckableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /*
     * 初始化
     */
    private void init() {
        addCheckBox();
    }

    public void setCheckListener(@NonNull CheckListener checkListener) {
        mCheckListener = checkListener;
    }

    public void setChecked(boolean checked) {
        // Goes through the checkbox's change listener, so the CheckListener hears it only if the
        // state actually changes and edit mode is on.
        mCheckBox.setChecked(checked);
    }

    public void setIsEditMode(boolean isEditMode) {
        setIsEditMode(isEditMode, true);
    }

    /*
     * 进入编辑模式或退出编辑模式
     * 可选择是否带动画效果
     */
    public void setIsEditMode(boolean isEditMode, boolean animation) {
        // Stored before any view work so the animation listeners, which run later, read the new
        // mode; with fewer than two children only this flag changes.
        mIsEditMode = isEditMode;

        if (!animation) {
            setCheckWithoutAnimation();
        } else {
            setCheckWithAnimation();
        }
    }

    /*
     * 不带动画效果
     */
    private void setCheckWithoutAnimation() {
        if (getChildCount() >= 2) {
            View content = getChildAt(1);

            if (mIsEditMode) {
                mCheckBox.setVisibility(VISIBLE);
                mCheckBox.setAlpha(1.0f);
                content.setTranslationX(OFFSET);
            } else {
                mCheckBox.setVisibility(INVISIBLE);
                content.setTranslationX(0);
            }
        }
    }

    /*
     * 带动画效果
     */
    private void setCheckWithAnimation() {
        // Example entering edit mode: content slides from 0 to 100 px and checkbox alpha goes from
        // 0 to 1 over 250 ms; leaving reverses both.
        int start = mIsEditMode ? 0 : OFFSET;
        int end = mIsEditMode ? OFFSET : 0;

        float startAlpha = mIsEditMode ? 0.0f : 1.0f;
        float endAlpha = mIsEditMode ? 1.0f : 0.0f;


        if (getChildCount() >= 2) {
            View content = getChildAt(1);
            // 内容平移
            final ObjectAnimator oa = ObjectAnimator.ofFloat(content, "translationX", start, end)
                    .setDuration(ANIMATION_DURATION);
            oa.start();

            // 点击框逐渐显示或者隐藏
            final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mCheckBox, "alpha", startAlpha, endAlpha)
                    .setDuration(ANIMATION_DURATION);
            alphaAnimator.start();
            alphaAnimator.setStartDelay(CHECKBOX_DELAY_DURATION);
            alphaAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The checkbox becomes visible as the fade-in starts and is hidden only once
                    // the fade-out ends, so it stays on screen while fading.
                    if (mIsEditMode) {
                        mCheckBox.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!mIsEditMode) {
                        mCheckBox.setVisibility(INVISIBLE);
                    } else {
                        mCheckBox.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    private void addCheckBox() {
        // 默认的checkbox
        mCheckBox = new CheckBox(getContext());

        // Square checkbox sized from the dimen, with 10 dp on either side and centred vertically.
        int checkboxSize = ResourceUtils.getPxByDimen(R.dimen.checkbox_width);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(checkboxSize, checkboxSize);
        lp.leftMargin = ResourceUtils.dp2px(10);
        lp.rightMargin = ResourceUtils.dp2px(10);
        lp.addRule(CENTER_VERTICAL);

        mCheckBox.setLayoutParams(lp);

        mCheckBox.setGravity(Gravity.CENTER_VERTICAL);
        // The default button drawable and background are cleared; the check image comes from the
        // left compound drawable instead.
        mCheckBox.setButtonDrawable(null);
        mCheckBox.setBackground(null);
        mCheckBox.setChecked(false);
        mCheckBox.setCompoundDrawablesWithIntrinsicBounds(
                ResourceUtils.getDrawable(R.drawable.lib_ic_checkbox), null, null, null);

        // Hidden until edit mode is entered.
        mCheckBox.setVisibility(INVISIBLE);

        mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mCheckListener != null && mIsEditMode) {
                mCheckListener.onChecked(isChecked);
            }
        });

        this.addView(mCheckBox);
    }

    /**
     * 是否支持整排点击
     * 也就是整排点击会更改checkbox的status
     * 如果false,则 整排点击不能选择checkbox  ，只有点击checkbox才可选择
     */
    public void setWholeCheckAble(boolean isWholeCheckAble) {
        // In whole-row mode the checkbox is made non-clickable so it does not take taps itself;
        // toggling then has to come through setChecked.
        mCheckBox.setClickable(!isWholeCheckAble);
    }

    /**
     * Callback for check changes made while edit mode is on.
     */
    public interface CheckListener {
        void onChecked(boolean isChecked);
    }
}
