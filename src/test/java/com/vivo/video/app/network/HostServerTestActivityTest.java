/*
 * Tests the hidden server picker end to end with Robolectric and a StubServer started fresh for
 * each test. A tap counter attached to a view opens HostServerTestActivity. The picker shows the
 * saved host, and on back it saves a preset or a typed host to both HostApi and HttpGlobalConfig.
 * NetworkTask then applies the saved host, so a signed request reaches the stub. These hosts and
 * the HttpGlobalConfig hooks are static settings, so tearDown puts them back after every test.
 */
package com.vivo.video.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vivo.security.SecurityTests;
import com.vivo.video.app.R;
import com.vivo.video.app.init.NetworkTask;
import com.vivo.video.app.network.output.HostGlobalConfigOutput;
import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.netlibrary.EasyNet;
import com.vivo.video.netlibrary.HttpGlobalConfig;
import com.vivo.video.netlibrary.INetCallback;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.netlibrary.NetResponse;
import com.vivo.video.netlibrary.UrlConfig;
import com.vivo.video.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's own server setting: the hidden entry in Settings, the picker, and the host the next
 * requests go to.
 */
@RunWith(RobolectricTestRunner.class)
public class HostServerTestActivityTest {
    private Application mApp;
    private StubServer mServer;
    /**
     * The global host in place before the test; tearDown restores it.
     */
    private String mHostBefore;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Registers this test's application as the global context before the picker, NetworkTask
        // or EasyNet read it.
        GlobalContext.set(mApp);
        // Port 0 lets the server take any free port; getBaseUrl gives the address actually bound.
        mServer = StubServer.start(0);
        mHostBefore = HttpGlobalConfig.getHost();
    }

    @After
    public void tearDown() {
        mServer.stop();
        // Clears the saved host, so the next test's picker starts with nothing saved.
        HostApi.setDefaultHost(null);
        HttpGlobalConfig.setHost(mHostBefore);
        // The three hooks are reset to null so that nothing set during this test carries into the
        // next.
        HttpGlobalConfig.setCommonParamsFetcher(null);
        HttpGlobalConfig.setCookieFetcher(null);
        HttpGlobalConfig.setUrlEncryptPolicy(null);
    }

    /** Three taps within a second open the picker; slower ones do not. */
    @Test
    public void threeQuickTapsOnTheEntryOpenThePicker() {
        // A plain activity stands in for Settings, and a bare View for its title; switchNetwork
        // attaches the tap handling to that view.
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        View entry = new View(settings);
        HostNetworkSwitchHelper.switchNetwork(settings, entry);
        // Advances the main looper's clock 5 s before tapping, so the taps happen at a known time.
        later(5000);
        entry.performClick();
        entry.performClick();
        // Taps 1 and 2 happen at 5 s. After this 2 s step, taps 3 and 4 at 7 s do not join them,
        // so the count starts again. Tap 5 then makes three taps within one second.
        later(2000);
        entry.performClick();
        entry.performClick();
        // Four taps and still no start, because the first pair is outside the one-second window.
        assertNull(shadowOf(settings).getNextStartedActivity());
        entry.performClick();
        assertEquals(HostServerTestActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** The saved host is offered; a choice or a typed host is saved on back and used from then on. */
    @Test
    public void pickedServerIsSavedAndTheNextRequestsUseIt() throws Exception {
        String standIn = mServer.getBaseUrl();
        // the host's part before the app starts: the stand-in saved through the app's setting
        HostApi.setDefaultHost(standIn);
        // setup runs create, start and resume, so the fields already show the host saved just
        // above.
        HostServerTestActivity picker = Robolectric.buildActivity(HostServerTestActivity.class).setup().get();
        assertEquals("当前IP: " + standIn, text(picker, R.id.tv_test_ip));
        assertEquals(standIn, text(picker, R.id.host_et_custom));
        // -1 is RadioGroup's value for no checked button: the saved stub address matches no
        // preset.
        assertEquals(-1, ((RadioGroup) picker.findViewById(R.id.rg_host)).getCheckedRadioButtonId());
        assertEquals("Test: " + HostApi.SERVER_TEST_HOST, text(picker, R.id.host_rb_server_test));

        picker.findViewById(R.id.host_rb_server_test).performClick();
        assertEquals(HostApi.SERVER_TEST_HOST, text(picker, R.id.host_et_custom));
        // Back is the step that saves; it finishes the picker only when the field holds a host.
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertEquals(HostApi.SERVER_TEST_HOST, HostApi.getDefaultHost());
        assertEquals(HostApi.SERVER_TEST_HOST, HttpGlobalConfig.getHost());

        picker = Robolectric.buildActivity(HostServerTestActivity.class).setup().get();
        assertTrue(((RadioButton) picker.findViewById(R.id.host_rb_server_test)).isChecked());
        EditText field = picker.findViewById(R.id.host_et_custom);
        // A blank field makes back refuse with a toast and keep the activity open. The looper is
        // idled so the toast is shown before it is read.
        field.setText(" ");
        picker.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isFinishing());
        assertEquals("请选择host", ShadowToast.getTextOfLatestToast());
        field.setText(standIn);
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertEquals(standIn, HostApi.getDefaultHost());

        // the next start: NetworkTask sets the saved host, and requests reach the stand-in
        HttpGlobalConfig.setHost(HostApi.SERVER_RELEASE_HOST);
        SecurityTests.reset(mServer);
        new NetworkTask().init(mApp);
        assertEquals(standIn, HttpGlobalConfig.getHost());
        // Holds the parsed data or the NetException; null means no callback has come yet.
        AtomicReference<Object> result = new AtomicReference<>();
        EasyNet.startRequest(new UrlConfig("list/config").setSign().build(), null,
                new INetCallback<HostGlobalConfigOutput>() {
                    @Override
                    public void onSuccess(NetResponse<HostGlobalConfigOutput> response) {
                        result.set(response.getData());
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        result.set(exception);
                    }
                });
        // Polls for up to 10 s, running the main looper so callbacks posted there are delivered,
        // and sleeping so the request thread can progress.
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A failed request leaves a NetException here and the cast throws; a timeout leaves null
        // and throws too.
        assertFalse(((HostGlobalConfigOutput) result.get()).configs.isEmpty());
    }

    /**
     * Unlike idle, this moves the looper's clock forward and runs the tasks that fall due within
     * that time.
     */
    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
