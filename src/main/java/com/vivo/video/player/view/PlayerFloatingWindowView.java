/*
 * Click handler for the player's floating-window button. A tap either returns to the movie screen
 * when the floating window already shows, or records whether the video was playing and its
 * position, sends the user to the launcher, finishes the host activity and asks
 * FloatingWindowVideoManager to show the floating video. init must be called with the button
 * before any tap reaches the handler, and mContext and mActivity both hold the activity given to
 * the constructor.
 */
package com.vivo.video.player.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.utils.NumberUtils;
import com.vivo.video.player.PlayerController;
import com.vivo.video.player.floating.FloatingWindowVideoManager;
import com.vivo.video.player.floating.VideoOrignalUtil;
import com.vivo.video.player.utils.VideoSharedPreferencesUtil;
import com.vivo.video.sdk.report.ReportFacade;

public class PlayerFloatingWindowView {
    private static final String TAG = "PlayerFloatingWindowView";

    private Context mContext;
    private FragmentActivity mActivity;

    private PlayerController mController;

    private ImageView mFloatingWindowIv;


    public PlayerFloatingWindowView(FragmentActivity activity, PlayerController controller) {
        mContext = activity;
        mActivity = activity;
        mController = controller;
    }

    private void setPlayerMoreImageView(ImageView floatingWindowIv) {
        mFloatingWindowIv = floatingWindowIv;
        mFloatingWindowIv.setVisibility(View.VISIBLE);

    }

    public void init(ImageView floatingWindowIv) {

        BBKLog.i(TAG, "    init  ");

        setPlayerMoreImageView(floatingWindowIv);

        mFloatingWindowIv.setOnClickListener(mFloatingWindowIvClickListener);

    }


    /**
     * The manager's showing flag picks the branch: an already open floating window is sent back,
     * otherwise play state and position are saved before the window is opened.
     */
    private View.OnClickListener mFloatingWindowIvClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BBKLog.e(TAG, " mFloatingWindowIvClickListener  =" +
                    FloatingWindowVideoManager.getInstance().isFloatingWindowVideoShowing());
            if (FloatingWindowVideoManager.getInstance().isFloatingWindowVideoShowing()) {
                FloatingWindowVideoManager.getInstance().backToMovieViewActivity();
            } else {
                FloatingWindowVideoManager.getInstance().setLastVideoPlaying(mController.isPlaying());
                String playBeanVideoId = mController.getPlayerBean().videoId;
                // Without an id there is no key for the saved progress, so the tap ends here with
                // only the playing flag already recorded.
                if (playBeanVideoId == null) {
                    BBKLog.e(TAG, " playBeanVideoId == null");
                    return;
                }
                int videoId = NumberUtils.getInteger(playBeanVideoId);
                // The position is read from the controller before doFloatingWindowClick finishes
                // the activity.
                VideoSharedPreferencesUtil.setVideoProgress(videoId, mController.getCurrentPosition());
                doFloatingWindowClick();
                /// 悬浮播放按钮点击上报
                ReportFacade.onTraceDelayEvent("033|010|01|051", 2, null);
            }
        }
    };

    private void doFloatingWindowClick() {
        // Settings.canDrawOverlays exists from API 23, so on older systems the overlay check is
        // skipped and the window opens directly.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(mContext)) {
            BBKLog.i(TAG, "need permission ");
        } else {
            // Launching the home screen in a new task and finishing this activity moves the user
            // to the launcher and closes the player screen before the floating window is shown.
            Intent Homeintent = new Intent(Intent.ACTION_MAIN);
            Homeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Homeintent.addCategory(Intent.CATEGORY_HOME);
            mActivity.startActivity(Homeintent);
            mActivity.finish();
            VideoOrignalUtil.updateShowFloatingStateBefore();
            FloatingWindowVideoManager.getInstance().setHasVideoEncrypted(false);
            FloatingWindowVideoManager.getInstance().showFloatingWindowVideo(true);
        }
    }

    public void release() {

    }
}
