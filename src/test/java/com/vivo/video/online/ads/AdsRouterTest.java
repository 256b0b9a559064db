/*
 * Checks one path of the ad router on a device without the app store, using an AdTestEnv set up in
 * setUp and closed in tearDown. The app store manager is initialised with the test application,
 * and with no store present it refuses both to open the store and to query a package. A
 * download-style ad routed from a list item's button then falls back to its link in
 * WebViewActivity. The click report that follows is expected to carry the install-button click
 * area.
 */
package com.vivo.video.online.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evmerel.appstore.openinterface.PackageData;
import com.vivo.adsdk.AdTestEnv;
import com.vivo.video.baselibrary.webview.WebViewActivity;
import com.vivo.video.online.model.AdsItem;
import com.vivo.video.sdk.ad.AppStoreManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A download ad on a device without the app store.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsRouterTest {

    /**
     * Built and initialised for each test, and closed after it.
     */
    private AdTestEnv mEnv;

    @Before
    public void setUp() throws Exception {
        mEnv = new AdTestEnv();
        mEnv.init();
    }

    @After
    public void tearDown() {
        mEnv.close();
    }

    @Test
    public void withoutTheStoreADownloadAdOpensItsLink() {
        AppStoreManager.getInstance().init(mEnv.app);
        PackageData data = new PackageData();
        data.mPackageName = "com.example.game";
        // With no store on the device, both calls return false, so the router cannot hand the
        // download to the store.
        assertFalse(AppStoreManager.getInstance().goAppStore(true, data));
        assertFalse(AppStoreManager.getInstance().queryPackageStatus(data, (packageName, status) -> {
        }));

        AdsItem item = new AdsItem();
        item.positionId = "feed";
        item.subcode = 1;
        item.adUuid = "ad-app-1";
        item.adStyle = AdsConstants.AD_STYLE_DOWNLOAD;
        item.linkUrl = "https://www.example.com/game";
        item.appInfo = new AdsItem.AppInfo();
        item.appInfo.appPackage = "com.example.game";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // FROM_LIST_ITEM_BTN sets the click area that the report is expected to carry.
        AdsRouter.gotoPage(activity, AdsRouter.FROM_LIST_ITEM_BTN, item, true);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://www.example.com/game", started.getStringExtra(WebViewActivity.URL));
        // The report is sent asynchronously, so the test polls the environment's recorded requests
        // until one reaches the click path.
        AdTestEnv.waitFor("install click report", () -> !mEnv.api.reports("adlog.example/click").isEmpty());
        assertEquals(String.valueOf(AdsConstants.Report.CLICK_LIST_INSTALL_BTN),
                mEnv.api.reports("adlog.example/click").get(0).param("clickarea"));
    }
}
