/*
 * Models one list entry as Gson builds it from JSON: type decides which nested part matters, with
 * basic, user, play and cover describing a video, operation an operate entry and ad an ad. Getters
 * return the parsed values as they are, so any nested object or list is null when the reply omits
 * its key and any number is 0. Only UserIcons and Cover implement Parcelable, so an entry cannot
 * be written to a Parcel whole, only its icons and covers.
 */
package com.vivo.video.online.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.List;

/**
 * One entry of a server video list (Gson; the field names are the wire names). type 1 is a video,
 * 2 an operate entry (operation), 3 an ad (ad).
 */
@Keep
public class Videos {
    /**
     * The only field with a setter, so callers can re-tag an entry after parsing.
     */
    private int type;
    private String videoId;
    private String partnerVideoId;
    private String shareUrl;
    /**
     * An int flag as sent, not a boolean; an absent key leaves it 0.
     */
    private int forbidComment;
    private Basic basic;
    private User user;
    private Play play;
    /**
     * One element per cover image, each with its own url and size.
     */
    private List<Cover> cover;
    private Operation operation;
    private AdsItem ad;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getPartnerVideoId() {
        return partnerVideoId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getForbidComment() {
        return forbidComment;
    }

    public Basic getBasic() {
        return basic;
    }

    public User getUser() {
        return user;
    }

    public Play getPlay() {
        return play;
    }

    public List<Cover> getCover() {
        return cover;
    }

    public Operation getOperation() {
        return operation;
    }

    public AdsItem getAd() {
        return ad;
    }

    @Keep
    public static class Basic {
        private String title;
        private int duration; // seconds
        private int playCount;
        private long publishTime;
        private int likedCount;
        private int commentCount;
        private int followedCount;
        private int downloadedCount;
        private int favoriteCount;
        private int sharedCount;

        public String getTitle() {
            return title;
        }

        public int getDuration() {
            return duration;
        }

        public int getPlayCount() {
            return playCount;
        }

        public long getPublishTime() {
            return publishTime;
        }

        public int getLikedCount() {
            return likedCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public int getFollowedCount() {
            return followedCount;
        }

        public int getDownloadedCount() {
            return downloadedCount;
        }

        public int getFavoriteCount() {
            return favoriteCount;
        }

        public int getSharedCount() {
            return sharedCount;
        }
    }

    @Keep
    public static class User {
        private String userId;
        private String nickname;
        /**
         * Icons arrive as a list of objects holding one url each.
         */
        private List<UserIcons> userIcons;

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public List<UserIcons> getUserIcons() {
            return userIcons;
        }

        @Keep
        public static class UserIcons implements Parcelable {
            private String url;

            public String getUrl() {
                return url;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // url is the only field; createFromParcel reads back exactly this one string.
                dest.writeString(url);
            }

            public static final Creator<UserIcons> CREATOR = new Creator<UserIcons>() {
                @Override
                public UserIcons createFromParcel(Parcel source) {
                    // Created with the implicit no-arg constructor and filled directly, which the
                    // nested CREATOR may do with the private url.
                    UserIcons icons = new UserIcons();
                    icons.url = source.readString();
                    return icons;
                }

                @Override
                public UserIcons[] newArray(int size) {
                    return new UserIcons[size];
                }
            };
        }
    }

    @Keep
    public static class Play {
        private int width;
        private int height;
        private long timeout; // seconds the urls stay valid
        private List<String> urls;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public long getTimeout() {
            return timeout;
        }

        public List<String> getUrls() {
            return urls;
        }
    }

    @Keep
    public static class Cover implements Parcelable {
        private String url;
        /**
         * width and height are public while url is private, so callers can read or change the size
         * directly as well as through the getters.
         */
        public int width;
        public int height;

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order url, width, height must match createFromParcel: a 720 by 1280 cover is written
            // as its url string, then 720, then 1280, and read back in that sequence.
            dest.writeString(url);
            dest.writeInt(width);
            dest.writeInt(height);
        }

        /**
         * The Parcelable contract needs this field; the framework finds it by name to rebuild a
         * Cover.
         */
        public static final Creator<Cover> CREATOR = new Creator<Cover>() {
            @Override
            public Cover createFromParcel(Parcel source) {
                Cover cover = new Cover();
                cover.url = source.readString();
                cover.width = source.readInt();
                cover.height = source.readInt();
                return cover;
            }

            @Override
            public Cover[] newArray(int size) {
                return new Cover[size];
            }
        };
    }

    /** An operate entry: 1 a picture with a page, 2 a video with a page. */
    @Keep
    public static class Operation {
        private String title;
        private String picUrl;
        private String h5Url;
        private String operateTag;
        private String videoUrl;
        /**
         * Chooses between the two operate kinds above and is separate from the outer Videos type,
         * which is the same for every operate entry.
         */
        private int type;

        public String getTitle() {
            return title;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getH5Url() {
            return h5Url;
        }

        public String getOperateTag() {
            return operateTag;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public int getType() {
            return type;
        }
    }
}
