/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.WXMediaMessage): title,
 * description, thumbnail and one media object.
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.mm.sdk.platformtools.Util;

public class WXMediaMessage {

    public interface IMediaObject {
        /** Writes the object's fields under its own keys. */
        void serialize(Bundle bundle);
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject object) {
        mediaObject = object;
    }

    public void setThumbImage(Bitmap bitmap) {
        thumbData = Util.bmpToByteArray(bitmap, false);
    }

    void toBundle(Bundle bundle) {
        bundle.putString("_wxobject_title", title);
        bundle.putString("_wxobject_description", description);
        bundle.putByteArray("_wxobject_thumbdata", thumbData);
        if (mediaObject != null) {
            bundle.putString("_wxobject_type", mediaObject.getClass().getSimpleName());
            mediaObject.serialize(bundle);
        }
    }
}
