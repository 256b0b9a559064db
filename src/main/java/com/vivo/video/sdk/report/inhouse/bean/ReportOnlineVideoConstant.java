/*
 * Groups int codes for short-video reporting into three nested holders: refresh types 0 to 3, back
 * types 1 to 3, and like states 0 and 1. Codes repeat across groups, e.g. PULL_REFRESH and
 * SET_LIKE are both 0, so a value only has meaning together with the field it is reported in.
 */
package com.vivo.video.sdk.report.inhouse.bean;

import android.support.annotation.Keep;

@Keep
public class ReportOnlineVideoConstant {

    /**
     * 短视频刷新类型
     */
    public static class RefreshType {
        /**
         * 下拉刷新
         */
        public static final int PULL_REFRESH = 0x0;
        /**
         * 顶部tab双击刷新
         */
        public static final int DOUBLE_TOP_REFRESH = 0x1;
        /**
         * 底部tab双击刷新
         */
        public static final int DOUBLE_BOTTOM_REFRESH = 0x2;
        /**
         * 加载更多
         */
        public static final int LOAD_MORE_REFRESH = 0x3;
    }

    /**
     * 短视频返回类型
     */
    public static class BackType {
        /**
         * 系统返回
         */
        public static final int SYSTEM_FINISH_BACK = 0x1;
        /**
         * 左上角返回按钮
         */
        public static final int LEFT_TOP_BACK = 0x2;
        /**
         * 滑动返回
         */
        public static final int SWIPE_BACK = 0x3;
    }

    /**
     * 点赞状态
     * */
    public static class LikeState{
        /**
         * 设置点赞
         * */
        public static final int SET_LIKE = 0;

        /**
         * 取消点赞
         * */
        public static final int CANCEL_LIKE = 1;
    }
}
