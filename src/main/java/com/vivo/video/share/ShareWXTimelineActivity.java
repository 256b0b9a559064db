/*
 * Sends a single share to the WeChat timeline scene and then closes itself, all inside onCreate.
 * If ShareUtils.isContainApp does not find the client component, only a toast is shown. Otherwise
 * it registers an API handle, reads the share extras from the intent and sends either an image
 * message (IsSharePic true) or a webpage message. WxShareUtils.shareWxTimeline never sets
 * IsSharePic, so launches from there always take the webpage branch.
 */
package com.vivo.video.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.utils.FileUtils;

public class ShareWXTimelineActivity extends Activity {
	private static final String TAG = "ShareWXTimelineActivity" ;
	/**
	 * Component class name given to ShareUtils.isContainApp to decide whether the client can
	 * receive the share.
	 */
	private static final String sAppClient = "com.tencent.mm.ui.tools.ShareImgUI" ;

	private String mAppId = null ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean findApp = ShareUtils.isContainApp(this, sAppClient);
		if (findApp == false) {
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(this, getResources().getString(R.string.share_uninstall_client), 0).show();
		} else {
			mAppId = "YOUR_WECHAT_APP_ID" ;
			IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), mAppId, false);
			api.registerApp(mAppId);

			String url = "";
			String title = "";
			String picPath = "";
			Bitmap bitmap = null;
			boolean mIsSharePic = false;

			if (getIntent() != null) {
				// Reading in a try means a bad extra, such as an unreadable Parcelable, only logs;
				// any extra that is absent or fails to read stays null or at its default.
				try {
					url = getIntent().getStringExtra("ShareUrl");
					title = getIntent().getStringExtra("ShareTitle");
					picPath = getIntent().getStringExtra("SharePicPath");
					bitmap = getIntent().getParcelableExtra("ShareBitmap");
					mIsSharePic = getIntent().getBooleanExtra("IsSharePic", false);
				} catch (Exception e) {
					BBKLog.e(TAG, e.getMessage());
				}
			}

			if (mIsSharePic == true) {
				// A missing picture file ends the activity without sending anything, so finish
				// must be called before the early return.
				if(!FileUtils.isExist(picPath)) {
					finish();
					return;
				}

				WXImageObject pic = new WXImageObject();
				pic.imagePath = picPath;
				WXMediaMessage emoji = new WXMediaMessage(pic);
				if (bitmap != null && bitmap.isRecycled() == false) {
					// The thumbnail is forced to a 120x120 square whatever the source aspect
					// ratio, and a recycled bitmap is skipped because it can no longer be read.
					final int WX_THUMB_SIZE = 120;
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, WX_THUMB_SIZE, WX_THUMB_SIZE, true);
					emoji.thumbData = Util.bmpToByteArray(thumbBmp, true);    // 设置缩略图
				}
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// Gives "emoji" followed by the current millisecond timestamp.
				req.transaction = buildTransaction("emoji");
				req.message = emoji;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);

			} else {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = url;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				// A null or empty title falls back to the default string, so wxtitle.length()
				// below cannot see null.
				if (TextUtils.isEmpty(title)) {
					title = getResources().getString(R.string.share_default_title);
				}
				String wxtitle = title;
				msg.title = wxtitle;
				// msg.title keeps the full title and only the description uses the shortened copy;
				// a 14-character title contributes just its first 10 characters.
				int len = 10;
				if (wxtitle.length() > len) {
					wxtitle = wxtitle.substring(0, len);
				}
				String wxdescription = getResources().getString(R.string.share_default_description) + wxtitle +
						getResources().getString(R.string.share_default_description1);
				msg.description = wxdescription;
				if (bitmap != null) {
					msg.setThumbImage(bitmap);
				}
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// Webpage requests use the bare millisecond timestamp as the transaction.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);
			}
		}

		// Reached after the missing-client toast and after either send.
		finish();
	}

	/**
	 * Appends the current milliseconds to type, or returns the milliseconds alone when type is
	 * null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
