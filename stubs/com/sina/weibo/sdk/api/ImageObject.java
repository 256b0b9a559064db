/*
 * Stand-in for Weibo's SDK 4.x (com.sina.weibo.sdk.api.ImageObject), which no registry serves: a
 * picture as JPEG bytes.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        imageData = BaseMediaObject.toBytes(bitmap);
    }
}
