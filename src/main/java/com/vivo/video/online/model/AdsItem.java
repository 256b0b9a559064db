/*
 * Ad record that can be written to an Android Parcel and rebuilt from one, with nested deep link,
 * dislike reasons, monitor URLs, buttons, materials, app info and video parts. Each type writes
 * its fields in writeToParcel and reads them back in its Parcel constructor in exactly the same
 * order. Each type also has a CREATOR that Android uses to call that constructor. Single nested
 * objects travel with writeParcelable and readParcelable, lists of nested parts as typed lists,
 * and plain string lists as string lists.
 */
package com.vivo.video.online.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.List;

@Keep
public class AdsItem implements Parcelable {

    public String positionId;
    public int subcode;
    public String adUuid;
    /**
     * Declared here but written after deepLink; reading must follow the parcel order, not this
     * declaration order.
     */
    public Materials materials;
    public AppInfo appInfo;
    public int adType;
    public int adStyle;
    public int fileFlag;
    public int priority;

    /**
     * token is declared before targetTimes yet written after it, and the constructor reads them in
     * that written order.
     */
    public String token;
    public String targetTimes;
    public String tag;
    public String linkUrl;
    public int webviewType;

    public int dldtype;
    public int showTime;
    public int countdown;
    public int jumpButton;
    public int clickRedirect;
    public String dislikeUrl;
    public String source;

    public DeepLink deepLink;
    /**
     * Any of these lists may be null: a null typed list is written as a count of -1 and read back
     * as null rather than empty.
     */
    public List<MonitorUrls> monitorUrls;
    public List<Dislikes> dislikes;
    public List<Buttons> buttons;
    /**
     * Declared last but parcelled second among the nested objects, right after appInfo.
     */
    public Video video;

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Scalars and strings go first in this order, then the four nested objects, then the three
        // lists; the Parcel constructor below mirrors this step for step.
        dest.writeString(this.positionId);
        dest.writeInt(this.subcode);
        dest.writeString(this.adUuid);
        dest.writeInt(this.adType);
        dest.writeInt(this.adStyle);
        dest.writeInt(this.fileFlag);
        dest.writeInt(this.priority);
        // Both are strings, so swapping these two here without doing the same in the constructor
        // would silently exchange token and targetTimes.
        dest.writeString(this.targetTimes);
        dest.writeString(this.token);
        dest.writeString(this.tag);
        dest.writeString(this.linkUrl);
        dest.writeInt(this.webviewType);
        dest.writeInt(this.dldtype);
        // Four ints in a row: any change in count or order here shifts every later read and
        // corrupts all the fields after it.
        dest.writeInt(showTime);
        dest.writeInt(countdown);
        dest.writeInt(jumpButton);
        dest.writeInt(clickRedirect);
        dest.writeString(dislikeUrl);
        dest.writeString(source);

        // writeParcelable stores the class name before the contents, and a null object is written
        // as a null marker, so a missing part comes back null; flags pass through unchanged.
        dest.writeParcelable(this.appInfo, flags);
        dest.writeParcelable(this.video, flags);
        dest.writeParcelable(this.deepLink, flags);
        dest.writeParcelable(this.materials, flags);
        // writeTypedList stores only the count and each element's contents, so the reader must
        // supply the element's CREATOR.
        dest.writeTypedList(this.monitorUrls);
        dest.writeTypedList(this.dislikes);
        dest.writeTypedList(this.buttons);
    }

    public AdsItem() {
    }

    /**
     * Reads must follow writeToParcel exactly, because a Parcel has no field names and only
     * position tells the values apart.
     */
    protected AdsItem(Parcel in) {
        this.positionId = in.readString();
        this.subcode = in.readInt();
        this.adUuid = in.readString();
        this.adType = in.readInt();
        this.adStyle = in.readInt();
        this.fileFlag = in.readInt();
        this.priority = in.readInt();
        this.targetTimes = in.readString();
        this.token = in.readString();
        this.tag = in.readString();
        this.linkUrl = in.readString();
        this.webviewType = in.readInt();
        this.dldtype = in.readInt();
        this.showTime = in.readInt();
        this.countdown = in.readInt();
        this.jumpButton = in.readInt();
        this.clickRedirect = in.readInt();
        this.dislikeUrl = in.readString();
        this.source = in.readString();
        // The nested class's loader lets readParcelable resolve the class name written by
        // writeParcelable and find its CREATOR.
        this.appInfo = in.readParcelable(AppInfo.class.getClassLoader());
        this.video = in.readParcelable(Video.class.getClassLoader());
        this.deepLink = in.readParcelable(DeepLink.class.getClassLoader());
        this.materials = in.readParcelable(Materials.class.getClassLoader());
        // Returns null when a null list was written; otherwise returns a new ArrayList built with
        // the element's CREATOR.
        this.monitorUrls = in.createTypedArrayList(MonitorUrls.CREATOR);
        this.dislikes = in.createTypedArrayList(Dislikes.CREATOR);
        this.buttons = in.createTypedArrayList(Buttons.CREATOR);
    }

    /**
     * Android looks up this exact field name to rebuild an AdsItem from a parcel; newArray
     * supports arrays of the type.
     */
    public static final Creator<AdsItem> CREATOR = new Creator<AdsItem>() {
        @Override
        public AdsItem createFromParcel(Parcel source) {
            return new AdsItem(source);
        }

        @Override
        public AdsItem[] newArray(int size) {
            return new AdsItem[size];
        }
    };

    /**
     * Written as url, then status; found through its CREATOR when readParcelable resolves the
     * class name.
     */
    public static class DeepLink implements Parcelable {
        public String url;
        public int status;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeInt(this.status);
        }

        public DeepLink() {
        }

        protected DeepLink(Parcel in) {
            this.url = in.readString();
            this.status = in.readInt();
        }

        public static final Creator<DeepLink> CREATOR = new Creator<DeepLink>() {
            @Override
            public DeepLink createFromParcel(Parcel source) {
                return new DeepLink(source);
            }

            @Override
            public DeepLink[] newArray(int size) {
                return new DeepLink[size];
            }
        };
    }

    /**
     * Dislikes, MonitorUrls and Buttons travel only inside typed lists, so their CREATORs are
     * passed directly to createTypedArrayList.
     */
    public static class Dislikes implements Parcelable {

        public String id;
        public String name;
        public int type;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeInt(this.type);
        }

        public Dislikes() {
        }

        protected Dislikes(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.type = in.readInt();
        }

        /**
         * Used directly by createTypedArrayList in the AdsItem constructor.
         */
        public static final Creator<Dislikes> CREATOR = new Creator<Dislikes>() {
            @Override
            public Dislikes createFromParcel(Parcel source) {
                return new Dislikes(source);
            }

            @Override
            public Dislikes[] newArray(int size) {
                return new Dislikes[size];
            }
        };
    }

    /**
     * Unlike Dislikes, here the two ints come before the string, and the constructor follows that
     * order.
     */
    public static class MonitorUrls implements Parcelable {
        public int type;
        public int level;
        public String url;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.type);
            dest.writeInt(this.level);
            dest.writeString(this.url);
        }

        public MonitorUrls() {
        }

        protected MonitorUrls(Parcel in) {
            this.type = in.readInt();
            this.level = in.readInt();
            this.url = in.readString();
        }

        public static final Creator<MonitorUrls> CREATOR = new Creator<MonitorUrls>() {
            @Override
            public MonitorUrls createFromParcel(Parcel source) {
                return new MonitorUrls(source);
            }

            @Override
            public MonitorUrls[] newArray(int size) {
                return new MonitorUrls[size];
            }
        };
    }

    public static class Buttons implements Parcelable {

        public int area;
        public int status;
        public String text;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.area);
            dest.writeInt(this.status);
            dest.writeString(this.text);
        }

        public Buttons() {
        }

        protected Buttons(Parcel in) {
            this.area = in.readInt();
            this.status = in.readInt();
            this.text = in.readString();
        }

        public static final Creator<Buttons> CREATOR = new Creator<Buttons>() {
            @Override
            public Buttons createFromParcel(Parcel source) {
                return new Buttons(source);
            }

            @Override
            public Buttons[] newArray(int size) {
                return new Buttons[size];
            }
        };
    }

    public static class Materials implements Parcelable {

        public String uuid;
        public String title;
        public String dimensions;
        public String format;
        public String fileUrl;
        public int materialLevel;
        public List<String> fileUrls;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.uuid);
            dest.writeString(this.title);
            dest.writeString(this.dimensions);
            dest.writeString(this.format);
            dest.writeString(this.fileUrl);
            dest.writeInt(materialLevel);
            // fileUrls is written as a string list: a null list reads back as null, and an empty
            // one as an empty list.
            dest.writeStringList(fileUrls);
        }

        public Materials() {
        }

        protected Materials(Parcel in) {
            this.uuid = in.readString();
            this.title = in.readString();
            this.dimensions = in.readString();
            this.format = in.readString();
            this.fileUrl = in.readString();
            this.materialLevel = in.readInt();
            this.fileUrls = in.createStringArrayList();
        }

        public static final Creator<Materials> CREATOR = new Creator<Materials>() {
            @Override
            public Materials createFromParcel(Parcel source) {
                return new Materials(source);
            }

            @Override
            public Materials[] newArray(int size) {
                return new Materials[size];
            }
        };
    }

    public static class AppInfo implements Parcelable {

        /**
         * id, size and versionCode are longs paired with writeLong and readLong; reading one with
         * readInt would misread every field after it.
         */
        public long id;
        public String name;
        public String appPackage;
        public String iconUrl;
        public String downloadUrl;
        public long size;
        public long versionCode;
        public int installedShow;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.name);
            dest.writeString(this.appPackage);
            dest.writeString(this.iconUrl);
            dest.writeString(this.downloadUrl);
            dest.writeLong(this.size);
            dest.writeLong(this.versionCode);
            dest.writeInt(this.installedShow);
        }

        public AppInfo() {
        }

        /**
         * Reads exactly the eight values written, so the enclosing AdsItem resumes at the right
         * position for video.
         */
        protected AppInfo(Parcel in) {
            this.id = in.readLong();
            this.name = in.readString();
            this.appPackage = in.readString();
            this.iconUrl = in.readString();
            this.downloadUrl = in.readString();
            this.size = in.readLong();
            this.versionCode = in.readLong();
            this.installedShow = in.readInt();
        }

        public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
            @Override
            public AppInfo createFromParcel(Parcel source) {
                return new AppInfo(source);
            }

            @Override
            public AppInfo[] newArray(int size) {
                return new AppInfo[size];
            }
        };
    }

    public static class Video implements Parcelable {
        public String videoId;
        public int duration;
        public String type;
        public int bitrate;
        public int width;
        public int height;
        /**
         * This size is an int, unlike the long size in AppInfo, so it cannot hold values above
         * Integer.MAX_VALUE.
         */
        public int size;
        public String videoUrl;
        public String title;
        public String desc;
        public String previewImgUrl;
        public List<String> cacheImgUrls;
        public List<String> cacheVideoUrls;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.videoId);
            dest.writeInt(this.duration);
            dest.writeString(this.type);
            dest.writeInt(this.bitrate);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeInt(this.size);
            dest.writeString(this.videoUrl);
            dest.writeString(this.title);
            dest.writeString(this.desc);
            dest.writeString(this.previewImgUrl);
            // Two string lists close the record, and each null list is restored as null.
            dest.writeStringList(cacheImgUrls);
            dest.writeStringList(cacheVideoUrls);
        }

        public Video() {
        }

        protected Video(Parcel in) {
            this.videoId = in.readString();
            this.duration = in.readInt();
            this.type = in.readString();
            this.bitrate = in.readInt();
            this.width = in.readInt();
            this.height = in.readInt();
            this.size = in.readInt();
            this.videoUrl = in.readString();
            this.title = in.readString();
            this.desc = in.readString();
            this.previewImgUrl = in.readString();
            this.cacheImgUrls = in.createStringArrayList();
            this.cacheVideoUrls = in.createStringArrayList();
        }

        public static final Creator<Video> CREATOR = new Creator<Video>() {
            @Override
            public Video createFromParcel(Parcel source) {
                return new Video(source);
            }

            @Override
            public Video[] newArray(int size) {
                return new Video[size];
            }
        };
    }

}
