/*
 * Opens http, https and file links in WebViewActivity, taking the page title from the extra data
 * when it is a String and using an empty title otherwise.
 */
package com.vivo.video.baselibrary.router;

import android.content.Context;
import android.net.Uri;
import android.webkit.URLUtil;

import com.vivo.video.baselibrary.webview.WebViewActivity;

public class WebRouter implements PageRouter.ProtocolHandler {

    @Override
    public String getName() {
        return "web_handle";
    }

    @Override
    public boolean handle(Context context, Uri uri, Object extraData){
        boolean handled = false;
        if(uri != null ){
            String link = uri.toString();

            // Any other scheme, including vivo_video, returns false so that PageRouter moves on to
            // the next handler.
            if((URLUtil.isHttpUrl(link) || URLUtil.isHttpsUrl(link) || URLUtil.isFileUrl(link))){
                // web跳转需要一个额外的标题参数
                String title = "";
                if(extraData instanceof String){
                    title = (String) extraData;
                }

                WebViewActivity.loadUrl(context, uri.toString(), title);
                handled = true;
            }
        }
        return handled;
    }

}
