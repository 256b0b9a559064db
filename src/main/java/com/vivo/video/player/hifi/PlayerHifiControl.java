/*
 * Shows and drives a hi-fi sound button on the player, but only on devices whose system property
 * enables the feature. init wires the button, registers one receiver for headset-plug and battery
 * broadcasts, and starts the icon closed. Each broadcast that changes the cached headset or
 * battery values recomputes the icon from those values and the shared system setting. A click
 * toggles that setting and notifies the audio-effects package. release unregisters the receiver.
 */
package com.vivo.video.player.hifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.player.R;
import com.vivo.video.player.floating.VideoOrignalUtil;

public class PlayerHifiControl {

    private static final String TAG = "PlayeHifiView";
    private static final boolean DEBUG = false;
    private static final String PACKAGENAME_AUDIOFX = "com.vivo.audiofx";
    private static final String ACTION_HIFI_APP_STATE_CHANGED = "com.vivo.action.HIFI_APP_STATE_CHANGED";
    private static final String SETTING_SYSTEM_HIFIEFFECT_STATUS = "hifi_settings_video";
    private static final int HIFIEFFECT_CLOSED = 0;
    private static final int HIFIEFFECT_OPEN = 1;
    private static final int HIFIEFFECT_DISABLED = 2;
    /**
     * Three-valued icon state. It stays DISABLED until init runs, and updateHifiEffectButtonState
     * does nothing while it is DISABLED.
     */
    private int mHasHifiEffectState    = HIFIEFFECT_DISABLED;

    private boolean mIsHeadsetPlugged = false;
    private boolean mIsBatteryCharging = false;
    private boolean mIsBatteryLowTenPercent = false;
    /**
     * Each of these two flags turns true on the first broadcast of its kind. Until both kinds have
     * arrived, the icon cannot be set open.
     */
    private boolean mHasUpdateHeadsetPluggedState;
    private boolean mHasUpdateBatteryState;

    private ImageView mControllerHifiEffect;

    /**
     * Keeps the view only when the feature is present. Otherwise mControllerHifiEffect stays null,
     * and setHifiEffectState then updates only the int.
     */
    private void setHifiImageView(ImageView imageHifi) {
        if (getHasHifiEffect()) {
            mControllerHifiEffect = imageHifi;
            mControllerHifiEffect.setVisibility(View.VISIBLE);
            mControllerHifiEffect.setOnClickListener(mHifiEffectClickListener);
        }
    }

    public void init(ImageView imageHifi) {
        if (getHasHifiEffect()) {
            setHifiImageView(imageHifi);
            registerReceiver();
            // Leaving DISABLED here is what lets the update below run. On a fresh instance no
            // broadcast has arrived yet, so it ends closed and, with called 0, shows no toast.
            setHifiEffectState(HIFIEFFECT_CLOSED);
            updateHifiEffectButtonState(HIFIEFFECT_CLOSED);
        }
    }

    // called: 0 from init/release, 1 after a headset change, 2 after a battery change
    private void updateHifiEffectButtonState(int called) {
        // The icon becomes OPEN only when the setting is 1, a headset is plugged, the battery is
        // charging or above 10 percent, and both broadcast kinds have arrived. Anything else makes
        // it CLOSED.
        boolean mIsHifiEffectOpen = getHifiEffectSettingState();
        if (getHifiEffectState() != HIFIEFFECT_DISABLED) {
            if (mIsHifiEffectOpen && mIsHeadsetPlugged && (mIsBatteryCharging || !mIsBatteryLowTenPercent) &&
                    mHasUpdateBatteryState && mHasUpdateHeadsetPluggedState) {
                // The opened toast shows only for broadcast-driven changes that start from CLOSED,
                // so init and release stay silent and a repeated OPEN does not toast twice.
                if ((called == HIFIEFFECT_OPEN || called == 2) && (getHifiEffectState() == HIFIEFFECT_CLOSED)) {
                    Toast.makeText(GlobalContext.get(), R.string.player_movieview_toast_hint_hifihasopen, Toast.LENGTH_SHORT)
                            .show();
                }
                setHifiEffectState(HIFIEFFECT_OPEN);
            } else {
                setHifiEffectState(HIFIEFFECT_CLOSED);
            }
            // Headset broadcasts reach here only when the plug state changes, so with the setting
            // on this fires when the headset is pulled out.
            if (called == HIFIEFFECT_OPEN && (mIsHifiEffectOpen && !mIsHeadsetPlugged)) {
                Toast.makeText(GlobalContext.get(), R.string.player_movieview_toast_hint_hifinotheadsetplugged, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    private BroadcastReceiver mHeadsetAndBatteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                mHasUpdateHeadsetPluggedState = true;
                boolean lastPlugged = mIsHeadsetPlugged;
                int state = intent.getIntExtra("state", 0);
                // The state extra is 1 when plugged; a missing extra reads as 0, which counts as
                // unplugged.
                mIsHeadsetPlugged = (state == 1) ? true : false;
                if (lastPlugged != mIsHeadsetPlugged) {
                    updateHifiEffectButtonState(HIFIEFFECT_OPEN);
                }
            } else if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                boolean firstBatteryUpdate = !mHasUpdateBatteryState;
                mHasUpdateBatteryState = true;
                boolean lastLowerTenpercent = mIsBatteryLowTenPercent;
                boolean lastBatteryCharing  = mIsBatteryCharging;
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // A missing status extra defaults to charging, which keeps the low-battery rule
                // from blocking the open state.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
                mIsBatteryCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING);
                // Percent uses integer division, and exactly 10 counts as low. Level 10 of scale
                // 100 gives 10, which is not above 10, so it is low; level 11 gives 11, which is
                // not low.
                mIsBatteryLowTenPercent = (((level * 100) / scale) > 10) ? false : true;
                // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery
                // state at once. That first delivery always re-evaluates; later ones re-evaluate
                // only when the low or charging flag flips.
                if (firstBatteryUpdate || lastLowerTenpercent != mIsBatteryLowTenPercent || mIsBatteryCharging != lastBatteryCharing) {
                    updateHifiEffectButtonState(2);
                }
            }
        }
    };

    private boolean getHifiEffectSettingState() {
        int state = 0;
        state = Settings.System.getInt(GlobalContext.get().getContentResolver(), SETTING_SYSTEM_HIFIEFFECT_STATUS, 0);
        return (state == 1) ? true : false;
    }

    private int getHifiEffectState() {
        return mHasHifiEffectState;
    }

    private void setHifiEffectState(int hifiState) {
        mHasHifiEffectState = hifiState;
        if (mControllerHifiEffect != null) {
            if (mHasHifiEffectState == HIFIEFFECT_OPEN)
                mControllerHifiEffect.setImageResource(R.drawable.player_control_view_hifi_open_img);
            else
                mControllerHifiEffect.setImageResource(R.drawable.player_control_view_hifi_close_img);
        }
    }

    /**
     * Called only from init. unregisterReceiver pairs with it, since both check the same property.
     */
    private void registerReceiver() {
        if (getHasHifiEffect()) {
            IntentFilter headsetAndBatteryFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            headsetAndBatteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            GlobalContext.get().registerReceiver(mHeadsetAndBatteryReceiver, headsetAndBatteryFilter);
        }
    }

    private void unregisterReceiver() {
        if (getHasHifiEffect()) {
            GlobalContext.get().unregisterReceiver(mHeadsetAndBatteryReceiver);
        }
    }

    private View.OnClickListener mHifiEffectClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // mIsHifiButtonClosed marks the case where the setting is on but conditions keep the
            // icon closed. In that case the battery and headset checks below apply as if the
            // setting were off.
            boolean mIsHifiEffectOpen = getHifiEffectSettingState();
            boolean mIsHifiButtonClosed = false;
            if (mIsHifiEffectOpen && getHifiEffectState() == HIFIEFFECT_CLOSED) {
                mIsHifiButtonClosed = true;
            }
            boolean mIsMusicActiveWhilePlaying = ((AudioManager) GlobalContext
                    .get().getSystemService(Context.AUDIO_SERVICE)).isMusicActive();
            // The checks run in priority order: unsupported, then low battery, then no headset.
            // Only the last branch changes anything. Example: setting on, icon closed, battery at
            // 8 percent and not charging gives the low-battery toast, and the setting stays on.
            if ((getHifiEffectState() == HIFIEFFECT_DISABLED) && !mIsMusicActiveWhilePlaying) {
                Toast.makeText(GlobalContext.get(), R.string.player_movieview_toast_hint_hifinotsupported, Toast.LENGTH_SHORT)
                        .show();
            } else if (!mIsBatteryCharging && mIsBatteryLowTenPercent && (!mIsHifiEffectOpen || mIsHifiButtonClosed)) {
                Toast.makeText(GlobalContext.get(), R.string.player_movieview_toast_hint_batterylower, Toast.LENGTH_SHORT)
                        .show();
            } else if (!mIsHeadsetPlugged && (!mIsHifiEffectOpen || mIsHifiButtonClosed)) {
                Toast.makeText(GlobalContext.get(), R.string.player_movieview_toast_hint_hifinotheadsetplugged_click, Toast.LENGTH_SHORT)
                        .show();
            } else {
                // The new value is the inverse of the stored setting. The icon follows it
                // directly, without checking the broadcast flags or the headset and battery
                // values.
                boolean hifiState = false;
                if (!mIsHifiEffectOpen) {
                    hifiState = true;
                } else {
                    hifiState = false;
                }
                setHifiEffectSettingState(hifiState);
                setHifiEffectState(((!hifiState) ? 0 : 1));
                Toast.makeText(GlobalContext.get(),
                        (hifiState == true) ? R.string.player_movieview_toast_hint_hifihasopen
                                : R.string.player_movieview_toast_hint_hifihasclosed, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void setHifiEffectSettingState(boolean isOpen) {
        Intent intent = new Intent(ACTION_HIFI_APP_STATE_CHANGED);
        intent.setPackage(PACKAGENAME_AUDIOFX);//set this broadcast only send to special package
        // The setting is written before the broadcast is sent, so it already holds the new value
        // when the broadcast goes out.
        Settings.System.putInt(GlobalContext.get().getContentResolver(), SETTING_SYSTEM_HIFIEFFECT_STATUS, (isOpen ? 1 : 0));
        GlobalContext.get().sendBroadcast(intent);
    }

    private boolean getHasHifiEffect() {
        // Only the exact string "2" enables the feature; the null default never matches. The
        // property is read again on every call, so init and release each check it anew.
        boolean mHasHifiEffect = "2".equals(VideoOrignalUtil.getPropertyString(
                "ro.config.hifi_config_state", null));
        return mHasHifiEffect;
    }

    public void release() {
        // After unregistering, the update recomputes from the last cached values with called 0, so
        // it shows no toast. It can set the icon open again if those values allow it.
        if (getHasHifiEffect()) {
            unregisterReceiver();
            setHifiEffectState(HIFIEFFECT_CLOSED);
            updateHifiEffectButtonState(HIFIEFFECT_CLOSED);
        }
    }
}
