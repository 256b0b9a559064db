/*
 * Bundles what a detail page needs about the clicked item, which is its OnlineVideo, cover
 * position, cover URL, video id and like count, plus a from value, and lets Android pass it
 * between components as a Parcelable. writeToParcel and the Parcel constructor must list the
 * fields in the same order and with matching types, or reading shifts every later field.
 */
package com.vivo.video.online.shortvideo.detail.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.video.online.storage.OnlineVideo;

public class ShortVideoDetailPageItem implements Parcelable {
    public int[] location; // From，Clicked item: Coordinate information of the cover image of the clicked item
    public OnlineVideo onlineVideo; //From，Clicked item
    /**
     * Items built with the no-argument constructor keep 3 unless setFrom changes it.
     */
    public int from = 3;
    public String loadCoverUrl; //From，Clicked item: cover image's url to be loaded
    public String loadVideoId;     //From，Clicked item: video id
    public int loadLiked;     //From，Clicked item: like count

    public ShortVideoDetailPageItem() {
    }

    public ShortVideoDetailPageItem(OnlineVideo onlineVideo, int from, String coverUrl, String videoId, int liked) {
        this.onlineVideo = onlineVideo;
        this.from = from;
        this.loadCoverUrl = coverUrl;
        this.loadVideoId = videoId;
        this.loadLiked = liked;
    }

    public int[] getLocation() {
        return location;
    }

    public void setLocation(int[] location) {
        this.location = location;
    }

    public OnlineVideo getOnlineVideo() {
        return onlineVideo;
    }

    public void setOnlineVideo(OnlineVideo onlineVideo) {
        this.onlineVideo = onlineVideo;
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

    public void setLoadCoverUrl(String loadCoverUrl) {
        this.loadCoverUrl = loadCoverUrl;
    }

    public String getLoadVideoId() {
        return loadVideoId;
    }

    public void setLoadVideoId(String loadVideoId) {
        this.loadVideoId = loadVideoId;
    }

    public int getLoadLiked() {
        return loadLiked;
    }

    public void setLoadLiked(int loadLiked) {
        this.loadLiked = loadLiked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null location is written as a null array and comes back as null from createIntArray.
        dest.writeIntArray(this.location);
        // The video is nested through its own Parcelable writer; the constructor reads it back
        // with OnlineVideo's class loader so its type can be resolved.
        dest.writeParcelable(this.onlineVideo, flags);
        dest.writeInt(this.from);
        dest.writeString(this.loadCoverUrl);
        dest.writeString(this.loadVideoId);
        dest.writeInt(this.loadLiked);
    }

    protected ShortVideoDetailPageItem(Parcel in) {
        this.location = in.createIntArray();
        this.onlineVideo = in.readParcelable(OnlineVideo.class.getClassLoader());
        this.from = in.readInt();
        this.loadCoverUrl = in.readString();
        this.loadVideoId = in.readString();
        this.loadLiked = in.readInt();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild items from a Parcel and to allocate
     * typed arrays.
     */
    public static final Parcelable.Creator<ShortVideoDetailPageItem> CREATOR = new Parcelable.Creator<ShortVideoDetailPageItem>() {
        @Override
        public ShortVideoDetailPageItem createFromParcel(Parcel source) {
            return new ShortVideoDetailPageItem(source);
        }

        @Override
        public ShortVideoDetailPageItem[] newArray(int size) {
            return new ShortVideoDetailPageItem[size];
        }
    };
}
