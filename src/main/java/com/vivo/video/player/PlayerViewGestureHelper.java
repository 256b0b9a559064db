package com.vivo.video.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.vivo.video.player.utils.VideoBrightnessUtils;
import com.vivo.video.player.utils.VideoUtils;

/**
 *  全屏播放器手势工具类
 */
public class PlayerViewGestureHelper {

    /**
     * Starts at the lower bound, not at the screen's real brightness, so the first drag counts
     * from 20.
     */
    private int mScreenBrightness = 20;
    private Context mContext;
    private PlayerController mController;
    /**
     * 拖动时跳转播放的进度
     */
    private int mSeekPositionByGesture = -1;

    public PlayerViewGestureHelper(Context context, PlayerController controller) {
        mContext = context;
        mController = controller;
    }


    /**
     * 更改亮度
     *
     * @param deltaY 垂直滑动距离
     * @return mScreenBrightness 当前的亮度
     */
    public int changeBright(float deltaY) {
        // An upward drag (negative deltaY) raises brightness: a deltaY of -30 from 20 gives 50.
        mScreenBrightness += (int) (-deltaY);
        //控制范围在20~255
        mScreenBrightness = Math.max(20, mScreenBrightness);
        mScreenBrightness = Math.min(255, mScreenBrightness);
        VideoBrightnessUtils.changeScreenBrightness((Activity) mContext, mScreenBrightness);
        return mScreenBrightness;
    }

    /**
     * 更改音量值
     *
     * @param deltaY 垂直滑动距离
     * @return volume 更改后的音量
     */
    public int changeVolume(float deltaY) {
        /**
         * 正向上滑动音量增大 下滑音量减小
         */
        float distance = -(deltaY);
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int volume = 0;
        if (audioManager == null) {
            return volume;
        }
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        //变化值 = 移动距离 / 20
        volume = Math.round(currentVolume + (distance / 20));
        // The result is rounded. With current 5, an upward move of 15 px gives 5.75, so the
        // volume rises to 6. A downward move of 15 px gives 4.25, so it drops to 4.
        if (volume < 0) {
            volume = 0;
        } else if (volume > maxVolume) {
            volume = maxVolume;
        }
        // Flags of 0 set the volume without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

        return volume;
    }

    /**
     * 更改seek
     * @param value 偏移值
     * @return 更改后的seek值
     */
    public int changeSeekingPosition(float value) {
        // Each drag anchors at the playback position; getCurrentSeekPosition ends the drag.
        if (mSeekPositionByGesture < 0) {
            mSeekPositionByGesture = mController.getCurrentPosition();
        }

        int duration = mController.getDuration();
        //视频宽度1/2距离滑动时间为视频总时长
        int screenWidth = VideoUtils.getScreenWidth(mContext);
        // Both divisions are integer. With a duration of 60000 ms and a width of 1080, percent is
        // 540, giving 111 ms per pixel, so a 100 px drag moves 11100 ms.
        int percent = screenWidth / 2;
        //1像素所占时间 = 视频总时长 / (屏幕宽度 / 2)
        long oneXPixTime = duration / percent;
        //移动的距离占用时间 = 移动的水平距离 * 1像素所占时间
        long gestureTime = (long) (oneXPixTime * value);

        mSeekPositionByGesture += gestureTime;
        mSeekPositionByGesture = Math.max(0, mSeekPositionByGesture);
        // The result is kept within 0 and the duration.
        mSeekPositionByGesture = Math.min(duration, mSeekPositionByGesture);
        return mSeekPositionByGesture;
    }

    /**
     * 获取当前seek位置
     * Called when the drag ends; the next drag anchors at the playback position again.
     * @return 当前seek位置
     */
    public int getCurrentSeekPosition() {
        if (mSeekPositionByGesture < 0) {
            mSeekPositionByGesture = mController.getCurrentPosition();
        }
        int position = mSeekPositionByGesture;
        mSeekPositionByGesture = -1;
        return position;
    }
}
