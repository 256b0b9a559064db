/*
 * Holds one time-interval label in a public field with a getter and setter. The nested Constant
 * class supplies four shared labels, read from string resources once, when Constant is first
 * initialized.
 */
package com.vivo.video.mine.beans;

import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.mine.R;

public class TimeIntervalBean {

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String type;

    public static class Constant {
        public final static String TODAY = ResourceUtils.getString(R.string.time_today);
        public final static String YESTERDAY = ResourceUtils.getString(R.string.time_yesterday);
        public final static String WITHIN_A_WEEK = ResourceUtils.getString(R.string.time_within_a_week);
        public final static String EARLIER = ResourceUtils.getString(R.string.time_earlier);
    }
}
