/*
 * Wraps a single AccountInfo in a public field with a getter and setter.
 */
package com.vivo.video.mine.beans;

import com.vivo.video.baselibrary.account.AccountInfo;

public class TopAccountBean {
    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public AccountInfo accountInfo;
}
