/*
 * Shares a link or a local picture with the Qzone flag set through the Tencent SDK, then closes.
 * onCreate checks for QQ's JumpActivity, reads the ShareUrl, ShareTitle, SharePicPath, ShareBitmap
 * and IsSharePic extras, and builds a Bundle of SDK parameters. Both branches use request type 1
 * with "cflag" 1 and call shareToQQ with ShareUtils.TencentUiListener, which shows a toast for the
 * outcome. onActivityResult forwards the SDK's answer and ends the activity.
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

public class ShareQzoneActivity extends Activity {
    private static final String APPID = "YOUR_QQ_APP_ID";

    private static final String TAG = "ShareQzoneActivity";
    
    private static final String sAppClient = "com.tencent.mobileqq.activity.JumpActivity";

    private static final String sTempFileName = "shareimage";

    private Tencent mTencent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean findApp = ShareUtils.isContainApp(this, sAppClient);
        // Without QQ's JumpActivity among the text/plain receivers, a toast is shown and the
        // activity ends, since no result will arrive.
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

            // An absent string extra gives null rather than the empty default; a failing read is
            // swallowed and keeps the extras read so far.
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
            if (mIsSharePic == true) {
                // For a picture, the local file path, link, title and a fixed summary from
                // share_pic_title are sent; if the file is missing, the activity ends without any
                // share call.
                if (FileUtils.isExist(picPath)) {
                    params.putInt("req_type", 1);
                    params.putString("imageLocalUrl", picPath);
                    params.putString("targetUrl", url);
                    String appname = this.getResources().getString(R.string.share_default_appname);
                    params.putString("appName", appname); 
                    params.putString("title", title);
                    params.putString("summary", this.getResources()
                            .getString(R.string.share_pic_title));
                    params.putInt("cflag", 1);
                    mTencent.shareToQQ(this, params, new ShareUtils.TencentUiListener());
                } else {
                    finish();
                }
            } else {
                
                params.putInt("req_type", 1);
                
                params.putString("targetUrl", url);
                
                // An empty or null title falls back to share_default_title, so the "title"
                // parameter is never empty in the link branch.
                if (!TextUtils.isEmpty(title)) {
                    params.putString("title", title);
                } else {
                    title = this.getResources().getString(R.string.share_default_title);
                    params.putString("title", title);
                }
                // The cut only shapes the summary, since "title" was stored in full above; for
                // example a 14-character title contributes its first 10 characters.
                if (title.length() > 10) {
                    title = title.substring(0, 10);
                }
                String summary = this.getResources().getString(R.string.share_default_description) 
                        + title + this.getResources().getString(R.string.share_default_description1);
                params.putString("summary", summary);             
                // When a bitmap was passed, it is saved as shareimage in the external cache dir
                // and that path is sent; a failed write yields "".
                if (bitmap != null) {
                    String filepath = ShareUtils.getThumbFilePath(getApplicationContext(),
                            bitmap, sTempFileName);
                    params.putString("imageUrl", filepath);
                }
                
                String appname = this.getResources().getString(R.string.share_default_appname);
                
                params.putString("appName", appname);
                
                params.putInt("cflag", 1);
                
                mTencent.shareToQQ(this, params, new ShareUtils.TencentUiListener());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10103 goes to the SDK; every result ends the activity.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }
        finish();
    }

}
