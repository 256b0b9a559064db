/*
 * Drives the upgrade library through VersionUpgradeManager under Robolectric. Each test publishes
 * a scenario with UpgradeApi, starts a check, and then follows the library's effects: queries
 * recorded by the server, started activities, notifications, toasts and saved preferences. setUp
 * initialises the security SDK and uses reflection to clear the library's static state. It points
 * the debug server and operation log at a StubServer, and fakes mounted external storage with free
 * space, write permission and a mobile network. Work runs on background threads and the main
 * looper, so await idles the looper every 10 ms until a condition holds or 20 seconds pass.
 * Started intents collect in mStarted and are handed out once each by nextStarted, and dialog()
 * builds the next upgrade dialog as a real activity from its intent.
 */
package com.vivo.video.app.sdk.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vivo.security.SecurityInit;
import com.vivo.security.SecurityTests;
import com.vivo.upgradelibrary.AppUpgradeConfig;
import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.download.DownloadTask;
import com.vivo.upgradelibrary.network.BuriedPointHelper;
import com.vivo.upgradelibrary.network.NetRequestParams;
import com.vivo.upgradelibrary.prefs.PrefsManager;
import com.vivo.upgradelibrary.upmode.DialogParams;
import com.vivo.upgradelibrary.upmode.UpgradeModeSlientDownloadNotifySetup;
import com.vivo.upgradelibrary.upmode.UpgradeWorkingBack;
import com.vivo.upgradelibrary.upmode.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.utils.FileHashUtils;
import com.vivo.upgradelibrary.utils.SingletonHolder;
import com.vivo.video.stubserver.StubServer;
import com.vivo.video.stubserver.UpgradeApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The upgrade as the app runs it: the launch check (versionUpgradeCheck with CHECK_UPDATE_LAUNCH,
 * from HomeUpgradeTask), the user's check (userUpgradeCheck, from Settings) and the home key
 * (HomeWatcher, saveState / recoveryState), against the stand-in upgrade server, with the
 * security SDK initialised as the app does at start.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpgradeTest {
    private Application mApp;
    private StubServer mServer;
    /**
     * Every intent the Application has started, kept across calls so nextStarted can still match
     * an intent that an earlier call passed over.
     */
    private final List<Intent> mStarted = new ArrayList<>();
    /**
     * Counts calls of the exit callback that launchCheck passes in; the force test expects exactly
     * one.
     */
    private final AtomicInteger mExits = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = StubServer.start(0);
        SecurityTests.reset(mServer);
        // Asserted so that a failing SDK init stops the test here and not later in the upgrade
        // flow.
        assertTrue(SecurityInit.initialize(mApp));
        resetLibrary();
        // the class's static block selects the debug server, pointed here at the stand-in
        Class.forName(VersionUpgradeManager.class.getName());
        AppUpgradeConfig.debugServer = mServer.getBaseUrl();
        BuriedPointHelper.operationLogUrl = mServer.getBaseUrl() + "userOperationLog";
        // external storage where the library's download folder was fixed, with room
        File downloads = new File(AppUpgradeConfig.downloadDir);
        // The download folder's grandparent is taken as the external storage root: a downloadDir
        // of /r/a/b/ gives the File /r/a/b, whose parent's parent is /r.
        File external = downloads.getParentFile().getParentFile();
        // Removes files left in the download folder, so a package from an earlier test cannot be
        // found there.
        deleteAll(downloads);
        external.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
        ShadowEnvironment.setExternalStorageState("mounted");
        // Registers block counts for the root, so free-space checks see room for the download.
        ShadowStatFs.registerStats(external, 100000, 50000, 50000);
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Mobile data is the default; the silent test switches to Wi-Fi and the user check goes
        // offline.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** No newer version: nothing; a normal update: the dialog; its ignore box keeps it away. */
    @Test
    public void launchCheckShowsTheDialogUnlessLatestOrIgnored() throws Exception {
        UpgradeApi.publish(null);
        launchCheck();
        await("query", () -> UpgradeApi.QUERIES.size() == 1);
        Map<String, String> query = UpgradeApi.QUERIES.get(0);
        assertEquals("10000", query.get("versionCode"));
        assertEquals(mApp.getPackageName(), query.get("pkgName"));
        // manual is 0 for this launch check; the user check in userCheckAnswersEveryTime expects
        // 1.
        assertEquals("0", query.get("manual"));
        // no patch engine on this device: whole packages only
        assertEquals("0", query.get("supPatch"));
        // After 300 ms of looper time a late dialog would already have been started; nextStarted
        // with an always-true predicate returns any intent not yet taken.
        idleFor(300);
        assertTrue(mStarted.isEmpty() && nextStarted(i -> true) == null);

        UpgradeApi.publish("normal");
        launchCheck();
        VivoUpgradeActivityDialog dialog = dialog().get();
        assertEquals(string(R.string.vivo_upgrade_app_new_version), text(dialog, R.id.vivo_upgrade_title));
        assertEquals("Version: 1.1.0", text(dialog, R.id.vivo_upgrade_version));
        // The decimal separator depends on the locale, so both a point and a comma are accepted.
        assertTrue(text(dialog, R.id.vivo_upgrade_version_size).matches("Size: 293[.,]0K"));
        assertEquals("Faster feeds and a new comment view.", text(dialog, R.id.vivo_upgrade_message));
        assertEquals("Later", text(dialog, R.id.vivo_upgrade_singlebtn));
        assertEquals("Update now", text(dialog, R.id.vivo_upgrade_ok));
        CheckBox ignore = dialog.findViewById(R.id.vivo_upgrade_no_more_warning);
        assertEquals(View.VISIBLE, ignore.getVisibility());
        // The ignore box is ticked before Later, which makes the library store 7 under the
        // ignore-by-days preference.
        ignore.performClick();
        dialog.findViewById(R.id.vivo_upgrade_singlebtn).performClick();
        idleFor(50);
        assertTrue(dialog.isFinishing());
        // No dialog info remains after dismissal, so there is nothing for a later recovery to
        // restore.
        assertFalse(VivoUpgradeActivityDialog.isDialogInfoExists());
        assertEquals(7, PrefsManager.getInstance().getPrefs("vivo_upgrade_prefs")
                .getInt("vivo_upgrade_pref_normal_mode_ignore_by_days"));

        launchCheck();
        // QUERIES reaching 3 shows that this third check still queried the server; the ignore only
        // stops what follows the answer.
        await("second query", () -> UpgradeApi.QUERIES.size() == 3);
        idleFor(300);
        assertNull(nextStarted(i -> true));
    }

    /** Update now: progress in the dialog, the MD5 checked, the installer through the provider. */
    @Test
    public void updateNowDownloadsChecksAndInstalls() throws Exception {
        UpgradeApi.publish("normal");
        launchCheck();
        VivoUpgradeActivityDialog dialog = dialog().get();
        // Update now starts the download; the installer intent marks its end, so the progress
        // views are read after it.
        dialog.findViewById(R.id.vivo_upgrade_ok).performClick();
        Intent install = awaitStarted(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals(100, ((ProgressBar) dialog.findViewById(
                R.id.vivo_upgrade_update_dialog_download_progress_bar)).getProgress());
        assertEquals("100.00%", text(dialog, R.id.vivo_upgrade_download_progress_text));
        // The package is handed to the installer as a file provider content URI with read
        // permission granted, not as a file path.
        assertEquals("content://com.vivo.video.upgrade.fileprovider/upgrade/com.vivo.video.apk",
                install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        String apk = AppUpgradeConfig.downloadDir + "com.vivo.video.apk";
        // The MD5 of the file on disk must equal that of the bytes the server published for this
        // scenario.
        assertEquals(FileHashUtils.md5OfStream(new java.io.ByteArrayInputStream(UpgradeApi.packageOf("normal"))),
                FileHashUtils.getFileMd5(apk));
        // the operation log got the update start (10), the download click (11) and its end (13)
        await("log", () -> UpgradeApi.OPERATIONS.size() >= 3);
        assertEquals("10", UpgradeApi.OPERATIONS.get(0).get("origin"));
    }

    /** A package that fails its MD5 is not installed; the message offers the download again. */
    @Test
    public void wrongMd5ShowsTheCheckErrorAndRetries() throws Exception {
        UpgradeApi.publish("broken");
        launchCheck();
        // Update now on the first dialog downloads the package; the failed check then starts a
        // second dialog that carries the message.
        dialog().get().findViewById(R.id.vivo_upgrade_ok).performClick();
        VivoUpgradeActivityDialog message = dialog().get();
        assertEquals(string(R.string.vivo_upgrade_download_file_check_error),
                text(message, R.id.vivo_upgrade_install_message));
        assertEquals("Download again", text(message, R.id.vivo_upgrade_ok));
        message.findViewById(R.id.vivo_upgrade_ok).performClick();
        // downloaded again, failed again: the same message, and never the installer
        await("second check error", () -> message.isFinishing());
        VivoUpgradeActivityDialog again = dialog().get();
        assertEquals(string(R.string.vivo_upgrade_download_file_check_error),
                text(again, R.id.vivo_upgrade_install_message));
        // mStarted holds every intent started during the test, so this check covers both download
        // attempts.
        assertTrue(mStarted.stream().noneMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())));
    }

    /** Force: back does nothing; exit calls the app's callback; the dialog comes back at start. */
    @Test
    public void forceUpdateCannotBeDismissedAndExitCallsTheApp() throws Exception {
        UpgradeApi.publish("force");
        launchCheck();
        ActivityController<VivoUpgradeActivityDialog> controller = dialog();
        VivoUpgradeActivityDialog dialog = controller.get();
        assertEquals("Exit", text(dialog, R.id.vivo_upgrade_cancel));
        // Later is hidden on a force update, leaving Exit as the only way out.
        assertEquals(View.GONE, dialog.findViewById(R.id.vivo_upgrade_singlebtn).getVisibility());
        // Back is swallowed: after idling, the activity is still not finishing.
        dialog.onBackPressed();
        idleFor(50);
        assertFalse(dialog.isFinishing());

        dialog.findViewById(R.id.vivo_upgrade_cancel).performClick();
        // mExits counts the callback passed in launchCheck, so exactly one call means Exit reached
        // the app once.
        assertEquals(1, mExits.get());
        assertTrue(dialog.isFinishing());
        // HomeUpgradeTask's start asks for it again
        assertTrue(UpgrageModleHelper.tryToRecoveryForForceUpgrade());
        assertEquals("Exit", text(dialog().get(), R.id.vivo_upgrade_cancel));
    }

    /** Silent, on Wi-Fi: nothing shown; when ready a notification, whose tap offers the install. */
    @Test
    public void silentUpdateDownloadsInTheBackgroundAndNotifies() throws Exception {
        // The network is set before the check so the query already sees Wi-Fi.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        UpgradeApi.publish("silent");
        launchCheck();
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for the first notification; nothing may have been started up to then.
        await("ready", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        assertNull(nextStarted(i -> true));
        Notification ready = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("The new version of Video is downloaded",
                ready.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // resetLibrary clears sState to null, so INSTALL here was set during this test.
        assertEquals(UpgradeWorkingBack.State.INSTALL, UpgradeWorkingBack.getState());
        assertTrue(UpgradeModeSlientDownloadNotifySetup.isFinished());

        // The notification's saved content intent builds the dialog, as a tap on the notification
        // would.
        VivoUpgradeActivityDialog dialog = Robolectric.buildActivity(VivoUpgradeActivityDialog.class,
                shadowOf(ready.contentIntent).getSavedIntent()).setup().get();
        assertEquals("Install", text(dialog, R.id.vivo_upgrade_ok));
        dialog.findViewById(R.id.vivo_upgrade_ok).performClick();
        awaitStarted(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        // Choosing Install also clears the ready notification.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    /** Settings: latest, offline and failed checks toast; an update shows the dialog; each answers. */
    @Test
    public void userCheckAnswersEveryTime() throws Exception {
        AtomicInteger answers = new AtomicInteger();
        // Stands for the app's loading dialog: it is called once per check whatever the outcome,
        // counted in answers, and returns false.
        VersionUpgradeManager.OnUpgradeResultCallback loadingDialog = () -> {
            answers.incrementAndGet();
            return false;
        };
        UpgradeApi.publish(null);
        VersionUpgradeManager.userUpgradeCheck(mApp, null, loadingDialog);
        await("latest", () -> answers.get() == 1);
        assertEquals("1", UpgradeApi.QUERIES.get(0).get("manual"));
        assertEquals(string(R.string.vivo_upgrade_msg_latest_version), ShadowToast.getTextOfLatestToast());

        // -1 makes setNetwork clear the active network, so the check finds no connection.
        setNetwork(-1);
        VersionUpgradeManager.userUpgradeCheck(mApp, null, loadingDialog);
        await("offline", () -> answers.get() == 2);
        assertEquals(string(R.string.vivo_upgrade_network_unconnected), ShadowToast.getTextOfLatestToast());

        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // With the server stopped, the query cannot connect and is reported as failed.
        mServer.stop();
        VersionUpgradeManager.userUpgradeCheck(mApp, null, loadingDialog);
        await("failed", () -> answers.get() == 3);
        assertEquals(string(R.string.vivo_upgrade_query_failed), ShadowToast.getTextOfLatestToast());

        mServer = StubServer.start(0);
        // The restarted server's base URL is written into the config, which still holds the old
        // one.
        AppUpgradeConfig.getInstance().appSelfUpgradeUrl = mServer.getBaseUrl() + "appSelfUpgrade";
        AppUpgradeConfig.getInstance().baseUrl = mServer.getBaseUrl();
        UpgradeApi.publish("normal");
        VersionUpgradeManager.userUpgradeCheck(mApp, null, loadingDialog);
        VivoUpgradeActivityDialog dialog = dialog().get();
        // The fourth answer has arrived by the time the dialog exists, before the user acts on it.
        assertEquals(4, answers.get());
        assertEquals("Update now", text(dialog, R.id.vivo_upgrade_ok));
        // the user asked: no ignoring offered
        assertEquals(View.GONE, dialog.findViewById(R.id.vivo_upgrade_no_more_warning).getVisibility());
    }

    /** Home during the dialog saves the state; coming back shows the dialog again. */
    @Test
    public void homeKeySavesTheDialogAndComingBackRestoresIt() throws Exception {
        UpgradeApi.publish("normal");
        launchCheck();
        ActivityController<VivoUpgradeActivityDialog> controller = dialog();
        HomeWatcher watcher = new HomeWatcher(mApp);
        watcher.addOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                VersionUpgradeManager.saveState();
            }

            @Override
            public void onHomeLongPressed() {
            }
        });
        watcher.startWatch();
        // Imitates the system's home press with the reason homekey; the test expects HomeWatcher
        // to turn this into onHomePressed, which saves the state.
        mApp.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // Pausing and stopping the dialog follows the home press, as it would on a device.
        controller.pause().stop();
        idleFor(50);
        watcher.stopWatch();

        // Entering from the home icon is the check expected to restore the saved dialog; no exit
        // callback is passed.
        VersionUpgradeManager.versionUpgradeCheck(mApp, VersionUpgradeManager.CHECK_UPDATE_HOME_ICON_ENTER, null);
        VivoUpgradeActivityDialog restored = dialog().get();
        // The old dialog finishing shows that the restore started a new dialog rather than reusing
        // the old one.
        assertTrue(controller.get().isFinishing());
        assertEquals("Version: 1.1.0", text(restored, R.id.vivo_upgrade_version));
        assertEquals("Update now", text(restored, R.id.vivo_upgrade_ok));
    }

    private void launchCheck() {
        // mExits::incrementAndGet is the exit callback, so a force update's Exit button is
        // counted.
        VersionUpgradeManager.versionUpgradeCheck(mApp, VersionUpgradeManager.CHECK_UPDATE_LAUNCH,
                mExits::incrementAndGet);
    }

    /** The next upgrade dialog the library starts, created and shown. */
    private ActivityController<VivoUpgradeActivityDialog> dialog() throws Exception {
        Intent intent = awaitStarted(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(VivoUpgradeActivityDialog.class.getName()));
        // setup takes the activity through create, start and resume, so its views can be read.
        return Robolectric.buildActivity(VivoUpgradeActivityDialog.class, intent).setup();
    }

    private Intent awaitStarted(Predicate<Intent> match) throws Exception {
        // A one-element array lets the lambda hand back the match it found, since a lambda cannot
        // assign a local variable.
        Intent[] found = new Intent[1];
        await("started activity", () -> (found[0] = nextStarted(match)) != null);
        return found[0];
    }

    /** Takes what was started since; returns the first match not returned before. */
    private Intent nextStarted(Predicate<Intent> match) {
        // getNextStartedActivity removes each intent it returns, so the intents are kept in
        // mStarted for later calls to search.
        for (Intent i; (i = shadowOf(mApp).getNextStartedActivity()) != null; ) {
            mStarted.add(i);
        }
        for (Intent i : mStarted) {
            // The taken extra marks an intent as returned: when absent it reads as true, meaning
            // still available, and writing false hides it, so two dialog intents come back in
            // order on two calls.
            if (match.test(i) && i.getBooleanExtra("taken", true)) {
                i.putExtra("taken", false);
                return i;
            }
        }
        return null;
    }

    private void await(String what, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // Each pass idles the main looper and sleeps 10 ms so background threads can post their
        // work; after 20 seconds the test fails, naming what it waited for.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void idleFor(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // Goes through await, so the main looper keeps being idled during the wait.
        await("time", () -> System.currentTimeMillis() > end);
    }

    private String string(int id) {
        return mApp.getString(id);
    }

    private static String text(VivoUpgradeActivityDialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        // A hidden view gives null, so asserting its text also asserts that the view is visible.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /** type -1: offline. */
    private void setNetwork(int type) {
        // A null active network reads as offline; otherwise a connected network of the given type,
        // such as TYPE_WIFI, is set.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private static void deleteAll(File dir) {
        File[] files = dir.listFiles();
        // Only files directly inside the folder are deleted; listFiles gives null when the folder
        // is missing, and the loop condition covers that.
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    /** Each test has its own Application: the library's process-wide state starts anew. */
    public static void resetLibrary() throws Exception {
        // Each pair names a class and its static holder field; clearing the holder's mInstance
        // makes the singleton be created again with this test's Application.
        for (String[] holder : new String[][]{{"com.vivo.upgradelibrary.UpgrageModleHelper", "sInstanceProvider"},
                {"com.vivo.upgradelibrary.prefs.PrefsManager", "holder"},
                {"com.vivo.upgradelibrary.network.QueryNetThreadFactory", "sSingletonInstance"},
                {"com.vivo.upgradelibrary.AppUpgradeConfig", "instanceFactory"}}) {
            set(SingletonHolder.class, "mInstance", get(Class.forName(holder[0]), holder[1], null), null);
        }
        // The context and cached request params are cleared so values from an earlier Application
        // are not reused.
        UpgrageModleHelper.sContext = null;
        set(PrefsManager.class, "prefsCache", null, null);
        for (String field : new String[]{"appContext", "cachedAppParams", "cachedSystemParams"}) {
            set(NetRequestParams.class, field, null, null);
        }
        // -1 and null make the version and package values be read again.
        NetRequestParams.versionCode = -1;
        NetRequestParams.versionName = NetRequestParams.packageName = NetRequestParams.apkPath = null;
        set(BuriedPointHelper.class, "instance", null, null);
        set(BuriedPointHelper.class, "handler", null, null);
        ((Map<?, ?>) get(DownloadTask.class, "runningTasks", null)).clear();
        // runningTasks is emptied and idle is set to true, so no download from an earlier test
        // seems to be running.
        DownloadTask.idle.set(true);
        for (String field : new String[]{"sHandler", "sActivity", "sLastShown", "sPermissionListener"}) {
            set(VivoUpgradeActivityDialog.class, field, null, null);
        }
        set(UpgradeWorkingBack.class, "sState", null, null);
        set(UpgradeWorkingBack.class, "sShowing", null, false);
        set(UpgradeModeSlientDownloadNotifySetup.class, "sFinished", null, true);
        set(VersionUpgradeManager.class, "sNeedRecory", null, false);
        // Clears DialogParams only for the calling thread, as it is a thread local.
        DialogParams.getThreadLocal().set(null);
    }

    private static Object get(Class<?> type, String name, Object target) throws Exception {
        // setAccessible allows private fields, and a null target reads a static field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void set(Class<?> type, String name, Object target, Object value) throws Exception {
        // With a null target the write goes to the static field, which is how every call in
        // resetLibrary uses it.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
