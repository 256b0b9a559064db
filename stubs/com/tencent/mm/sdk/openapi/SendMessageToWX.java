/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.SendMessageToWX): a message sent
 * to a chat (session) or to the timeline, and WeChat's answer to it.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class SendMessageToWX {

    static final int COMMAND = 2;

    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        int getType() {
            return COMMAND;
        }

        @Override
        void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt(WXApiImpl.EXTRA_SCENE, scene);
            message.toBundle(bundle);
        }
    }

    public static class Resp extends BaseResp {
    }
}
