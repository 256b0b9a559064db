/*
 * Hosts the fullscreen short-video detail screen. The start method launches it with an explicit
 * intent, and initContentView adds a ShortVideoDetailFullscreenFragment, created with true, into
 * the full_screen_container view.
 */
package com.vivo.video.online.shortvideo.player;

import android.app.Activity;
import android.content.Intent;

import com.vivo.video.baselibrary.ui.activity.BaseActivity;
import com.vivo.video.online.R;
import com.vivo.video.online.shortvideo.detail.view.ShortVideoDetailFullscreenFragment;

public class ShortVideoDetailFullScreenActivity extends BaseActivity {

    /**
     * Starts this activity.
     *
     * @param activity the activity
     */
    public static void start(Activity activity) {
        // The caller's activity is both the intent's context and the one that starts it; no extras
        // are put on the intent.
        activity.startActivity(new Intent(activity, ShortVideoDetailFullScreenActivity.class));
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_short_video_detail_full_screen;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        // The fragment is added by container id into the layout from getContentLayout, and commit
        // schedules the transaction rather than running it at once.
        ShortVideoDetailFullscreenFragment listFragment = ShortVideoDetailFullscreenFragment.newInstance(true);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.full_screen_container, listFragment)
                .commit();
    }
}
