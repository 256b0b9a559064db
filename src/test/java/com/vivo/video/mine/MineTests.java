package com.vivo.video.mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.vivo.video.app.network.HostApiConfig;
import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.account.AccountFacade;
import com.vivo.video.baselibrary.account.AccountInfo;
import com.vivo.video.baselibrary.account.ILibAccount;
import com.vivo.video.baselibrary.account.PersonInfo;
import com.vivo.video.mine.storage.MineStorage;
import com.vivo.video.netlibrary.HttpGlobalConfig;
import com.vivo.video.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * What the app's start does before the Mine tab (the mine store, the host set to the stand-in
 * server, the account), and waiting for the task and main threads.
 */
public class MineTests {
    /** The server on the port; OnlineTestEnv.offline puts a new one there. */
    public static StubServer sServer;

    /** A signed-in (or, with a null openId, signed-out) account as the app's account code gives. */
    public static class Account implements ILibAccount {
        public final AccountInfo info = new AccountInfo();
        public int accountPageOpened;
        private boolean mExpired;

        Account(String openId, String token, String name) {
            info.openId = openId;
            info.token = token;
            info.userName = name;
            info.phoneNumber = openId == null ? null : "138****1001";
        }

        @Override
        public AccountInfo getAccountInfo() {
            return info;
        }

        @Override
        public boolean isLogin() {
            return info.openId != null && !mExpired;
        }

        /** Signed out, and the listeners told, as HostAccountManager does. */
        @Override
        public void notifyLoginExpired() {
            mExpired = true;
            for (AccountFacade.AccountListener listener : AccountFacade.getAccountListeners()) {
                listener.onAccountExpired();
            }
        }

        @Override
        public void login(Activity activity) {
        }

        @Override
        public void gotoAccountPage(Activity activity) {
            accountPageOpened++;
        }

        @Override
        public void requestAccountInfo(Activity activity) {
        }

        @Override
        public void requestPersonInfo(AccountFacade.PersonInfoListener listener) {
            listener.onPersonInfoChanged(new PersonInfo(info.openId, sServer.getBaseUrl() + "media/avatar/" + info.openId + ".png"));
        }

        @Override
        public void clearAccountInfo() {
        }

        @Override
        public void updatePersonInfo(PersonInfo person) {
        }
    }

    /**
     * One stand-in server for the run: each API class copies the host when it loads. The store is
     * opened once too, as its data sources keep the session. The tables and the history of the
     * account the tests sign in with start empty.
     */
    public static StubServer setUp() throws Exception {
        GlobalContext.set((Application) RuntimeEnvironment.getApplication());
        if (sServer == null) {
            sServer = StubServer.start(0);
            MineStorage.getInstance().init();
        }
        HttpGlobalConfig.setHost(sServer.getBaseUrl());
        HttpGlobalConfig.setResponseType(HostApiConfig.getServerResponseType());
        call("history/delete?openid=u1001&token=t-1001-alice&deleteAll=1");
        MineStorage.getInstance().db().getHistoryBeanDao().deleteAll();
        MineStorage.getInstance().db().getFavouriteBeanDao().deleteAll();
        return sServer;
    }

    public static Account signIn(String openId, String token, String name) {
        Account account = new Account(openId, token, name);
        AccountFacade.setAccountImpl(account);
        return account;
    }

    /** Calls the stand-in server directly, as the app does from elsewhere; returns the body. */
    public static String call(String pathAndQuery) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(sServer.getBaseUrl() + pathAndQuery).openConnection();
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
