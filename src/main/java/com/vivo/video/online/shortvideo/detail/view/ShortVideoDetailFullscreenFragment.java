/*
 * Shows the short-video full-screen player as a fragment added over the detail container and put
 * on the back stack, so pressing back removes it. The static factories pack the video, the
 * orientation and the prev/next flag into the arguments, and getIntentData reads the video back.
 * initContentView wires the inflated control view through setupControlView and posts
 * ShortFullScreenShownEvent. Prev and next taps post control events; a later play-info event
 * replaces the control view and plays the new item in the same container. Tearing down the view
 * pauses playback and posts a sticky back event that records whether the player was playing.
 */
package com.vivo.video.online.shortvideo.detail.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.vivo.video.online.R;
import com.vivo.video.online.shortvideo.detail.controller.ShortVideoPlayController;
import com.vivo.video.online.shortvideo.detail.event.ShortVideoDetailPlayControlEvent;
import com.vivo.video.online.shortvideo.detail.event.ShortVideoDetailPlayInfoEvent;
import com.vivo.video.online.shortvideo.detail.model.ShortVideoDetailPageItem;
import com.vivo.video.online.shortvideo.player.NewShortVideoFullScreenControlView;
import com.vivo.video.online.shortvideo.player.ShortVideoFullPlayerReportHandler;
import com.vivo.video.online.shortvideo.player.event.ShortFullScreenBackEvent;
import com.vivo.video.online.shortvideo.player.event.ShortFullScreenShownEvent;
import com.vivo.video.online.shortvideo.utils.ShortVideoBeanConvertUtil;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.player.PlayerBean;
import com.vivo.video.player.PlayerController;
import com.vivo.video.player.PlayerFullScreenFragment;
import com.vivo.video.player.PlayerManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShortVideoDetailFullscreenFragment extends PlayerFullScreenFragment {

    /**
     * Key for the parcelable video in the arguments; the orientation and prev/next keys are
     * written as literal strings in newInstance.
     */
    private static final String FULL_SCREEN_VIDEO_BEAN = "full_screen_video_bean";

    private NewShortVideoFullScreenControlView mControlView;
    private OnlineVideo mOnlineVideo;
    private FrameLayout mContainer;

    /**
     * Overload that always asks for the prev/next buttons.
     */
    public static void switchToFullScreen(FragmentManager fragmentManager, OnlineVideo onlineVideo, boolean isLandscape) {
        switchToFullScreen(fragmentManager, onlineVideo, isLandscape, true);
    }

    /**
     * The transaction uses add rather than replace, so the detail page stays under
     * R.id.detail_container. addToBackStack(null) makes back pop this fragment, which leads to
     * onDestroyView.
     */
    public static void switchToFullScreen(FragmentManager fragmentManager, OnlineVideo onlineVideo, boolean isLandscape, boolean isShowPrevNext) {
        fragmentManager
                .beginTransaction()
                .add(R.id.detail_container, newInstance(onlineVideo, isLandscape,isShowPrevNext))
                .addToBackStack(null)
                .commit();
    }

    /**
     * No video is passed here, so mOnlineVideo stays null and the report handler in
     * initContentView falls back to category 0.
     */
    public static ShortVideoDetailFullscreenFragment newInstance(boolean isLandscape) {
        return newInstance(null, isLandscape, true);
    }

    public static ShortVideoDetailFullscreenFragment newInstance(OnlineVideo onlineVideo, boolean isLandscape, boolean isShowPrevNext) {
        ShortVideoDetailFullscreenFragment fragment = new ShortVideoDetailFullscreenFragment();
        Bundle bundle = new Bundle();
        // A null video is accepted here, and getIntentData then reads back null.
        bundle.putParcelable(FULL_SCREEN_VIDEO_BEAN, onlineVideo);
        bundle.putBoolean("full_screen_land_scape", isLandscape);
        bundle.putBoolean("show_prev_next", isShowPrevNext);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getArguments() != null) {
            mOnlineVideo = getArguments().getParcelable(FULL_SCREEN_VIDEO_BEAN);
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.short_fragment_player_full_screen;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        mContainer = (FrameLayout) findViewById(R.id.player_full_screen_container);
        mControlView = (NewShortVideoFullScreenControlView) findViewById(R.id.player_full_screen_controller_view);
        setupControlView(mControlView);
        // The report handler is attached only when the controller already holds a PlayerBean;
        // otherwise the control view runs without one.
        PlayerBean playerBean = mControlView.controller().getPlayerBean();
        if (playerBean != null) {
            mControlView.setReportHandler(new ShortVideoFullPlayerReportHandler(playerBean, mOnlineVideo == null ? 0 : mOnlineVideo.categoryId));
        }
        EventBus.getDefault().post(new ShortFullScreenShownEvent());
    }

    private void setupControlView(NewShortVideoFullScreenControlView controlView) {
        // Exit taps and play completion both lead to finishFragment, so the screen closes when the
        // video ends.
        controlView.setOnExitListener((view) -> finishFragment());
        controlView.setLockStateListener((lockState) -> mIsLocked = lockState);

        // The prev button is offered only when ShortVideoPlayController holds at least one entry,
        // while next is always offered. Both are hidden just below when mIsShowPrevNext is false.
        controlView.setShowPrevButton(ShortVideoPlayController.getInstance().size() > 0, v -> playPrev());
        controlView.setShowNextButton(true, v -> playNext());
        controlView.setOnPlayCompletedListener(this::finishFragment);
        // Playback starts inside setup, so each control view built in onShortVideoPlayInfoEvent
        // also calls startPlay before PlayerManager.play.
        controlView.controller().startPlay(false);
        if (!mIsShowPrevNext) {
            controlView.showPrevBtn(false);
            controlView.showNextBtn(false);
        }
    }

    private void playPrev() {
        // Posts control code 1. playNext posts 2, and the code is the only difference between the
        // two events.
        EventBus.getDefault().post(new ShortVideoDetailPlayControlEvent(1));
    }

    private void playNext() {
        EventBus.getDefault().post(new ShortVideoDetailPlayControlEvent(2));
    }

    /**
     * Only delivered between onStart and onStop. mContainer is null until initContentView has run.
     * The detail page posts a null item when it has no previous or next video.
     */
    @Subscribe
    public void onShortVideoPlayInfoEvent(ShortVideoDetailPlayInfoEvent event) {
        if (event == null || event.item == null || getContext() == null || null == mContainer) {
            return;
        }
        ShortVideoDetailPageItem item = event.item;
        // The old player views are cleared first, so only the freshly built control view ends up
        // in the container that PlayerManager.play receives.
        mContainer.removeAllViews();
        mControlView = new NewShortVideoFullScreenControlView(getContext());
        setupControlView(mControlView);
        PlayerBean playerBean = ShortVideoBeanConvertUtil.convertToPlayerBean(item.onlineVideo);
        // The category comes from the new item, not from mOnlineVideo, so reports follow the video
        // now playing.
        mControlView.setReportHandler(new ShortVideoFullPlayerReportHandler(playerBean, item.getOnlineVideo().categoryId));
        PlayerManager.getInstance().play(mContainer, mControlView, playerBean, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        if (mControlView != null) {
            PlayerController controller = mControlView.controller();
            // The playing state is read before pause() so that the event carries the state the
            // user left in. postSticky lets a subscriber that registers later still receive it.
            boolean playing = mControlView.controller().isPlaying();
            controller.pause();
            EventBus.getDefault().postSticky(new ShortFullScreenBackEvent(playing));
        }
        super.onDestroyView();
    }
}
