package com.vivo.video.online.widget.animator;

import android.animation.Animator;

/**
 * An animator listener that does nothing; callers override the callbacks they need.
 */
public class DefaultAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
