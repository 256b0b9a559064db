/*
 * Fixes the app's font scale at 1.0 during startup, so text size does not follow the system font
 * size setting.
 */
package com.vivo.video.app.init;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class FontTask extends AbsInitTask {

    @Override
    public void onInit(Context context) {
        configFontScale(context.getResources(), 1.0f);
    }

    /**
     * Edits the resources' current configuration in place and applies it back with the existing
     * display metrics.
     */
    private void configFontScale(Resources resource, float fontScaleSize) {
        Configuration c = resource.getConfiguration();
        c.fontScale = fontScaleSize;
        resource.updateConfiguration(c, resource.getDisplayMetrics());
    }
}
