/*
 * Adapts the full-screen controller to a floating window. It swaps in a float layout and turns off
 * gestures, the loading bar and most buttons, while keeping the float-window button and
 * float-window play. Taps keep the floating manager's title view in step with the layer now shown.
 * Playback completion presses the next button, so one video follows another.
 */
package com.vivo.video.player.floating;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.player.PlayerControllerViewLayerType;
import com.vivo.video.player.PlayerType;
import com.vivo.video.player.R;
import com.vivo.video.player.view.FullScreenPlayerControllerView;

public class FloatingControlView extends FullScreenPlayerControllerView {
    private static final String TAG = "FloatingControlView";

    public FloatingControlView(@NonNull Context context) {
        super(context);
    }

    public FloatingControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getContentLayout() {
        // The layout must contain player_iv_play_prev and player_iv_play_next, because getPrevBtn
        // and getNextBtn look them up by id.
        return R.layout.player_landscape_controller_float_view;
    }

    @Override
    protected PlayerType getPlayerType() {
        return PlayerType.MEDIA_PLAYER;
    }

    @Override
    protected boolean shouldShowGestureGuide() {
        return false;
    }

    @Override
    protected boolean shouldShowFloatViewButton() {
        return true;
    }

    @Override
    protected boolean shouldShowMoreButton() {
        return false;
    }

    @Override
    protected boolean shouldShowScreenshotButton() {
        return false;
    }

    @Override
    protected boolean shouldShowExitScreenButton() {
        return false;
    }

    @Override
    public boolean shouldRespondVerticalGesture() {
        return false;
    }

    @Override
    protected boolean shouldShowLoadingProgressBar() {
        return false;
    }
    @Override
    protected boolean shouldRespondHorizontalGesture() {
        return false;
    }

    @Override
    protected boolean canPlayInFloatWindow() {
        return true;
    }

    @Override
    protected ImageView getPrevBtn() {
        return findViewById(R.id.player_iv_play_prev);
    }

    @Override
    protected ImageView getNextBtn() {
        return findViewById(R.id.player_iv_play_next);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // Super is not called here, so a size change only writes a log line.
        BBKLog.e(TAG, "  width =" + width + "     height=" + height);
    }

    /**
     * Exposes the inherited getFloatingWindowBtn to callers outside the class hierarchy.
     */
    public ImageView getFloatingWindowImageViewBtn(){
        return getFloatingWindowBtn();
    }

    @Override
    public void onSingleTapped(MotionEvent e) {

        // The layer checks below read mShowLayerType after super has handled the tap.
        super.onSingleTapped(e);

        // When no layer is shown the title is hidden, and the play-control or lock layer shows it;
        // any other layer leaves the title unchanged.
        if (mShowLayerType == PlayerControllerViewLayerType.LAYER_NONE) {
                FloatingWindowVideoManager.getInstance().hideTitleView();
        } else if (mShowLayerType == PlayerControllerViewLayerType.LAYER_PLAY_CONTROL ||
                mShowLayerType == PlayerControllerViewLayerType.LAYER_LOCK) {
                FloatingWindowVideoManager.getInstance().showTitleView();
        }
    }

    @Override
    public void onStarted() {
        BBKLog.i(TAG, "  onStarted");
        if (mPlayBtn != null) {
            mPlayBtn.setImageResource(R.drawable.player_icon_play);
        }
        // Shows the player view, then shows the current layer again, so the controls look as they
        // did before start.
        showPlayerView(true);
        showLayer(mShowLayerType);
    }

    @Override
    public void onCompleted() {
        BBKLog.i(TAG, "  onCompleted");
        // The next button's result is used without a null check, so the layout must contain that
        // id.
        getNextBtn().callOnClick();
    }
}
