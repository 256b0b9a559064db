/*
 * Static helpers that start a WeChat share activity. shareWx targets ShareWXFriendActivity and
 * shareWxTimeline targets ShareWXTimelineActivity, and both go through share. share packs the
 * title, the url and a 200x200 thumbnail into the extras that those activities read.
 */
package com.vivo.video.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.vivo.video.baselibrary.log.BBKLog;

/**
 * 分享传入bitmap，完成wx微信分享
 */
public class WxShareUtils {

	private static final String TAG = "SHARE";

	public static void shareWx(Context context, final Bitmap screenshot, final String title, final String url) {

		// The Bitmap part logs true when no screenshot was given.
		BBKLog.i(TAG, "url: " + url + "  title: " + title + "  Bitmap：" + (screenshot == null));

		share(context, screenshot, title, url, ShareWXFriendActivity.class);
	}

	public static void shareWxTimeline(Context context, final Bitmap screenshot, final String title, final String url) {
		BBKLog.i(TAG, "url: " + url + "  title: " + title + "  Bitmap：" + (screenshot == null));

		share(context, screenshot, title, url, ShareWXTimelineActivity.class);
	}

	public static void share(Context context, final Bitmap screenshot, final String title,
			final String url, Class mTargetClass) {
		Intent intent = new Intent();
		Bitmap thumbBitmap = null;
		if (screenshot != null) {
			// Scaled to a fixed 200x200 whatever the source shape; ShareWXTimelineActivity later
			// scales this again to 120x120.
			thumbBitmap = Bitmap.createScaledBitmap(screenshot, 200, 200, true);
		}

		intent.setClass(context, mTargetClass);
		intent.putExtra("ShareTitle", title);
		intent.putExtra("ShareUrl", url);
		// With no screenshot the extra is left out, so the receiving activity reads null.
		if (thumbBitmap != null) {
			intent.putExtra("ShareBitmap", thumbBitmap);
		}

		// A failed start is only printed, and the caller gets no signal.
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
