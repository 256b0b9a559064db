/*
 * Converts feed items from the network model (Videos) into OnlineVideo storage entities, and
 * formats counts for display. The list method stamps one current time for the whole batch and
 * passes it to the per-item method. The per-item method switches on the item type: type 1 is a
 * full video, type 2 is an operation entry and type 3 is an ad. Items it cannot build come back as
 * null and are dropped from the result list.
 */
package com.vivo.video.online.shortvideo.feeds.model;

import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.netlibrary.JsonUtils;
import com.vivo.video.online.R;
import com.vivo.video.online.model.Videos;
import com.vivo.video.online.storage.OnlineVideo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoFormat {
    public static final int TEN_THOUSAND = 10000;

    /**
     * The same currentTime is shared by every item so that their play-URL expiry times are
     * measured from one instant. Because null results are skipped, the output list can be shorter
     * than the input.
     */
    public static List<OnlineVideo> formatOnlineVideo(List<Videos> data, int categoryId, int videoType) {
        List<OnlineVideo> onlineVideos = new ArrayList<>();
        long currentTime = System.currentTimeMillis();
        for (Videos output : data) {
            OnlineVideo onlineVideo = formatOnlineVideo(output, currentTime, categoryId, videoType);
            if (onlineVideo != null){
                onlineVideos.add(onlineVideo);
            }
        }
        return onlineVideos;
    }

    /**
     * Returns null for type 2 without an operation, type 3 without an ad, and any other type. For
     * type 1, getBasic(), getUser() and getPlay() are dereferenced without null checks.
     */
    public static OnlineVideo formatOnlineVideo(Videos output, long currentTime, int categoryId, int videoType) {
        OnlineVideo video = new OnlineVideo();
        video.setType(output.getType());
        video.setCategoryId(categoryId);
        video.setVideoType(videoType);
        switch (video.getType()) {
            case 1:
                video.setVideoId(output.getVideoId());
                video.setPartnerVideoId(output.getPartnerVideoId());
                video.setShareUrl(output.getShareUrl());
                video.setTitle(output.getBasic().getTitle());
                video.setDuration(output.getBasic().getDuration());
                video.setPlayCount(output.getBasic().getPlayCount());
                video.setPublishTime(output.getBasic().getPublishTime());
                video.setLikedCount(output.getBasic().getLikedCount());
                video.setCommentCount(output.getBasic().getCommentCount());

                video.setFollowedCount(output.getBasic().getFollowedCount());
                video.setDownloadedCount(output.getBasic().getDownloadedCount());
                video.setFavoriteCount(output.getBasic().getFavoriteCount());
                video.setSharedCount(output.getBasic().getSharedCount());

                video.setForbidComment(output.getForbidComment());
                video.setUserLiked(0);
                video.setUserId(output.getUser().getUserId());
                video.setNickname(output.getUser().getNickname());
                video.setUserIcons(output.getUser().getUserIcons());
                // The list-valued fields are kept as objects and also as JSON strings, here and
                // for play URLs and covers below.
                video.setUserIconsStr(JsonUtils.encode(video.getUserIcons()));
                video.setPlayWidth(output.getPlay().getWidth());
                video.setPlayHeight(output.getPlay().getHeight());
                // Converts the relative timeout from seconds to an absolute expiry in
                // milliseconds. For example, currentTime 1,000,000 with a timeout of 300 gives
                // 1,300,000.
                video.setTimeout(currentTime + (output.getPlay().getTimeout() * 1000));
                video.setPlayUrls(output.getPlay().getUrls());
                video.setPlayUrlsStr(JsonUtils.encode(video.getPlayUrls()));
                video.setCovers(output.getCover());
                video.setCoversStr(JsonUtils.encode(video.getCovers()));
                return video;
            case 2:
                if (output.getOperation() != null) {
                    video.setOperateTitle(output.getOperation().getTitle());
                    video.setOperatePicUrl(output.getOperation().getPicUrl());
                    video.setOperateH5Url(output.getOperation().getH5Url());
                    video.setOperateTag(output.getOperation().getOperateTag());
                    video.setOperateVideoUrl(output.getOperation().getVideoUrl());
                    video.setOperateType(output.getOperation().getType());
                    return video;
                }
                break;
            case 3:
                if (output.getAd() != null) {
                    video.setAd(output.getAd());
                    return video;
                }
                break;
        }
        return null;
    }

    /**
     * 评论数格式化
     */
    public static String formatCommentCnt(long cnt) {
        String formatCnt;
        if (cnt == 0) {
            formatCnt = String.valueOf(0);
            return formatCnt;
        }

        if (cnt < TEN_THOUSAND) {
            formatCnt = String.valueOf(cnt);
            return formatCnt;
        }

        // Anything from 9,999,000 up is shown as a fixed 999.9 in ten-thousand units, so the
        // display never grows past that width.
        if (cnt >= 9999000L) {
            formatCnt = ResourceUtils.getString(R.string.num_ten_thousand, 999.9);
            return formatCnt;
        }

        if (cnt >= TEN_THOUSAND) {
            // Shows the value in ten-thousands with one decimal, using the default locale's
            // separator. For example, 12,345 / 10000 = 1.2345, which is shown as "1.2", and
            // 9,998,999 rounds to "999.9".
            formatCnt = ResourceUtils.getString(R.string.num_ten_thousand, String.format(Locale.getDefault(), "%.1f", cnt / 10000f));
            return formatCnt;
        }

        return String.valueOf(cnt);
    }

    public static String formatLikedCnt(long cnt) {
        // Caps the liked count at 9999, so 12,000 shows as "9999". Negative values pass through
        // unchanged.
        return cnt <= 9999 ? String.valueOf(cnt) : String.valueOf(9999);
    }

}
