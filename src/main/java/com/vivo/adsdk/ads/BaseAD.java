package com.vivo.adsdk.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.adsdk.common.check.AdCheckBase;
import com.vivo.adsdk.common.constants.VivoADConstants;
import com.vivo.adsdk.common.impl.MainThreadAdListener;
import com.vivo.adsdk.common.impl.NetworkAdChecker;
import com.vivo.adsdk.common.impl.VivoADSDKImpl;
import com.vivo.adsdk.common.model.AdModel;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * One ad request of a media page. The listener is called on the main thread, and onNoAD at most
 * once, never after the ad has shown.
 */
public abstract class BaseAD {

    protected AdModel mADModel;

    protected BaseAdListener mADdListener;

    protected WeakReference<Activity> mActivityReference;

    protected volatile boolean mAdHasShown;

    protected volatile boolean mHasReportFail;

    /**
     * Its check is true when the network does not allow ads.
     */
    protected AdCheckBase mShowAdInterface = new NetworkAdChecker();

    private long mStartLoadTime;

    public BaseAD(Activity activity, BaseAdListener listener) {
        mActivityReference = new WeakReference<>(activity);
        mADdListener = new MainThreadAdListener(listener);
    }

    public abstract String getPositionID();

    public abstract void show();

    protected void reportFail(int errorCode) {
        synchronized (this) {
            if (mHasReportFail || mAdHasShown) {
                return;
            }
            mHasReportFail = true;
        }
        mADdListener.onNoAD(errorCode);
    }

    protected void setStartLoadTime(long startLoadTime) {
        mStartLoadTime = startLoadTime;
    }

    /**
     * ms since the load started; 0 before it has.
     */
    protected long getLoadTime() {
        return mStartLoadTime == 0 ? 0 : System.currentTimeMillis() - mStartLoadTime;
    }

    /**
     * Hands the clicked ad to the media: its deep link when the app can be opened by it, else
     * the app of an app ad, else the landing page.
     */
    protected void dealAdClicked() {
        if (mADModel == null) {
            return;
        }
        mADdListener.onADClicked();
        String deepLink = null;
        if (!TextUtils.isEmpty(mADModel.getDeepLink())) {
            try {
                JSONObject json = new JSONObject(mADModel.getDeepLink());
                deepLink = json.optInt("status") == 1 ? json.optString("url") : null;
            } catch (Exception e) {
                deepLink = null;
            }
        }
        if (!TextUtils.isEmpty(deepLink)) {
            mADdListener.onNeedJump(VivoADConstants.AdJumpType.SELF_DEFINE, deepLink);
        } else if (mADModel.getAdStyle() == VivoADConstants.ADStyle.APP) {
            mADdListener.onNeedJump(VivoADConstants.AdJumpType.APP, mADModel.getAppInfo());
        } else {
            mADdListener.onNeedJump(VivoADConstants.AdJumpType.URL, mADModel.getLinkUrl());
        }
    }

    /**
     * Queues the materials of the ads not shown now, to be pulled for a later show.
     */
    protected void prepareADMaterials(List<AdModel> adModels, AdModel shownAd) {
        List<AdModel> others = new ArrayList<>(adModels);
        others.remove(shownAd);
        if (!others.isEmpty()) {
            VivoADSDKImpl.getInstance().addWaitPullAdModels(others);
        }
    }
}
