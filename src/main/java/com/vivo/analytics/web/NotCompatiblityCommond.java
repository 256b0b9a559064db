package com.vivo.analytics.web;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stands for a command name this SDK version has no class for: it only tells the page so.
 */
final class NotCompatiblityCommond extends BaseReportCommand {

    NotCompatiblityCommond(Context context, OnCommandExcuteCallback callback) {
        super(context, callback, true);
    }

    @Override
    protected final void doParser(JSONObject params) {
    }

    @Override
    protected final void doExcute() {
        mOnCommandExcuteCallback.showWebErrorMsg("not compatible");
    }
}
