/*
 * Base for playback event reporting. Every hook does nothing except the two drag hooks, which add
 * to mSeekCount for subclasses to report. A subclass that overrides a drag hook must call super,
 * or that drag is not counted.
 */
package com.vivo.video.player;

public abstract class PlayerReportHandler {
    protected PlayerBean mPlayerBean;
    protected int mSeekCount;

    public PlayerReportHandler(PlayerBean mPlayerBean) {
        this.mPlayerBean = mPlayerBean;
    }

    public void onPlayButtonClick(int videoPos) {

    }

    public void onPauseButtonClick(int videoPos) {

    }

    public void onLockButtonClick(boolean isLock) {

    }

    public void onScreenButtonClick() {

    }

    public void onReplayButtonClick() {

    }

    public void onGestureVideoProgressDrag(int videoPos, int dragTime, int progress) {
        mSeekCount++;
    }

    public void onSeekBarDrag(int startProgress, int endProgress, int videoPos) {
        mSeekCount++;
    }

    public void onGestureVolumeDrag() {
    }

    public void onGestureBrightnessDrag() {
    }

    public void onPlayComplete(int duration, int videoTotalLen, int continuePlayTime) {

    }
}
