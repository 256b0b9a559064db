/*
 * Holds one online video's identity, stats counters, operating-slot and banner fields and an ad
 * item, and carries it between Android components as a Parcelable. User icons, covers and play
 * URLs arrive as JSON strings. The overriding list getters parse each string into the list kept by
 * BaseVideo the first time that list is read while null, and the matching single-URL helpers
 * return the list's first element. writeToParcel and the Parcel constructor must handle fields in
 * exactly the same order, including the inherited lists and reporting state.
 */
package com.vivo.video.online.storage;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.vivo.video.netlibrary.JsonUtils;
import com.vivo.video.online.model.AdsItem;
import com.vivo.video.online.model.Videos;

import java.util.List;

/**
 * Online video entry; the JSON-encoded icon, cover and play-url strings are
 * parsed lazily into the lists held by {@link BaseVideo}.
 */
@Keep
public class OnlineVideo extends BaseVideo implements Parcelable, Cloneable {

    /**
     * Boxed so it can be null. writeToParcel stores it with writeValue and the Parcel constructor
     * reads it with readValue, so a null id survives a round trip, which writeLong could not
     * carry.
     */
    public Long id;
    /**
     * 视频ID
     */
    public String videoId;
    /**
     * 第三方视频ID
     */
    public String partnerVideoId;

    /**
     * 类型
     */
    public int type;
    /**
     * 视频类型
     */
    public int videoType;
    /**
     * 分类编号
     */
    public int categoryId;
    /**
     * 视频分享地址
     */
    public String shareUrl;
    /**
     * 视频标题
     */
    public String title;
    /**
     * 视频播放时长
     */
    public int duration;
    /**
     * 总播放次数
     */
    public int playCount;
    /**
     * 发表时间
     */
    public long publishTime;
    /**
     * 总的点赞数
     */
    public int likedCount;
    /**
     * 评论总数
     */
    public int commentCount;
    /**
     * 总的关注数
     */
    public int followedCount;
    /**
     * 总的下载数
     */
    public int downloadedCount;
    /**
     * 总的收藏数
     */
    public int favoriteCount;
    /**
     * 总的分享数
     */
    public int sharedCount;
    /**
     * 禁评标记
     */
    public int forbidComment;
    /**
     * 用户是否点赞
     */
    public int userLiked;
    /**
     * 用户ID
     */
    public String userId;
    /**
     * 用户昵称
     */
    public String nickname;
    /**
     * 宽度
     */
    public int playWidth;
    /**
     * 高度
     */
    public int playHeight;
    /**
     * 预计超时时间
     */
    public long timeout;
    /**
     * 操作运营位标题
     */
    public String operateTitle;
    /**
     * 操作运营位图片地址
     */
    public String operatePicUrl;
    /**
     * 操作运营位H5地址
     */
    public String operateH5Url;
    /**
     * 操作运营位需要额外展示的数据
     */
    public String OperateTag;
    /**
     * 操作运营位视频地址
     */
    public String OperateVideoUrl;
    /**
     * 操作运营位类型
     */
    public int OperateType;
    /**
     * 用户图标
     */
    public String userIconsStr;
    /**
     * 封面
     */
    public String coversStr;
    /**
     * 播放地址
     */
    public String playUrlsStr;
    /**
     * 静态banner图片地址
     */
    public String bannerPicUrl;
    /**
     * 静态banner h5详情地址
     */
    public String bannerH5Url;
    /**
     * 静态banner标题
     */
    public String bannerTitle;

    /**
     * 广告
     */
    public AdsItem ad;

    /**
     * Leaves every field at its Java default. The three JSON strings are null, so the list getters
     * return whatever BaseVideo holds until the strings or lists are set.
     */
    public OnlineVideo() {
    }

    /**
     * Copies each argument straight into its field with no parsing or checks. The inherited icon,
     * cover and play-URL lists stay untouched and are built lazily from userIconsStr, coversStr
     * and playUrlsStr on the first getter call.
     */
    public OnlineVideo(Long id, String videoId, String partnerVideoId, int type, int videoType, int categoryId,
                       String shareUrl, String title, int duration, int playCount, long publishTime, int likedCount,
                       int commentCount, int followedCount, int downloadedCount, int favoriteCount, int sharedCount,
                       int forbidComment, int userLiked, String userId, String nickname, int playWidth, int playHeight,
                       long timeout, String operateTitle, String operatePicUrl, String operateH5Url, String OperateTag,
                       String OperateVideoUrl, int OperateType, String userIconsStr, String coversStr, String playUrlsStr,
                       String bannerPicUrl, String bannerH5Url, String bannerTitle, AdsItem ad) {
        this.id = id;
        this.videoId = videoId;
        this.partnerVideoId = partnerVideoId;
        this.type = type;
        this.videoType = videoType;
        this.categoryId = categoryId;
        this.shareUrl = shareUrl;
        this.title = title;
        this.duration = duration;
        this.playCount = playCount;
        this.publishTime = publishTime;
        this.likedCount = likedCount;
        this.commentCount = commentCount;
        this.followedCount = followedCount;
        this.downloadedCount = downloadedCount;
        this.favoriteCount = favoriteCount;
        this.sharedCount = sharedCount;
        this.forbidComment = forbidComment;
        this.userLiked = userLiked;
        this.userId = userId;
        this.nickname = nickname;
        this.playWidth = playWidth;
        this.playHeight = playHeight;
        this.timeout = timeout;
        this.operateTitle = operateTitle;
        this.operatePicUrl = operatePicUrl;
        this.operateH5Url = operateH5Url;
        this.OperateTag = OperateTag;
        this.OperateVideoUrl = OperateVideoUrl;
        this.OperateType = OperateType;
        this.userIconsStr = userIconsStr;
        this.coversStr = coversStr;
        this.playUrlsStr = playUrlsStr;
        this.bannerPicUrl = bannerPicUrl;
        this.bannerH5Url = bannerH5Url;
        this.bannerTitle = bannerTitle;
        this.ad = ad;
    }

    @Override
    public List<Videos.User.UserIcons> getUserIcons() {
        // Parses only when no list is cached and the string is non-empty, so the JSON is decoded
        // at most once per successful parse. If jsonToList yields null, the list stays null and
        // the next call parses again.
        if (super.getUserIcons() == null && !TextUtils.isEmpty(userIconsStr)) {
            super.setUserIcons(JsonUtils.jsonToList(userIconsStr, Videos.User.UserIcons.class));
        }
        return super.getUserIcons();
    }

    public String getUserIconUrl() {
        // Calls getUserIcons up to three times; only the first can trigger parsing, and later
        // calls reuse the cached list. For example, a JSON array of two icons gives the first
        // icon's URL, while an empty array, an empty string or a null string gives null.
        return getUserIcons() != null && getUserIcons().size() > 0 ? getUserIcons().get(0).getUrl() : null;
    }

    @Override
    public List<Videos.Cover> getCovers() {
        // Follows the same lazy rule as getUserIcons: decode coversStr into Videos.Cover items
        // only while the cached list is null and the string has content.
        if (super.getCovers() == null && !TextUtils.isEmpty(coversStr)) {
            super.setCovers(JsonUtils.jsonToList(coversStr, Videos.Cover.class));
        }
        return super.getCovers();
    }

    public String getCoverUrl() {
        // Returns the URL of the first cover, or null when no cover list could be obtained or it
        // is empty.
        return getCovers() != null && getCovers().size() > 0 ? getCovers().get(0).getUrl() : null;
    }

    @Override
    public List<String> getPlayUrls() {
        if (super.getPlayUrls() == null && !TextUtils.isEmpty(playUrlsStr)) {
            // The JSON here is decoded as a list of plain strings, each one a play address, rather
            // than as objects.
            super.setPlayUrls(JsonUtils.jsonToList(playUrlsStr, String.class));
        }
        return super.getPlayUrls();
    }

    public String getPlayUrl() {
        // Returns the first play address. Callers get null, not an exception, when playUrlsStr is
        // empty and no list was set, or when the parsed list has no entries.
        return getPlayUrls() != null && getPlayUrls().size() > 0 ? getPlayUrls().get(0) : null;
    }

    @Override
    public OnlineVideo clone() {
        try {
            // Delegates to the superclass clone; the cast holds because super.clone keeps the
            // runtime class.
            OnlineVideo cloneModel = (OnlineVideo) super.clone();
            return cloneModel;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Reached only when cloning throws CloneNotSupportedException, so callers of clone must be
        // ready for null.
        return null;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with the Parcel constructor, which reads fields one by one
        // in the same sequence. Moving, adding or removing a write without the matching read
        // shifts every later field. For example, shareUrl is written near the end, not beside
        // title, and is read back at that same spot.
        dest.writeValue(this.id);
        dest.writeString(this.videoId);
        dest.writeString(this.partnerVideoId);
        dest.writeInt(this.type);
        dest.writeInt(this.videoType);
        dest.writeInt(this.categoryId);
        dest.writeString(this.title);
        dest.writeInt(this.duration);
        dest.writeInt(this.playCount);
        dest.writeLong(this.publishTime);
        dest.writeInt(this.likedCount);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.followedCount);
        dest.writeInt(this.downloadedCount);
        dest.writeInt(this.favoriteCount);
        dest.writeInt(this.sharedCount);
        dest.writeInt(this.forbidComment);
        dest.writeInt(this.userLiked);
        dest.writeString(this.userId);
        dest.writeString(this.nickname);
        dest.writeInt(this.playWidth);
        dest.writeInt(this.playHeight);
        dest.writeLong(this.timeout);
        dest.writeString(this.operateTitle);
        dest.writeString(this.operatePicUrl);
        dest.writeString(this.operateH5Url);
        dest.writeString(this.OperateTag);
        dest.writeString(this.OperateVideoUrl);
        dest.writeInt(this.OperateType);
        // The raw JSON strings travel alongside the parsed lists, so the receiver can still parse
        // lazily if the lists were never built on this side.
        dest.writeString(this.userIconsStr);
        dest.writeString(this.coversStr);
        dest.writeString(this.playUrlsStr);
        // Writes the inherited lists as they stand. A list never parsed here is null, is written
        // as null and comes back as null. The receiving getters then rebuild it from the strings
        // above.
        dest.writeTypedList(this.userIcons);
        dest.writeTypedList(this.covers);
        dest.writeStringList(this.playUrls);
        // Inherited display and reporting state is carried along, so a copy rebuilt from the
        // parcel keeps the same report progress.
        dest.writeLong(this.attachedTime);
        dest.writeLong(this.startReportTime);
        dest.writeLong(this.showTime);
        // Booleans are packed as one byte each, 1 or 0. The constructor turns any non-zero byte
        // back into true.
        dest.writeByte(this.isCanReport ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isReporting ? (byte) 1 : (byte) 0);
        dest.writeString(this.shareUrl);
        dest.writeString(this.bannerPicUrl);
        dest.writeString(this.bannerH5Url);
        dest.writeString(this.bannerTitle);
        // writeParcelable records the ad's class name before its data, which lets readParcelable
        // rebuild it with AdsItem's class loader. A null ad is allowed.
        dest.writeParcelable(this.ad, flags);
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVideoId() {
        return this.videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getPartnerVideoId() {
        return this.partnerVideoId;
    }

    public void setPartnerVideoId(String partnerVideoId) {
        this.partnerVideoId = partnerVideoId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVideoType() {
        return this.videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getShareUrl() {
        return this.shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPlayCount() {
        return this.playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public long getPublishTime() {
        return this.publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public int getLikedCount() {
        return this.likedCount;
    }

    public void setLikedCount(int likedCount) {
        this.likedCount = likedCount;
    }

    public int getCommentCount() {
        return this.commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getFollowedCount() {
        return this.followedCount;
    }

    public void setFollowedCount(int followedCount) {
        this.followedCount = followedCount;
    }

    public int getDownloadedCount() {
        return this.downloadedCount;
    }

    public void setDownloadedCount(int downloadedCount) {
        this.downloadedCount = downloadedCount;
    }

    public int getFavoriteCount() {
        return this.favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public int getSharedCount() {
        return this.sharedCount;
    }

    public void setSharedCount(int sharedCount) {
        this.sharedCount = sharedCount;
    }

    public int getForbidComment() {
        return this.forbidComment;
    }

    public void setForbidComment(int forbidComment) {
        this.forbidComment = forbidComment;
    }

    public int getUserLiked() {
        return this.userLiked;
    }

    public void setUserLiked(int userLiked) {
        this.userLiked = userLiked;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getPlayWidth() {
        return this.playWidth;
    }

    public void setPlayWidth(int playWidth) {
        this.playWidth = playWidth;
    }

    public int getPlayHeight() {
        return this.playHeight;
    }

    public void setPlayHeight(int playHeight) {
        this.playHeight = playHeight;
    }

    public long getTimeout() {
        return this.timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public String getOperateTitle() {
        return this.operateTitle;
    }

    public void setOperateTitle(String operateTitle) {
        this.operateTitle = operateTitle;
    }

    public String getOperatePicUrl() {
        return this.operatePicUrl;
    }

    public void setOperatePicUrl(String operatePicUrl) {
        this.operatePicUrl = operatePicUrl;
    }

    public String getOperateH5Url() {
        return this.operateH5Url;
    }

    public void setOperateH5Url(String operateH5Url) {
        this.operateH5Url = operateH5Url;
    }

    public String getOperateTag() {
        return this.OperateTag;
    }

    public void setOperateTag(String OperateTag) {
        this.OperateTag = OperateTag;
    }

    public String getOperateVideoUrl() {
        return this.OperateVideoUrl;
    }

    public void setOperateVideoUrl(String OperateVideoUrl) {
        this.OperateVideoUrl = OperateVideoUrl;
    }

    public int getOperateType() {
        return this.OperateType;
    }

    public void setOperateType(int OperateType) {
        this.OperateType = OperateType;
    }

    public String getUserIconsStr() {
        return this.userIconsStr;
    }

    /**
     * Only replaces the string. An icon list already cached in BaseVideo is not cleared, so
     * getUserIcons keeps returning the old list after this call.
     */
    public void setUserIconsStr(String userIconsStr) {
        this.userIconsStr = userIconsStr;
    }

    public String getCoversStr() {
        return this.coversStr;
    }

    /**
     * Replacing coversStr leaves any cover list already parsed in place; getCovers reparses only
     * when that list is null.
     */
    public void setCoversStr(String coversStr) {
        this.coversStr = coversStr;
    }

    public String getPlayUrlsStr() {
        return this.playUrlsStr;
    }

    /**
     * Replacing playUrlsStr leaves any parsed play-URL list in place, so getPlayUrl can still
     * return an address from the previous string.
     */
    public void setPlayUrlsStr(String playUrlsStr) {
        this.playUrlsStr = playUrlsStr;
    }

    public String getBannerPicUrl() {
        return bannerPicUrl;
    }

    public void setBannerPicUrl(String bannerPicUrl) {
        this.bannerPicUrl = bannerPicUrl;
    }

    public String getBannerH5Url() {
        return bannerH5Url;
    }

    public void setBannerH5Url(String bannerH5Url) {
        this.bannerH5Url = bannerH5Url;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }

    public AdsItem getAd() {
        return ad;
    }

    public void setAd(AdsItem ad) {
        this.ad = ad;
    }

    /**
     * Rebuilds the object by reading values in exactly the order writeToParcel wrote them. Any
     * change to one method needs the same change at the same position in the other.
     */
    protected OnlineVideo(Parcel in) {
        // readValue needs a class loader to resolve the boxed type that writeValue tagged, and
        // returns null when a null id was written.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.videoId = in.readString();
        this.partnerVideoId = in.readString();
        this.type = in.readInt();
        this.videoType = in.readInt();
        this.categoryId = in.readInt();
        this.title = in.readString();
        this.duration = in.readInt();
        this.playCount = in.readInt();
        this.publishTime = in.readLong();
        this.likedCount = in.readInt();
        this.commentCount = in.readInt();
        this.followedCount = in.readInt();
        this.downloadedCount = in.readInt();
        this.favoriteCount = in.readInt();
        this.sharedCount = in.readInt();
        this.forbidComment = in.readInt();
        this.userLiked = in.readInt();
        this.userId = in.readString();
        this.nickname = in.readString();
        this.playWidth = in.readInt();
        this.playHeight = in.readInt();
        this.timeout = in.readLong();
        this.operateTitle = in.readString();
        this.operatePicUrl = in.readString();
        this.operateH5Url = in.readString();
        this.OperateTag = in.readString();
        this.OperateVideoUrl = in.readString();
        this.OperateType = in.readInt();
        this.userIconsStr = in.readString();
        this.coversStr = in.readString();
        this.playUrlsStr = in.readString();
        // Each typed list is rebuilt through its element type's CREATOR and comes back as null
        // when a null list was written. Once a list is non-null, the lazy getters skip parsing the
        // JSON strings.
        this.userIcons = in.createTypedArrayList(Videos.User.UserIcons.CREATOR);
        this.covers = in.createTypedArrayList(Videos.Cover.CREATOR);
        this.playUrls = in.createStringArrayList();
        this.attachedTime = in.readLong();
        this.startReportTime = in.readLong();
        this.showTime = in.readLong();
        // Mirrors the 1/0 byte encoding used for the two flags in writeToParcel.
        this.isCanReport = in.readByte() != 0;
        this.isReporting = in.readByte() != 0;
        this.shareUrl = in.readString();
        this.bannerPicUrl = in.readString();
        this.bannerH5Url = in.readString();
        this.bannerTitle = in.readString();
        // The AdsItem class loader lets readParcelable find the class named in the parcel when
        // rebuilding the ad.
        this.ad = in.readParcelable(AdsItem.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field by name to unmarshal the class; createFromParcel
     * simply hands the parcel to the protected constructor.
     */
    public static final Parcelable.Creator<OnlineVideo> CREATOR = new Parcelable.Creator<OnlineVideo>() {
        @Override
        public OnlineVideo createFromParcel(Parcel source) {
            return new OnlineVideo(source);
        }

        @Override
        public OnlineVideo[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null, to be filled by the
            // caller.
            return new OnlineVideo[size];
        }
    };
}
