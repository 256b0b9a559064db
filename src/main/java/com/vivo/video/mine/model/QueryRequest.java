package com.vivo.video.mine.model;

/**
 * A page of history or favourites: offset and page size (60 unless set).
 */
public class QueryRequest {
    private static final int DEFAULT_PAGE_SIZE = 60;

    // the Mine tab's request; only such requests are paged in the local store
    private boolean mineCenter;
    private int offset;
    private int pageSize = DEFAULT_PAGE_SIZE;

    public boolean isMineCenter() {
        return mineCenter;
    }

    public void setMineCenter(boolean mineCenter) {
        this.mineCenter = mineCenter;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
