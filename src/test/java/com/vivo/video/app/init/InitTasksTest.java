package com.vivo.video.app.init;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An init task whose effect the start (AppStartTest) can't show: the system's font size there is
 * already the default.
 */
@RunWith(RobolectricTestRunner.class)
public class InitTasksTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    /** FontTask: the system font size does not scale the app's text. */
    @Test
    public void fontTaskKeepsTheFontScaleAtOne() {
        Resources resources = mApp.getResources();
        Configuration large = new Configuration(resources.getConfiguration());
        large.fontScale = 1.3f;
        resources.updateConfiguration(large, resources.getDisplayMetrics());
        new FontTask().init(mApp);
        assertEquals(1.0f, resources.getConfiguration().fontScale, 0f);
    }
}
