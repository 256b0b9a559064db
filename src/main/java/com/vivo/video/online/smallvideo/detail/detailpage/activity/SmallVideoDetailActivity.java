/*
 * Shows one small video's detail page by reading a video id and launch values from the intent,
 * storing them in a detail page item and handing that item to a SmallVideoDetailFragment added
 * into the detail container. The id comes from the first path segment of the intent's data URI
 * when one exists; otherwise it and the other values come from the extras under the keys declared
 * here. The activity also measures how long it stays started and reports that span as a duration
 * event each time it stops.
 */
package com.vivo.video.online.smallvideo.detail.detailpage.activity;

import android.net.Uri;
import android.os.Bundle;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.ui.activity.BaseActivity;
import com.vivo.video.baselibrary.utils.StatusBarUtils;
import com.vivo.video.online.R;
import com.vivo.video.online.smallvideo.detail.detailpage.model.SmallVideoDetailPageItem;
import com.vivo.video.online.smallvideo.detail.detailpage.view.SmallVideoDetailFragment;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.bean.ReportDurationBean;

import java.util.List;

/**
 * 短视频详情页
 */

public class SmallVideoDetailActivity extends BaseActivity{
    private static final String TAG = "SmallVideoDetailActivity";

    /**
     * Extra keys read in getIntentData; they apply only when the intent carries no data URI with
     * path segments.
     */
    public static final String VIDEO_ID_KEY = "video_id";
    public static final String FROM_KEY = "from";
    public static final String LIKED_KEY = "liked";
    public static final String COVER_KEY = "cover";

    /**
     * Created up front so getIntentData can fill this same instance before initContentView passes
     * it to the fragment.
     */
    private SmallVideoDetailPageItem mSmallVideoDetailPageItem = new SmallVideoDetailPageItem();

    private long mStartTime;

    @Override
    protected int getContentLayout() {
        return R.layout.small_video_detail_actvivity;
    }

    @Override
    protected boolean canSwipeBack() {
        return true;
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // A data URI with at least one path segment wins: its first segment becomes the id, from
        // is forced to 3, and the early return skips the extras entirely, so liked and cover stay
        // unset on this path.
        Uri uri = getIntent().getData();
        if (uri != null) {
            List<String> list = uri.getPathSegments();
            // Example: a URI whose path is "/abc/def" gives segments ["abc", "def"], and "abc"
            // becomes the video id.
            if (list != null && list.size() > 0) {
                mSmallVideoDetailPageItem.setLoadVideoId(list.get(0));
                mSmallVideoDetailPageItem.setFrom(3);
                BBKLog.i(TAG, "Video id = " + mSmallVideoDetailPageItem.getLoadVideoId()
                        + "; from other.");
                return;
            }
        }
        // Reached only when there is no URI or its path has no segments; with no extras either,
        // the item keeps its default values.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            mSmallVideoDetailPageItem.setLoadVideoId(args.getString(VIDEO_ID_KEY));
            // Missing keys fall back to from 3 and liked 0; missing strings come back as null.
            mSmallVideoDetailPageItem.setFrom(args.getInt(FROM_KEY, 3));
            mSmallVideoDetailPageItem.setLoadLiked(args.getInt(LIKED_KEY, 0));
            mSmallVideoDetailPageItem.setLoadCoverUrl(args.getString(COVER_KEY));
            BBKLog.i(TAG, "Video id = " + mSmallVideoDetailPageItem.getLoadVideoId()
                    + "; from = " + mSmallVideoDetailPageItem.getFrom());
        }
    }

    @Override
    protected void initContentView() {
        super.initContentView();

        // Switches the window to immersive system UI before the fragment is added.
        StatusBarUtils.showImmersiveSystemUI(this, false);

        showContent();
        // The fragment receives the item filled in getIntentData, so intent parsing must already
        // have run.
        SmallVideoDetailFragment fragment = SmallVideoDetailFragment.newInstance(mSmallVideoDetailPageItem);
        getSupportFragmentManager().beginTransaction().add(R.id.detail_container, fragment).commit();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reset on every start, so each start/stop pair reports only its own span.
        mStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Example: started at 10,000 ms and stopped at 25,000 ms reports 15,000 ms.
        long onTimeCount = System.currentTimeMillis() - mStartTime;
        ReportFacade.onTraceDelayEvent("011|001|02|051",
                new ReportDurationBean(onTimeCount));
    }
}
