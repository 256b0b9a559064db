/*
 * Sends a link or a local picture to a WeChat chat session through the WeChat SDK, then finishes
 * at once. If WeChat's ShareImgUI is not among the text/plain receivers, it only shows a toast.
 * Otherwise it registers the app id, reads the ShareUrl, ShareTitle, SharePicPath, ShareBitmap and
 * IsSharePic extras, builds a WXMediaMessage and sends it with sendReq. The single finish() at the
 * end of onCreate runs on every path, so the activity never waits for a reply.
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
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.utils.FileUtils;
import com.vivo.video.share.utils.FileType;

public class ShareWXFriendActivity extends Activity {
    private static final String TAG = "ShareWXFriendActivity";
    
    private static final String sAppClient = "com.tencent.mm.ui.tools.ShareImgUI";

    private String mAppId = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean findApp = ShareUtils.isContainApp(this, sAppClient);
        
        if (findApp == false) {
            Toast.makeText(this, getResources().getString(R.string.share_uninstall_client),
                Toast.LENGTH_SHORT).show();
        }
        else {
    
            mAppId = "YOUR_WECHAT_APP_ID";
            // The API must be registered with the same app id before sendReq is called.
            IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), mAppId, false);
            api.registerApp(mAppId);
            String url = "";
            String title = "";
            String picPath = "";
            Bitmap bitmap = null;
            boolean mIsSharePic = false;

            // An absent string extra yields null; a failing read is logged, and the extras read
            // before it are kept.
            if (getIntent() != null) {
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
                // If the picture file is missing, nothing is sent and the activity simply
                // finishes.
                if (FileUtils.isExist(picPath)) {  
                    WXMediaMessage msg;
                    //判断是否为GIF图片
                    if (picPath.endsWith("gif") || picPath.endsWith("GIF") || FileType.getFileType(picPath).equals("GIF")){
                        WXEmojiObject emoji = new WXEmojiObject();
                        emoji.emojiPath = picPath;
                        msg = new WXMediaMessage(emoji);
                    } else {
                        WXImageObject emoji = new WXImageObject();
                        emoji.imagePath = picPath;
                        msg = new WXMediaMessage(emoji);
                    }
                    // A recycled bitmap cannot be scaled, so it is skipped and the message goes
                    // without a thumbnail.
                    if (bitmap != null && !bitmap.isRecycled() ) {
                        int wxThumbSize = 120;
                        // The thumbnail is forced to 120 by 120 pixels whatever the source's
                        // aspect ratio, so for example a 640 by 360 bitmap is squashed to a
                        // square.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, wxThumbSize, wxThumbSize, true);          
                        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                    }

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The transaction is "emoji" followed by the current time in milliseconds,
                    // used for both GIF and still pictures.
                    req.transaction = buildTransaction("emoji");            
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);
                }
            } else {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);  
                // A null or empty title falls back to share_default_title; the full title goes in
                // msg.title, and only the description uses the first 10 characters.
                if (TextUtils.isEmpty(title)) {
                    title = this.getResources().getString(R.string.share_default_title);
                }
                msg.title = title;   
                if (title.length() > 10) {
                    title = title.substring(0, 10);
                }               
                String wxdescription = this.getResources().getString(R.string.share_default_description) 
                        + title + this.getResources().getString(R.string.share_default_description1);               
                msg.description = wxdescription;    
                if(bitmap != null) {
                    msg.setThumbImage(bitmap);
                }        
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The link transaction is the bare millisecond time, without the type prefix used
                // for pictures.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }
        }
        // Reached after the toast as well as after sending, so the activity never stays open.
        finish();
    }
    /**
     * Returns the current millisecond time as text for a null type, otherwise that time with the
     * type prepended.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }
}
