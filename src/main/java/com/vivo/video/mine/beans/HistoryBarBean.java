package com.vivo.video.mine.beans;

import com.vivo.video.mine.storage.HistoryBean;

import java.util.List;

/**
 * The Mine tab's history row: the latest history, null until loaded.
 */
public class HistoryBarBean {
    private List<HistoryBean> historyBeans;

    public List<HistoryBean> getHistoryBeans() {
        return historyBeans;
    }

    public void setHistoryBeans(List<HistoryBean> historyBeans) {
        this.historyBeans = historyBeans;
    }
}
