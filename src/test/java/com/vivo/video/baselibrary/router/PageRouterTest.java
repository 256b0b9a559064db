/*
 * Tests the dispatch done by PageRouter.resolve by reading back, from Robolectric's activity
 * shadow, the Intent that resolve started. An https link should open the web view screen with URL
 * and title extras. A key registered with ActivityRouter should start the named class with the
 * caller's extras. An unregistered link with the video prefix should go out as an implicit
 * deep-link intent. Other schemes, an empty string, and a URL whose handler is skipped should
 * return false and start nothing.
 */
package com.vivo.video.baselibrary.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.R;
import com.vivo.video.baselibrary.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PageRouterTest {

    private Activity mActivity;

    @Before
    public void setUp() {
        GlobalContext.set((Application) RuntimeEnvironment.getApplication());
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void webUrlOpensWebViewActivityWithTheTitle() {
        assertTrue(PageRouter.resolve(mActivity, "https://example.org/a", "About"));

        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.org/a", started.getStringExtra(WebViewActivity.URL));
        assertEquals("About", started.getStringExtra(WebViewActivity.TITLE));
    }

    @Test
    public void registeredKeyStartsItsActivityWithTheExtras() {
        // Robolectric only records the start intent, so the class named here does not need to
        // exist for the assertions on the component to pass.
        ActivityRouter.getInstance().register(RouterConstants.SETTING, "com.example.SettingPage");
        Bundle extras = new Bundle();
        extras.putInt("home_default_tab", 2);

        assertTrue(PageRouter.resolve(mActivity, RouterConstants.SETTING, extras));

        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("com.example.SettingPage", started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("home_default_tab", 0));
    }

    @Test
    public void unregisteredKeySendsTheDeepLinkIntent() {
        String link = RouterConstants.VIDEO_PREFIX + "unknown_page?id=3";

        assertTrue(PageRouter.resolve(mActivity, link));

        Intent started = shadowOf(mActivity).getNextStartedActivity();
        // A null component marks an implicit intent; the action comes from a string resource and
        // the data is the full link, query included.
        assertNull(started.getComponent());
        assertEquals(mActivity.getString(R.string.lib_deep_link_action), started.getAction());
        assertEquals(Uri.parse(link), started.getData());
        assertTrue(started.hasCategory(Intent.CATEGORY_DEFAULT));
    }

    @Test
    public void otherSchemesAndSkippedHandlersAreNotHandled() {
        assertFalse(PageRouter.resolve(mActivity, "market://details?id=x"));
        assertFalse(PageRouter.resolve(mActivity, ""));
        // Skipping the handler named "web_handle" means the https URL, which would otherwise open
        // the web view, is refused.
        ArrayList<String> skip = new ArrayList<>(Collections.singletonList("web_handle"));
        assertFalse(PageRouter.resolve(mActivity, Uri.parse("https://example.org"), null, skip));
        // A null result shows that none of the three refused calls started an activity.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }
}
