/*
 * Connects the app to an app store service over a bound AIDL interface and wraps its calls for
 * opening details, downloading and querying package status. A single instance decides at
 * construction whether the store package's version code is high enough; only then do init and
 * destroy bind and unbind. When the connection arrives, the manager registers its own client stub
 * and posts queued tasks to the main thread. Status replies come back through that stub and are
 * routed by package name to callbacks stored by queryPackageStatus, each removed on first
 * delivery. Every service call returns false while disconnected or on RemoteException.
 */
package com.vivo.video.sdk.ad;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.evmerel.appstore.openinterface.IClientInterface;
import com.evmerel.appstore.openinterface.IServiceInterface;
import com.evmerel.appstore.openinterface.PackageData;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppStoreManager {
    private static final String TAG = "AppStoreManager";
    private static AppStoreManager sInstance;
    private static final String APP_STORE_PKG_NAME = "com.evmerel.appstore";
    /**
     * Static and shared by all instances; its action is the service interface's canonical name,
     * and getInstance sets the package before any instance exists to bind with it.
     */
    private static final Intent sBindIntent = new Intent(IServiceInterface.class.getCanonicalName());
    /**
     * Fixed in the constructor; when false, init never binds, so every later call reports not
     * ready.
     */
    private boolean mAppStoreReady = false;
    private IServiceInterface mService = null;
    /**
     * Keyed by package name, so a second query for the same package before a reply replaces the
     * first callback; guarded by locking on the map itself.
     */
    private HashMap<String, StatusCallBack> mCallBacks = new HashMap<>();
    /**
     * Guarded by the instance lock and drained only when the service connects.
     */
    private List<Runnable> mPendingTasks = new ArrayList<>();

    public interface StatusCallBack {
        void syncPackageStatus(String packageName, int status) throws RemoteException;
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = IServiceInterface.Stub.asInterface(service);
            // mService is assigned first because registerClientCallBack checks isReady and would
            // otherwise skip registration.
            registerClientCallBack(mIClientInterface);
            dealPendingTasks();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the binder makes isReady false; on a later connection the stub is
            // registered again and queued tasks are posted.
            mService = null;
        }
    };


    private IClientInterface.Stub mIClientInterface = new IClientInterface.Stub() {
        @Override
        public void syncPackageStatus(String packageName, int status) throws RemoteException {
            BBKLog.i(TAG, "callback：" + packageName + " packageStatus:" + status);
            if (packageName != null) {
                StatusCallBack statusCallBack;
                synchronized (mCallBacks) {
                    // Removal makes each callback fire at most once, and it is invoked after
                    // leaving the lock so the lock is not held during the callback.
                    statusCallBack = mCallBacks.remove(packageName);
                    BBKLog.i(TAG, "remove task: size:" + mCallBacks.size());
                }
                if (statusCallBack != null) {
                    BBKLog.i(TAG, "callback：execute task in callbacks");
                    statusCallBack.syncPackageStatus(packageName, status);
                }
            }
        }

    };

    private AppStoreManager() {
        int appStoreVersion = SystemUtils.getAppVersionCode(APP_STORE_PKG_NAME);
		// Checked once here; the result is not re-evaluated for the life of this instance.
		mAppStoreReady = appStoreVersion >= 540;
    }

    public static synchronized AppStoreManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppStoreManager();
        }
        // Runs on every call, not only on creation, and always sets the same package.
        sBindIntent.setPackage(APP_STORE_PKG_NAME);
        return sInstance;
    }

    private synchronized void dealPendingTasks() {
        BBKLog.i(TAG, "dump mPendingTasks:" + mPendingTasks);
        // Tasks run later on the main thread rather than on the connection callback's thread; the
        // list is cleared right after posting, so each queued task is posted once.
        Handler handler = new Handler(Looper.getMainLooper());
        for (Runnable runnable : mPendingTasks) {
            handler.post(runnable);
        }
        mPendingTasks.clear();
    }

    public void init(Context context) {
        if (mAppStoreReady) {
            try {
                context.bindService(sBindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                BBKLog.e(TAG, "bindService error: " + e);
            }
        }
    }

    public synchronized void addPendingTask(Runnable runnable) {
        // Duplicates are found with equals, so the same Runnable queued twice runs once; a task
        // added after the connection waits for a later onServiceConnected.
        if (runnable != null && !mPendingTasks.contains(runnable)) {
            mPendingTasks.add(runnable);
            BBKLog.i(TAG, "dump mPendingTasks:" + mPendingTasks);
        }
    }

    public boolean isReady() {
        if (mService == null) {
            // The Throwable only records the calling stack in the log; nothing is thrown.
            BBKLog.e(TAG, "AppStoreManager is not ready to handle request!!!", new Throwable());
        }
        return mService != null;
    }

    public boolean registerClientCallBack(IClientInterface iClientInterface) {
        BBKLog.i(TAG, "try registerClientCallBack");
        if (isReady()) {
            try {
                mService.registerClientCallBack(iClientInterface);
                return true;
            } catch (RemoteException e) {
                BBKLog.e(TAG, "registerClientCallBack error: " + e);
            }
        }

        return false;
    }

    public boolean unRegisterClientCallBack(IClientInterface iClientInterface) {
        BBKLog.i(TAG, "try unRegisterClientCallBack");
        if (isReady()) {
            try {
                mService.unRegisterClientCallBack(iClientInterface);
                return true;
            } catch (RemoteException e) {
                BBKLog.e(TAG, "unRegisterClientCallBack error: " + e);
            }
        }
        return false;
    }

    /**
     * 打开应用详情，需要时再发起下载；结果只取决于详情页是否打开成功
     */
    public boolean goAppStore(boolean needDownload, PackageData packageData) {
        // The download is requested only after the details call succeeded.
        if (!goAppDetail(packageData)) {
            return false;
        }
        if (needDownload) {
            downloadApp(packageData);
        }
        return true;
    }

    public boolean goAppDetail(PackageData packageData) {
        BBKLog.i(TAG, "try goAppDetail");
        if (isReady()) {
            try {
                mService.goAppDetail(packageData);
                return true;
            } catch (RemoteException e) {
                BBKLog.e(TAG, "goAppDetail error: " + e);
            }
        }
        return false;
    }

    public boolean downloadApp(PackageData packageData) {
        BBKLog.i(TAG, "try downloadApp");
        if (isReady()) {
            try {
                mService.downloadApp(packageData);
                return true;
            } catch (RemoteException e) {
                BBKLog.e(TAG, "downloadApp error: " + e);
            }
        }
        return false;
    }

    /**
     * @param statusCallBack called once from the client syncPackageStatus callback
     */
    public boolean queryPackageStatus(PackageData packageData, StatusCallBack statusCallBack) {
        BBKLog.i(TAG, "try queryPackageStatus");
        if (isReady()) {
            try {
                synchronized (mCallBacks) {
                    // Stored before the remote call so an early reply still finds it; on
                    // RemoteException the entry stays until a status for that package arrives or
                    // destroy clears it. A null package name is stored but never delivered, since
                    // the stub ignores null names.
                    mCallBacks.put(packageData.mPackageName, statusCallBack);
                }
                mService.queryPackageStatus(packageData);
                return true;
            } catch (RemoteException e) {
                BBKLog.e(TAG, "queryPackageStatus error: " + e);
            }

        }
        return false;
    }

    public boolean queryPackageStatus(PackageData packageData) {
        BBKLog.i(TAG, "try queryPackageStatus");
        if (isReady()) {
            try {
                // Without a callback, a status reply is only logged, unless a callback for the
                // same package is already waiting.
                mService.queryPackageStatus(packageData);
                return true;
            } catch (RemoteException e) {
                BBKLog.e(TAG, "queryPackageStatus error: " + e);
            }
        }
        return false;
    }

    public void destroy(Context context) {
        synchronized (mCallBacks) {
            // Cleared first so no waiting callback fires; the stub is then unregistered while
            // mService may still be set.
            mCallBacks.clear();
        }
        unRegisterClientCallBack(mIClientInterface);
        BBKLog.i(TAG, "destroy");
        if (mAppStoreReady) {
            try {
                context.unbindService(mServiceConnection);
            } catch (Exception e) {
                BBKLog.e(TAG, "destroy error: " + e);
            }
        }
        // The next getInstance builds a fresh manager and re-reads the version; this instance's
        // connection is not reused.
        sInstance = null;
    }
}
