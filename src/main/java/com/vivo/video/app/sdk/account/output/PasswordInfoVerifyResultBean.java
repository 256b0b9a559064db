package com.vivo.video.app.sdk.account.output;

import android.support.annotation.Keep;

/**
 * The account service's answer to a password verification: stat 200 when the account is verified.
 */
@Keep
public class PasswordInfoVerifyResultBean {
    public int stat;
}
