/*
 * Lazily created singleton that sets up the ad SDK and routes its background work through
 * ThreadPool. init stores the media id, builds the AdDataManager and MaterialDiskCache in
 * initInternal, then starts old-data cleanup, report retry and re-queuing of stored material
 * downloads. Report paths write ad rows through dbHelper and run ReportRequest objects on the
 * pool; with no network, connectivity receivers are registered instead. Material URLs enter
 * through addWaitPullUrls into one shared queue drained by a single worker, guarded by
 * pullingMaterials, and only on Wi-Fi. Methods that touch dbHelper or adCache need a successful
 * init first.
 */
package com.vivo.adsdk.common.impl;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evmerel.appstore.openinterface.AppStoreIPCMananer;
import com.vivo.adsdk.core.AppContext;
import com.vivo.adsdk.core.NetworkUtils;
import com.vivo.adsdk.core.setup.AdInitializer;
import com.vivo.adsdk.ads.config.SdkConfig;
import com.vivo.adsdk.ads.splash.SplashADSettings;
import com.vivo.adsdk.common.VivoADSDK;
import com.vivo.adsdk.common.cache.MaterialDiskCache;
import com.vivo.adsdk.common.constants.VivoADConstants;
import com.vivo.adsdk.common.model.AdMaterial;
import com.vivo.adsdk.common.model.AdModel;
import com.vivo.adsdk.common.model.ReportRequest;
import com.vivo.adsdk.common.net.request.ConfigQueryCallback;
import com.vivo.adsdk.common.net.request.ConfigQueryTask;
import com.vivo.adsdk.common.net.request.MaterialPullCallback;
import com.vivo.adsdk.common.net.request.MaterialPullTask;
import com.vivo.adsdk.common.net.request.PrepareAdCallback;
import com.vivo.adsdk.common.net.request.PrepareAdRequest;
import com.vivo.adsdk.common.receiver.PullMaterialsNetChangeReceiver;
import com.vivo.adsdk.common.receiver.ReporterNetChangerReceiver;
import com.vivo.adsdk.common.receiver.SDKConfigQueryNetChangeReceiver;
import com.vivo.adsdk.common.util.AdDataManager;
import com.vivo.adsdk.common.util.AdHelper;
import com.vivo.adsdk.common.util.AppStoreLauncher;
import com.vivo.adsdk.common.util.ContextManager;
import com.vivo.adsdk.common.util.CrashReporter;
import com.vivo.adsdk.common.util.DeviceInfo;
import com.vivo.adsdk.common.util.ReportSender;
import com.vivo.adsdk.common.util.SdkConfigManager;
import com.vivo.adsdk.common.util.SharedPreferencesHelper;
import com.vivo.adsdk.common.util.ThreadPool;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.reportsdk.ReportSDK;
import com.vivo.security.SecurityInit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class VivoADSDKImpl extends VivoADSDK {

    /**
     * Empty array used only as the monitor for getInstance.
     */
    private static byte[] lock = new byte[0];

    /**
     * Created in initInternal; stays null until init succeeds, so every database path depends on
     * init having run.
     */
    private AdDataManager dbHelper;

    private static VivoADSDKImpl instance;

    /**
     * Gate for init: set by initInternal, cleared on its failure, and read twice by init.
     */
    private boolean initialized;

    /**
     * Set by the first retryReport worker that finds pending requests; later workers that also
     * find pending ones return without submitting, so at most one retry batch runs per instance.
     */
    private boolean reportedOnce;

    /**
     * Set when a config query starts and cleared only in onFailure, so after a successful query
     * later refreshSdkConfig calls do nothing.
     */
    private boolean configRefreshing = false;

    /**
     * Copy-on-write so listeners can be added or removed while a worker thread iterates it; as a
     * set, adding the same callback twice keeps one entry.
     */
    private final CopyOnWriteArraySet<ConfigRefreshCallback> configCallbacks = new CopyOnWriteArraySet<>();

    /**
     * Null means not registered; the register and unregister methods below use that to register at
     * most once.
     */
    private ReporterNetChangerReceiver reporterNetReceiver;

    private SDKConfigQueryNetChangeReceiver configNetReceiver;

    /**
     * Material URLs waiting to be downloaded; addWaitPullUrls appends and the pull worker polls
     * from the head.
     */
    private final LinkedBlockingQueue<String> waitPullUrls = new LinkedBlockingQueue<>();

    /**
     * True while a pull worker is draining the queue; it is cleared in the worker's finally on
     * another thread, hence volatile.
     */
    private volatile boolean pullingMaterials = false;

    private MaterialDiskCache adCache;
    private PullMaterialsNetChangeReceiver pullMaterialsReceiver;

    /**
     * Package names of installed apps, filled on a worker thread by loadLocalAppList;
     * getLocalAppList hands out this same list object.
     */
    private ArrayList<String> localAppList = new ArrayList<>();

    private VivoADSDKImpl() {
    }

    /**
     * Both the null check and the creation sit inside the lock, so concurrent first calls still
     * create only one instance.
     */
    public static VivoADSDKImpl getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new VivoADSDKImpl();
            }
        }

        return instance;
    }

    @Override
    public void init(Context context, String mediaId) {
        VADLog.i("VivoADSDKImp", "*****************call vivo ad sdk init");
        // The flag is set inside initInternal before anything that can throw. It is cleared again
        // when init fails, so a later call to init can retry.
        if (!initialized) {
            // Set first: initInternal starts the config query, which sends the media id.
            SdkConfigManager.getInstance().setMediaId(mediaId);
            // Passes the application context, so the components set up below keep that rather than
            // the caller's context.
            initInternal(context.getApplicationContext());
            // initInternal clears the flag when any step throws; returning here skips the
            // follow-up steps, which all use dbHelper or the network, and leaves init retryable.
            if (!initialized) {
                return;
            }
            clearOldData();
            ReportSDK.getInstance().init();
            // Re-queues material downloads stored by earlier sessions before report retry starts.
            loadConfigMaterialUrls();
            retryReport();
        } else {
            VADLog.w("VivoADSDKImp", "already init, no need call again");
        }
    }

    @Override
    public void init(Context context, String mediaId, String sdCardPath) {
        // The path goes into a static field before delegating; on an instance that is already
        // initialized only the path changes, and init just logs a warning.
        VADLog.d("VivoADSDKImp", "setADMaterialPath the path:" + sdCardPath);
        VivoADConstants.VIVO_SDK_FILES_PATH = sdCardPath;
        init(context, mediaId);
    }

    public void refreshSdkConfig() {
        // Once the flag is set, repeated calls do nothing until a failure clears it.
        if (!configRefreshing) {
            // Network type 0 is treated as no connection: instead of querying, a connectivity
            // receiver is registered.
            if (NetworkUtils.getNetworkType(AppContext.getContext()) == 0) {
                VADLog.w("VivoADSDKImp", "network is null, give up refresh config and wait the network is on");
                registerConfigNetReceiver();
            } else {
                configRefreshing = true;
                ThreadPool.execute(new ConfigQueryTask(new ConfigQueryCallback() {

                    @Override
                    public void onSuccess(SdkConfig sdkConfig) {
                        // Callbacks run on whatever thread ConfigQueryTask invokes them from, not
                        // the caller's.
                        if (sdkConfig == null) {
                            VADLog.e("VivoADSDKImp", "query sdk config suc, but config is null");
                            // A null config is routed through onFailure with code -1 and 0
                            // retries, so listeners get false and the refresh flag is cleared.
                            onFailure(-1, 0L);
                        } else {
                            VADLog.d("config", "tryToRefreshMediaConfig success");
                            for (ConfigRefreshCallback callback : configCallbacks) {
                                callback.onConfigRefreshed(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, long leftRetryTimes) {
                        configRefreshing = false;
                        VADLog.e("VivoADSDKImp", "query server to get config fail : " + errorCode);
                        for (ConfigRefreshCallback callback : configCallbacks) {
                            callback.onConfigRefreshed(false);
                        }
                    }
                }));
            }
        }
    }

    public void addConfigCallback(ConfigRefreshCallback configCallback) {
        configCallbacks.add(configCallback);
    }

    public void removeConfigCallback(ConfigRefreshCallback configCallback) {
        configCallbacks.remove(configCallback);
    }

    @Override
    public void useTestServer(String serverUrl) {
        VADLog.w("VivoADSDKImp", "use test server: " + serverUrl);
        SdkConfigManager.getInstance().setTestServer(serverUrl);
    }

    @Override
    public void setPreferClientWebview() {
        SdkConfigManager.getInstance().setPreferClientWebview(true);
    }

    /**
     * Order matters: AppContext is initialised first because later code reads
     * AppContext.getContext(), and the worker-thread setup goes last.
     */
    private void initInternal(Context context) {
        VADLog.i("VivoADSDKImp", "begin do init");
        // Set before the try and cleared again if any step below throws.
        initialized = true;
        try {
            //context初始化
            AppContext.init(context, "");
            //加固初始化
            SecurityInit.initialize(context);
            // dbHelper and adCache are assigned here only; a throw before them leaves them null
            // and initialized false.
            dbHelper = new AdDataManager();
            ContextManager.getInstance().init(context);
            AdHelper.init(context);
            adCache = new MaterialDiskCache(DeviceInfo.getCachePath());
            // 初始化配置
            AdInitializer.initConfig(context);

            // Work on the thread pool runs after this method returns, so its exceptions are caught
            // by the worker itself and never reset initialized.
            initOnWorkThread(context);
        } catch (Exception e) {
            initialized = false;
            VADLog.e("VivoADSDKImp", "init error: " + e);
            CrashReporter.report();
        }
    }

    public AdDataManager getDbHelper() {
        return dbHelper;
    }

    private void initOnWorkThread(final Context context) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The app-store launchers are initialised off the calling thread; a failure in
                    // either is only logged and skips the app-list load that follows.
                    AppStoreLauncher.getInstance().init(context);
                    AppStoreIPCMananer.getInstance().init(context);
                    //本地应用列表
                    loadLocalAppList();
                } catch (Exception e) {
                    VADLog.d("VivoADSDKImp", "doInitOnWorkThread error", e);
                }
            }
        });
    }

    public ArrayList<String> getLocalAppList(){
        return localAppList;
    }

    /**
     * Clears and refills the shared list with every installed package name from
     * getInstalledPackages(0); if the call throws, the list stays empty or partly filled and only
     * the size is logged.
     */
    private void loadLocalAppList() {
        try {
            PackageManager pm = AppContext.getContext().getPackageManager();
                localAppList.clear();
                List<PackageInfo> packlist =  pm.getInstalledPackages(0);
                for (int i = 0; i < packlist.size(); i++) {
                    PackageInfo pak =  packlist.get(i);
                    String _localPkgName = (String) pak.packageName;
                    localAppList.add(_localPkgName);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        VADLog.d("VivoADSDKImp", "local app list size : "+ localAppList.size());
    }

    /**
     * Runs on the caller's thread: stamps the creation time, stores the ad and keeps the returned
     * row id on the model before fetching its report requests.
     */
    public void reportAd(AdModel ad) {
        ad.setCreateTime(System.currentTimeMillis());
        ad.setRowId(dbHelper.addAd(ad));

        submitReportRequests(ad.getReportRequests(1));
    }

    /**
     * Each event gets a fresh ReportSender on a pool thread, so the caller never waits on the
     * network.
     */
    public void reportEvent(final String eventName, final HashMap<String, String> params) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                new ReportSender().reportEvent(eventName, params);
            }
        });
    }

    public void reportAdEvent(final AdModel adModel, final String action, final int status, final long duration) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                new ReportSender().reportAdEvent(adModel, action, status, duration);
            }
        });
    }

    /**
     * ReportRequest is itself a Runnable and is handed to the pool unchanged.
     */
    public void submitReportRequest(ReportRequest request) {
        ThreadPool.execute(request);
    }

    /**
     * Sorts the caller's list in place by ReportRequest's natural order, then submits in that
     * order; a null or empty list does nothing.
     */
    public void submitReportRequests(ArrayList<ReportRequest> reportRequests) {
        if (reportRequests != null && reportRequests.size() > 0) {
            Collections.sort(reportRequests);
            for (ReportRequest reportRequest : reportRequests) {
                VADLog.d("VivoADSDKImp", "The req: type:" + reportRequest.getType() + " level:" + reportRequest.getLevel());
                submitReportRequest(reportRequest);
            }
        }
    }

    /**
     * Database writes in this and deleteAd run on the pool, so they may finish after the caller
     * returns.
     */
    public void updateReportState(final int id, final long reportState) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                dbHelper.dispatchAdMark(id, reportState);
            }
        });
    }

    public void deleteAd(final AdModel ad) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                dbHelper.markAdAbandon(ad);
            }
        });

    }

    /**
     * Unlike most methods here, this lookup runs synchronously on the caller's thread.
     */
    public AdModel getAd(String adId) {
        return dbHelper.getAdById(adId);
    }

    /**
     * Asks the server for ads at the given position; a non-empty result feeds addWaitPullAdModels
     * so their materials get queued for download.
     */
    public void prepareAdModules(String position) {
        ThreadPool.execute(new PrepareAdRequest(2, position, new PrepareAdCallback() {
            @Override
            public void onSuccess(List<AdModel> adModels) {
                if (adModels == null || adModels.size() == 0) {
                    VADLog.d("VivoADSDKImp", "prepareADModules is empty");
                } else {
                    VADLog.d("VivoADSDKImp", "prepareADModules ad success " + adModels.size());
                    addWaitPullAdModels(adModels);
                }
            }

            @Override
            public void onFailed(int errorCode, long leftRetryTimes) {
                VADLog.e("VivoADSDKImp", "prepareADModules from server fail!! error code = " + errorCode);
            }
        }));
    }

    @Override
    public void refreshAD(Activity activity, SplashADSettings settings) {

    }

    @Override
    public boolean existCachedAd() {
        return false;
    }

    /**
     * With no connection it registers a connectivity receiver and returns; otherwise a worker
     * loads every stored report that has not succeeded and resubmits them.
     */
    public void retryReport() {
        if (NetworkUtils.getNetworkType(AppContext.getContext()) == 0) {
            VADLog.w("VivoADSDKImp", "network is null, give up retry reporter");
            registerReporterNetReceiver();
        } else {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<ReportRequest> reportRequestList = dbHelper.getUnSuccReportRequests();
                    if (reportRequestList.size() > 0) {
                        VADLog.w("VivoADSDKImp", "---- begin retry report, need report size = " + reportRequestList.size());
                        if (reportedOnce) {
                            VADLog.d("VivoADSDKImp", "report only do once");
                            return;
                        }
                        reportedOnce = true;
                        // On mobile data the batch is capped at 100: 250 pending requests submit
                        // only the first 100, while on other networks all 250 go out.
                        int maxSize = reportRequestList.size();
                        if (NetworkUtils.isMobileNetwork(AppContext.getContext())) {
                            maxSize = Math.min(maxSize, 100);
                            VADLog.w("VivoADSDKImp", "---- it's mobile network, so we report at max: " + maxSize);
                        }
                        for (int i = 0; i < maxSize; i++) {
                            ReportRequest request = reportRequestList.get(i);
                            submitReportRequest(request);
                        }
                    } else {
                        VADLog.i("VivoADSDKImp", "---- no unsucc report, good");
                    }
                }
            });
        }
    }

    /**
     * Throttled database cleanup on a worker: the last-run time is kept in shared preferences, and
     * cleanup runs only if at least 432000000 ms (5 days) have passed.
     */
    public void clearOldData() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                VADLog.i("VivoADSDKImp", "------------------begin clear old data!");
                long start = System.currentTimeMillis();
                long lastTime = SharedPreferencesHelper.getInstance().getLong("com.vivo.adsdk.spkey.LAST_CLEAR_DATA_TIME", 0L);
                // A stored 0 means no time was ever saved, so the first run only records the
                // current time and skips cleanup.
                if(lastTime == 0) {
                    VADLog.i("VivoADSDKImp", "----no need clear old data. this is first time to use ");
                    SharedPreferencesHelper.getInstance().putLong("com.vivo.adsdk.spkey.LAST_CLEAR_DATA_TIME", System.currentTimeMillis());
                    return;
                }
                // A saved time in the future is reset to now; the difference is then negative, so
                // this run still skips cleanup by the next check.
                if (lastTime > start) {
                    SharedPreferencesHelper.getInstance().putLong("com.vivo.adsdk.spkey.LAST_CLEAR_DATA_TIME", start);
                }
                // Example: a last run 3 days ago gives 259200000 ms, below the limit, so it
                // returns; 6 days gives 518400000 ms and cleanup proceeds.
                if (start - lastTime < 432000000L) {
                    VADLog.i("VivoADSDKImp", "----no need clear old data. time since last time < 432000000");
                    return;
                }
                VADLog.w("VivoADSDKImp", "----begin to clear old data");
                ArrayList<Integer> fileAbandonAdRowIds = dbHelper.getNeedClearAdRowIds();
                ArrayList<Integer> abandonAdRowIds = dbHelper.getAbandonAdRowIds();
                // The three id lists are merged into one list without removing duplicates.
                abandonAdRowIds.addAll(fileAbandonAdRowIds);
                abandonAdRowIds.addAll(dbHelper.getExpiredAdRowIds());
                // Report URLs are abandoned, by ad row id and by create time, before the ad rows
                // themselves are deleted.
                dbHelper.abandonReportUrlByAdRowIds(abandonAdRowIds);
                dbHelper.abandonReportUrlByCreateTime();
                VADLog.d("VivoADSDKImp", "----abandonReportUrlByAdRowIds");
                dbHelper.delAdByRowIds(abandonAdRowIds);
                VADLog.d("VivoADSDKImp", "----delADByRowIDs");
                ArrayList<Integer> reportUrlRowIds = dbHelper.getNeedClearReportUrlIds();
                dbHelper.delReportUrlByRowIds(reportUrlRowIds);
                VADLog.d("VivoADSDKImp", "----delReportUrlByRowIDs");
                long end = System.currentTimeMillis();
                // The new time is saved only after all cleanup steps complete.
                SharedPreferencesHelper.getInstance().putLong("com.vivo.adsdk.spkey.LAST_CLEAR_DATA_TIME",end);
                VADLog.w("VivoADSDKImp", "----clear old data done, use time = " + (end - start));
            }
        });
    }

    private void registerReporterNetReceiver() {
        if (reporterNetReceiver == null) {
            reporterNetReceiver = new ReporterNetChangerReceiver();
            IntentFilter filter = new IntentFilter();
            // All three receivers below listen for the connectivity-change broadcast.
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            AppContext.getContext().registerReceiver(reporterNetReceiver, filter);
        }
    }

    /**
     * Synchronized because the pull worker calls it from a pool thread while unregistering may
     * happen on another thread.
     */
    private synchronized void registerPullMaterialsReceiver() {
        if (pullMaterialsReceiver == null) {
            VADLog.d("VivoADSDKImp","registerPullMaterialsNetChangeListener");
            pullMaterialsReceiver = new PullMaterialsNetChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            AppContext.getContext().registerReceiver(pullMaterialsReceiver, filter);
        }
    }

    public synchronized void unregisterPullMaterialsReceiver() {
        if (pullMaterialsReceiver != null) {
            VADLog.d("VivoADSDKImp","unRegisterPullMaterialsNetChangeListener");
            AppContext.getContext().unregisterReceiver(pullMaterialsReceiver);
            // Resetting to null lets the next non-Wi-Fi pull register a fresh receiver.
            pullMaterialsReceiver = null;
        }
    }

    private void registerConfigNetReceiver() {
        if (configNetReceiver == null) {
            configNetReceiver = new SDKConfigQueryNetChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            AppContext.getContext().registerReceiver(configNetReceiver, filter);
        }
    }

    public void unregisterReporterNetReceiver() {
        if (reporterNetReceiver != null) {
            AppContext.getContext().unregisterReceiver(reporterNetReceiver);
            reporterNetReceiver = null;
        }
    }

    public void unregisterConfigNetReceiver() {
        if (configNetReceiver != null) {
            AppContext.getContext().unregisterReceiver(configNetReceiver);
            configNetReceiver = null;
        }
    }

    /**
     * Starts at most one drain worker: it returns at once when the queue is empty or a worker is
     * already running, and the synchronized check-and-set of pullingMaterials keeps two callers
     * from both starting one.
     */
    private synchronized void pullAdMaterials() {

        if (waitPullUrls.size() == 0) {
            VADLog.d("VivoADSDKImp", "The WaitPullAdMaterialUrls size is 0");
            return;
        }

        if (pullingMaterials) {
            return;
        }

        pullingMaterials = true;
        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                try {
                while (true) {
                    try {
                        if (waitPullUrls.size() == 0) {
                            return;
                        }
                        // Downloads only on Wi-Fi; otherwise a connectivity receiver is registered
                        // and the worker stops, leaving the remaining URLs queued.
                        if (NetworkUtils.isWifi(AppContext.getContext())) {
                            VADLog.d("VivoADSDKImp", "start prepare -----------------------------");
                            // Waits up to 3000 ms for an entry; a null or empty result ends the
                            // worker.
                            String url = waitPullUrls.poll(3000, TimeUnit.MILLISECONDS);
                            if (TextUtils.isEmpty(url)) {
                                return;
                            }
                            VADLog.d("VivoADSDKImp", "start prepare " + url + " ");
                            MaterialPullTask task = new MaterialPullTask(url, new MaterialPullCallback() {
                                @Override
                                public void onSuccess(String url) {
                                    VADLog.d("VivoADSDKImp", "the Material preload success:" + url);
                                    // Only a successful download removes its stored task row; on
                                    // failure the row stays in the database.
                                    dbHelper.delMaterialTaskByUrl(url);
                                }

                                @Override
                                public void onFailure(int errorCode) {
                                    VADLog.e("VivoADSDKImp", "pullAdMaterials from server fail!! error code = " + errorCode);
                                }
                            });
                            // The task runs inline on this worker, so downloads happen one at a
                            // time in queue order.
                            task.run();
                        } else {
                            VADLog.d("VivoADSDKImp", "pullAdMaterials network not wifi wait wifi");
                            registerPullMaterialsReceiver();
                            return;
                        }
                    } catch (Exception ex) {
                        // Any exception ends the worker; the finally below still clears the flag
                        // so a later call can start a new one.
                        VADLog.d("VivoADSDKImp", "waitTask Size " + waitPullUrls.size() + "pullAdMaterials interruped", ex);
                        return;
                    }
                }
                } finally {
                    // Cleared on every exit path, so the next pullAdMaterials call can start a new
                    // worker.
                    pullingMaterials = false;
                }
            }
        });
    }

    /**
     * Returns true if any material URL is missing from the disk cache; the loop does not stop
     * early, so every cached URL is touched. Example: three materials with the second missing
     * return true, and the first and third are still touched.
     */
    public boolean hasUncachedMaterials(final List<AdMaterial> adMaterials) {
        boolean hasUncachedMaterial = false;
        for (AdMaterial material : adMaterials) {
            String materialPath = material.getUrl();
            if (getInstance().getAdCache().exists2(materialPath)) {
                getInstance().getAdCache().touchIfExists(materialPath);
            } else {
                hasUncachedMaterial = true;
            }
        }
        return hasUncachedMaterial;
    }

    public MaterialDiskCache getAdCache() {
        return adCache;
    }

    public void addWaitPullAdModels(List<AdModel> adModels) {

        VADLog.d("VivoADSDKImp", "addWaitPullADModels size:" + adModels.size());

        // Local set that shadows the queue field of the same name; as a HashSet it drops URLs
        // repeated across models.
        Set<String> waitPullUrls = new HashSet<>();
        for (AdModel adModel : adModels) {
            if (adModel != null && adModel.getMaterials().size() > 0) {
                // Only the first material of each model is used: its URL when non-empty, plus all
                // of its extra URLs.
                AdMaterial material = adModel.getMaterials().get(0);
                if(!TextUtils.isEmpty(material.getUrl())) {
                    waitPullUrls.add(material.getUrl());
                }
                waitPullUrls.addAll(material.getExtraUrls());
            }
        }

        addWaitPullUrls(waitPullUrls, true);
    }

    private void loadConfigMaterialUrls() {
        // URLs from stored download tasks are queued with recording off, since their tasks are
        // already in the database.
        Collection<String> waitPullUrls = dbHelper.getExpiredMaterialTasks();
        addWaitPullUrls(waitPullUrls, false);
    }

    /**
     * Filters out URLs already cached (touching them), records the rest as download tasks when
     * isRecordUrl is true, then appends them to the queue and starts a pull.
     */
    public void addWaitPullUrls(Collection<String> pullUrls, boolean isRecordUrl) {
        VADLog.d("VivoADSDKImp", "addWaitPullAdMaterialUrls size:" + pullUrls.size() + " isRecordUrl:" + isRecordUrl);
        VADLog.d("VivoADSDKImp", "addWaitPullAdMaterialUrls info:" + pullUrls);
        Set<String> needPullUrls = new HashSet<>();
        for (String pullUrl : pullUrls) {
            if (!getInstance().getAdCache().exists2(pullUrl)) {
                needPullUrls.add(pullUrl);
            } else {
                //touch一下
                getInstance().getAdCache().touchIfExists(pullUrl);
            }
        }

        if (isRecordUrl) {
            for (String pullUrl : needPullUrls) {
                if (!TextUtils.isEmpty(pullUrl)) {
                    // Empty URLs are skipped when recording, but they still reach the queue below.
                    dbHelper.addMaterialTask(pullUrl);
                }
            }
        }

        // Removing before adding moves already-queued URLs to the tail without duplicating them:
        // queue [a, b] plus new {a, c} becomes [b, a, c], with the new ones in HashSet order.
        waitPullUrls.removeAll(needPullUrls);
        waitPullUrls.addAll(needPullUrls);

        startPullWaitAdModels();
    }

    /**
     * Public entry to pullAdMaterials; it does nothing when the queue is empty or a worker is
     * already running.
     */
    public void startPullWaitAdModels() {

        VADLog.d("VivoADSDKImp", "startPullWaitADModels");
        pullAdMaterials();
    }

    /**
     * Listener for refreshSdkConfig results, called with true on success and false on failure or a
     * null config.
     */
    public interface ConfigRefreshCallback {

        void onConfigRefreshed(boolean success);
    }

}
