/*
 * Bridges the system account SDK to AccountFacade. init must run before the rest: it installs
 * AccountImpl as the facade's account and registers two SDK listeners, and every AccountImpl
 * method that uses the SDK checks mAccountManager for null first. The current account is cached in
 * mAccountInfo, which is refilled from the SDK getters when accounts change, or from the JSON the
 * SDK sends in answer to getAccountInfoForResult. mIsLoginExpired is set on expiry and cleared by
 * any account update or non-empty info reply. Every listener notification iterates a copy of the
 * facade's list.
 */
package com.vivo.video.app.sdk.account;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnAccountInfoResultListener;
import com.evmerel.account.base.OnBBKAccountsUpdateListener;
import com.evmerel.account.base.OnPasswordInfoVerifyListener;
import com.vivo.video.app.sdk.account.output.PasswordInfoVerifyResultBean;
import com.vivo.video.baselibrary.GlobalContext;
import com.vivo.video.baselibrary.account.AccountFacade;
import com.vivo.video.baselibrary.account.AccountInfo;
import com.vivo.video.baselibrary.account.ILibAccount;
import com.vivo.video.baselibrary.account.PersonInfo;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.utils.NumberUtils;
import com.vivo.video.baselibrary.utils.StringUtils;
import com.vivo.video.netlibrary.JsonUtils;
import com.vivo.video.online.ads.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号管理器
 */
public class HostAccountManager {

	/*
	* sdk login activity jump param
	**/
	private static final String LOGIN_JUMP_PAGE = "1";
	private static final String FROM_DETAIL = "from_vivo_video";
	private static final String ACCOUNT_PACKAGE_NAME = "com.evmerel.account";
	/**
	 * login takes the password-verify path only when the package named above is installed at this
	 * version or later.
	 */
	private static final int ACCOUNT_PACKAGE_MIN_VER = 24;

	private static final int VERIFY_TYPE_MANUAL = 0;  // 手动验证账号
	/**
	 * Passed to verifyPasswordInfo by login; VERIFY_RESULT_SUCCESS is the stat its JSON reply must
	 * carry.
	 */
	private static final int VERIFY_TYPE_INVALID = 1;  // 只验证账号是否失效
	private static final int VERIFY_RESULT_NO_NET = 13;
	private static final int VERIFY_RESULT_FAIL = 400;
	private static final int VERIFY_RESULT_SUCCESS = 200;

	private static final String TAG = "HostAccountManager";

	/**
	 * Created eagerly when the class loads; the SDK is not touched until init.
	 */
	private static HostAccountManager sInstance = new HostAccountManager();

	private BBKAccountManager mAccountManager;
	/**
	 * Never null: clearing swaps in a new AccountInfo instead of emptying this one, so a reference
	 * kept from before a clear still holds the old values.
	 */
	private AccountInfo mAccountInfo = new AccountInfo();
	private OnAccountInfoResultListener mAccountInfoResultListener;
	private SystemAccountChangeListener mAccountChangeListener;
	/**
	 * While this is true, isLogin answers false even if the SDK reports a login.
	 */
	private boolean mIsLoginExpired;

	private HostAccountManager() {}

	public static HostAccountManager getInstance() {
		return sInstance;
	}

	/**
	 * 初始化账号模块
	 */
	public void init() {
		AccountFacade.setAccountImpl(new AccountImpl());
		Context context = GlobalContext.get();
		mAccountManager = BBKAccountManager.getInstance(context);
		mAccountInfoResultListener = new SystemAccountInfoResultListener();
		mAccountChangeListener = new SystemAccountChangeListener();
		mAccountManager.registeonAccountInfoResultListeners(mAccountInfoResultListener);
		mAccountManager.registBBKAccountsUpdateListener(mAccountChangeListener);
	}


	/**
	 * Fills the existing object in place, keeping personInfo, only when the bean has a non-empty
	 * token; otherwise a fresh AccountInfo replaces it and personInfo is lost. When the user name
	 * equals the raw phone number, the name becomes the encrypted number, so neither field keeps
	 * the raw digits.
	 */
	private void updateAccountInfo(HostAccountInfoBean bean) {
		if (bean != null && !StringUtils.isNullOrEmpty(bean.token)) {
			mAccountInfo.userName = bean.userName;
			mAccountInfo.token = bean.token;
			mAccountInfo.uuid = bean.uuid;
			mAccountInfo.email = bean.email;
			mAccountInfo.openId = bean.openId;
			mAccountInfo.phoneNumber = NumberUtils.getEncryptedNum(bean.phoneNum);
			if (Objects.equals(bean.userName, bean.phoneNum)) {
				mAccountInfo.userName = mAccountInfo.phoneNumber;
			}
		} else {
			mAccountInfo = new AccountInfo();
		}
	}

	/**
	 * Reads straight from the SDK getters with no token check; it is called only after isLogin was
	 * seen true.
	 */
	private void updateAccountInfo() {
		mAccountInfo.userName = mAccountManager.getUserName();
		mAccountInfo.token = mAccountManager.getToken();
		mAccountInfo.uuid = mAccountManager.getUuid();
		mAccountInfo.email = mAccountManager.getEmail();
		mAccountInfo.openId = mAccountManager.getOpenid();
		mAccountInfo.phoneNumber = NumberUtils.getEncryptedNum(mAccountManager.getPhonenum());
		if (Objects.equals(mAccountManager.getUserName(), mAccountManager.getPhonenum())) {
			mAccountInfo.userName = mAccountInfo.phoneNumber;
		}
	}

	/**
	 * 清除账号信息
	 */
	private void clearAccountInfo() {
		mAccountInfo = new AccountInfo();
	}

	private class AccountImpl implements ILibAccount {
		@Override
		public boolean isLogin() {
			// False before init, after an expiry until the next account update or info reply, and
			// whenever the SDK reports no login.
			return mAccountManager != null && !mIsLoginExpired && mAccountManager.isLogin();
		}

		@Override
		public void notifyLoginExpired() {
			// The flag is set before the clear and the callbacks, so any listener that calls
			// isLogin already gets false.
			mIsLoginExpired = true;
			AccountFacade.clearAccountInfo();  // 登录过期，清空本地账号信息
			List<AccountFacade.AccountListener> listeners = AccountFacade.getAccountListeners();
			if (listeners != null && !listeners.isEmpty()) {
				// over a copy: a one-shot listener (CommentAccountListener) removes itself when told
				for (AccountFacade.AccountListener listener : new ArrayList<>(listeners)) {
					listener.onAccountExpired();
				}
			}
		}

		@Override
		public void login(Activity activity) {
			if (mAccountManager == null) {
				return;
			}
			// Takes the verify path only for a logged-in account with a recent enough account
			// package. The listener is added on each call and removes itself after its first
			// reply, whatever the stat.
			if (mAccountManager.isLogin() && AppUtils.isInstalledAndOverTheVersion(activity, ACCOUNT_PACKAGE_NAME,
				ACCOUNT_PACKAGE_MIN_VER)) {
				mAccountManager.registeOnPasswordInfoVerifyListener(new OnPasswordInfoVerifyListener() {
					@Override
					public void onPasswordInfoVerifyResult(String result) {
													BBKLog.i(TAG, "PasswordInfoVerifyResult is " + result);
						PasswordInfoVerifyResultBean bean = JsonUtils.decode(result, PasswordInfoVerifyResultBean.class);
						// A verified account is asked for again; its answer ends the expiry and refills the info.
						if (bean != null && bean.stat == VERIFY_RESULT_SUCCESS) {
							requestAccountInfo(activity);
						}
						mAccountManager.unRegistOnPasswordInfoVerifyListener(this);
					}
				});
				mAccountManager.verifyPasswordInfo(VERIFY_TYPE_INVALID, "com.vivo.video", activity, null);
			} else { // 未登录或账号应用版本过低时使用旧的登陆
				mAccountManager.accountLogin("com.vivo.video", "from_vivo_video", LOGIN_JUMP_PAGE, activity);
			}
		}


		@Override
		public void gotoAccountPage(Activity activity) {
			if (mAccountManager == null) {
				return;
			}
			// Opens the account page when logged in; otherwise shows the same login screen as
			// login's fallback.
			if (mAccountManager.isLogin()) {
				mAccountManager.toVivoAccount(activity);
			} else {
				mAccountManager.accountLogin("com.vivo.video", "from_vivo_video", LOGIN_JUMP_PAGE, activity);
			}
		}

		@Override
		public @NonNull
		AccountInfo getAccountInfo() {
			return mAccountInfo;
		}

		@Override
		public void clearAccountInfo() {
			updateAccountInfo(null);
		}

		@Override
		public void requestAccountInfo(Activity activity) {
			if (mAccountManager == null) {
				return;
			}
			// The answer arrives later through SystemAccountInfoResultListener, not as a return
			// value; when the SDK reports no login, the info is cleared at once instead.
			if (!mAccountManager.isLogin()) {
				AccountFacade.clearAccountInfo();
			} else {
				String[] params = {AccountConstant.SDK_PARAM_TOKEN, AccountConstant.SDK_PARAM_OPEN_ID,
						AccountConstant.SDK_PARAM_PHONE_NUM, AccountConstant.SDK_PARAM_EMAIL,
						AccountConstant.SDK_PARAM_USER_NAME, AccountConstant.SDK_PARAM_UUID};
				mAccountManager.getAccountInfoForResult(false, activity, params);
			}
		}

		@Override
		public void requestPersonInfo(final AccountFacade.PersonInfoListener listener) {
			PersonalInfoFetcher.fetch(listener);
		}

		@Override
		public void updatePersonInfo(PersonInfo info) {
			// Stored on the current object, so a later clear drops it, while an update that
			// carries a token keeps it.
			mAccountInfo.personInfo = info;
		}
	}

	private class SystemAccountChangeListener implements OnBBKAccountsUpdateListener {
		@Override
		public void onAccountsUpdated(Account[] accountArr) {
			// Any account change ends an expiry before the login state is read again.
			mIsLoginExpired = false;
			boolean isLogin = mAccountManager.isLogin();
			if (isLogin) {
				updateAccountInfo();
			} else { // logout
				clearAccountInfo();
			}
			List<AccountFacade.AccountListener> listeners = AccountFacade.getAccountListeners();
			if (listeners != null && !listeners.isEmpty()) {
				for (AccountFacade.AccountListener listener : new ArrayList<>(listeners)) {
					// Each listener first gets login or logout, then the info change carrying the
					// freshly reloaded or cleared info.
					if (isLogin) {
						listener.onAccountLogin();
					} else {
						listener.onAccountLogout();
					}
					listener.onAccountInfoChanged(AccountFacade.getAccountInfo());
				}
			}
		}
	}

	private class SystemAccountInfoResultListener implements OnAccountInfoResultListener {
		@Override
		public void onAccountInfoResult(String s) {
			// An empty reply is ignored altogether and leaves the expiry flag untouched; a reply
			// that fails to parse still clears the flag but changes nothing else.
			if (!TextUtils.isEmpty(s)) {
				mIsLoginExpired = false;
				JSONObject json = null;
				try {
					json = new JSONObject(s);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (json != null) {
					// A missing stat falls back to -1 and is read as account data. For example,
					// {"stat":20002} resets the info and sends onAccountExpired to each listener,
					// while a reply holding only a token and openid fills the info and sends
					// onAccountInfoChanged. Other stats, such as 13, change nothing and notify no
					// one.
					int stat = json.optInt(HostAccountError.KEY_STAT, -1);
					if (stat == HostAccountError.DEFAULT_STAT_VALUE) {
						HostAccountInfoBean bean = HostAccountInfoBean.toObject(s);
						updateAccountInfo(bean);
					} else if (stat == HostAccountError.STAT_VALUE_ACCOUNT_EXPIRED) {
						updateAccountInfo(null);// 登陆过期需清空
					}
					List<AccountFacade.AccountListener> listeners = AccountFacade.getAccountListeners();
					if (listeners != null && !listeners.isEmpty()) {
						for (AccountFacade.AccountListener listener : new ArrayList<>(listeners)) {
							switch (stat) {
								case HostAccountError.DEFAULT_STAT_VALUE:
									listener.onAccountInfoChanged(AccountFacade.getAccountInfo());
									break;
								case HostAccountError.STAT_VALUE_ACCOUNT_EXPIRED:
									// An expired account marks the login expired until the next
									// update. The flag is set inside the loop, so with no
									// listeners it stays unset.
									mIsLoginExpired = true;
									listener.onAccountExpired();
									break;
							}
						}
					}
				}
			}
		}
	}
}
