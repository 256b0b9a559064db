package com.vivo.video.baselibrary.account;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * 子模块扩展账户库接口
 *
 */
public interface ILibAccount {

    /**
     * 获取账户信息
     */
    @NonNull
    AccountInfo getAccountInfo();

    /**
     * 是否已经登录
     */
    boolean isLogin();

    /**
     * 通知账户登录过期
     */
    void notifyLoginExpired();

    /**
     * 登录
     */
    void login(Activity activity);

    /**
     * 到账户页面
     */
    void gotoAccountPage(Activity activity);

    /**
     * 更新账户信息
     */
    void requestAccountInfo(Activity activity);

    /**
     * 请求个人信息
     *
     * @param listener 回调
     */
    void requestPersonInfo(AccountFacade.PersonInfoListener listener);

    /**
     * 清除用户信息
     */
    void clearAccountInfo();

    /**
     * 更新个人信息
     * @param person 新的信息
     */
    void updatePersonInfo(PersonInfo person);
}
