/*
 * Exercises the share flow under Robolectric, from the sheet to the outgoing request.
 * ControllerShare shows a sheet of seven targets built from a ShareData, and tapping a target
 * starts its own activity. That activity either sends the request to the other app's package or,
 * when that app is absent, shows a toast and finishes. Helpers install fake target apps into the
 * shadow package manager, write files for picture shares, and read the intents that the
 * application or an activity started. Answers from the other apps come back as new intents or
 * activity results, and each must show its toast and end the activity.
 */
package com.vivo.video.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.VideoPlayer.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.analytics.AnalyticsTests;
import com.vivo.analytics.device.Config;
import com.vivo.video.baselibrary.GlobalContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The values the tests look for in outgoing requests; WX, QQ and WEIBO are the packages those
     * requests must be addressed to, and the ones install registers.
     */
    private static final String URL = "https://example.org/v/42";
    private static final String TITLE = "A cat plays the piano";
    private static final String WX = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";
    private static final String WEIBO = "com.sina.weibo";

    private Application mApp;
    /**
     * A started Activity that hosts the sheet's dialog and the feed-row shares.
     */
    private Activity mActivity;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        GlobalContext.set(mApp);
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** What the video pages hand over: id, title, link and the cover as screenshot. */
    private static ShareData data() {
        // The screenshot is a blank 320x180 bitmap; the thumb checks only need it to exist.
        ShareData data = new ShareData();
        data.id = "v42";
        data.mTitle = TITLE;
        data.mUrl = URL;
        data.mScreenshot = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        return data;
    }

    private GridView showSheet(ShareData data) {
        // The newest dialog is the sheet just shown, and share_dialog_key is the id of its grid.
        new ControllerShare(mActivity).showShareDialog(data);
        return ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_key);
    }

    /** Taps a sheet item and returns the intent it started, if any. */
    private Intent tap(ShareData data, int position) {
        // Shows a fresh sheet on each call. position runs from 0 to 6 in the label order the first
        // test asserts, and the result is null when the tap started nothing, as with More.
        showSheet(data).performItemClick(null, position, position);
        // getNextStartedActivity removes the intent it returns, so each started intent is read
        // only once.
        return shadowOf(mApp).getNextStartedActivity();
    }

    private static <T extends Activity> T run(Class<T> cls, Intent intent) {
        // Takes the activity through create, start and resume with the given intent, which is
        // where the share activities do their sending.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The extras of the intent that went to the other app. */
    private Bundle sentTo(String pkg) {
        // Fails unless the next started intent is addressed to pkg.
        Intent sent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(pkg, sent.getPackage());
        return sent.getExtras();
    }

    /** Installs an app with an activity that takes text/plain ACTION_SEND. */
    private void install(String pkg, String sendActivity, String label) throws Exception {
        // A package, an activity with a label, and a text/plain SEND filter on that activity
        // together make the app show up when other code asks which activities can send text.
        ShadowPackageManager pm = shadowOf(mApp.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = sendActivity;
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = info.applicationInfo;
        pm.addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        pm.addIntentFilterForActivity(new ComponentName(pkg, sendActivity), filter);
    }

    private void installWeChat() throws Exception {
        install(WX, "com.tencent.mm.ui.tools.ShareImgUI", "WeChat");
    }

    private String file(String name, byte[] content) throws Exception {
        // Written into the cache directory and returned as a path, the form mPicPath takes.
        File file = new File(mApp.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file.getPath();
    }

    /** The data of the jump trace the analytics SDK stored (type 2), once it is there. */
    private String reportedTrace() throws Exception {
        // Polls for up to ten seconds, since neither the database file nor its trace table may
        // exist yet.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            if (mApp.getDatabasePath("DataReportDB.db").exists()) {
                SQLiteDatabase db = SQLiteDatabase.openDatabase(
                        mApp.getDatabasePath("DataReportDB.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
                // Returns the data column of the first type 2 row, a JSON string that the first
                // test parses.
                try (Cursor c = db.rawQuery("SELECT data FROM trace WHERE type = 2", null)) {
                    if (c.moveToFirst()) {
                        return c.getString(0);
                    }
                } catch (SQLiteException e) {
                    // the table is not made yet
                } finally {
                    db.close();
                }
            }
            assertTrue("no report", System.currentTimeMillis() < end);
            // Runs the main looper's due tasks, so that queued work can write the row before the
            // next try.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sheetShowsItsTargetsAndCopyPutsTheLinkOnTheClipboard() throws Exception {
        // the analytics SDK's singletons keep the context of the test that built them
        AnalyticsTests.newProcess();
        GridView grid = showSheet(data());
        List<String> labels = new ArrayList<>();
        // getView builds each item, so its ItemText label can be read without a layout pass.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            labels.add(((TextView) item.findViewById(R.id.ItemText)).getText().toString());
        }
        assertEquals("[WeChat, Moments, QQ, Qzone, Weibo, Copy link, More]", labels.toString());

        grid.performItemClick(null, 5, 5);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ClipboardManager clipboard = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link copied", toast());
        // copy is the sixth place of the sheet
        JsonObject trace = JsonParser.parseString(reportedTrace()).getAsJsonObject();
        assertEquals("023|001|01|051", trace.get("event_id").getAsString());
        // params is compared as text, so key order (content_id, then type) is part of the check;
        // content_id is the data's id.
        assertEquals("{\"content_id\":\"v42\",\"type\":\"6\"}", trace.get("params").toString());
    }

    /**
     * Position 0 starts ShareWXFriendActivity, which sends WX a web-page request with the title, a
     * description, a thumb and scene 0, then finishes.
     */
    @Test
    public void weChatFriendGetsAWebPageWithTitleDescriptionAndThumb() throws Exception {
        installWeChat();
        Intent start = tap(data(), 0);
        Activity activity = run(ShareWXFriendActivity.class, start);

        Bundle req = sentTo(WX);
        assertEquals("WXWebpageObject", req.getString("_wxobject_type"));
        assertEquals(URL, req.getString("_wxwebpageobject_webpageUrl"));
        assertEquals(TITLE, req.getString("_wxobject_title"));
        // Only the first ten characters of the title, A cat play, go into the description text.
        assertEquals("Watch \"A cat play\" and more videos", req.getString("_wxobject_description"));
        assertNotNull(req.getByteArray("_wxobject_thumbdata"));
        assertEquals(0, req.getInt("_wxapi_scene"));
        assertTrue(activity.isFinishing());
    }

    /**
     * With mIsSharePic set, mPicPath decides what is sent: an image to the timeline (scene 1), or
     * an emoji to a friend when the file starts with GIF89a. A missing file sends nothing.
     */
    @Test
    public void aPictureGoesAsImageToTheTimelineAndAGifAsEmojiToAFriend() throws Exception {
        installWeChat();
        ShareData data = data();
        data.mIsSharePic = true;
        // These first bytes are not GIF89a, so the file goes out as an image.
        data.mPicPath = file("shot.png", new byte[] {(byte) 0x89, 'P', 'N', 'G', 0, 0, 0, 0, 0, 0});
        run(ShareWXTimelineActivity.class, tap(data, 1));
        Bundle req = sentTo(WX);
        assertEquals("WXImageObject", req.getString("_wxobject_type"));
        assertEquals(data.mPicPath, req.getString("_wximageobject_imagePath"));
        assertNotNull(req.getByteArray("_wxobject_thumbdata"));
        assertEquals(1, req.getInt("_wxapi_scene"));

        // told apart by its first bytes, whatever the name says
        data.mPicPath = file("anim.img", "GIF89a0000".getBytes());
        run(ShareWXFriendActivity.class, tap(data, 0));
        req = sentTo(WX);
        assertEquals("WXEmojiObject", req.getString("_wxobject_type"));
        assertEquals(data.mPicPath, req.getString("_wxemojiobject_emojiPath"));

        // a picture that is gone sends nothing, and the activity still ends
        data.mPicPath = new File(mApp.getCacheDir(), "gone.png").getPath();
        Activity activity = run(ShareWXTimelineActivity.class, tap(data, 1));
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    /**
     * With none of the target apps installed, the WX and QQ activities show a toast and finish
     * without sending anything.
     */
    @Test
    public void withoutTheOtherAppNothingIsSent() {
        Activity wx = run(ShareWXTimelineActivity.class, tap(data(), 1));
        assertEquals("The app is not installed", toast());
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertTrue(wx.isFinishing());

        Activity qq = run(ShareQQFriendActivity.class, tap(data(), 2));
        assertEquals("The app is not installed", toast());
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertTrue(qq.isFinishing());

        // the Weibo handler answers "failed" to the activity itself
        ActivityController<ShareWeiboActivity> weibo =
                Robolectric.buildActivity(ShareWeiboActivity.class, tap(data(), 4)).setup();
        // The only started intent is addressed back to ShareWeiboActivity, and newIntent delivers
        // it to the running instance.
        Intent answer = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ShareWeiboActivity.class.getName(), answer.getComponent().getClassName());
        weibo.newIntent(answer);
        assertEquals("onWbShareFail", toast());
        assertTrue(weibo.get().isFinishing());
    }

    /**
     * WXEntryActivity turns each answer code into a toast (0 into Shared, -2 into Share cancelled,
     * -4 into Share failed) and finishes every time.
     */
    @Test
    public void weChatAnswersShowTheirToasts() {
        int[] codes = {0, -2, -4};
        String[] toasts = {"Shared", "Share cancelled", "Share failed"};
        // WeChat starts <app package>.wxapi.WXEntryActivity
        Intent target = new Intent().setClassName(mApp, mApp.getPackageName() + ".wxapi.WXEntryActivity");
        // The <package>.wxapi.WXEntryActivity name resolves to an alias whose targetActivity is
        // the WXEntryActivity class.
        assertEquals(WXEntryActivity.class.getName(),
                mApp.getPackageManager().resolveActivity(target, 0).activityInfo.targetActivity);
        for (int i = 0; i < codes.length; i++) {
            // Command type 2 plus an errcode make the answer the activity reads; each pass through
            // the loop starts a new instance for one code.
            Intent answer = new Intent(target)
                    .putExtra("_wxapi_command_type", 2)
                    .putExtra("_wxapi_baseresp_errcode", codes[i]);
            Activity entry = run(WXEntryActivity.class, answer);
            assertEquals(toasts[i], toast());
            assertTrue(entry.isFinishing());
        }
    }

    /**
     * ShareQQFriendActivity starts the installed QQ package for a result with request code 10103
     * and the share fields. ShareQzoneActivity adds cflag 1, which the QQ request lacks. An OK
     * result with error 0, or a cancel, shows its toast and finishes.
     */
    @Test
    public void qqAndQzoneGetTheBundleAndTheAnswerEndsTheActivity() throws Exception {
        install(QQ, "com.tencent.mobileqq.activity.JumpActivity", "QQ");
        Activity qq = run(ShareQQFriendActivity.class, tap(data(), 2));
        ShadowActivity.IntentForResult sent = shadowOf(qq).getNextStartedActivityForResult();
        assertEquals(QQ, sent.intent.getPackage());
        assertEquals(10103, sent.requestCode);
        Bundle params = sent.intent.getExtras();
        assertEquals(1, params.getInt("req_type"));
        assertEquals(URL, params.getString("targetUrl"));
        assertEquals(TITLE, params.getString("title"));
        assertEquals("Watch \"A cat play\" and more videos", params.getString("summary"));
        // imageUrl names a file that is not empty, so the screenshot was written out for the other
        // app.
        assertTrue(new File(params.getString("imageUrl")).length() > 0);
        assertEquals("Video", params.getString("appName"));
        assertFalse(params.containsKey("cflag"));
        shadowOf(qq).receiveResult(sent.intent, Activity.RESULT_OK,
                new Intent().putExtra("key_error_code", 0));
        assertEquals("Shared", toast());
        assertTrue(qq.isFinishing());

        Activity qzone = run(ShareQzoneActivity.class, tap(data(), 3));
        sent = shadowOf(qzone).getNextStartedActivityForResult();
        assertEquals(1, sent.intent.getIntExtra("cflag", 0));
        assertEquals(URL, sent.intent.getStringExtra("targetUrl"));
        shadowOf(qzone).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Share cancelled", toast());
        assertTrue(qzone.isFinishing());
    }

    /**
     * A link share sends WEIBO the title followed by the URL as text, plus a web-page object with
     * title, shortened description, action URL and thumb. A picture share whose file is missing
     * sends the screenshot as the image and no text.
     */
    @Test
    public void weiboGetsTextOrPictureWithTheWebPageAndItsAnswerEndsTheActivity() throws Exception {
        install(WEIBO, "com.sina.weibo.composerinde.ComposerDispatchActivity", "Weibo");
        ActivityController<ShareWeiboActivity> weibo =
                Robolectric.buildActivity(ShareWeiboActivity.class, tap(data(), 4)).setup();
        Bundle message = sentTo(WEIBO);
        assertEquals(TITLE + URL, message.getString("_weibo_message_text"));
        assertNull(message.getByteArray("_weibo_message_image"));
        assertEquals(TITLE, message.getString("_weibo_message_media_title"));
        assertEquals("Watch \"A cat play\" and more videos",
                message.getString("_weibo_message_media_description"));
        assertEquals(URL, message.getString("_weibo_message_media_action_url"));
        assertNotNull(message.getByteArray("_weibo_message_media_thumb"));
        // An errcode of 0 delivered through newIntent shows the success toast and ends the
        // activity.
        weibo.newIntent(new Intent().putExtra("_weibo_resp_errcode", 0));
        assertEquals("onWbShareSuccess", toast());
        assertTrue(weibo.get().isFinishing());

        ShareData data = data();
        data.mIsSharePic = true;
        data.mPicPath = new File(mApp.getCacheDir(), "gone.png").getPath();
        run(ShareWeiboActivity.class, tap(data, 4));
        message = sentTo(WEIBO);
        assertNull(message.getString("_weibo_message_text"));
        // the picture file is gone, so the screenshot is posted
        assertNotNull(message.getByteArray("_weibo_message_image"));
        assertEquals(URL, message.getString("_weibo_message_media_action_url"));
    }

    /**
     * More, at position 6, starts nothing itself but opens a dialog of apps that take a text SEND.
     * Notes is listed there, while the WX package, installed with the same filter, is not.
     */
    @Test
    public void moreListsTheOtherSendAppsAndStartsOneWithTheLink() throws Exception {
        installWeChat();
        install("org.example.notes", "org.example.notes.ShareActivity", "Notes");
        assertNull(tap(data(), 6));

        AlertDialog more = ShadowAlertDialog.getLatestAlertDialog();
        GridView grid = (GridView) shadowOf(more).getView();
        // A single row, so the WX package was left out of the list.
        assertEquals(1, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("Notes", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        assertNotNull(row.findViewById(R.id.app_image).getBackground());

        // Clicking the row starts its ShareActivity with URL as EXTRA_TEXT and TITLE as
        // EXTRA_SUBJECT, then closes the dialog.
        grid.performItemClick(row, 0, 0);
        Intent sent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(new ComponentName("org.example.notes", "org.example.notes.ShareActivity"),
                sent.getComponent());
        assertEquals(URL, sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(TITLE, sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(more.isShowing());
    }

    /**
     * WxShareUtils starts the same friend and timeline activities without the sheet. With no
     * screenshot passed, the timeline request carries no thumb.
     */
    @Test
    public void feedRowSharesStraightToWeChatFriendAndTimeline() throws Exception {
        installWeChat();
        WxShareUtils.shareWx(mActivity, null, TITLE, URL);
        Intent friend = shadowOf(mApp).getNextStartedActivity();
        WxShareUtils.shareWxTimeline(mActivity, null, TITLE, URL);
        Intent timeline = shadowOf(mApp).getNextStartedActivity();

        run(ShareWXFriendActivity.class, friend);
        Bundle req = sentTo(WX);
        assertEquals(URL, req.getString("_wxwebpageobject_webpageUrl"));
        assertEquals(0, req.getInt("_wxapi_scene"));
        run(ShareWXTimelineActivity.class, timeline);
        req = sentTo(WX);
        assertEquals(TITLE, req.getString("_wxobject_title"));
        assertNull(req.getByteArray("_wxobject_thumbdata"));
        assertEquals(1, req.getInt("_wxapi_scene"));
    }
}
