/*
 * Shares a link or a local picture to a QQ friend through the Tencent SDK, then closes. onCreate
 * reads the ShareUrl, ShareTitle, SharePicPath, ShareBitmap and IsSharePic extras and fills a
 * Bundle of SDK parameters. It passes them to shareToQQ with ShareUtils.TencentUiListener, which
 * shows a toast for success, failure or cancel. The SDK's answer comes back through
 * onActivityResult, which hands it to the SDK and finishes the activity.
 */
package com.vivo.video.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.tauth.Tencent;
import com.vivo.video.baselibrary.utils.FileUtils;

public class ShareQQFriendActivity extends Activity {

    private static final String APPID = "YOUR_QQ_APP_ID";

    private static final String TAG = "ShareQQFriendActivity";

    private static final String sAppClient = "com.tencent.mobileqq.activity.JumpActivity";

    private static final String sTempFileName = "shareimage";

    private Tencent mTencent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checks for QQ's JumpActivity among the text/plain ACTION_SEND handlers. If it is absent,
        // a toast is shown and the activity ends, as no result will come.
        boolean findApp = ShareUtils.isContainApp(this, sAppClient);
        if (findApp == false) {
                Toast.makeText(this, getResources().getString(R.string.share_uninstall_client),
                        Toast.LENGTH_SHORT).show();
                finish();
        } else {

            mTencent = Tencent.createInstance(APPID, getApplicationContext());
            final Bundle params = new Bundle();
            String url = "";
            String title = "";
            String picPath = "";
            Bitmap bitmap = null;
            boolean mIsSharePic = false;

            // A missing string extra gives null, not the empty default, so url, title and picPath
            // may be null past this block; a failing read is ignored and keeps whatever was
            // already read.
            if (getIntent() != null) {
                try {
                    url = getIntent().getStringExtra("ShareUrl");
                    title = getIntent().getStringExtra("ShareTitle");
                    picPath = getIntent().getStringExtra("SharePicPath");
                    bitmap = getIntent().getParcelableExtra("ShareBitmap");
                    mIsSharePic = getIntent().getBooleanExtra("IsSharePic", false);
                } catch (Exception e) {
                }
            }
            
            // Caps the link at 999 characters; for example a 1200-character URL keeps its first
            // 999, while a null or empty one is passed through unchanged.
            url =  ShareUtils.checkUrlLength(url, ShareUtils.MAX_URL_LENGTH_QQ);
            
            if (mIsSharePic == true) {
                // If the picture file does not exist, the activity ends without calling the SDK,
                // so no toast is shown.
                if (FileUtils.isExist(picPath)) {
                    params.putInt("req_type", 5);
                    params.putString("imageLocalUrl", picPath);
                    String appname = this.getResources().getString(R.string.share_default_appname);
                    params.putString("appName", appname);
                    mTencent.shareToQQ(this, params, new ShareUtils.TencentUiListener());
                } else {
                    finish();
                }
            } else {
                params.putInt("req_type", 1);  
                params.putString("targetUrl", url);               
                if (!TextUtils.isEmpty(title)) {
                    params.putString("title", title);
                } else {
                    title = this.getResources().getString(R.string.share_default_title);
                    params.putString("title", title);
                }
                // The "title" parameter already holds the full title, so this cut only affects the
                // summary; for example "Sunset over the harbor" becomes "Sunset ove" inside the
                // summary text.
                if (title.length() > 10) {
                    title = title.substring(0, 10);
                }
                String summary = this.getResources().getString(R.string.share_default_description) 
                + title + this.getResources().getString(R.string.share_default_description1);
                params.putString("summary", summary);               
                // The bitmap is written to shareimage in the external cache dir and its path is
                // passed; if writing fails, the path is "".
                if(bitmap != null) {
                    String filepath = ShareUtils.getThumbFilePath(getApplicationContext(), bitmap, sTempFileName);
                    params.putString("imageUrl", filepath);
                }
                String appname = this.getResources().getString(R.string.share_default_appname);
                params.putString("appName", appname);                              
                mTencent.shareToQQ(this, params, new ShareUtils.TencentUiListener());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10103 is forwarded to the SDK, but the activity finishes on every
        // result.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }
        finish();
    } 
}
