/*
 * No-op version of every AccountListener callback, so a subclass overrides only the events it
 * cares about.
 */
package com.vivo.video.baselibrary.account;

public class DefaultAccountListener implements AccountFacade.AccountListener {

    @Override
    public void onAccountInfoChanged(AccountInfo acct) {

    }

    @Override
    public void onAccountExpired() {

    }

    @Override
    public void onAccountLogin() {

    }

    @Override
    public void onAccountLogout() {

    }
}
