/*
 * Stand-in for the account service client's listener of account info results
 * (com.evmerel.account.base, which can't be had): the JSON answer to getAccountInfoForResult.
 */
package com.evmerel.account.base;

public interface OnAccountInfoResultListener {
    void onAccountInfoResult(String json);
}
