/*
 * Contract for an error page that supplies its view, updates itself for an error code and passes
 * retry clicks to an OnRefreshListener.
 */
package com.vivo.video.baselibrary.ui.view;

import android.view.View;

public interface IErrorPageView {
    /**
     * 重试
     * 通常用于失败时，用户点击错误界面的重试按钮
     */
    void retry();

    /**
     * 设置重试按钮点击事件
     */
    void setOnRefreshListener(OnRefreshListener listener);

    /**
     * 返回默认错误界面
     */
    View getView();

    /**
     * 问题反馈
     */
    void report();

    /**
     * 明确显示网络错误的只有两种情况
     *
     * @param errorCode 大于0为"加载失败"；否则为"网络异常"
     */
    void networkErrorOrNot(int errorCode);

    /**
     * Receives retry-button clicks.
     */
    interface OnRefreshListener {
        void onRefreshBtnClick();
    }

}
