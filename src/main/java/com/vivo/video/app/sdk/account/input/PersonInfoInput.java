/*
 * Request body for the user detail call, which create() fills from the openid and token of the
 * account that AccountFacade holds at call time.
 */
package com.vivo.video.app.sdk.account.input;

import android.support.annotation.Keep;

import com.vivo.video.baselibrary.account.AccountFacade;

@Keep
public class PersonInfoInput {
    public String openid;
    public String token;

    public static PersonInfoInput create() {

        PersonInfoInput input = new PersonInfoInput();
        input.openid = AccountFacade.getAccountInfo().openId;
        input.token = AccountFacade.getAccountInfo().token;
        return input;
    }
}
