/*
 * Static converters that map online video records and ad videos into the player's PlayerBean or
 * the storage MineDbVideo model. Each method builds a fresh target, copies scalar fields and wraps
 * URL strings with Uri.parse. For MineDbVideo it also rebuilds the Basic block and a new cover
 * list item by item. The PlayerBean converters set different videoType codes: 1 for ordinary
 * online videos, 11 for ad videos and 10 for operate videos.
 */
package com.vivo.video.online.shortvideo.utils;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.vivo.video.online.model.AdsItem;
import com.vivo.video.online.model.Videos;
import com.vivo.video.online.shortvideo.detail.model.ShortVideoDetailPageItem;
import com.vivo.video.online.storage.MineDbVideo;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.player.PlayerBean;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoBeanConvertUtil {

    public static PlayerBean convertToPlayerBean(@NonNull OnlineVideo input) {
        PlayerBean playerBean = new PlayerBean();
        playerBean.videoType = 1;
        playerBean.coverUri = Uri.parse(input.getCoverUrl());
        playerBean.title = input.getTitle();
        playerBean.videoId = input.getVideoId();
        playerBean.partnerVideoId = input.getPartnerVideoId();
        playerBean.videoUri = Uri.parse(input.getPlayUrl());
        // Carries the source's timeout into urlAvailableTime; the ad and operate converters below
        // set no such value.
        playerBean.urlAvailableTime = input.timeout;
        return playerBean;
    }

    /**
     * Reads everything through input.getOnlineVideo(), so that value must be non-null; the page
     * item's own fields are not used.
     */
    public static MineDbVideo convertToMineDbVideo(@NonNull ShortVideoDetailPageItem input, int isLiked) {
        MineDbVideo mineDbVideo = new MineDbVideo();
        mineDbVideo.setVideoId(input.getOnlineVideo().getVideoId());
        mineDbVideo.setPartnerVideoId(input.getOnlineVideo().getPartnerVideoId());
        mineDbVideo.setType(input.getOnlineVideo().getType());
        mineDbVideo.setVideoType(input.getOnlineVideo().getVideoType());
        mineDbVideo.setUserLiked(isLiked);
        // Time is set to -1 here, unlike the OnlineVideo overload, which stamps
        // System.currentTimeMillis().
        mineDbVideo.setTime(-1L);

        MineDbVideo.Basic basic = new MineDbVideo.Basic();
        basic.setDuration(input.getOnlineVideo().getDuration());
        basic.setPartnerVideoId(input.getOnlineVideo().getPartnerVideoId());
        basic.setTitle(input.getOnlineVideo().getTitle());
        mineDbVideo.setBasic(basic);

        List<MineDbVideo.Cover> covers = new ArrayList<>();
        // The for-each needs a non-null covers list. Each Videos.Cover becomes a new
        // MineDbVideo.Cover with url, width and height, so an empty source gives an empty list.
        for (Videos.Cover cover : input.getOnlineVideo().getCovers()) {
            MineDbVideo.Cover mineDbCover = new MineDbVideo.Cover();
            mineDbCover.setUrl(cover.getUrl());
            mineDbCover.setWidth(cover.getWidth());
            mineDbCover.setHeight(cover.getHeight());
            covers.add(mineDbCover);
        }
        mineDbVideo.setCover(covers);

        // The serialized covers string is copied alongside the rebuilt list, so both forms travel
        // with the record.
        mineDbVideo.setCoverStr(input.getOnlineVideo().getCoversStr());
        return mineDbVideo;
    }

    public static MineDbVideo convertToMineDbVideo(@NonNull OnlineVideo input, int isLiked) {
        MineDbVideo mineDbVideo = new MineDbVideo();
        mineDbVideo.setVideoId(input.getVideoId());
        mineDbVideo.setPartnerVideoId(input.getPartnerVideoId());
        mineDbVideo.setType(input.getType());
        mineDbVideo.setVideoType(input.getVideoType());
        mineDbVideo.setUserLiked(isLiked);
        // Stamped with the current wall-clock time in milliseconds at conversion.
        mineDbVideo.setTime(System.currentTimeMillis());

        MineDbVideo.Basic basic = new MineDbVideo.Basic();
        basic.setDuration(input.getDuration());
        basic.setPartnerVideoId(input.getPartnerVideoId());
        basic.setTitle(input.getTitle());
        mineDbVideo.setBasic(basic);

        List<MineDbVideo.Cover> covers = new ArrayList<>();
        for (Videos.Cover cover : input.getCovers()) {
            MineDbVideo.Cover mineDbCover = new MineDbVideo.Cover();
            mineDbCover.setUrl(cover.getUrl());
            mineDbCover.setWidth(cover.getWidth());
            mineDbCover.setHeight(cover.getHeight());
            covers.add(mineDbCover);
        }
        mineDbVideo.setCover(covers);

        mineDbVideo.setCoverStr(input.getCoversStr());

        return mineDbVideo;
    }

    /**
     * Ad video conversion sets no partnerVideoId; the cover comes from previewImgUrl.
     */
    public static PlayerBean convertToPlayerBean(AdsItem.Video video) {
        PlayerBean playerBean = new PlayerBean();
        playerBean.videoType = 11;
        playerBean.coverUri = Uri.parse(video.previewImgUrl);
        playerBean.title = video.title;
        playerBean.videoId = video.videoId;
        playerBean.videoUri = Uri.parse(video.videoUrl);
        return playerBean;
    }

    /**
     * Uses the record's operate-specific picture, title and video URL rather than its regular
     * ones, and sets no videoId.
     */
    public static PlayerBean convertOpearaToPlayerBean(OnlineVideo onlineVideo) {
        PlayerBean playerBean = new PlayerBean();
        playerBean.videoType = 10;
        playerBean.coverUri = Uri.parse(onlineVideo.getOperatePicUrl());
        playerBean.title = onlineVideo.getOperateTitle();
        playerBean.videoUri = Uri.parse(onlineVideo.getOperateVideoUrl());
        return playerBean;
    }
}
