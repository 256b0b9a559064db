/*
 * Loads one splash ad in real time. The constructor resolves timeouts, calls abandonAllAd for the
 * position on a pool thread and starts loadAd. loadAd arms a main-thread timeout, queries ads and
 * waits up to queryTimeout on a pool thread, then picks a model by show type. It downloads that
 * model's material within downloadTimeout and calls createAdView on success. show() either adds
 * the view at once or records showRequested so that createAdView replays it. Failures go through
 * reportFail, which sends at most one failure event before the ad is shown and then defers to the
 * parent.
 */
package com.vivo.adsdk.ads.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.vivo.adsdk.ads.config.PositionModel;
import com.vivo.adsdk.common.constants.VivoADErrorCode;
import com.vivo.adsdk.common.impl.VivoADSDKImpl;
import com.vivo.adsdk.common.model.AdModel;
import com.vivo.adsdk.common.net.request.PrepareAdCallback;
import com.vivo.adsdk.common.net.request.PrepareAdRequest;
import com.vivo.adsdk.common.net.request.PrepareMaterialCallback;
import com.vivo.adsdk.common.net.request.PrepareMaterialRequest;
import com.vivo.adsdk.common.util.AdDataManager;
import com.vivo.adsdk.common.util.SdkConfigManager;
import com.vivo.adsdk.common.util.ThreadPool;
import com.vivo.adsdk.common.util.VADLog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 开屏广告 <br />
 */
public class NewRealTimeSplashAD extends BaseSplashAD {

	private static final String TAG = "NewRealTimeSplashAD";

	private int showType;

	/**
	 * Milliseconds before timeoutTask reports code 15. It stays at 3000 unless the position config
	 * or the settings give a positive value.
	 */
	private int loadTimeout = 3000;
	
	/**
	 * Query and download timeouts come from the settings alone and serve as millisecond limits on
	 * Future.get.
	 */
	private int queryTimeout;
	
	private int downloadTimeout;

	// 开屏广告超时调用
	private Runnable timeoutTask = new Runnable() {
		// Posted in loadAd and removed only by the material success callback. If it fires first,
		// it reports code 15.
		@Override
		public void run() {
			VADLog.e(TAG, "splash ad time out：" + loadTimeout);
			reportFail(15);
		}
	};

	public NewRealTimeSplashAD(final Activity activity,
			final ViewGroup adContainer, final SplashADSettings settings,
			SplashADListener listener, final int showType) {
		super(activity, adContainer, settings, listener);
		this.showType = showType;
		// Missing settings or an empty position ID fails with code 0, and loadAd never runs.
		if (settings != null
				&& !TextUtils.isEmpty(settings.getPositionID())) {
			// load timeout
			PositionModel config = SdkConfigManager
					.getInstance().getPositionModel(settings.getPositionID());
			applyPositionConfig(config);
			abandonOldAds();
		} else {
			reportFail(0);
			return;
		}
		loadAd();
	}

	private void applyPositionConfig(PositionModel config) {
		// The position config wins over the settings. A config timeout of 0 and a settings maximum
		// of 5000 give 5000.
		if (config != null && config.getLoadTimeout() > 0) {
			loadTimeout = config.getLoadTimeout();
		} else if (settings.getMaxLoadTime() > 0) {
			loadTimeout = settings.getMaxLoadTime();
		}
		queryTimeout = settings.getAdQueryTimeout();
		downloadTimeout = settings.getAdDownloadMtTimeout();
	}

	private void abandonOldAds() {
		VADLog.d(TAG, "abandon all splash ad");
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				AdDataManager adDataManager = new AdDataManager();
				adDataManager.abandonAllAd(2,
						settings.getPositionID(), 0);
			}
		});
	}

	// 进行广告数据的请求和下载操作
	private void loadAd() {
		VADLog.d(TAG, "begin load " + showType + " ad");
		// 计时器，手动添加超时时间
		mainHandler.postDelayed(timeoutTask, loadTimeout);
		setStartLoadTime(System.currentTimeMillis());
		// 开启线程进行网络请求操作
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// 请求广告数据
				Future<List<AdModel>> adsFuture = ThreadPool
						.submit(new PrepareAdRequest(
								2, settings.getPositionID(),
								new PrepareAdCallback() {
									@Override
									public void onSuccess(List<AdModel> infos) {
										VADLog.d("REALTIME", "query ad success");
									}

									@Override
									public void onFailed(int ret,
											long requestTime) {
										VADLog.e(TAG,
												"get ReadTimeSplashAd from server fail!! error code = "
														+ ret);
										reportFail(14);
									}
								}));

				// 在超时时间范围内获取数据，超时间拦截
				try {
					// Blocks this pool thread, not the main thread. A timeout or any other
					// exception in this block lands in the outer catch as code 13.
					List<AdModel> infos = adsFuture.get(queryTimeout,
							TimeUnit.MILLISECONDS);

					if (infos == null || infos.size() == 0) {
						reportFail(2);
						VADLog.d("REALTIME", "return ad list is empty");
						return;
					}
					VADLog.i(TAG,
							"get ReadTimeSplashAd the ads size is " + infos.size());

					// Show type 0 sorts the list and takes the first showable model that has
					// source type 4 or is a video with all materials cached. Show type 1 simply
					// takes the first returned model.
					if (showType == 0) {
						// 排序
						Collections.sort(infos);
						VADLog.d(TAG, "The Ad Infos:" + infos);
						mADModel = null;
						AdModel firstWithCache = null;
						for (AdModel info : infos) {
							if (!info.isCanShow()) {
								VADLog.d(TAG, "not can show:" );
								continue;
							}
							if (info.getSourceType() == 4) {
								firstWithCache = info;
								break;
							}
							if (info.isVideo()
									&& !VivoADSDKImpl.getInstance()
											.hasUncachedMaterials(info.getMaterials())) {
								firstWithCache = info;
								break;
							}
						}
						// prepareADMaterials receives the full list and the chosen model, which
						// may be null. In that case mADModel stays null and the check below
						// reports code 2.
						prepareADMaterials(infos, firstWithCache);
						if (firstWithCache != null) {
							mADModel = firstWithCache;
						}
					} else if (showType == 1) {
						mADModel = infos.get(0);
					}

					if (mADModel == null) {
						reportFail(2);
						VADLog.d("REALTIME", "return ad list is empty");
						return;
					}
					VADLog.d(TAG, "The fit AdModel:" + mADModel);
					// 请求素材 在网络请求器中完成网络请求
					Future<Integer> materialFuture = ThreadPool
							.submit(new PrepareMaterialRequest(mADModel,
									new PrepareMaterialCallback() {
										@Override
										public void onSuccess(AdModel info) {
											VADLog.i(TAG,
													"prepare ad material success");
											VivoADSDKImpl.getInstance().reportAd(
													info);
											mainHandler.removeCallbacks(timeoutTask);
										}

										@Override
										public void onFailed(int ret,
												long requestTime) {
											VADLog.e(TAG,
													"get material from server fail!! error code = "
															+ ret);
											reportFail(16);
										}
									}));
					try {
						int result = materialFuture.get(downloadTimeout,
								TimeUnit.MILLISECONDS);
						// Only result 0 builds the view. Any other result does nothing here.
						if (result == 0) {
							createAdView();
						}
					} catch (Exception e) {
						// Download timeouts and other errors in this block report code 15, the
						// same code as the overall load timeout.
						VADLog.e(TAG, "splash ad download materials time out");
						reportFail(15);
					}
				} catch (Exception e) {
					VADLog.d(TAG, "get AdQueryTimeout", e);
					reportFail(13);
				}
			}
		});
	}

	@Override
	public void show() {
		VADLog.d(TAG, "call show splash");
		// After a reported failure, show() is ignored and showRequested is not set.
		if (mHasReportFail) {
			VADLog.w(TAG, "splash ad has report fail");
			return;
		}
		// Set before the adView check so that createAdView's main-thread task can call show()
		// again once the view exists.
		showRequested = true;
		if (adView == null) {
			VADLog.w(TAG,
					"ad view is not ready, SDK will give proper callback once condition meet");
			return;
		}
		addAdViewToContainer();
		// 显示跳过按钮和倒计时
		showSkipButton();
	}

	@Override
	protected void addAdViewToContainer() {
		super.addAdViewToContainer();
	}

	@Override
	protected void reportFail(int errorCode) {
		// 尚未上报失败且广告未展示时才上报失败事件
		if (!mHasReportFail && !mAdHasShown) {
			VADLog.d(TAG, "child reportFail comming");
			// Passes the current mADModel, which is null when the failure comes before a model is
			// chosen.
			int reportErrorCode = VivoADErrorCode
					.transferErrorCode(errorCode);
			// 转换结果为-1的错误码不上报
			if(reportErrorCode != -1){
				VivoADSDKImpl.getInstance().reportAdEvent(
						mADModel, "0",
						reportErrorCode, getLoadTime());
			}
		}
		// Runs on every call, even after the event was sent or the ad was shown.
		super.reportFail(errorCode);
	}

}
