/*
 * Stand-in for the account service client's listener of password verification results
 * (com.evmerel.account.base, which can't be had).
 */
package com.evmerel.account.base;

public interface OnPasswordInfoVerifyListener {
    void onPasswordInfoVerifyResult(String json);
}
