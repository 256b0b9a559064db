package com.vivo.security;

import android.content.Context;

/**
 * Settings of the security SDK, made by its Builder. Only the application context is kept.
 */
public class Configuration {
    public Context context;
    /** Makes every identity differ from the last (test use). */
    public boolean isChangeImei;
    /** Keeps the external upload record on the SD card instead of the system settings. */
    public boolean isSaveSDCard;
    /** Whether init starts the identity check and upload. */
    public boolean isUploadInfo = true;
    /** How long an identity stays fresh, and the least time between two checks. */
    public long checkIdentityInfoMilliseconds = 24 * 60 * 60 * 1000L;
    /** Uploads allowed in one day. */
    public int dayUploadMaxCount = 3;

    private Configuration(Builder builder) {
        context = builder.mContext;
        isChangeImei = builder.mIsChangeImei;
        isSaveSDCard = builder.mIsSaveSDCard;
    }

    public static class Builder {
        private final Context mContext;
        private boolean mIsChangeImei;
        private boolean mIsSaveSDCard;

        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder isChangeImei(boolean isChangeImei) {
            mIsChangeImei = isChangeImei;
            return this;
        }

        public Builder isSaveSDCard() {
            mIsSaveSDCard = true;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
