/*
 * Supplies the network library's hooks: the class to parse replies into, fetchers that build fresh
 * common parameters and cookies as maps on each call, and a URL policy that appends a signature.
 */
package com.vivo.video.app.network;

import com.vivo.video.app.network.input.CommonParamsInput;
import com.vivo.video.app.network.input.CookieInput;
import com.vivo.video.baselibrary.security.EncryptFacade;
import com.vivo.video.baselibrary.utils.StringUtils;
import com.vivo.video.netlibrary.ICookieFetcher;
import com.vivo.video.netlibrary.IParamsFetcher;
import com.vivo.video.netlibrary.JsonUtils;
import com.vivo.video.netlibrary.UrlEncryptPolicy;

public class HostApiConfig {
	public static Class<? extends HostServerResponse> getServerResponseType() {
		return HostServerResponse.class;
	}

	public static IParamsFetcher getCommonParamsFetcher() {
		return () -> {
			CommonParamsInput input = CommonParamsInput.create();
			return JsonUtils.toMap(input);
		};
	}

	public static ICookieFetcher getCookieFetcher() {
		return () -> {
			// CookieInput.create returns null when the user id or token is empty, and that null is
			// passed to JsonUtils.toMap as is.
			CookieInput input = CookieInput.create();
			return JsonUtils.toMap(input);
		};
	}

	public static UrlEncryptPolicy getUrlEncryptPolicy() {
		return url -> {
			String sign = EncryptFacade.getSign(url);
            StringBuilder params = new StringBuilder();
			if (!StringUtils.isNullOrEmpty(sign)) {
				// Yields the suffix "&s=ab12" for the sign "ab12"; with no sign the suffix is an
				// empty string.
				params.append("&s=").append(sign);
			}
			return params.toString();
		};
	}

}
