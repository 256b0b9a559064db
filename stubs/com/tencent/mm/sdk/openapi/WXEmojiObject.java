/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.WXEmojiObject): a local GIF.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXEmojiObject implements WXMediaMessage.IMediaObject {

    public String emojiPath;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_wxemojiobject_emojiPath", emojiPath);
    }
}
