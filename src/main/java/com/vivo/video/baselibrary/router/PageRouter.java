/*
 * Dispatches a link to protocol handlers held in one static list, asking each handler in
 * registration order and stopping at the first that returns true. The static block registers
 * WebRouter before ActivityRouter, so a link that both would accept reaches only the web handler,
 * and later register calls add handlers after these two. The Uri overload can skip handlers by
 * their getName value.
 */
package com.vivo.video.baselibrary.router;

import android.content.Context;
import android.net.Uri;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.utils.StringUtils;

import java.util.ArrayList;

/**
 * <p>
 * 1.页面路由中转，url 依次交给已注册的协议处理器，由能处理的处理器中转到页面
 * </p>
 */
public class PageRouter {
    public static final String TAG = "PageRouter";
    /**
     * Duplicates are kept, so a handler registered twice is asked twice.
     */
    private static ArrayList<ProtocolHandler> handlers = new ArrayList<>();
    static {
        register(new WebRouter());
        register(ActivityRouter.getInstance());
    }

    public static void register(ProtocolHandler in){
        if(in != null) handlers.add(in);
    }

    public static boolean resolve(Context context, String dataUrl){
        return resolve(context, dataUrl, null);
    }

    public static boolean resolve(Context context,String dataUrl, Object extraData){
        boolean handled = false;

        // A null or empty link, or a null context, returns false without consulting any handler.
        if(!StringUtils.isNullOrEmpty(dataUrl) && context != null){
            Uri uri = Uri.parse(dataUrl);
            for (ProtocolHandler protocolHandler : handlers) {
                if(protocolHandler.handle(context, uri, extraData)){
                    return true;
                }
            }
        }
        return handled;
    }

    public static boolean resolve(Context context, Uri uri, Object extraData, ArrayList<String> skipHandle){
        boolean handled = false;

        if(uri != null && context != null){
            for (ProtocolHandler protocolHandler : handlers) {
                // The names compared are getName results, such as web_handle or activity_page.
                if(skipHandle != null && skipHandle.contains(protocolHandler.getName())){
                    BBKLog.d(TAG,"==  skip  handle["+ protocolHandler.getName()+"]");
                    continue;
                }
                if(protocolHandler.handle(context, uri, extraData)) {
                    return true;
                }
            }
        }
        return handled;
    }

    public interface ProtocolHandler {
        String getName();
        boolean handle(Context context, Uri uri, Object extraData);
    }
}
