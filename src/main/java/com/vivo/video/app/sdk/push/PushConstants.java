/*
 * Holds the one string key that names the push switch setting.
 */
package com.vivo.video.app.sdk.push;

public class PushConstants {
    public static final String SP_PUSH_SWITCH = "sp_push_switch";
}
