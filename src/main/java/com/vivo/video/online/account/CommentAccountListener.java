/*
 * Account listener that unregisters itself from AccountFacade on the first account event it gets:
 * info change, expiry, login or logout. It does nothing else, so each registration reacts to only
 * one event.
 */
package com.vivo.video.online.account;

import com.vivo.video.baselibrary.account.AccountFacade;
import com.vivo.video.baselibrary.account.AccountInfo;

public class CommentAccountListener implements AccountFacade.AccountListener {

    @Override public void onAccountInfoChanged(AccountInfo info) {
        AccountFacade.removeAccountStateListener(CommentAccountListener.this);
    }

    @Override public void onAccountExpired() {
        AccountFacade.removeAccountStateListener(CommentAccountListener.this);
    }

    @Override public void onAccountLogin() {
        AccountFacade.removeAccountStateListener(CommentAccountListener.this);
    }

    @Override public void onAccountLogout() {
        AccountFacade.removeAccountStateListener(CommentAccountListener.this);
    }
}
