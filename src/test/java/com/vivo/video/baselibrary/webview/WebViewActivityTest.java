/*
 * Drives the in-app web page screen under Robolectric. It starts the screen with a URL and a title
 * extra and checks the page through the shadow of its web view. setUp builds a fresh activity for
 * each test and looks up the web view and its shadow. Each test uses these to fire client
 * callbacks (title, progress, error) as a loading page would, and to read loads, reloads and back
 * steps. openMenu is called once per menu item because it reads the latest popup the application
 * has shown.
 */
package com.vivo.video.baselibrary.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vivo.ic.webview.CommonWebView;
import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String URL = "https://example.org/help";

    private WebViewActivity mActivity;
    private CommonWebView mWebView;
    private ShadowWebView mShadowWebView;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The global context is set before building so it is already in place while setup() runs
        // the activity's creation.
        GlobalContext.set(app);
        Intent intent = new Intent(app, WebViewActivity.class)
                .putExtra(WebViewActivity.URL, URL)
                .putExtra(WebViewActivity.TITLE, "Help");
        // setup() carries the activity through create, start and resume, so the URL from the extra
        // has already been loaded when a test begins.
        ActivityController<WebViewActivity> controller =
                Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        mActivity = controller.get();
        mWebView = mActivity.findViewById(R.id.lib_web_webview);
        mShadowWebView = shadowOf(mWebView);
    }

    private TextView title() {
        return mActivity.findViewById(R.id.lib_webview_title);
    }

    @Test
    public void loadsThePageAndShowsItsTitle() {
        assertEquals(URL, mShadowWebView.getLastLoadedUrl());
        // The extra's title shows first; the title the page reports through the chrome client then
        // replaces it.
        assertEquals("Help", title().getText().toString());

        mShadowWebView.getWebChromeClient().onReceivedTitle(mWebView, "Help center");
        assertEquals("Help center", title().getText().toString());

        // Progress 40 leaves the bar showing and 100 hides it, so the two values cover both sides
        // of a finished load.
        mShadowWebView.getWebChromeClient().onProgressChanged(mWebView, 40);
        View progress = mActivity.findViewById(R.id.lib_web_pb_loading);
        assertEquals(View.VISIBLE, progress.getVisibility());
        mShadowWebView.getWebChromeClient().onProgressChanged(mWebView, 100);
        assertEquals(View.GONE, progress.getVisibility());
    }

    private View openMenu() {
        mActivity.findViewById(R.id.lib_webview_more_btn).performClick();
        // Robolectric records each popup window shown. The latest one is the menu the more button
        // just opened, so every item is reached by opening the menu anew.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        return menu.getContentView();
    }

    @Test
    public void menuRefreshesCopiesTheUrlAndOpensTheBrowser() {
        openMenu().findViewById(R.id.menu_refresh).performClick();
        // Exactly one reload follows the refresh item.
        assertEquals(1, mShadowWebView.getReloadInvocations());

        openMenu().findViewById(R.id.menu_copy).performClick();
        ClipboardManager clipboard =
                (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getText().toString());

        openMenu().findViewById(R.id.menu_open_in_browser).performClick();
        Intent browser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(URL, browser.getDataString());
    }

    @Test
    public void failedLoadShowsTheErrorPageWhoseRetryReloads() {
        View content = mActivity.findViewById(R.id.lib_nested_content);
        View errorFrame = mActivity.findViewById(R.id.lib_layout_network_error);

        // The error arrives through the web view client, as a failed load of the page URL would
        // deliver it.
        mShadowWebView.getWebViewClient().onReceivedError(mWebView, -2, "net::ERR", URL);
        assertEquals(View.VISIBLE, errorFrame.getVisibility());
        assertEquals(View.GONE, content.getVisibility());

        // Loading another page first makes the last loaded URL differ. The assertion below then
        // proves the retry loads the original URL again rather than repeating the latest load.
        mWebView.loadUrl("about:blank");
        ((android.view.ViewGroup) errorFrame).getChildAt(0).performClick();
        assertEquals(View.GONE, errorFrame.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(URL, mShadowWebView.getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInTheHistoryBeforeClosing() {
        // With history, back steps the web view back once and keeps the activity. Without history,
        // back finishes the activity.
        mShadowWebView.setCanGoBack(true);
        mActivity.onBackPressed();
        assertEquals(1, mShadowWebView.getGoBackInvocations());

        mShadowWebView.setCanGoBack(false);
        mActivity.onBackPressed();
        assertEquals(true, mActivity.isFinishing());
    }
}
