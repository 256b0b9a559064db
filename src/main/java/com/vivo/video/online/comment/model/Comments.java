/*
 * Holds one comment with its nested author and makes both Parcelable: writeToParcel and the Parcel
 * constructor walk the five fields in one fixed order, and the nested author is handed off to
 * UserInfo, whose own write and CREATOR pair up field by field. The public no-arg constructors
 * leave every field at its default until the setters or a JSON parser fill it.
 */
package com.vivo.video.online.comment.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * One comment of comment/v1/list (Gson): its id, text, time in ms, the author's openId and the
 * author's name and avatar.
 */
@Keep
public class Comments implements Parcelable {
    private int commentId;
    private String content;
    private long commentTime;
    private String openId;
    private UserInfo userInfo;

    public Comments() {
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order int, String, long, String, Parcelable must equal the read order in
        // Comments(Parcel); changing one side alone shifts every later read onto the wrong field.
        dest.writeInt(commentId);
        dest.writeString(content);
        dest.writeLong(commentTime);
        dest.writeString(openId);
        // A null userInfo is written as a null marker and read back as null, so getUserInfo can
        // return null after a round trip.
        dest.writeParcelable(userInfo, flags);
    }

    protected Comments(Parcel in) {
        commentId = in.readInt();
        content = in.readString();
        commentTime = in.readLong();
        openId = in.readString();
        // UserInfo's class loader is passed so its CREATOR can be found when the nested object is
        // rebuilt.
        userInfo = in.readParcelable(UserInfo.class.getClassLoader());
    }

    public static final Creator<Comments> CREATOR = new Creator<Comments>() {
        @Override
        public Comments createFromParcel(Parcel source) {
            return new Comments(source);
        }

        @Override
        public Comments[] newArray(int size) {
            return new Comments[size];
        }
    };

    @Keep
    public static class UserInfo implements Parcelable {
        private String avatar;
        private String nickName;

        public UserInfo() {
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // avatar then nickName, the same order createFromParcel reads them in.
            dest.writeString(avatar);
            dest.writeString(nickName);
        }

        public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
            @Override
            public UserInfo createFromParcel(Parcel source) {
                // Fields are assigned directly because the nested CREATOR may reach UserInfo's
                // private fields; no Parcel constructor exists here.
                UserInfo info = new UserInfo();
                info.avatar = source.readString();
                info.nickName = source.readString();
                return info;
            }

            @Override
            public UserInfo[] newArray(int size) {
                return new UserInfo[size];
            }
        };
    }
}
