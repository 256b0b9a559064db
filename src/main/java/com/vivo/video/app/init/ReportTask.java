/*
 * Startup task that initialises the analytics reporting client for this context and then turns its
 * debug mode off.
 */
package com.vivo.video.app.init;

import android.content.Context;

import com.vivo.analytics.VivoDataReport;

public class ReportTask extends AbsInitTask {
    @Override
    public void onInit(Context context) {
        VivoDataReport.getInstance(context).initialize();
        VivoDataReport.setDebug(false);
    }
}
