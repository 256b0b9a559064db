/*
 * Holds one history delete choice as a plain bean: a request type and a list of beans, each set
 * and read back as it is, with no check that ties the list to the type.
 */
package com.vivo.video.mine.model;

import com.vivo.video.mine.storage.HistoryBean;

import java.util.List;

/**
 * Which history to delete: request type 1 all of it, 0 the listed beans.
 */
public class HistoryDeleteRequest {
    private int requestType;
    private List<HistoryBean> deleteHistory;

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /**
     * Returns the list exactly as set, so it stays null until setDeleteHistory is called.
     */
    public List<HistoryBean> getDeleteHistory() {
        return deleteHistory;
    }

    public void setDeleteHistory(List<HistoryBean> deleteHistory) {
        this.deleteHistory = deleteHistory;
    }
}
