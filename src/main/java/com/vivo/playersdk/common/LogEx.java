package com.vivo.playersdk.common;

import com.vivo.video.baselibrary.log.BBKLog;

/**
 * The SDK's log: the same d/i/w/e calls as the app's BBKLog, under the SDK's own name.
 */
public class LogEx extends BBKLog {
}
