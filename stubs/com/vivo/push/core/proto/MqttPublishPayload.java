/*
 * Stand-in for the push SDK's message payload (com.vivo.push, which can't be had): of its
 * protobuf messages only the notification's skip content (the link a click opens) is read.
 */
package com.vivo.push.core.proto;

import com.google.protobuf.ByteString;

public final class MqttPublishPayload {

    public static final class NotificationInfo {
        private final ByteString mSkipContent;

        public NotificationInfo(ByteString skipContent) {
            mSkipContent = skipContent;
        }

        public ByteString getSkipContent() {
            return mSkipContent;
        }
    }
}
