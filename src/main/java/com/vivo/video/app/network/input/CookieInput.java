/*
 * Builds the cookie pair from the current account info, and returns null rather than a half-filled
 * object when either the user id or the token is null or empty.
 */
package com.vivo.video.app.network.input;

import android.support.annotation.Keep;

import com.vivo.video.baselibrary.account.AccountFacade;
import com.vivo.video.baselibrary.utils.StringUtils;

@Keep
public class CookieInput {
	public String userid;
	public String vivotoken;

	public static CookieInput create() {
		CookieInput cookie = new CookieInput();
		cookie.userid = AccountFacade.getAccountInfo().openId;
		cookie.vivotoken = AccountFacade.getAccountInfo().token;
		if (StringUtils.isNullOrEmpty(cookie.userid) || StringUtils.isNullOrEmpty(cookie.vivotoken)) {
			cookie = null;
		}
		return cookie;
	}
}
