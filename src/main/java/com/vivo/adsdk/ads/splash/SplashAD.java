/*
 * Public entry point that validates its inputs, refreshes the SDK config and delegates to one of
 * the splash implementations in this package. Config status 1 with a valid position yields
 * NewRealTimeSplashAD for show types 0 and 1. Status 2 fails with code 6. Any other status fails
 * with code 2 but still builds EmptyConfigSplashAD, which then attempts ad preparation.
 * getPositionID and show forward to the delegate, or do nothing useful when none was created.
 */
package com.vivo.adsdk.ads.splash;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.vivo.adsdk.ads.BaseAD;
import com.vivo.adsdk.ads.config.PositionModel;
import com.vivo.adsdk.ads.config.SdkConfig;
import com.vivo.adsdk.common.impl.VivoADSDKImpl;
import com.vivo.adsdk.common.util.CrashReporter;
import com.vivo.adsdk.common.util.SdkConfigManager;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.core.AppContext;

/**
 * 开屏广告
 * 
 */
public class SplashAD extends BaseAD {
	private static final String TAG = "SplashAD";

	private BaseAD mBaseAD;

	public SplashAD(Activity activity, ViewGroup adContainer,
			SplashADSettings settings, SplashADListener listener) {
		super(activity, listener);
		int errorCode = 0;
		// A null activity, null settings or a blocked crash reporter fails with code 0 before the
		// config is refreshed.
		if (activity == null || settings == null || CrashReporter.isBlocked()) {
			errorCode = 0;
			reportFail(errorCode);
			return;
		}
		VivoADSDKImpl.getInstance().refreshSdkConfig();
		Context context = AppContext.getContext();
		// When the network check is true, the request fails with code 11 and no delegate is created.
		if (mShowAdInterface.check(context)) {
			errorCode = 11;
			reportFail(errorCode);
		} else {
			int status = SdkConfigManager.getInstance().getConfig().getStatus();
			if (status == 1) {
				String positionID = settings.getPositionID();
				PositionModel config = SdkConfigManager
						.getInstance().getPositionModel(positionID);
				errorCode = SdkConfig.checkPosition(config, 2);
				// A null config for which checkPosition returns 0 is still rejected, and it is
				// reported with code 0.
				if (errorCode !=0 || config == null) {
					VADLog.e(TAG,
							"the positionID splashAd is invalid, cannot show, errorCode: " + errorCode);
					reportFail(errorCode);
				} else {
					VADLog.d(TAG, "The ShowType:" + config.getShowType());
					switch (config.getShowType()) {
					case 0:
					case 1: {
						VADLog.d(TAG, "prepare realtime splash ad");
						mBaseAD = new NewRealTimeSplashAD(activity,
								adContainer, settings, listener,
								config.getShowType());
						break;
					}
					default:
						// Any other show type fails with code 0 and leaves no delegate.
						VADLog.d(TAG, "splashAd showType is invalid, showType");
						errorCode = 0;
						reportFail(errorCode);
						break;
					}
				}
			} else if (status == 2) {
				errorCode = 6;
				VADLog.e(TAG, "splash sdk config status is frozen");
				reportFail(errorCode);
			} else {
				// empty
				errorCode = 2;
				VADLog.e(TAG, "splash sdk config status is empty, return no ad ");
				reportFail(errorCode);
				mBaseAD = new EmptyConfigSplashAD(activity, adContainer,
						settings, listener);
			}
		}
	}

	@Override
	public String getPositionID() {
		// Returns an empty string when no delegate was created.
		return mBaseAD != null ? mBaseAD.getPositionID() : "";
	}

	@Override
	public void show() {
		if (mBaseAD != null) {
			mBaseAD.show();
		}
	}
}
