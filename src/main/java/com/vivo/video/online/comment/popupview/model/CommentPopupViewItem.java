/*
 * Carries the comment popup data for one video as a Parcelable: type, comment count, a forbid
 * flag, id and the viewer's own comments. It travels in the dialog fragment's arguments bundle.
 * The data manager changes commentCount and the user list in place. writeToParcel and the Parcel
 * constructor must handle fields in the same order, because the parcel holds values only, with no
 * field names.
 */
package com.vivo.video.online.comment.popupview.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.video.online.comment.model.Comments;

import java.util.List;

public class CommentPopupViewItem implements Parcelable {

    public int videoType;
    public int commentCount;
    public int forbidComment;
    public String videoId;
    /**
     * The getter hands out this list itself. It is null after unparceling when a null list was
     * written, because writeTypedList then records a null marker that createTypedArrayList turns
     * back into null.
     */
    public List<Comments> userCommentList;

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getForbidComment() {
        return forbidComment;
    }

    public void setForbidComment(int forbidComment) {
        this.forbidComment = forbidComment;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public List<Comments> getUserCommentList() {
        return userCommentList;
    }

    public void setUserCommentList(List<Comments> userCommentList) {
        this.userCommentList = userCommentList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.videoType);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.forbidComment);
        dest.writeString(this.videoId);
        // Each Comments entry is written through its own Parcelable implementation and rebuilt
        // with Comments.CREATOR on read.
        dest.writeTypedList(this.userCommentList);
    }

    public CommentPopupViewItem() {
    }

    protected CommentPopupViewItem(Parcel in) {
        this.videoType = in.readInt();
        this.commentCount = in.readInt();
        this.forbidComment = in.readInt();
        this.videoId = in.readString();
        this.userCommentList = in.createTypedArrayList(Comments.CREATOR);
    }

    public static final Creator<CommentPopupViewItem> CREATOR = new Creator<CommentPopupViewItem>() {
        @Override
        public CommentPopupViewItem createFromParcel(Parcel source) {
            return new CommentPopupViewItem(source);
        }

        @Override
        public CommentPopupViewItem[] newArray(int size) {
            return new CommentPopupViewItem[size];
        }
    };
}
