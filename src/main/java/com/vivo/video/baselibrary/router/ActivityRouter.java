/*
 * Routes links with the video scheme to activities. A link registered in mPageMap starts the
 * mapped activity class in this package through an explicit component. Any other link with the
 * scheme goes out as an implicit intent with the deep-link action, the DEFAULT category and the
 * link as its data. One shared instance is created lazily through a holder class, and PageRouter
 * registers that instance.
 */
package com.vivo.video.baselibrary.router;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.vivo.video.baselibrary.R;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.baselibrary.utils.StringUtils;
import com.vivo.video.baselibrary.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ActivityRouter implements PageRouter.ProtocolHandler {

    private final Map<String, String> mPageMap = new HashMap<>();

    private static class LazyHolder {
        static final ActivityRouter sInstance = new ActivityRouter();
    }

    public static ActivityRouter getInstance(){
        return LazyHolder.sInstance;
    }

    private ActivityRouter(){
    }

    @Override
    public String getName() {
        return "activity_page";
    }

    @Override
    public boolean handle(Context context, Uri uri, Object data){
        boolean handled = false;

        String protocol = uri.getScheme();
        //protocol为空或不属于视频协议时，不在这里处理
        if(!StringUtils.isNullOrEmpty(protocol)
                && RouterConstants.VIDEO_PREFIX.startsWith(protocol)){
            Intent intent = new Intent();
            String linkUrl = uri.toString();
            if(mPageMap.containsKey(linkUrl)){

                intent.setComponent(new ComponentName(context.getPackageName(),mPageMap.get(linkUrl)));
                // Only this explicit branch copies a Bundle into the extras; data of any other
                // type, and all data on the deep-link branch, is ignored.
                if(data != null && data instanceof Bundle){
                    intent.putExtras((Bundle) data);
                }
            } else {
                intent.setAction(ResourceUtils.getString(R.string.lib_deep_link_action));
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(uri);
            }
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, such as an Application.
            if(!(context instanceof Activity)){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            startActivity(context, intent);
            // Reported as handled even when startActivity failed and only the toast was shown, so
            // PageRouter stops and asks no later handler.
            handled = true;
        }

        return handled;
    }

    public void register(String linkUrl, String className){
        // Registering the same link again replaces the earlier class name.
        mPageMap.put(linkUrl, className);
    }

    public void register(Map<String, String> pageMap){
        mPageMap.putAll(pageMap);
    }

    private void startActivity(Context context, Intent intent){
        try {
            context.startActivity(intent);
        } catch (Exception e){
            ToastUtils.show("未找到页面");
            e.printStackTrace();
        }
    }
}
