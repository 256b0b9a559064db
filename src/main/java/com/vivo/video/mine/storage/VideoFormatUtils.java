/*
 * Converts video data between three shapes: ContentValues from the provider, network Video models,
 * and the HistoryBean and FavouriteBean entities stored through greenDAO. The ContentValues
 * converters parse string values by their VideoConstant keys. The Video converters copy fields and
 * serialize the cover list to JSON for storage, and the formatStore methods do the reverse,
 * turning stored JSON back into cover lists after a database read.
 */
package com.vivo.video.mine.storage;

import android.content.ContentValues;
import android.text.TextUtils;

import com.vivo.video.mine.model.Video;
import com.vivo.video.netlibrary.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoFormatUtils {

    /**
     * Every value is read as a string, and numeric fields are parsed only when present and
     * non-empty; otherwise the bean keeps its default. For example, TYPE "1" becomes type 1, while
     * a missing DURATION leaves duration unset. A non-numeric string makes Integer.valueOf or
     * Long.valueOf throw NumberFormatException, which is passed on to the caller.
     */
    public static HistoryBean convertToHistoryByContent(ContentValues contentValues) {
        HistoryBean historyBean = new HistoryBean();
        historyBean.setVideoId(contentValues.getAsString(VideoConstant.VIDEO_ID));
        String userLikedStr = contentValues.getAsString(VideoConstant.USER_LIKED);
        if (!TextUtils.isEmpty(userLikedStr)) {
            historyBean.setUserLiked(Integer.valueOf(userLikedStr));
        }
        historyBean.setPartnerVideoId(contentValues.getAsString(VideoConstant.PARTNER_VIDEO_ID));
        String typeStr = contentValues.getAsString(VideoConstant.TYPE);
        if (!TextUtils.isEmpty(typeStr)) {
            historyBean.setType(Integer.valueOf(typeStr));
        }
        String timeStr = contentValues.getAsString(VideoConstant.TIME);
        if (!TextUtils.isEmpty(timeStr)) {
            // TIME is parsed as a long, matching the long time column, while the other numeric
            // fields are ints.
            historyBean.setTime(Long.valueOf(timeStr));
        }
        String videoTypeStr = contentValues.getAsString(VideoConstant.VIDEO_TYPE);
        if (!TextUtils.isEmpty(videoTypeStr)) {
            historyBean.setVideoType(Integer.valueOf(videoTypeStr));
        }
        historyBean.setTitle(contentValues.getAsString(VideoConstant.TITLE));
        String durationStr = contentValues.getAsString(VideoConstant.DURATION);
        if (!TextUtils.isEmpty(durationStr)) {
            historyBean.setDuration(Integer.valueOf(durationStr));
        }
        historyBean.setCoversStr(contentValues.getAsString(VideoConstant.COVERS_STR));
        return historyBean;
    }

    /**
     * Same parsing rules as convertToHistoryByContent, but producing a FavouriteBean; the provider
     * uses that bean's type to decide whether to write history as well.
     */
    public static FavouriteBean convertToFavouriteByContent(ContentValues contentValues) {
        FavouriteBean favouriteBean = new FavouriteBean();
        favouriteBean.setVideoId(contentValues.getAsString(VideoConstant.VIDEO_ID));
        String userLikedStr = contentValues.getAsString(VideoConstant.USER_LIKED);
        if (!TextUtils.isEmpty(userLikedStr)) {
            favouriteBean.setUserLiked(Integer.valueOf(userLikedStr));
        }
        favouriteBean.setPartnerVideoId(contentValues.getAsString(VideoConstant.PARTNER_VIDEO_ID));
        String typeStr = contentValues.getAsString(VideoConstant.TYPE);
        if (!TextUtils.isEmpty(typeStr)) {
            favouriteBean.setType(Integer.valueOf(typeStr));
        }
        String timeStr = contentValues.getAsString(VideoConstant.TIME);
        if (!TextUtils.isEmpty(timeStr)) {
            favouriteBean.setTime(Long.valueOf(timeStr));
        }
        String videoTypeStr = contentValues.getAsString(VideoConstant.VIDEO_TYPE);
        if (!TextUtils.isEmpty(videoTypeStr)) {
            favouriteBean.setVideoType(Integer.valueOf(videoTypeStr));
        }
        favouriteBean.setTitle(contentValues.getAsString(VideoConstant.TITLE));
        String durationStr = contentValues.getAsString(VideoConstant.DURATION);
        if (!TextUtils.isEmpty(durationStr)) {
            favouriteBean.setDuration(Integer.valueOf(durationStr));
        }
        favouriteBean.setCoversStr(contentValues.getAsString(VideoConstant.COVERS_STR));
        return favouriteBean;
    }

    /**
     * 根据存储的String进行实体类的格式化
     * @param storeHistoryList 待取结果
     * @return 最终结果
     */
    public static List<HistoryBean> formatStoreHistoryBean(List<HistoryBean> storeHistoryList) {
        // Updates each bean in place and returns the same list. A blank coversStr is skipped, and
        // a string that fails to parse is logged and leaves covers unset, so one bad row does not
        // stop the rest.
        for (HistoryBean output : storeHistoryList) {
            if (!TextUtils.isEmpty(output.getCoversStr())) {
                try {
                    output.setCovers(JsonUtils.jsonToList(output.getCoversStr(), Video.Cover.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return storeHistoryList;
    }

    /**
     * 根据存储的String进行实体类的格式化
     * @param storeHistoryList 待取结果
     * @return 最终结果
     */
    public static List<FavouriteBean> formatStoreFavouriteBean(List<FavouriteBean> storeHistoryList) {
        // Same in-place JSON parsing as formatStoreHistoryBean, applied to favourites.
        for (FavouriteBean output : storeHistoryList) {
            if (!TextUtils.isEmpty(output.getCoversStr())) {
                try {
                    output.setCovers(JsonUtils.jsonToList(output.getCoversStr(), Video.Cover.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return storeHistoryList;
    }

    public static List<FavouriteBean> convertToFavouriteByVideos(List<Video> videos) {
        // The result keeps the input order, with one bean per video.
        List<FavouriteBean> favouriteBeans = new ArrayList<>();
        for (Video video : videos) {
            favouriteBeans.add(convertToFavouriteByVideo(video));
        }
        return favouriteBeans;
    }

    public static FavouriteBean convertToFavouriteByVideo(Video originVideo) {
        FavouriteBean favouriteBean = new FavouriteBean();
        // Covers are kept both as the list and, below, as a JSON string for the COVERS_STR column.
        // getBasic must return non-null, since duration and title are read from it.
        favouriteBean.setVideoId(originVideo.getVideoId());
        favouriteBean.setCovers(originVideo.getCover());
        favouriteBean.setUserLiked(originVideo.getUserLiked());
        favouriteBean.setPartnerVideoId(originVideo.getPartnerVideoId());
        favouriteBean.setType(originVideo.getType());
        favouriteBean.setTime(originVideo.getTime());
        favouriteBean.setDuration(originVideo.getBasic().getDuration());
        favouriteBean.setTitle(originVideo.getBasic().getTitle());
        favouriteBean.setCoversStr(JsonUtils.encode(originVideo.getCover()));
        favouriteBean.setVideoType(originVideo.getVideoType());
        return favouriteBean;
    }

    /**
     * Same order-preserving mapping, but to history beans.
     */
    public static List<HistoryBean> convertToHistoryByVideos(List<Video> videos) {
        List<HistoryBean> favouriteBeans = new ArrayList<>();
        for (Video video : videos) {
            favouriteBeans.add(convertToHistoryByVideo(video));
        }
        return favouriteBeans;
    }

    public static HistoryBean convertToHistoryByVideo(Video originVideo) {
        // A field-for-field copy of convertToFavouriteByVideo, producing a HistoryBean.
        HistoryBean favouriteBean = new HistoryBean();
        favouriteBean.setVideoId(originVideo.getVideoId());
        favouriteBean.setCovers(originVideo.getCover());
        favouriteBean.setUserLiked(originVideo.getUserLiked());
        favouriteBean.setPartnerVideoId(originVideo.getPartnerVideoId());
        favouriteBean.setType(originVideo.getType());
        favouriteBean.setTime(originVideo.getTime());
        favouriteBean.setDuration(originVideo.getBasic().getDuration());
        favouriteBean.setTitle(originVideo.getBasic().getTitle());
        favouriteBean.setCoversStr(JsonUtils.encode(originVideo.getCover()));
        favouriteBean.setVideoType(originVideo.getVideoType());
        return favouriteBean;
    }

    /**
     * Keys used both in provider ContentValues and in its video id query. Every key except ID
     * equals a column name of FAVOURITE_BEAN, so a value's key and its column name are the same.
     */
    public interface VideoConstant {
        /**
         * 视频ID
         */
        String VIDEO_ID = "VIDEO_ID";

        /**
         * ID
         */
        String ID = "ID";

        /**
         * 用户是否喜欢
         */
        String USER_LIKED = "USER_LIKED";

        /**
         * 合作方视频ID
         */
        String PARTNER_VIDEO_ID = "PARTNER_VIDEO_ID";

        /**
         * 类型
         */
        String TYPE = "TYPE";

        /**
         * 时间戳
         */
        String TIME = "TIME";

        /**
         * 视频类型
         */
        String VIDEO_TYPE = "VIDEO_TYPE";

        /**
         * 视频时长
         */
        String DURATION = "DURATION";

        /**
         * 视频标题
         */
        String TITLE = "TITLE";
        /**
         * 封面列表的JSON字符串
         */
        String COVERS_STR = "COVERS_STR";
    }
}
