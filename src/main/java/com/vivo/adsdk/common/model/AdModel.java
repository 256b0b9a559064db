/*
 * Holds one ad's fields and parses its JSON-encoded parts: the materials, the monitor urls and the
 * time spans in which it may be shown. The parsed monitor urls feed getReportRequests, which
 * builds the requests still to be sent for one event type and adds the touch point to click
 * requests. The spans feed isCanShow and getAdIntervals and widen the ad's overall validity
 * window. Several accessors are second names for a single field, such as getUuid and getAdUuid,
 * getPuuid and getPositionId, getSkipType and getJumpButton, setFileFlag and setFileTag, and
 * setTag and setAdTag. compareTo orders ads by descending priority.
 */
package com.vivo.adsdk.common.model;

import android.text.TextUtils;

import com.vivo.adsdk.common.constants.VivoADConstants;
import com.vivo.adsdk.common.util.VADLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad, as the ad server sends it (see reportsdk AdmodelParser) and as vivo_ad stores it.
 * Ordered by priority, highest first.
 */
public class AdModel implements Comparable<AdModel> {

    private static final String TAG = "AdModel";

    /**
     * Fixed at construction. Every other field keeps its Java default until a setter or parser
     * sets it.
     */
    private final int mAdType;
    private long mRowId;
    private String mAdUuid;
    private String mPositionId;
    private int mFileTag;
    private int mAdStyle;
    private int mPriority;
    private String mToken;
    private String mLinkUrl;
    private int mClickRedirect;
    private String mDeepLink;
    private String mAppInfo;
    private int mJumpButton;
    private String mAdTag;
    private int mWebviewType;
    private int mShowTimeDelay;
    private int mSkipCountdownDelay;
    private long mLoadTimestamp;
    private long mShowTimestamp;
    private long mClickTimestamp;
    private long mCreateTime;
    private long mValidateMinFrom;
    private long mValidateMaxEnd;
    private int mAdShowTime;
    private int mCountDownTime;
    private int mDldType;
    private String mDislikeUrl;
    private long mCacheExpires;
    private float mTouchX;
    private float mTouchY;
    private long mRequestTime;
    private int mSourceType;
    private int mMaterialSource;
    /**
     * The lists start empty, not null, so the loops in getReportRequests, getAdIntervals and
     * isCanShow work before any parsing.
     */
    private List<AdMaterial> mMaterials = new ArrayList<>();
    private ArrayList<ADReportUrl> mReportUrls = new ArrayList<>();
    /**
     * Each entry is {from, to} in ms; isCanShow treats both ends as inclusive.
     */
    private final List<long[]> mTargetTimes = new ArrayList<>();

    public AdModel(int adType) {
        mAdType = adType;
    }

    public int getAdType() {
        return mAdType;
    }

    public long getRowId() {
        return mRowId;
    }

    public void setRowId(long rowId) {
        mRowId = rowId;
    }

    public String getAdUuid() {
        return mAdUuid;
    }

    public void setAdUuid(String adUuid) {
        mAdUuid = adUuid;
    }

    /**
     * The ad's uuid, as the report beacons name it.
     */
    public String getUuid() {
        return mAdUuid;
    }

    public String getPositionId() {
        return mPositionId;
    }

    public void setPositionId(String positionId) {
        mPositionId = positionId;
    }

    /**
     * The position id, as the report beacons name it.
     */
    public String getPuuid() {
        return mPositionId;
    }

    /**
     * One of VivoADConstants.FileTag.
     */
    public int getFileTag() {
        return mFileTag;
    }

    public void setFileTag(int fileTag) {
        mFileTag = fileTag;
    }

    /**
     * Writes the same field as setFileTag.
     */
    public void setFileFlag(int fileFlag) {
        mFileTag = fileFlag;
    }

    /**
     * These three FileTag values mark a video; any other tag counts as an image ad.
     */
    public boolean isVideo() {
        return mFileTag == VivoADConstants.FileTag.PIC_AND_VIDEO || mFileTag == VivoADConstants.FileTag.VIDEO
                || mFileTag == VivoADConstants.FileTag.VIDEO_FULL_SCREEN;
    }

    /**
     * Gives the same answer as isVideo.
     */
    public boolean isVideoAd() {
        return isVideo();
    }

    /**
     * One of VivoADConstants.ADStyle.
     */
    public int getAdStyle() {
        return mAdStyle;
    }

    public void setAdStyle(int adStyle) {
        mAdStyle = adStyle;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        mLinkUrl = linkUrl;
    }

    public int getClickRedirect() {
        return mClickRedirect;
    }

    public void setClickRedirect(int clickRedirect) {
        mClickRedirect = clickRedirect;
    }

    /**
     * The deep link as JSON: {"url": ..., "status": 1 when the app can be opened by it}.
     */
    public String getDeepLink() {
        return mDeepLink;
    }

    public void setDeepLink(String deepLink) {
        mDeepLink = deepLink;
    }

    /**
     * The app of an app ad, as JSON.
     */
    public String getAppInfo() {
        return mAppInfo;
    }

    public void setAppInfo(String appInfo) {
        mAppInfo = appInfo;
    }

    public int getJumpButton() {
        return mJumpButton;
    }

    public void setJumpButton(int jumpButton) {
        mJumpButton = jumpButton;
    }

    /**
     * 1 when the skip (jump) button is shown.
     */
    public int getSkipType() {
        return mJumpButton;
    }

    public String getAdTag() {
        return mAdTag;
    }

    public void setAdTag(String adTag) {
        mAdTag = adTag;
    }

    /**
     * Writes the same field as setAdTag.
     */
    public void setTag(String tag) {
        mAdTag = tag;
    }

    public int getWebviewType() {
        return mWebviewType;
    }

    public void setWebviewType(int webviewType) {
        mWebviewType = webviewType;
    }

    public int getShowTimeDelay() {
        return mShowTimeDelay;
    }

    public void setShowTimeDelay(int showTimeDelay) {
        mShowTimeDelay = showTimeDelay;
    }

    public int getSkipCountdownDelay() {
        return mSkipCountdownDelay;
    }

    public void setSkipCountdownDelay(int skipCountdownDelay) {
        mSkipCountdownDelay = skipCountdownDelay;
    }

    public long getLoadTimestamp() {
        return mLoadTimestamp;
    }

    public void setLoadTimestamp(long loadTimestamp) {
        mLoadTimestamp = loadTimestamp;
    }

    public long getShowTimestamp() {
        return mShowTimestamp;
    }

    public void setShowTimestamp(long showTimestamp) {
        mShowTimestamp = showTimestamp;
    }

    public long getClickTimestamp() {
        return mClickTimestamp;
    }

    public void setClickTimestamp(long clickTimestamp) {
        mClickTimestamp = clickTimestamp;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public long getValidateMinFrom() {
        return mValidateMinFrom;
    }

    public void setValidateMinFrom(long validateMinFrom) {
        mValidateMinFrom = validateMinFrom;
    }

    public long getValidateMaxEnd() {
        return mValidateMaxEnd;
    }

    public void setValidateMaxEnd(long validateMaxEnd) {
        mValidateMaxEnd = validateMaxEnd;
    }

    /**
     * Seconds the ad is shown; 0 leaves it to the media.
     */
    public int getAdShowTime() {
        return mAdShowTime;
    }

    /**
     * Feeds getAdShowTime; setCountdown below feeds getCountDownTime.
     */
    public void setShowTime(int showTime) {
        mAdShowTime = showTime;
    }

    public int getCountDownTime() {
        return mCountDownTime;
    }

    public void setCountdown(int countdown) {
        mCountDownTime = countdown;
    }

    public void setDldType(int dldType) {
        mDldType = dldType;
    }

    public void setDislikeUrl(String dislikeUrl) {
        mDislikeUrl = dislikeUrl;
    }

    public void setCacheExpires(long cacheExpires) {
        mCacheExpires = cacheExpires;
    }

    /**
     * The touch point is read only by getReportRequests, and only for click requests.
     */
    public void setTouchX(float touchX) {
        mTouchX = touchX;
    }

    public void setTouchY(float touchY) {
        mTouchY = touchY;
    }

    /**
     * ms the ad query took.
     */
    public long getRequestTime() {
        return mRequestTime;
    }

    public void setRequestTime(long requestTime) {
        mRequestTime = requestTime;
    }

    /**
     * 4 for an ad the server marks as shown from the cache.
     */
    public int getSourceType() {
        return mSourceType;
    }

    public void setSourceType(int sourceType) {
        mSourceType = sourceType;
    }

    /**
     * 1 when the materials were in the cache before the ad was loaded (pulled on Wi-Fi), else 0.
     */
    public int getMaterialSource() {
        return mMaterialSource;
    }

    public void setMaterialSource(int materialSource) {
        mMaterialSource = materialSource;
    }

    /**
     * Returns the list the ad itself holds, so a caller's changes affect the ad.
     */
    public List<AdMaterial> getMaterials() {
        return mMaterials;
    }

    /**
     * The materials as JSON: one object, or an array of them.
     */
    public void setMaterials(String materials) {
        // The list is replaced before parsing, so an empty string leaves no materials, and bad
        // JSON keeps only the entries parsed before the error.
        mMaterials = new ArrayList<>();
        if (TextUtils.isEmpty(materials)) {
            return;
        }
        try {
            // Leading whitespace is ignored when telling an array from a single object. For
            // example, "[{...},{...}]" adds two materials and "{...}" adds one.
            if (materials.trim().startsWith("[")) {
                JSONArray array = new JSONArray(materials);
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws on an entry that is not an object, so parsing stops
                    // there and the earlier entries are kept.
                    mMaterials.add(new AdMaterial(array.getJSONObject(i)));
                }
            } else {
                mMaterials.add(new AdMaterial(new JSONObject(materials)));
            }
        } catch (Exception e) {
            VADLog.e(TAG, "bad materials: " + materials, e);
        }
    }

    public ArrayList<ADReportUrl> getReportUrls() {
        return mReportUrls;
    }

    public void setReportUrls(ArrayList<ADReportUrl> reportUrls) {
        mReportUrls = reportUrls;
    }

    /**
     * The monitor urls as JSON: [{"type", "level", "url"}].
     */
    public void setMonitorUrls(String monitorUrls) {
        // The old list is replaced even when the new string is empty or bad, so row ids and report
        // flags set on the old entries are lost.
        mReportUrls = new ArrayList<>();
        if (TextUtils.isEmpty(monitorUrls)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(monitorUrls);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                ADReportUrl reportUrl = new ADReportUrl();
                // A missing type or level reads as 0 and a missing url as an empty string. A new
                // entry's report flag starts at 0, so it counts as still to send.
                reportUrl.setType(json.optInt("type"));
                reportUrl.setLevel(json.optInt("level"));
                reportUrl.setUrl(json.optString("url"));
                mReportUrls.add(reportUrl);
            }
        } catch (Exception e) {
            VADLog.e(TAG, "bad monitor urls: " + monitorUrls, e);
        }
    }

    /**
     * Requests for the monitor urls of one event type that are still to be sent; never null.
     */
    public ArrayList<ReportRequest> getReportRequests(int type) {
        ArrayList<ReportRequest> requests = new ArrayList<>();
        for (ADReportUrl reportUrl : mReportUrls) {
            // Only entries with flag 0 are taken. For example, two show urls with flags 0 and 1
            // yield one request.
            if (reportUrl.getType() == type && reportUrl.getReportFlag() == 0) {
                ReportRequest request = new ReportRequest(reportUrl.getLevel(), reportUrl.getType(),
                        reportUrl.getUrl(), reportUrl.getReportUrlRowID());
                // Only click requests carry the touch point from setTouchX and setTouchY.
                if (type == VivoADConstants.ReportUrlType.TYPE_CLICK) {
                    request.setTouchX(mTouchX);
                    request.setTouchY(mTouchY);
                }
                requests.add(request);
            }
        }
        return requests;
    }

    /**
     * The spans the ad may be shown in, as JSON: [{"from": ms, "to": ms}].
     */
    public void setTargetTimes(String targetTimes) {
        // The spans are cleared, but the validity window is only widened, so a min or max set
        // earlier carries over into the new result.
        mTargetTimes.clear();
        try {
            // A null or malformed string ends in the catch and keeps the spans parsed so far.
            JSONArray array = new JSONArray(targetTimes);
            for (int i = 0; i < array.length(); i++) {
                JSONObject span = array.getJSONObject(i);
                mTargetTimes.add(new long[]{span.optLong("from"), span.optLong("to")});
                // A min of 0 counts as unset. For example, spans 500–900 then 200–300 give a min
                // of 200 and a max of 900.
                if (mValidateMinFrom == 0 || span.optLong("from") < mValidateMinFrom) {
                    mValidateMinFrom = span.optLong("from");
                }
                mValidateMaxEnd = Math.max(mValidateMaxEnd, span.optLong("to"));
            }
        } catch (Exception e) {
            VADLog.e(TAG, "bad target times: " + targetTimes, e);
        }
    }

    /**
     * Each interval is tagged with the row id at the time of the call, so call this after setRowId
     * to get the stored id.
     */
    public ArrayList<ADIntervalModel> getAdIntervals() {
        ArrayList<ADIntervalModel> intervals = new ArrayList<>();
        for (long[] span : mTargetTimes) {
            intervals.add(new ADIntervalModel(mRowId, span[0], span[1]));
        }
        return intervals;
    }

    /**
     * True when now lies in one of the ad's spans, or it has none.
     */
    public boolean isCanShow() {
        // Both ends are inclusive: with a span of 1000–2000, now at 2000 can show and now at 2001
        // cannot. An ad with no spans can always show.
        long now = System.currentTimeMillis();
        for (long[] span : mTargetTimes) {
            if (now >= span[0] && now <= span[1]) {
                return true;
            }
        }
        return mTargetTimes.isEmpty();
    }

    @Override
    public int compareTo(AdModel other) {
        // The arguments are swapped to give descending order, so priorities 5 and 3 sort with 5
        // first.
        return Integer.compare(other.mPriority, mPriority);
    }

    @Override
    public String toString() {
        return "AdModel{" + mAdUuid + " at " + mPositionId + ", priority " + mPriority + "}";
    }
}
