/*
 * Parcelable description of one playable item: type code, title, identifiers, video and cover URIs
 * and cover size, plus mutable playback state such as last position, retry count and URL
 * availability time. Fields are public and set directly, and the controller writes currentPosition
 * on each progress tick.
 */
package com.vivo.video.player;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class PlayerBean implements Parcelable {

    // 取值见 PlayerBeanType：0 短视频，1 小视频，2 本地视频
    public int videoType;
    public String title;
    public String videoId;
    public String partnerVideoId;
    public Uri videoUri;
    public Uri coverUri;
    public int coverWidth = 0;
    public int coverHeight = 0;


    public int currentPosition;
    public int retryCount = 0;
    public long urlAvailableTime;

    public PlayerBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to only one side
     * shifts every later read.
     */
    protected PlayerBean(Parcel in) {
        videoType = in.readInt();
        title = in.readString();
        videoId = in.readString();
        partnerVideoId = in.readString();
        videoUri = in.readParcelable(Uri.class.getClassLoader());
        coverUri = in.readParcelable(Uri.class.getClassLoader());
        coverWidth = in.readInt();
        coverHeight = in.readInt();
        currentPosition = in.readInt();
        retryCount = in.readInt();
        urlAvailableTime = in.readLong();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        // Equality uses only title, videoId, videoUri and coverUri, ignoring type, position, retry
        // count and cover size. So the same item at a new position is still equal, which lets
        // startPlayWithData avoid a restart.
        PlayerBean another = (PlayerBean) obj;
        return (Objects.equals(this.title, another.title)
                && Objects.equals(this.videoId, another.videoId)
                && Objects.equals(this.videoUri, another.videoUri)
                && Objects.equals(this.coverUri, another.coverUri));
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields as equals; keep the two in step.
        return Objects.hash(title, videoId, videoUri, coverUri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(videoType);
        dest.writeString(title);
        dest.writeString(videoId);
        dest.writeString(partnerVideoId);
        dest.writeParcelable(videoUri, flags);
        dest.writeParcelable(coverUri, flags);
        dest.writeInt(coverWidth);
        dest.writeInt(coverHeight);
        dest.writeInt(currentPosition);
        dest.writeInt(retryCount);
        dest.writeLong(urlAvailableTime);
    }

    public static final Creator<PlayerBean> CREATOR = new Creator<PlayerBean>() {
        @Override
        public PlayerBean createFromParcel(Parcel in) {
            return new PlayerBean(in);
        }

        @Override
        public PlayerBean[] newArray(int size) {
            return new PlayerBean[size];
        }
    };
}
