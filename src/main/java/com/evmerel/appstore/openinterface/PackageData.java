/*
 * Carries one app package's metadata as public mutable fields and moves it between Android
 * components through a Parcel. writeToParcel writes the fields in a fixed order, and both the
 * Parcel constructor and readFromParcel read them back in that same order, so the three sequences
 * must stay aligned. A new field has to be added at the same position in all three. toString gives
 * a one-line text dump for logging.
 */
package com.evmerel.appstore.openinterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 单个App包数据
 *
 */
public class PackageData implements Parcelable {
    /**
     * Android needs this static CREATOR to rebuild instances from a Parcel; createFromParcel hands
     * the Parcel straight to the Parcel constructor.
     */
    public static final Parcelable.Creator<PackageData> CREATOR
    = new Parcelable.Creator<PackageData>() {
        @Override
        public PackageData createFromParcel(Parcel pl) {
            return new PackageData(pl);
        }
        
        @Override
        public PackageData[] newArray(int size) {
            // The returned array holds only nulls; callers fill it.
            return new PackageData[size];
        }        
    };
    
    // id
    public long mId = 0;
    // 中文标题
    public String mTitleZh = null;
    // 英文标题
    public String mTitleEn = null;
    // 评分
    public float mScore = 0f;
    // 评分人数
    public int mRatersCount = 0;
    // 包名
    public String mPackageName = null;
    // 版本号
    public int mVersionCode = -1;
    // 版本名称
    public String mVersionName = null;
    // 下载地址
    public String mDownloadUrl = null;
    // 包大小
    public long mTotalSize = 0;
    // 图标链接
    public String mIconUrl = null;
    // 增量补丁
    public String mPatchStr = null;
    /**
     * Starts at -1, like mVersionCode, so an unset value differs from 0.
     */
    public int mOffical = -1;
    
    /**
     * The fields from here down get Java defaults (null or 0) when built with the no-argument
     * constructor.
     */
    public String mTarget;
    // 来源
    public int mOriginId;
    // 模块id
    public String mModuleId;
    public int mIsUpdate;
    //是否需要强制保留
    public int mNeedKeepStore;

    /**
     * Leaves every field at its declared default, so mVersionCode and mOffical are -1 and the
     * strings are null.
     */
    public PackageData() {}

    /**
     * Reads must match writeToParcel type for type. Skipping or swapping one read shifts every
     * later value, for example reading an int where a string was written.
     */
    public PackageData(Parcel pl) {
        mId = pl.readLong();
        mTitleZh = pl.readString();
        mTitleEn = pl.readString();
        mScore = pl.readFloat();
        mRatersCount = pl.readInt();
        mPackageName = pl.readString();
        mVersionCode = pl.readInt();
        mVersionName = pl.readString();
        mDownloadUrl = pl.readString();
        mTotalSize = pl.readLong();
        mIconUrl = pl.readString();
        mPatchStr = pl.readString();
        mOffical = pl.readInt();
        
        mTarget = pl.readString();
        mOriginId = pl.readInt();
        mModuleId = pl.readString();
        mIsUpdate = pl.readInt();
        mNeedKeepStore = pl.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a null title or URL reads back as null.
        dest.writeLong(mId);
        dest.writeString(mTitleZh);
        dest.writeString(mTitleEn);
        dest.writeFloat(mScore);
        dest.writeInt(mRatersCount);
        dest.writeString(mPackageName);
        dest.writeInt(mVersionCode);
        dest.writeString(mVersionName);
        dest.writeString(mDownloadUrl);
        dest.writeLong(mTotalSize);
        dest.writeString(mIconUrl);
        dest.writeString(mPatchStr);
        dest.writeInt(mOffical);

        dest.writeString(mTarget);
        dest.writeInt(mOriginId);
        dest.writeString(mModuleId);
        dest.writeInt(mIsUpdate);
        dest.writeInt(mNeedKeepStore);
    }
    
    /**
     * Does the same reads as the Parcel constructor but refills an existing object, overwriting
     * every field.
     */
    public void readFromParcel(Parcel pl) {
        mId = pl.readLong();
        mTitleZh = pl.readString();
        mTitleEn = pl.readString();
        mScore = pl.readFloat();
        mRatersCount = pl.readInt();
        mPackageName = pl.readString();
        mVersionCode = pl.readInt();
        mVersionName = pl.readString();
        mDownloadUrl = pl.readString();
        mTotalSize = pl.readLong();
        mIconUrl = pl.readString();
        mPatchStr = pl.readString();
        mOffical = pl.readInt();
        
        mTarget = pl.readString();
        mOriginId = pl.readInt();
        mModuleId = pl.readString();
        mIsUpdate = pl.readInt();
        mNeedKeepStore = pl.readInt();
    }
    
    @Override
    public String toString() {
        // Leaves out mTitleEn, mTarget and mNeedKeepStore; mTotalSize is printed as the raw long
        // value.
        StringBuffer sb = new StringBuffer();
        sb.append(" id ").append(mId).append(" titleZh ").append(mTitleZh).append(" score ")
        .append(mScore).append(" ratersCount ").append(mRatersCount).append(" packageName ")
        .append(mPackageName).append(" versionCode ").append(mVersionCode).append(" versionName ")
        .append(mVersionName).append(" downloadUrl ").append(mDownloadUrl).append(" totalSize ")
        .append(mTotalSize).append(" iconUrl ").append(mIconUrl)
        .append(" patchStr ").append(mPatchStr).append(" offical ").append(mOffical)
        .append(" originId ").append(mOriginId).append(" modelId ").append(mModuleId)
        .append(" isUpdate ").append(mIsUpdate);
        return sb.toString();
    }
}
