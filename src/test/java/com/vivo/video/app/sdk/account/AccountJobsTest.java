/*
 * Drives AccountFacade through sign-in, expiry, a second login, sign-out, and login after expiry
 * with an extra package installed. The account service's state is set by writing the
 * VivoBaseAccount preferences. Server calls go to one StubServer shared by the whole class. Each
 * test seeds the preferences, runs coldStart (HostAccountManager init, then requestAccountInfo,
 * then a looper idle), and checks isLogin, getAccountInfo and the ordered listener events in
 * mHeard. Results that arrive on callbacks are awaited by polling an AtomicReference while running
 * the main looper, for at most 10 s.
 */
package com.vivo.video.app.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.vivo.video.app.network.HostApiConfig;
import com.vivo.video.app.sdk.account.input.PersonInfoInput;
import com.vivo.video.app.sdk.account.output.PersonInfoOutput;
import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.account.AccountFacade;
import com.vivo.video.baselibrary.account.AccountInfo;
import com.vivo.video.baselibrary.account.DefaultAccountListener;
import com.vivo.video.baselibrary.account.PersonInfo;
import com.vivo.video.netlibrary.EasyNet;
import com.vivo.video.netlibrary.HttpGlobalConfig;
import com.vivo.video.netlibrary.INetCallback;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.netlibrary.NetResponse;
import com.vivo.video.netlibrary.UrlConfig;
import com.vivo.video.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Sign-in through the account service as the app joins it: AccountTask's init, HomeAccountTask's
 * request after a cold start, the Mine tab's person info from the stand-in server, login when
 * signed out, and a token the server rejects.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Shared by all tests in the class; started in startServer and stopped in stopServer.
     */
    private static StubServer sServer;
    private Activity mActivity;
    /**
     * Listener events in the order they arrive. JUnit makes a new instance for each test, so each
     * test's list starts empty.
     */
    private final List<String> mHeard = new ArrayList<>();
    /**
     * Each callback appends a short tag, so the tests compare exact sequences such as "login",
     * "info u1002", "expired".
     */
    private final AccountFacade.AccountListener mListener = new DefaultAccountListener() {
        @Override
        public void onAccountInfoChanged(AccountInfo acct) {
            mHeard.add("info " + acct.openId);
        }

        @Override
        public void onAccountExpired() {
            mHeard.add("expired");
        }

        @Override
        public void onAccountLogin() {
            mHeard.add("login");
        }

        @Override
        public void onAccountLogout() {
            mHeard.add("logout");
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 picks a free port; its base URL becomes the global host below.
        sServer = StubServer.start(0);
        // before PersonalInfoFetcher builds its UrlConfig
        HttpGlobalConfig.setHost(sServer.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void setUp() {
        GlobalContext.set(RuntimeEnvironment.getApplication());
        // Sets the response type the app's network configuration uses, so the stub's replies are
        // read in that format.
        HttpGlobalConfig.setResponseType(HostApiConfig.getServerResponseType());
        // A started activity for the login, request and account page calls that take one.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered here and removed in tearDown, so a listener from an earlier test never
        // appends to the facade's later events.
        AccountFacade.addAccountStateListener(mListener);
    }

    @After
    public void tearDown() {
        AccountFacade.removeAccountStateListener(mListener);
    }

    /** The account service's setting: its one account, and whether that is signed in. */
    private static void serviceHolds(String name, String openId, String token, boolean signedIn) {
        // commit writes synchronously, so the coldStart or login that follows already reads these
        // values.
        RuntimeEnvironment.getApplication().getSharedPreferences("VivoBaseAccount", 0).edit()
                .putString("username", name).putString("openid", openId).putString("vivotoken", token)
                .putBoolean("pcs_logined", signedIn).commit();
    }

    /** AccountTask at the application's start, then HomeAccountTask when home is created. */
    private void coldStart() {
        // Init must come before requestAccountInfo, the order the app's start runs them in.
        HostAccountManager.getInstance().init();
        AccountFacade.requestAccountInfo(mActivity);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when 10 s pass without a value. Callers dereference or unbox the result, so a
     * timeout fails as a NullPointerException.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        return ref.get();
    }

    private static PersonInfo personInfo() throws InterruptedException {
        AtomicReference<PersonInfo> person = new AtomicReference<>();
        AccountFacade.requestPersonInfo(person::set);
        return await(person);
    }

    /** The error code of user/v1/detail sent as the online and mine modules send theirs. */
    private static int detailError() throws InterruptedException {
        AtomicReference<Integer> code = new AtomicReference<>();
        // A signed request carrying PersonInfoInput. Success maps to 0 and failure to the server's
        // error code, so 0 means the token was accepted.
        EasyNet.startRequest(new UrlConfig("user/v1/detail").setSign().build(), PersonInfoInput.create(),
                new INetCallback<PersonInfoOutput>() {
                    @Override
                    public void onSuccess(NetResponse<PersonInfoOutput> response) {
                        code.set(0);
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        code.set(exception.getErrorCode());
                    }
                });
        return await(code);
    }

    @Test
    public void coldStartSignedInHoldsTheAccountAndLoadsItsPersonInfo() throws Exception {
        serviceHolds("alice", "u1001", "t-1001-alice", true);
        coldStart();
        AccountInfo info = AccountFacade.getAccountInfo();
        assertTrue(AccountFacade.isLogin());
        assertEquals("u1001 t-1001-alice alice", info.openId + " " + info.token + " " + info.userName);
        // Only an info event and no "login", because the account was already signed in when the
        // app started.
        assertEquals(Arrays.asList("info u1001"), mHeard);

        // the server knows the account only by the openid and token the request carries
        PersonInfo person = personInfo();
        // The server builds the avatar path from the openid the request carried.
        assertEquals("1001", person.userId);
        assertTrue(person.avatar.endsWith("media/avatar/u1001.png"));
        // The facade keeps the very PersonInfo object it handed to the callback.
        assertSame(person, AccountFacade.getAccountInfo().personInfo);
    }

    @Test
    public void signedOutLoginSignsInAndARejectedTokenAsksAgain() throws Exception {
        // Not signed in, with a stale token: after coldStart the facade is logged out and has no
        // openId.
        serviceHolds("bob", "u1002", "t-stale", false);
        coldStart();
        assertFalse(AccountFacade.isLogin());
        assertNull(AccountFacade.getAccountInfo().openId);

        // idle runs the posted callbacks; login fires "login" and then the account's info.
        AccountFacade.login(mActivity);
        idle();
        assertTrue(AccountFacade.isLogin());
        assertEquals(Arrays.asList("login", "info u1002"), mHeard);

        // on 10009 the app's callers mark the login expired
        assertEquals(10009, detailError());
        // Marks the login expired: the facade reports logged out, drops the token and fires
        // "expired".
        AccountFacade.notifyLoginExpired();
        assertFalse(AccountFacade.isLogin());
        assertNull(AccountFacade.getAccountInfo().token);

        // asked again, the user signs in anew and the service holds a fresh token
        serviceHolds("bob", "u1002", "t-1002-bob", true);
        AccountFacade.login(mActivity);
        idle();
        assertTrue(AccountFacade.isLogin());
        assertEquals("1002", personInfo().userId);

        // the account page signs out
        AccountFacade.gotoAccountPage(mActivity);
        idle();
        assertFalse(AccountFacade.isLogin());
        // The whole run. Sign-out ends with "logout" and then an info event whose openId is null.
        assertEquals(Arrays.asList("login", "info u1002", "expired", "login", "info u1002", "logout", "info null"),
                mHeard);
    }

    @Test
    public void expiredLoginWithANewAccountAppIsVerifiedAndRefilled() throws Exception {
        // A package with versionCode 24 is installed before the start. With it present, the login
        // after expiry gives no "login" event and keeps the old token.
        PackageInfo accountApp = new PackageInfo();
        accountApp.packageName = "com.evmerel.account";
        accountApp.versionCode = 24;
        shadowOf(mActivity.getPackageManager()).installPackage(accountApp);
        serviceHolds("carol", "u1003", "t-1003-carol", true);
        coldStart();
        AccountFacade.notifyLoginExpired();

        AccountFacade.login(mActivity);
        idle();
        // verified, not signed in anew: the info is asked for again
        assertTrue(AccountFacade.isLogin());
        assertEquals("t-1003-carol", AccountFacade.getAccountInfo().token);
        // Unlike the signed-out test, no "login" falls between "expired" and the second info
        // event.
        assertEquals(Arrays.asList("info u1003", "expired", "info u1003"), mHeard);
    }
}
