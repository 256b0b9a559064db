/*
 * Static entry point for account features. It routes each call to one pluggable ILibAccount
 * supplied through setAccountImpl. Until an implementation is set, the queries return defaults (an
 * empty AccountInfo, or false) and the actions do nothing. It also keeps a static list of state
 * listeners and a shared image option for loading avatars.
 */
package com.vivo.video.baselibrary.account;

import android.app.Activity;
import android.support.annotation.MainThread;

import com.vivo.video.baselibrary.R;
import com.vivo.video.baselibrary.imageloader.ImageLoaderOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号对外接口
 *
 */
public class AccountFacade {

    public interface AccountListener {
        // 账户信息更新
        void onAccountInfoChanged(AccountInfo acct);

        // 账户登录过期
        void onAccountExpired();

        // 账户已登录
        void onAccountLogin();

        // 账户已退出
        void onAccountLogout();
    }

    public interface PersonInfoListener {
        void onPersonInfoChanged(PersonInfo person);
    }

    // 账户对外接口实现类
    private static ILibAccount sAccountImpl;

    /**
     * Listeners are kept in the order they were added; adding the same listener twice stores it
     * twice, and each remove call drops only the first match.
     */
    private static List<AccountListener> mListeners = new ArrayList<>();

    // 头像显示Option
    private static ImageLoaderOptions sAvatarImageOption =
            new ImageLoaderOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .disableAnimation(true)
                    .showImageOnFail(R.drawable.lib_icon_avatar_default)
                    .build();

    /**
     * 设置账号接口实现
     */
    public static void setAccountImpl(ILibAccount impl) {
        sAccountImpl = impl;
    }

    /**
     * Returns the live list itself, not a copy, so adding or removing through it changes the
     * registered listeners.
     */
    public static List<AccountListener> getAccountListeners() {
        return mListeners;
    }

    @MainThread
    public static void addAccountStateListener(AccountListener listener) {
        mListeners.add(listener);
    }

    @MainThread
    public static void removeAccountStateListener(AccountListener listener) {
        mListeners.remove(listener);
    }

    public static AccountInfo getAccountInfo() {
        // Without an implementation a new AccountInfo is returned, so callers get a non-null
        // object whose string fields are all null and whose getAvatar() gives "".
        return sAccountImpl == null ? new AccountInfo() : sAccountImpl.getAccountInfo();
    }

    public static boolean isLogin() {
        // Short-circuits to false when no implementation has been set.
        return sAccountImpl != null && sAccountImpl.isLogin();
    }

    public static void notifyLoginExpired() {
        if (sAccountImpl != null) {
            sAccountImpl.notifyLoginExpired();
        }
    }

    public static void login(Activity activity) {
        if (sAccountImpl != null) {
            sAccountImpl.login(activity);
        }
    }

    public static void gotoAccountPage(Activity activity) {
        if (sAccountImpl != null) {
            sAccountImpl.gotoAccountPage(activity);
        }
    }

    public static void requestAccountInfo(Activity activity) {
        if (sAccountImpl != null) {
            sAccountImpl.requestAccountInfo(activity);
        }
    }

    public static void requestPersonInfo(PersonInfoListener listener) {
        if (sAccountImpl != null) {
            sAccountImpl.requestPersonInfo(listener);
        }
    }

    public static void clearAccountInfo() {
        if (sAccountImpl != null) {
            sAccountImpl.clearAccountInfo();
        }
    }

    public static void updatePersonInfo(PersonInfo person) {
        if (sAccountImpl != null) {
            sAccountImpl.updatePersonInfo(person);
        }
    }

    public static ImageLoaderOptions getAvatarImageLoadOption() {
        return sAvatarImageOption;
    }
}
