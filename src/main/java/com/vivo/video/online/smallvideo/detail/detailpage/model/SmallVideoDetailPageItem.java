/*
 * Carries what the detail page needs about one video between screens as a Parcelable: its origin,
 * list position, cover URL, video id, initial like flag and, once loaded, the full video. The
 * parcel constructor reads the fields in exactly the order writeToParcel writes them, so the two
 * must change together.
 */
package com.vivo.video.online.smallvideo.detail.detailpage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.video.online.storage.OnlineVideo;

public class SmallVideoDetailPageItem implements Parcelable {
    // 当前vp的位置
    public int position;
    // 数据从哪里传到详情页
    public int from;
    // 加载的封面图地址
    public String loadCoverUrl;
    // 加载的详情页视频播放的id
    public String loadVideoId;
    // 加载的视频当前是否被点赞
    public int loadLiked;
    // 详情页视频播放数据
    public OnlineVideo onlineVideo;

    public SmallVideoDetailPageItem() {
        // A newly built item gets from 3, which none of the data manager's sync branches (0, 1 or
        // 2) handle.
        this.from = 3;
    }

    /**
     * Read order matches writeToParcel: int, int, string, string, int, then the parcelable.
     */
    protected SmallVideoDetailPageItem(Parcel in) {
        position = in.readInt();
        from = in.readInt();
        loadCoverUrl = in.readString();
        loadVideoId = in.readString();
        loadLiked = in.readInt();
        // Uses the OnlineVideo class loader so the nested parcelable can be rebuilt; a null
        // written by writeToParcel reads back as null.
        onlineVideo = in.readParcelable(OnlineVideo.class.getClassLoader());
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getLoadCoverUrl() {
        return loadCoverUrl;
    }

    public void setLoadCoverUrl(String coverUrl) {
        this.loadCoverUrl = coverUrl;
    }

    public String getLoadVideoId() {
        return loadVideoId;
    }

    public void setLoadVideoId(String videoId) {
        this.loadVideoId = videoId;
    }

    public int getLoadLiked() {
        return loadLiked;
    }

    /**
     * forceCancelLike treats 0 as not liked, and onCancel writes 0 here when no video is loaded.
     */
    public void setLoadLiked(int like) {
        this.loadLiked = like;
    }

    public OnlineVideo getOnlineVideo() {
        return onlineVideo;
    }

    public void setOnlineVideo(OnlineVideo onlineVideo) {
        this.onlineVideo = onlineVideo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.position);
        dest.writeInt(this.from);
        dest.writeString(this.loadCoverUrl);
        dest.writeString(this.loadVideoId);
        dest.writeInt(this.loadLiked);
        dest.writeParcelable(this.onlineVideo, flags);
    }

    /**
     * Required by the Parcelable contract to rebuild single items and arrays from a parcel.
     */
    public static final Creator<SmallVideoDetailPageItem> CREATOR = new Creator<SmallVideoDetailPageItem>() {
        @Override
        public SmallVideoDetailPageItem createFromParcel(Parcel source) {
            return new SmallVideoDetailPageItem(source);
        }

        @Override
        public SmallVideoDetailPageItem[] newArray(int size) {
            return new SmallVideoDetailPageItem[size];
        }
    };
}
