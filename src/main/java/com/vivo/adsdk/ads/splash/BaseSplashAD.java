/*
 * Shared splash-ad behaviour that runs once a subclass has chosen mADModel. createAdView reads the
 * cached image or GIF on the caller's thread, then builds a SplashAdView on the main thread
 * through mainHandler. If showRequested was already set, show() is called again there.
 * addAdViewToContainer marks the ad shown and stamps showStartTime, which the skip handler later
 * subtracts to get the displayed time. AdViewListener turns view events (show, click, player start
 * and end, skip) into report parameters, report-state updates and submitted ReportRequests, and
 * ends a skip by dismissing through jumpToTargetActivity. Skip-button timing comes from
 * getShowDuration and getCountdownSeconds, which prefer the ad model's values over the settings.
 */
package com.vivo.adsdk.ads.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.vivo.adsdk.common.adview.BaseAdView;
import com.vivo.adsdk.common.adview.SplashAdView;
import com.vivo.adsdk.common.constants.VivoADConstants;
import com.vivo.adsdk.common.exception.SdkException;
import com.vivo.adsdk.common.impl.VivoADSDKImpl;
import com.vivo.adsdk.common.model.AdMaterial;
import com.vivo.adsdk.common.model.AdModel;
import com.vivo.adsdk.common.model.ReportRequest;
import com.vivo.adsdk.common.util.DeviceInfo;
import com.vivo.adsdk.common.util.VADLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 开屏广告 <br />
 */
public abstract class BaseSplashAD extends com.vivo.adsdk.ads.BaseAD implements
		ReportRequest.ReportListener {

	private static final String TAG = "BaseSplashAD";
	
	/**
	 * Bound to the main looper so that view creation and delayed work posted from pool threads run
	 * on the UI thread.
	 */
	protected Handler mainHandler= new Handler(Looper.getMainLooper());
	
	protected ViewGroup adContainer;

	protected SplashADSettings settings;

	protected SplashAdView adView;

	/**
	 * Filled by createAdView from the ad cache. An image ad uses only one of gifBytes or adBitmap,
	 * chosen by whether the first material is a GIF.
	 */
	protected byte[] gifBytes;

	protected Bitmap adBitmap;

	/**
	 * Set by a subclass's show() when it is called before adView exists. createAdView's
	 * main-thread task checks this flag and calls show() again once the view is built.
	 */
	protected boolean showRequested = false;
	
	/**
	 * Wall-clock milliseconds when the view was added. onSkip subtracts this from the current time
	 * to get the show time it reports.
	 */
	protected long showStartTime = 0;

	public BaseSplashAD(Activity activity, ViewGroup adContainer,
			SplashADSettings settings, SplashADListener listener) {
		super(activity, listener);
		this.adContainer = adContainer;
		this.settings = settings;
	}

	/*-----------------------PUBLIC METHODS START-----------------------*/

	@Override
	public String getPositionID() {
		return settings.getPositionID();
	}

	/**
	 * Registered as the listener on one platform show request in AdViewListener.onAdShow, and does
	 * nothing here.
	 */
	@Override
	public void onAdReported() {
	}

	/**
	 * Hook called at the end of onAdShow, after all show reports are submitted. It is empty by
	 * default.
	 */
	protected void onAdShown(AdModel adModel) {

	}

	// 获取广告的显示时间，通过广告返回配置，或者开发者配置，默认3s
	protected int getShowDuration() {
		// For example, a model show time of 0 and a settings show time of 5 give 5. Both at 0 give
		// the default 3.
		int showDuration = 3;
		if (mADModel.getAdShowTime() > 0) {
			showDuration = mADModel.getAdShowTime();
		} else if (settings.getAdShowTime() > 0) {
			showDuration = settings.getAdShowTime();
		}
		return showDuration;
	}

	protected int getCountdownSeconds() {
		// The model's countdown is capped at the show duration, but a countdown taken from the
		// settings is not. With show duration 5, a model countdown of 7 gives 5, while a model
		// countdown of 0 and a settings countdown of 2 give 2.
		int countdown = mADModel.getCountDownTime();
		if (countdown > getShowDuration()) {
			countdown = getShowDuration();
		} else if (countdown <= 0) {
			if (settings.getCountDownTime() > 0) {
				countdown = settings.getCountDownTime();
			} else {
				countdown = getShowDuration();
			}
		}
		return countdown;
	}

	protected void jumpToTargetActivity(VivoADConstants.DismissReason dismissReason) {
		VADLog.d(TAG, "jumpToTargetActivity");
		// Returns early, without calling onADDismiss, when the activity is finishing.
		Activity activity = mActivityReference.get();
		if(activity.isFinishing()){
			VADLog.w(TAG,"activity is finishing, give up jumpToTargetActivity");
			return;
		}
		Class targetClazz = settings.getTargetClass();
		// A missing target class or a failed startActivity still lets the dismiss callback and the
		// optional finish below run.
		if (targetClazz != null) {
			try {
				Intent intent = new Intent(activity, targetClazz);
				activity.startActivity(intent);
				VADLog.i(TAG, "jumpToTargetActivity class = " + targetClazz.getName());
			} catch (Exception e) {
				VADLog.e(TAG, "jumpToTargetActivity exception happens", e);
			}
		}
		// close splash
		if (mADdListener != null) {
			mADdListener.onADDismiss(dismissReason);
		}
		// The current activity is finished only after onADDismiss has been delivered.
		if (settings.isCloseCurrentActiviyAfterSkip()) {
			VADLog.i(TAG, "after jumpToTargetActivity close current activity");
			activity.finish();
		}
	}

	// 在创建了广告view后调用该方法，显示倒计时和跳过按钮
	protected void showSkipButton() {
		// 计算跳过按钮的显示时间
		int delay = getShowDuration() - getCountdownSeconds();
		// With show duration 5 and countdown 3, the delay is 2, so the button is set after 2000 ms
		// with 3 seconds on it. A delay of zero or less sets the button at once.
		VADLog.i(TAG, "call show skip Buttion, delay = " + delay);
		if (delay > 0) {
			adView.postDelayed(new Runnable() {
				@Override
				public void run() {
					adView.setSkipButton(getCountdownSeconds(),
							mADModel.getSkipType() == 1);
				}
			}, delay * 1000);
		} else {
			adView.setSkipButton(getCountdownSeconds(),
					mADModel.getSkipType() == 1);
		}
	}

	protected void addAdViewToContainer() {
		// 设置显示动画
		Animation animation = settings.getShowAnimation();
		if (animation != null) {
			adContainer.setAnimation(animation);
		}
		int ADViewHeight = settings.getADViewHeight();
		// The custom height applies only when the first material's type is 1, which is also the
		// value getAdType returns when there is no material.
		if (ADViewHeight > 0
				&& getAdType() == 1) {
			adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ADViewHeight));
		}
		adContainer.addView(adView);
		// From here on, NewRealTimeSplashAD.reportFail stops sending failure events, because it
		// checks mAdHasShown.
		mAdHasShown = true;
		showStartTime = System.currentTimeMillis();
	}

	/**
	 * Receives events from the SplashAdView built in createAdView. Its handlers read mADModel and
	 * its material list without null checks, so they rely on the model that createAdView
	 * validated.
	 */
	private class AdViewListener implements BaseAdView.EventListener {

		@Override
		public void onAdShow() {
			VADLog.i(TAG, "splash ad show event");

			if (mADdListener != null) {
				mADdListener.onADPresent();
			}

			// Show parameters carry the first material's uuid only when the model has at least one
			// material.
			HashMap<String, String> p = new HashMap<String, String>();
			p.put("cfrom", "211");
			p.put("uuid", mADModel.getUuid());
			p.put("token", mADModel.getToken());
			p.put("puuid", mADModel.getPuuid());
			if (mADModel.getMaterials().size() > 0) {
				p.put("muuid", mADModel.getMaterials().get(0).getMaterialUuid());
			}
			VivoADSDKImpl.getInstance().reportEvent("https://reports.example/show", p);
			VivoADSDKImpl.getInstance().updateReportState(2, mADModel.getRowId());
			// Among the stage-2 requests, only the first one with event type 1 gets this object as
			// its ReportListener. The loop stops there, so later matches get none. All requests
			// are still submitted together afterwards.
			ArrayList<ReportRequest> requests = mADModel
					.getReportRequests(2);
			if (requests != null) {
				for (int i = 0; i < requests.size(); i++) {
					ReportRequest request = requests.get(i);
					if (request != null
							&& request.getEventType() == 1) {
						// set callback
						VADLog.d(TAG,
								"this is platform show report, setListener");
						request.setListener(BaseSplashAD.this);
						break;
					}
				}
			}
			VivoADSDKImpl.getInstance().submitReportRequests(requests);
			onAdShown(mADModel);
		}

		@Override
		public void onAdClick(float touchX, float touchY) {
			VADLog.i(TAG, "splash ad click event, touchX: " + touchX
					+ " touchY: " + touchY);
			HashMap<String, String> p = new HashMap<String, String>();
			p.put("cfrom", "212");
			p.put("uuid", mADModel.getUuid());
			p.put("token", mADModel.getToken());
			p.put("puuid", mADModel.getPuuid());
			if (mADModel.getMaterials().size() > 0) {
				p.put("muuid", mADModel.getMaterials().get(0).getMaterialUuid());
			}
			p.put("coords", touchX + "*" + touchY);
			VivoADSDKImpl.getInstance().reportEvent("https://reports.example/click", p);
			// Touch coordinates are stored on the model before the stage-3 click requests are
			// fetched and submitted.
			mADModel.setTouchX(touchX);
			mADModel.setTouchY(touchY);
			VivoADSDKImpl.getInstance().updateReportState(3, mADModel.getRowId());
			// 上报点击
			ArrayList<ReportRequest> requests = mADModel
					.getReportRequests(3);
			VivoADSDKImpl.getInstance().submitReportRequests(requests);
			dealAdClicked();
		}

		@Override
		public void onPlayerStart() {
			VADLog.i(TAG, "splash ad onPlayerStart");
			// report playstart
			reportVideoPlay("117",
					String.valueOf(getAdType()), 0);
			reportPlayStart();
		}

		@Override
		public void onPlayerEnd(int progress, int duration) {
			VADLog.i(TAG, "splash ad onPlayerEnd:" + duration);
			reportVideoPlay("118",
					String.valueOf(getAdType()), duration);
			reportPlayerEnd(progress, duration);
		}

		@Override
		public void onSkip(VivoADConstants.DismissReason dismissReason) {
			VADLog.i(TAG, "splash ad skip end event");
			//上报skiptime
			int showTime =(int) (System.currentTimeMillis() - showStartTime);
			if(dismissReason.equals(VivoADConstants.DismissReason.SKIP_AD)){
				//上报跳过时间
				reportShowTime(showTime);
			}
			// Every skip event, whatever its reason, ends in jumpToTargetActivity.
			jumpToTargetActivity(dismissReason);
		}
	}

	// 进行adView的创建，并显示logo
	protected void createAdView() {
		// Runs on the caller's thread, which in NewRealTimeSplashAD is a pool thread, so the cache
		// reads below stay off the main thread and only view work is posted. A model without
		// materials fails with code 2 before anything is read.
		if (mADModel == null || mADModel.getMaterials() == null
				|| mADModel.getMaterials().size() < 1) {
			reportFail(2);
			return;
		}
		final AdMaterial material = mADModel.getMaterials().get(0);
		// Video ads skip the cache read. Their material URL is handed to the view as a media
		// source instead.
		final boolean isVideo = mADModel.isVideo();
		if (!isVideo) {
			boolean isGif = material.isGif();
			VADLog.d(TAG, "createAdView isGif:" + isGif);
			if (isGif) {
				gifBytes = VivoADSDKImpl.getInstance().getAdCache()
						.getGifBytes(mADModel.getMaterials().get(0).getUrl());
			} else {
				adBitmap = VivoADSDKImpl.getInstance().getAdCache()
						.getAdBitmap(mADModel.getMaterials().get(0).getUrl());
			}
			// An image ad whose cached GIF bytes or bitmap are missing is deleted together with
			// its cache entry, and then fails with code 3.
			if ((gifBytes == null && isGif) || (!isGif && (adBitmap == null))) {
				VADLog.d(TAG, "the bitmap is null, abandon this ad");
				VivoADSDKImpl.getInstance().deleteAd(mADModel);
				VivoADSDKImpl.getInstance().getAdCache()
						.removeAdCache(mADModel.getMaterials().get(0).getUrl());
				reportFail(3);
				return;
			}
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					final Activity activity = mActivityReference.get();
					if (activity != null) {
						// Video needs a hardware-accelerated container. The thrown SdkException is
						// caught below and reported as code 17.
						if (isVideo && !adContainer.isHardwareAccelerated()) {
							throw new SdkException("must open hardwareAccelerated");
						}
						adView = new SplashAdView(activity, new AdViewListener(),
								mADModel.getMaterialSource(), isVideo,
								isAdTypeZero());

						adView.setADTag(mADModel.getAdTag());
						if (isVideo) {
							if (mADdListener != null) {
								mADdListener.onAdPlayerStart(getAdType());
							}
							adView.setMediaSource(DeviceInfo.toUri(material
									.getUrl()));

						} else if (adBitmap != null) {
							adView.setADImage(adBitmap);
							VADLog.d(TAG, "setImageBitmap ok");
						} else {
							if (gifBytes != null) {
								adView.setGifBytes(gifBytes);
							} else {
								reportFail(3);
							}
						}
					} else {
						// With no activity no view is built, yet a pending showRequested still
						// calls the subclass's show() with adView null.
						VADLog.e(TAG, "activity is null");
					}
					// Replays a show() call that arrived before the view was ready.
					if (showRequested) {
						show();
					}
				} catch (IllegalArgumentException e) {
					// Only this exception path also deletes the stored ad and its cached material
					// before failing with code 3.
					e.printStackTrace();
					VADLog.e(TAG, "create Ad view error: " + e);
					if (mADModel != null && mADModel.getMaterials() != null
							&& mADModel.getMaterials().size() >= 1) {
						VivoADSDKImpl.getInstance().deleteAd(mADModel);
						VivoADSDKImpl
								.getInstance()
								.getAdCache()
								.removeAdCache(
										mADModel.getMaterials().get(0).getUrl());
					}
					reportFail(3);
				} catch (SdkException e){
					e.printStackTrace();
					VADLog.e(TAG, "no hardAccelerated: " + e);
					reportFail(17);
				} catch (Exception e) {
					e.printStackTrace();
					VADLog.e(TAG, "create Ad view error: " + e);
					reportFail(3);
				}
			}
		});
	}

	private int getAdType() {
		// Material type of the first material, or 1 when there is no model or no material.
		int adType = 1;
		if (mADModel != null && mADModel.getMaterials() != null
				&& mADModel.getMaterials().size() > 0) {
			AdMaterial material = mADModel.getMaterials().get(0);
			adType = material.getMaterialType();
		}
		return adType;
	}
	
	private boolean isAdTypeZero(){
		return getAdType() == 0;
	}
	
	protected void reportShowTime(int showTime) {
		// Nothing is sent without a model or when showTime is zero or negative. reqTime is taken
		// from the model's request time.
		if (mADModel != null && showTime > 0) {
			HashMap<String, String> p = new HashMap<String, String>();
			p.put("cfrom", "111");
			p.put("uuid", mADModel.getUuid());
			p.put("token", mADModel.getToken());
			p.put("puuid", mADModel.getPuuid());
			if (mADModel.getMaterials() != null
					&& mADModel.getMaterials().size() > 0) {
				p.put("muuid", mADModel.getMaterials().get(0).getMaterialUuid());
			}
			p.put("showTime",String.valueOf(showTime));
			p.put("reqTime", String.valueOf(mADModel.getRequestTime()));
			VivoADSDKImpl.getInstance().reportEvent("https://reports.example/ggtganmd", p);
		}
	}
	
	protected void reportVideoPlay(String reportEventCode, String playtype,
			int broadcastTime) {
		if (mADModel != null) {
			HashMap<String, String> p = new HashMap<String, String>();
			p.put("cfrom", reportEventCode);
			p.put("uuid", mADModel.getUuid());
			p.put("token", mADModel.getToken());
			p.put("puuid", mADModel.getPuuid());
			if (mADModel.getMaterials() != null
					&& mADModel.getMaterials().size() > 0) {
				p.put("muuid", mADModel.getMaterials().get(0).getMaterialUuid());
			}
			p.put("playtype", playtype);
			// Only the end event, code 118, carries broadcasttime. Start events pass 0, which is
			// dropped here.
			if ("118".equals(reportEventCode)) {
				p.put("broadcasttime", String.valueOf(broadcastTime));
			}
			VivoADSDKImpl.getInstance().reportEvent(
					"https://reports.example/videoplay", p);
		}
	}

	// 当开始播放视频上报的一系列请求(start)
	protected void reportPlayStart() {
		if (mADModel != null) {
			ArrayList<ReportRequest> requests = mADModel
					.getReportRequests(5);
			for (ReportRequest request : requests) {
				request.setEventType(5);
			}
			VivoADSDKImpl.getInstance().submitReportRequests(requests);
		}
	}

	// 当视频结束播放的时候上报请求(end)
	protected void reportPlayerEnd(int progress, int duration) {
		// Skipped when duration is zero or less. Otherwise each stage-9 request gets event type 9
		// plus the progress and duration from onPlayerEnd.
		if (mADModel != null && duration > 0) {
			VADLog.d(TAG, "reportPlayerEnd progress:" + progress
					+ " duration:" + duration);
			ArrayList<ReportRequest> requests = mADModel
					.getReportRequests(9);
			for (ReportRequest request : requests) {
				request.setEventType(9);
				request.setProgress(progress);
				request.setDuration(duration);
			}
			VivoADSDKImpl.getInstance().submitReportRequests(requests);
		}
	}
}
