/*
 * Stand-in for the account service client's listener of sign-in and sign-out
 * (com.evmerel.account.base, which can't be had).
 */
package com.evmerel.account.base;

import android.accounts.Account;

public interface OnBBKAccountsUpdateListener {
    void onAccountsUpdated(Account[] accounts);
}
