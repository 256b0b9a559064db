/*
 * Entry point that parses ad strings, starts per-view exposure trackers and sends event reports.
 * adTrackExposure hands a parsed model to a Viewability, which calls back into adReportExposure
 * once the view is seen enough. Each event method sends a parameter map through reportEvent; the
 * exposure and click paths then, on the thread pool, record a "uuid_token" serial per event kind
 * in the database so their third-party report URLs are submitted at most once per ad. init
 * schedules removal of serial rows older than five days.
 */
package com.vivo.reportsdk;

import android.content.Context;
import android.view.View;

import com.vivo.adsdk.common.model.AdModel;
import com.vivo.adsdk.common.model.ADReportUrl;
import com.vivo.adsdk.common.model.ReportRequest;
import com.vivo.adsdk.common.impl.VivoADSDKImpl;
import com.vivo.adsdk.common.util.ContextManager;
import com.vivo.adsdk.common.util.CrashReporter;
import com.vivo.adsdk.common.util.ThreadPool;
import com.vivo.adsdk.common.util.VADLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportSDK {

    /**
     * Created lazily by getInstance under the class lock, so concurrent first calls share one
     * instance.
     */
    private static ReportSDK instance;

    public static String TAG = "ReportSDK";

    /**
     * Each constant namespaces the serial records of one event kind, so the same ad can be
     * deduplicated separately for exposure, splash click and click-area reports.
     */
    private static final String KEY_ADREPORTEXPOSURE = "adReportExposure";
    private static final String KEY_ADSPLASHREPORTCLICK = "adSplashReportClick";
    private static final String KEY_ADREPORTCLICKAREA = "adReportClickArea";

    public static synchronized ReportSDK getInstance() {
        if (instance == null) {
            instance = new ReportSDK();
        }
        return instance;
    }

    /**
     * Returns immediately; the cleanup runs later on the thread pool.
     */
    public void init() {
        clearInvalidCache();
    }

    /**
     * 清理无效的缓存数据
     */
    private void clearInvalidCache() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                try {
                    // The cutoff is now minus 5 * 24 * 60 * 60 * 1000 = 432,000,000 ms; with now =
                    // 1,000,000,000,000, rows whose create_time is at most 999,568,000,000 are
                    // deleted.
                    ContextManager.getInstance().getDatabase().delete("vivo_report_ad_serial_str", "create_time <= ?", new String[]{String.valueOf(currentTime - 5 * 24 * 60 * 60 * 1000L)});
                } catch (Exception e) {
                    VADLog.e(TAG, "getUnFinishMaterialTask fail, exception happens ", e);
                    return;
                } finally {
                    // Runs on both paths, including after the return in the catch block, so the
                    // database is closed even when the delete fails.
                    ContextManager.getInstance().closeDatabase();
                }
            }
        });
    }

    /**
     * 添加曝光监测
     *
     * @param context 上下文
     * @param adView  广告view
     * @param adInfo  广告信息
     */
    public void adTrackExposure(Context context, View adView, String adInfo) {
        // A tracker is tied to its view, so without one nothing is tracked.
        if (adView == null) {
            VADLog.e(TAG, "adTrackExposure:The adView must not is null");
            return;
        }

        VADLog.d(TAG, "the adInfo:" + adInfo);
        AdModel adModel = AdmodelParser.parse(adInfo);
        if (adModel == null) {
            VADLog.e(TAG, "adTrackExposure:parse ad error");
        } else {
            // startTrack first stops any tracker already attached to the same view, so repeated
            // calls for one view leave a single active tracker.
            Viewability viewability = new Viewability(context, adView, adModel);
            viewability.startTrack();
        }
    }

    /**
     * 添加曝光监测
     *
     * @param context 上下文
     * @param adView  广告view
     * @param adInfo  广告信息
     * @param listener  监听器回调
     */
    public void adTrackExposure(Context context, View adView, String adInfo, ExposureEventListener listener) {
        if (adView == null) {
            VADLog.e(TAG, "adTrackExposure:The adView must not is null");
            return;
        }
        VADLog.d(TAG, "the adInfo:" + adInfo);
        AdModel adModel = AdmodelParser.parse(adInfo);
        if (adModel == null) {
            VADLog.e(TAG, "adTrackExposure:parse ad error");
        } else {
            // Same flow as the overload above, with the listener receiving the tracker's
            // callbacks.
            Viewability viewability = new Viewability(context, adView, adModel, listener);
            viewability.startTrack();
        }
    }

    /**
     * 停止监测
     *
     * @param adView 广告view
     */
    public void adTrackStop(View adView) {
        // Also stops trackers whose views have already been garbage-collected; a null view stops
        // nothing.
        Viewability.removePreViewability(adView);
    }

    /**
     * 根据广告model判断是否上报过曝光，没有上报过，则进行上报。
     *
     * @param adModel 广告model
     */
    public void adReportExposure(final AdModel adModel) {

        // The event report below goes out on every call; only the report-URL submission in the
        // background task is deduplicated by the stored serial.
        if (adModel == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("cfrom", "211");
        params.put("uuid", adModel.getAdUuid());
        params.put("token", adModel.getToken());
        params.put("puuid", adModel.getPositionId());
        // Only the first material's uuid is sent as muuid; with no materials the key is left out.
        if (adModel.getMaterials().size() > 0) {
            params.put("muuid", adModel.getMaterials().get(0).getMaterialUuid());
        }
        VivoADSDKImpl.getInstance().reportEvent("https://adlog.example/show", params);

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // For adUuid "a1" and token "t9" the key is "a1_t9"; checking and saving happen in
                // the same background task, before the requests are submitted.
                String key = adModel.getAdUuid() + "_" + adModel.getToken();
                if (!VivoADSDKImpl.getInstance().getDbHelper().hasReportSerial(KEY_ADREPORTEXPOSURE, key)) {
                    // With an empty URL list no serial is saved, so a later call for the same ad
                    // can still submit URLs.
                    if (adModel.getReportUrls().size() > 0) {
                        VivoADSDKImpl.getInstance().getDbHelper().saveReportSerial(KEY_ADREPORTEXPOSURE, key);
                        // 记录各个上报链接
                        recordReportUrlToDB(adModel.getReportUrls());
                        // 上报第一类链接
                        ArrayList<ReportRequest> requests = getReporterRequestFromUrlType(2, adModel.getReportUrls(),
                                0, 0, -1);
                        VivoADSDKImpl.getInstance().submitReportRequests(requests);
                    }
                }
            }
        });
    }

    /**
     * 记录上报url数据
     *
     * @param reportUrls 上报数据的列表
     */
    private void recordReportUrlToDB(List<ADReportUrl> reportUrls) {
        // Null or empty lists are a no-op.
        if (reportUrls == null || reportUrls.size() <= 0) {
            return;
        }
        for (ADReportUrl adReportUrl : reportUrls) {
            // Only URLs without a positive row id are inserted, so already stored URLs are not
            // written again.
            if (adReportUrl.getReportUrlRowID() <= 0) {
                VivoADSDKImpl.getInstance().getDbHelper().saveReportUrl(adReportUrl);
            }
        }
    }

    /**
     * 广告展示的结束上报
     *
     * @param showTime  广告展示的时间
     * @param clickType 点击类型
     */
    private void adReportExposureEnd(int showTime, int clickType, AdModel adModel) {
        // Sends an event with showTime, the model's request time and the click type, all converted
        // to strings.
        HashMap<String, String> params = new HashMap<>();
        params.put("cfrom", "111");
        params.put("uuid", adModel.getAdUuid());
        params.put("token", adModel.getToken());
        params.put("puuid", adModel.getPositionId());
        if (adModel.getMaterials().size() > 0) {
            params.put("muuid", adModel.getMaterials().get(0).getMaterialUuid());
        }
        params.put("showTime", String.valueOf(showTime));
        params.put("reqTime", String.valueOf(adModel.getRequestTime()));
        params.put("clicktype", String.valueOf(clickType));

        VivoADSDKImpl.getInstance().reportEvent("https://adlog.example/ggtganmd", params);
    }

    /**
     * 开屏点击上报
     */
    private void adSplashReportClick(float touchX, float touchY, final AdModel adModel) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cfrom", "212");
        params.put("uuid", adModel.getAdUuid());
        params.put("token", adModel.getToken());
        params.put("puuid", adModel.getPositionId());
        if (adModel.getMaterials().size() > 0) {
            params.put("muuid", adModel.getMaterials().get(0).getMaterialUuid());
        }
        // Floats are concatenated as text: a touch at 120.5, 300.0 gives "120.5*300.0".
        params.put("coords", touchX + "*" + touchY);
        VivoADSDKImpl.getInstance().reportEvent("https://adlog.example/click", params);

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String key = adModel.getAdUuid() + "_" + adModel.getToken();
                if (!VivoADSDKImpl.getInstance().getDbHelper().hasReportSerial(KEY_ADSPLASHREPORTCLICK, key)) {
                    // Only null is rejected here, so an empty list still saves the serial and
                    // later splash clicks for this ad submit nothing.
                    if (adModel.getReportUrls() != null) {
                        VivoADSDKImpl.getInstance().getDbHelper().saveReportSerial(KEY_ADSPLASHREPORTCLICK, key);
                        // 记录各个上报链接到数据库
                        recordReportUrlToDB(adModel.getReportUrls());
                        // 上报第三类链接
                        ArrayList<ReportRequest> requests0 = getReporterRequestFromUrlType(3, adModel.getReportUrls(), touchX, touchY,
                                -1);
                        VivoADSDKImpl.getInstance().submitReportRequests(requests0);
                    }
                }
            }
        });
    }

    /**
     * 上报点击区域的点击
     *
     * @param clickArea 点击区域
     * @param adInfo    广告信息
     */
    public void adReportClickArea(final int clickArea, String adInfo) {
        // Shares the event code and type 3 URLs with the splash click, but uses its own serial
        // namespace, so both kinds can be reported for one ad.
        AdModel adModel = AdmodelParser.parse(adInfo);
        if (adModel != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("cfrom", "212");
            params.put("uuid", adModel.getAdUuid());
            params.put("token", adModel.getToken());
            params.put("puuid", adModel.getPositionId());
            if (adModel.getMaterials().size() > 0) {
                params.put("muuid", adModel.getMaterials().get(0).getMaterialUuid());
            }
            params.put("clickarea", String.valueOf(clickArea));
            VivoADSDKImpl.getInstance().reportEvent("https://adlog.example/click", params);

            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    String key = adModel.getAdUuid() + "_" + adModel.getToken();
                    if (!VivoADSDKImpl.getInstance().getDbHelper().hasReportSerial(KEY_ADREPORTCLICKAREA, key)) {
                        if (adModel.getReportUrls().size() > 0) {
                            VivoADSDKImpl.getInstance().getDbHelper().saveReportSerial(KEY_ADREPORTCLICKAREA, key);
                            // 记录各个上报链接到数据库
                            recordReportUrlToDB(adModel.getReportUrls());
                            // 上报第三类链接
                            ArrayList<ReportRequest> requests0 = getReporterRequestFromUrlType(3, adModel.getReportUrls(), 0, 0, clickArea);
                            VivoADSDKImpl.getInstance().submitReportRequests(requests0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Each constant selects a cfrom code, and for the three partial points a viewbar fraction, in
     * adReportVideoProgress.
     */
    public enum VideoProgress {
        /**
         * 视频开始
         */
        P00,
        /**
         * 视频到1/4
         */
        P14,
        /**
         * 视频到1/2
         */
        P12,
        /**
         * 视频到3/4
         */
        p34,
        /**
         * 视频播放结束
         */
        P44
    }

    /**
     * 上报视频播放进度
     *
     * @param pageId    页面ID
     * @param progress  视频播放进度
     * @param adInfo    广告信息
     */
    public void adReportVideoProgress(int pageId, VideoProgress progress, String adInfo) {
        // Unlike the exposure and click paths, this runs entirely on the caller's thread and has
        // no serial check, so each call reports again.
        AdModel adModel = AdmodelParser.parse(adInfo);
        if (adModel != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("uuid", adModel.getAdUuid());
            params.put("token", adModel.getToken());
            params.put("puuid", adModel.getPositionId());
            if (adModel.getMaterials().size() > 0) {
                params.put("muuid", adModel.getMaterials().get(0).getMaterialUuid());
            }
            params.put("pageid", String.valueOf(pageId));
            // For example P12 yields cfrom "119" and viewbar "0.5", while P00 and P44 send no
            // viewbar.
            switch (progress) {
                case P14:
                    params.put("cfrom", "119");
                    params.put("viewbar", String.valueOf(0.25));
                    break;
                case P12:
                    params.put("cfrom", "119");
                    params.put("viewbar", String.valueOf(0.5));
                    break;
                case P00:
                    params.put("cfrom", "117");
                    break;
                case p34:
                    params.put("cfrom", "119");
                    params.put("viewbar", String.valueOf(0.75));
                    break;
                case P44:
                    params.put("cfrom", "118");
                    break;
                default:
                    break;
            }

            // 调用上报广告进度接口
            VivoADSDKImpl.getInstance().reportEvent("https://adlog.example/videoplay", params);

            // URLs are recorded for every progress point, but requests are submitted only at the
            // start (type 5) and the end (type 9).
            if (adModel.getReportUrls() != null) {
                recordReportUrlToDB(adModel.getReportUrls());

                if (progress == VideoProgress.P00) {
                    ArrayList<ReportRequest> requests = getReporterRequestFromUrlType(5, adModel.getReportUrls(), 0, 0, -1);
                    for (ReportRequest reporter : requests) {
                        // Each request's report type is set to the URL type it was selected by.
                        reporter.setReportType(5);
                    }

                    // 视频开始播放上报
                    VivoADSDKImpl.getInstance().submitReportRequests(requests);
                } else if (progress == VideoProgress.P44) {
                    ArrayList<ReportRequest> requests = getReporterRequestFromUrlType(9, adModel.getReportUrls(), 0, 0, -1);
                    for (ReportRequest reporter : requests) {
                        reporter.setReportType(9);
                    }

                    // 视频播放完成上报
                    VivoADSDKImpl.getInstance().submitReportRequests(requests);
                }
            }
        }
    }

/**
 * Sends no ad uuid, unlike the other events; the reason is attached only when status is 1, and
 * there is no serial check.
 */
public void adReoprtDeepLink(int pageId, int status, String reason, String adInfo) {
    AdModel adModel = AdmodelParser.parse(adInfo);

    if (adModel != null) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cfrom", "215");
        params.put("token", adModel.getToken());
        params.put("puuid", adModel.getPositionId());
        if (adModel.getMaterials().size() > 0) {
            params.put("muuid", adModel.getMaterials().get(0).getMaterialUuid());
        }
        params.put("pageid", String.valueOf(pageId));
        params.put("status", String.valueOf(status));
        if (1 == status) {
            params.put("reason", reason);
        }

        VivoADSDKImpl.getInstance().reportEvent("https://adlog.example/upDeeplink", params);
    }
}
    /**
     * 在WebView中打开广告链接
     *
     * @param context  上下文
     * @param adInfo   广告信息
     */
    public void openUrlInWebView(Context context,  String adInfo) {
        // A model that fails to parse opens nothing.
        AdModel adModel = AdmodelParser.parse(adInfo);
        if (adModel != null) {
            String muuid = "";
            // Materials are null-checked here, and muuid falls back to an empty string when there
            // is none.
            if (adModel.getMaterials() != null && adModel.getMaterials().size() > 0) {
                muuid = adModel.getMaterials().get(0).getMaterialUuid();
            }
            CrashReporter.openWebView(context, adModel.getLinkUrl(), adModel.getAdUuid(), adModel.getToken(), adModel.getPositionId(), muuid);
        }
    }

    /**
     * 根据上报类型获取上报请求
     *
     * @param type 指定要获取的类型
     * @param urls url地址
     */
    private ArrayList<ReportRequest> getReporterRequestFromUrlType(int type, List<ADReportUrl> urls, float downX, float downY,
                                                                   int clickArea) {

        // Keeps list order and selects only URLs of the requested type whose report flag is 0. For
        // types [2,3,2] with flags [0,0,1], asking for type 2 yields one request. The result is
        // empty when nothing matches.
        ArrayList<ReportRequest> reporterRequests = new ArrayList<>();
        for (ADReportUrl reportUrl : urls) {
            if (reportUrl.getType() == type && reportUrl.getReportFlag() == 0) {
                ReportRequest reporter = new ReportRequest(reportUrl.getLevel(), reportUrl.getType(), reportUrl.getUrl(), reportUrl.getReportUrlRowID());
                // Touch coordinates, and a non-negative click area, are attached only to type 3
                // requests.
                if (type == 3) {
                    reporter.setDownX(downX);
                    reporter.setDownY(downY);
                    if (clickArea >= 0) {
                        reporter.setClickArea(clickArea);
                    }
                }
                reporterRequests.add(reporter);
            }
        }
        return reporterRequests;
    }
}
