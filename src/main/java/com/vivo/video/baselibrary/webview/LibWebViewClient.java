/*
 * Fills in the device and account values that HtmlWebViewClient asks for. Identifiers come from
 * SystemUtils, login data from AccountFacade, and no cookie value is supplied.
 */
package com.vivo.video.baselibrary.webview;

import android.content.Context;

import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.HtmlWebViewClient;
import com.vivo.ic.webview.IBridge;
import com.vivo.video.baselibrary.account.AccountFacade;
import com.vivo.video.baselibrary.account.AccountInfo;
import com.vivo.video.baselibrary.utils.SystemUtils;

import java.util.HashMap;

public class LibWebViewClient extends HtmlWebViewClient {
    public LibWebViewClient(Context context, IBridge iBridge, CommonWebView view) {
        super(context, iBridge, view);
    }

    @Override
    public String getValueForCookies(HashMap<String, String> hashMap) {
        // Returns null for every map, so no cookie value is contributed.
        return null;
    }
    @Override
    public String getImei() {
        return SystemUtils.getImei();
    }

    @Override
    public String getUfsid() {
        return SystemUtils.getUfsid();
    }

    @Override
    public String getOpenId() {
        // Account info is fetched anew on each call, so the values follow the current login. This
        // and the two other account getters dereference the result directly and assume it is never
        // null.
        AccountInfo accountInfo = AccountFacade.getAccountInfo();
        return accountInfo.openId;
    }

    @Override
    public String getToken() {
        AccountInfo accountInfo = AccountFacade.getAccountInfo();
        return accountInfo.token;
    }

    @Override
    public String getElapsedtime() {
        return SystemUtils.getElapsedTime();
    }

    @Override
    public String getUserName() {
        AccountInfo accountInfo = AccountFacade.getAccountInfo();
        return accountInfo.userName;
    }

    @Override
    public boolean isLogin() {
        return AccountFacade.isLogin();
    }
}
