/*
 * Shows a panel with back, replay, previous and next controls and, when allowed, a grid or row of
 * recommended online videos. initData calls onInitOtherUi, which finds the views, attaches the
 * listener passed to setPreOrNextBtnListener to the four controls and decides whether to build a
 * LocalCommendAdapterHolder. Tapping a recommendation hides the controls, shows a wait text,
 * reports the tap and, 1500 ms later, opens the short video detail page and finishes the hosting
 * activity. mExposeStartTime is set when the recommendations appear and is used to report how long
 * they were on screen before the detail page opened.
 */
package com.vivo.video.local.localplayer.commend;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.router.PageRouter;
import com.vivo.video.baselibrary.router.RouterConstants;
import com.vivo.video.baselibrary.ui.fragment.BaseFragment;
import com.vivo.video.baselibrary.utils.NetworkUtils;
import com.vivo.video.local.R;
import com.vivo.video.local.model.LocalConfig;
import com.vivo.video.local.util.LocalVideoUtil;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.localvideo.LocalCommendBean;
import com.vivo.video.sdk.report.inhouse.localvideo.LocalCommendInfoBean;

import java.util.List;

public class LocalCommendFragment extends BaseFragment implements View.OnClickListener, LocalCommendAdapterHolder.OnItemClickListener {
    private static final String TAG = "LocalCommendFragment";

    private TextView mBackIcon;
    private ImageView mReplayerIcon;
    private ImageView mReplayerPreIcon;
    private ImageView mReplayerNextIcon;
    private TextView mWaitText;
    private TextView mCommendText;
    private LinearLayout mPlayAllControlIcon;
    private RecyclerView mRecyclerView;

    private LocalCommendAdapterHolder mLocalCommendAdapterHolder;

    /**
     * Must be set through setPreOrNextBtnListener before onInitOtherUi runs; the four controls
     * take its value at that moment, so a later call doesn't reach them.
     */
    private View.OnClickListener mPreOrNextBtnListener;

    /**
     * Stays 0 when no recommendations are shown; otherwise it holds the time in ms when the
     * adapter was attached.
     */
    private long mExposeStartTime = 0;
    @Override
    protected int getContentLayout() {
        return R.layout.local_player_commend_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        super.initContentView();
    }

    @Override
    protected void initData() {
        super.initData();

        onInitOtherUi();
    }

    @Override
    public void onResume() {
        super.onResume();
        setUserVisibleHint(true);
        BBKLog.i(TAG, "  onResume   ");
    }

    public void onInitOtherUi() {
        BBKLog.i(TAG, "  onInitOtherUi");
        mBackIcon = (TextView) findViewById(R.id.player_local_commend_view_back);
        mBackIcon.setOnClickListener(mPreOrNextBtnListener);
        mReplayerIcon = (ImageView) findViewById(R.id.player_local_commend_view_replay);
        mReplayerIcon.setOnClickListener(mPreOrNextBtnListener);
        mReplayerPreIcon = (ImageView) findViewById(R.id.player_local_commend_view_prev);
        mReplayerPreIcon.setOnClickListener(mPreOrNextBtnListener);
        mReplayerNextIcon = (ImageView) findViewById(R.id.player_local_commend_view_next);
        mReplayerNextIcon.setOnClickListener(mPreOrNextBtnListener);
        mWaitText = (TextView) findViewById(R.id.player_local_commend_view_wait);
        mWaitText.setVisibility(View.INVISIBLE);
        mCommendText = (TextView) findViewById(R.id.player_local_commend_view_text);
        mPlayAllControlIcon = (LinearLayout) findViewById(R.id.player_local_commend_view_play_all);

        mRecyclerView = (RecyclerView) findViewById(R.id.player_local_commend_view_replay_recycler_view);

        // Portrait: two-column grid; otherwise a single horizontal row
        LinearLayoutManager mLayoutManager;
        if (getActivity() != null
                && getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            // GridLayoutManager extends LinearLayoutManager, so both fit the one variable; with
            // two spans and four entries the grid shows two rows.
            mLayoutManager = new GridLayoutManager(this.getContext(),2);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        } else {
            mLayoutManager = new LinearLayoutManager(this.getContext());
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The item count never changes after the adapter is attached, so RecyclerView can skip
        // re-measuring itself on content changes.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new LocalCommendItemDecoration(20));
        // Recommendations appear only when the switch is on, the network is connected and the list
        // is non-empty. Otherwise the title and row are hidden and mLocalCommendAdapterHolder
        // stays null. The adapter shows up to four entries.
        if ((!LocalConfig.getLocalRecommendSwitch()) || (!NetworkUtils.isConnected()) ||
                (null == LocalVideoUtil.getCurrentCommendList()) || (LocalVideoUtil.getCurrentCommendList().size() == 0)) {
            // Logs the network state whichever of the four conditions failed.
            BBKLog.e(TAG, "NetworkUtils.isConnected () =" + NetworkUtils.isConnected());
            mCommendText.setVisibility(View.INVISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            // The adapter copies the first entries of getCurrentCommendList now, so its positions
            // line up with the same list read again in onItemClickListener.
            mLocalCommendAdapterHolder = new LocalCommendAdapterHolder(getActivity());
            mLocalCommendAdapterHolder.setOnItemClickListener(this);
            mRecyclerView.setAdapter(mLocalCommendAdapterHolder);
            // The cast requires the play-all container's parent to be a RelativeLayout, and
            // setMargins takes pixels. The container moves only when recommendations are shown:
            // portrait sets its bottom margin to 400, any other orientation sets top to 95 and
            // bottom to 300.
            if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPlayAllControlIcon.getLayoutParams();
                lp.setMargins(lp.leftMargin,lp.topMargin,lp.rightMargin,400);
                mPlayAllControlIcon.setLayoutParams(lp);
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPlayAllControlIcon.getLayoutParams();
                lp.setMargins(lp.leftMargin,95,lp.rightMargin,300);
                mPlayAllControlIcon.setLayoutParams(lp);
            }
            // Starts the exposure clock that gotoOnlinePage reads.
            mExposeStartTime = System.currentTimeMillis();
        }

    }
    /**
     * Pops the top entry of the activity's support back stack; does nothing once the fragment is
     * detached.
     */
    public void finishFragment() {
        if (null != getActivity()) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
        }
    }

    @Override
    public void onItemClickListener(int pos) {

        // Hides the replay, previous and next controls and the recommendations, so they can't be
        // tapped again while the delayed page switch is pending.
        mReplayerIcon.setVisibility(View.INVISIBLE);
        mReplayerPreIcon.setVisibility(View.INVISIBLE);
        mReplayerNextIcon.setVisibility(View.INVISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        mCommendText.setVisibility(View.INVISIBLE);
        mWaitText.setVisibility(View.VISIBLE);
        List<OnlineVideo> data = LocalVideoUtil.getCurrentCommendList();
        // pos is used only if data holds at least pos + 1 entries: pos 3 needs 4. Outside that
        // range the panel stays in its waiting state and nothing is posted.
        if (null != data && data.size() >= pos + 1) {
            OnlineVideo video = data.get(pos);
            // The video is fetched now, so a later change to the list doesn't alter which video
            // opens when the post runs.
            mHandler.postDelayed(() -> gotoOnlinePage(pos, video), PLAY_COMMEND_SHORT_VIDEO_DELAY);

            // Reports the tap right away with its position and video id, separately from the event
            // sent once the page actually opens.
            ReportFacade.onTraceDelayEvent("033|004|01|051", 2,
                    new LocalCommendInfoBean(String.valueOf(pos), video.videoId));
        }
    }
    public void setPreOrNextBtnListener(View.OnClickListener listener) {
        mPreOrNextBtnListener = listener;
    }

    /**
     * Delay in ms between a tap and opening the detail page.
     */
    private static final int PLAY_COMMEND_SHORT_VIDEO_DELAY = 1500;

    /**
     * Keys and source value put into the bundle that gotoOnlinePage hands to PageRouter.
     */
    public static final String FROM_KEY = "from";
    public static final String IS_BACK_TO_HOME_KEY = "is_back_to_home";
    public static final String IS_FULL_SCREEN_KEY = "is_full_screen";
    public static final String DETAIL_DATA_KEY = "detail_data";
    public static final int FROM_LOCAL = 4;
    private void gotoOnlinePage(int position, OnlineVideo video) {
        // Runs from the delayed post, when the fragment may already be detached; in that case
        // nothing is reported or opened.
        if (null != getActivity()) {
            // Sends the exposure start and the elapsed time: shown at 10000 ms and opened at 25500
            // ms gives a duration of 15500.
            ReportFacade.onTraceDelayEvent("033|004|02|051", 1,
                    new LocalCommendBean(String.valueOf(position), video.videoId,
                            String.valueOf(mExposeStartTime), String.valueOf(System.currentTimeMillis() - mExposeStartTime)));
            Bundle bundle = new Bundle();
            bundle.putBoolean(IS_FULL_SCREEN_KEY, true);
            bundle.putBoolean(IS_BACK_TO_HOME_KEY, true);
            bundle.putParcelable(DETAIL_DATA_KEY, video);
            bundle.putInt(FROM_KEY, FROM_LOCAL);
            // Opens the detail page full screen, then finishes the hosting activity, which removes
            // this panel with it.
            PageRouter.resolve(getActivity(), RouterConstants.SHORT_VIDEO_DETAIL, bundle);
            getActivity().finish();
        }
    }
}
