/*
 * Shares to Weibo through WbShareHandler and stays open until the SDK reports a result. onCreate
 * installs the SDK, registers the handler, builds a WeiboMultiMessage and sends it. IsSharePic
 * chooses between a text part from getTextObj and an image part from getImageObj, and a webpage
 * part from getWebpageObj is always added. The client's answer comes back through onNewIntent.
 * There doResultIntent calls one of the three WbShareCallback methods, and each of them shows a
 * toast and finishes. mWbShareHandler is set in onCreate, and onNewIntent depends on that.
 */
package com.vivo.video.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.utils.ToastUtils;

public class ShareWeiboActivity extends Activity implements WbShareCallback {
	public static final String REDIRECT_URL = "http://www.sina.com";
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog,invitation_write";
	private static final String APP_KEY = "SINA_APP_KEY_PLACEHOLDER";
	/**
	 * Ends with "&" so further query parameters can be appended directly after the source
	 * parameter.
	 */
	private static final String SINA_SHOUT_URL_PRIX = "http://api.t.sina.com.cn/short_url/shorten.json?source="
			+ APP_KEY + "&";

	private static final String TAG = "ShareWeiboActivity";
	private WbShareHandler mWbShareHandler;
	private boolean mIsSharePic;
	private static final int SUPPORT_API_VERSION = 10351;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 创建微博 SDK 接口实例
		WbSdk.install(this, new AuthInfo(this, APP_KEY, REDIRECT_URL, SCOPE));
		// The handler must be created and registered before shareMessage, and it is kept in a
		// field so onNewIntent can pass results back to it.
		mWbShareHandler = new WbShareHandler(this);
		mWbShareHandler.registerApp();

		mIsSharePic = getIntent().getBooleanExtra("IsSharePic", false);
		// 创建微博分享消息
		WeiboMultiMessage mWeiboMultiMessage = new WeiboMultiMessage();
		if (mIsSharePic == false) {
			TextObject tObj = getTextObj();
			mWeiboMultiMessage.textObject = tObj;
		} else {
			ImageObject imageObj = getImageObj();
			mWeiboMultiMessage.imageObject = imageObj;
		}
		WebpageObject mediaObject = getWebpageObj();
		mWeiboMultiMessage.mediaObject = mediaObject;
		mWbShareHandler.shareMessage(mWeiboMultiMessage, false);

		BBKLog.e(TAG, "oncreat>>>" + toString());
	}

	public WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		// A fresh GUID is generated on each call, so each message gets its own identifier.
		mediaObject.identify = Utility.generateGUID();


		String url = "";
		String title = "";
		Bitmap bitmap = null;
		if (getIntent() != null) {
			// As in the WeChat activity, a failing extra only logs and leaves the value null or at
			// its default.
			try {
				url = getIntent().getStringExtra("ShareUrl");
				title = getIntent().getStringExtra("ShareTitle");
				bitmap = getIntent().getParcelableExtra("ShareBitmap");
			} catch (Exception e) {
				BBKLog.e(TAG, e.getMessage());
			}
		}

		if (TextUtils.isEmpty(title)) {
			title = getResources().getString(R.string.share_default_title);
		}
		mediaObject.title = title;// 标题
		String wbtitle = mediaObject.title;
		// Only the description uses the shortened title; for example "ABCDEFGHIJKL" becomes
		// "ABCDEFGHIJ" between the two description strings.
		int len = 10;
		if (wbtitle.length() > len) {
			wbtitle = wbtitle.substring(0, len);
		}

		mediaObject.description = getResources().getString(R.string.share_default_description) + wbtitle +
				getResources().getString(R.string.share_default_description1); // 内容
		if (bitmap != null) {
			mediaObject.setThumbImage(bitmap);
		}
		// Null when ShareUrl is absent from the intent.
		mediaObject.actionUrl = url; // 链接 ,地址
		mediaObject.defaultText = "vivo share";
		return mediaObject;
	}

	public ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		Bitmap bitmap;
		String picPath = getIntent().getStringExtra("SharePicPath");
		// decodeFile returns null for a file it cannot decode, so getHeight throws and the catch
		// falls back to the ShareBitmap extra; running out of memory takes the same fallback.
		try {
			bitmap = BitmapFactory.decodeFile(picPath);
			// Scaling happens only when the image is taller than 1080 or wider than 920.
			if (bitmap.getHeight() > 1080 || bitmap.getWidth() > 920) {
				bitmap = zoomImg(bitmap, 920, 1080);
			}
		} catch (Exception e) {
			bitmap = getIntent().getParcelableExtra("ShareBitmap");
		} catch (OutOfMemoryError e) {
			bitmap = getIntent().getParcelableExtra("ShareBitmap");
		}


		// If both the file and the extra give nothing, an empty ImageObject is returned.
		if (bitmap != null) {
			imageObject.setImageObject(bitmap);
		}
		return imageObject;
	}

	/**
	 * @param bm        source image
	 * @param newWidth  ,target width
	 * @param newHeight ,target height
	 * @return zoom image
	 */
	private Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		// The two axes are scaled independently and each factor is capped at 1, so the image can
		// only shrink and its aspect ratio may change; a 1840x1080 image gives factors 0.5 and 1.0
		// and becomes 920x1080.
		float scaleHeight = ((float) newHeight) / height;
		if (scaleWidth > 1) {
			scaleWidth = 1.0f;
		}
		if (scaleHeight > 1) {
			scaleHeight = 1.0f;
		}
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		return newbm;
	}

	public TextObject getTextObj() {
		TextObject textObject = new TextObject();
		String url = "";
		String title = "";
		if (getIntent() != null) {
			title = getIntent().getStringExtra("ShareTitle");
			url = getIntent().getStringExtra("ShareUrl");
		}
		// Null parts count as empty and no separator is added, so title "Clip" and url "u" give
		// "Clipu".
		String text = (title == null ? "" : title) + (url == null ? "" : url);
		if (!TextUtils.isEmpty(text)) {
			// An empty text skips the check; otherwise ShareUtils.checkUrlLength is called with
			// 1024 as the limit.
			text = ShareUtils.checkUrlLength(text, 1024);
		}
		textObject.text = text;
		return textObject;
	}

	/**
	 * Each of the three result callbacks shows its name as a toast and closes the activity.
	 */
	@Override
	public void onWbShareSuccess() {
		ToastUtils.show("onWbShareSuccess");
		finish();
	}

	@Override
	public void onWbShareCancel() {
		ToastUtils.show("onWbShareCancel");
		finish();
	}

	@Override
	public void onWbShareFail() {
		ToastUtils.show("onWbShareFail");
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 处理微博客户端返回的分享结果
		mWbShareHandler.doResultIntent(intent, this);
	}
}
