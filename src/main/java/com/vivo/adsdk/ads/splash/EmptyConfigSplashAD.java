/*
 * Never shows an ad. It only tries to get ads prepared for the position: once right away, and once
 * more after the next config refresh callback. The constructor registers a ConfigListener that
 * unregisters itself on its first callback. Both paths go through prepareNextAd, guarded by
 * nextAdPrepared.
 */
package com.vivo.adsdk.ads.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.vivo.adsdk.ads.config.PositionModel;
import com.vivo.adsdk.ads.config.SdkConfig;
import com.vivo.adsdk.common.impl.VivoADSDKImpl;
import com.vivo.adsdk.common.util.SdkConfigManager;
import com.vivo.adsdk.common.util.VADLog;

public class EmptyConfigSplashAD extends BaseSplashAD{

	private ConfigListener configListener;
	/**
	 * Keeps prepareAdModules from being called twice when both the constructor and the refresh
	 * callback pass every check.
	 */
	private boolean nextAdPrepared = false;
	
	public EmptyConfigSplashAD(Activity activity, ViewGroup adContainer,
			SplashADSettings settings, SplashADListener listener) {
		super(activity, adContainer, settings, listener);
		configListener = new ConfigListener();
		VivoADSDKImpl.getInstance().addConfigCallback(configListener);
		prepareNextAd();
	}
	
	private void prepareNextAd(){	
		// Preparation needs config status 1, a position passing checkPosition for type 2, show
		// type 0 and a non-empty position ID. Otherwise this returns quietly.
		if(SdkConfigManager.getInstance().getConfig().getStatus() != 1){
			return;
		}
		String positionID = settings.getPositionID();
		PositionModel config = SdkConfigManager.getInstance()
				.getPositionModel(positionID);
		int errorCode = SdkConfig.checkPosition(config, 2);
		if (errorCode != 0) {
			VADLog.e("UnKnownSplashAD", "the positionID splashAd is invalid, cannot show, errorCode: " + errorCode);
			return;
		}
		if(config.getShowType() == 0 && !nextAdPrepared){
			VADLog.i("UnKnownSplashAD", "prepare next splash ad");
			if(!TextUtils.isEmpty(positionID)){
				nextAdPrepared = true;
				VivoADSDKImpl.getInstance().prepareAdModules(positionID);
			}
		}
	}

	@Override
	public void show() {
		VADLog.d("UnKnownSplashAD", "call show ,but we do nothing");
	}

	private class ConfigListener implements VivoADSDKImpl.ConfigRefreshCallback{
		@Override
		public void onConfigRefreshed(boolean refresh) {
			// Unregisters on the first callback, so at most one retry follows, and only when
			// refresh is true.
			VivoADSDKImpl.getInstance().removeConfigCallback(configListener);
			if(refresh){
				prepareNextAd();
			}
		}
	}
}
