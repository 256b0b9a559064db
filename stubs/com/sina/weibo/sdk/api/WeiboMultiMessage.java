/*
 * Stand-in for Weibo's SDK 4.x (com.sina.weibo.sdk.api.WeiboMultiMessage), which no registry
 * serves: text, picture and link of one post, written into the extras that carry it to Weibo.
 */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (textObject != null) {
            bundle.putString("_weibo_message_text", textObject.text);
        }
        if (imageObject != null) {
            bundle.putByteArray("_weibo_message_image", imageObject.imageData);
        }
        if (mediaObject != null) {
            bundle.putString("_weibo_message_media_identify", mediaObject.identify);
            bundle.putString("_weibo_message_media_title", mediaObject.title);
            bundle.putString("_weibo_message_media_description", mediaObject.description);
            bundle.putString("_weibo_message_media_action_url", mediaObject.actionUrl);
            bundle.putByteArray("_weibo_message_media_thumb", mediaObject.thumbData);
            if (mediaObject instanceof WebpageObject) {
                bundle.putString("_weibo_message_media_default_text",
                        ((WebpageObject) mediaObject).defaultText);
            }
        }
        return bundle;
    }
}
