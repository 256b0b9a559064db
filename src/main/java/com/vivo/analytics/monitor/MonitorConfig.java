package com.vivo.analytics.monitor;

import android.content.Context;

import com.vivo.analytics.device.Config;

/**
 * Monitor events follow the SDK's Config: its limits, event types, blacklist and forbid flag. The
 * monitor batches go to the delayed single-event URL.
 */
final class MonitorConfig {
    private final Config mConfig;

    MonitorConfig(Context context) {
        this.mConfig = Config.getInstance(context);
    }

    final long getDataExpiration() {
        return mConfig.getDataExpiration();
    }

    final long getDelayReportTime() {
        return mConfig.getDelayTimeMillis();
    }

    final int getEventType(String eventId, int defType) {
        return mConfig.getEventConfigType(eventId, defType);
    }

    final long getMaxSize() {
        return mConfig.getMaxSize();
    }

    final int getUpSize() {
        return mConfig.getUpSize();
    }

    final String getMonitorUrl() {
        return mConfig.getSingleDelayUrl();
    }

    final boolean isBlackEventId(String eventId) {
        return mConfig.isBlacklisted(eventId);
    }

    final boolean isForbid() {
        return mConfig.isForbidden();
    }
}
