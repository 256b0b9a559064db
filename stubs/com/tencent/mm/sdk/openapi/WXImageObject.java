/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.WXImageObject): a local picture.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public String imagePath;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_wximageobject_imagePath", imagePath);
    }
}
