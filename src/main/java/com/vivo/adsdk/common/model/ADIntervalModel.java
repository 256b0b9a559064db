package com.vivo.adsdk.common.model;

/**
 * A time span (ms) in which an ad may be shown.
 */
public class ADIntervalModel {

    private final long mADID;
    private final long mADValidateFrom;
    private final long mADValidateEnd;

    public ADIntervalModel(long adId, long validateFrom, long validateEnd) {
        mADID = adId;
        mADValidateFrom = validateFrom;
        mADValidateEnd = validateEnd;
    }

    /**
     * The ad's row id.
     */
    public long getADID() {
        return mADID;
    }

    public long getADValidateFrom() {
        return mADValidateFrom;
    }

    public long getADValidateEnd() {
        return mADValidateEnd;
    }
}
