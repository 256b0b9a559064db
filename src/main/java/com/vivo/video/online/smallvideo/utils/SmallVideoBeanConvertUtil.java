/*
 * Converts an OnlineVideo, or a SmallVideoDetailPageItem wrapping one, into the shapes other
 * layers need: a detail-page item that holds the video and its list position, a PlayerBean for
 * playback, and a MineDbVideo record carrying a like value and a save timestamp. All methods are
 * static and keep no state. Each builds a fresh object and only reads from its input through
 * getters or the public timeout field.
 */
package com.vivo.video.online.smallvideo.utils;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.vivo.video.online.model.Videos;
import com.vivo.video.online.smallvideo.detail.detailpage.model.SmallVideoDetailPageItem;
import com.vivo.video.online.storage.MineDbVideo;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.player.PlayerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 各种bean之间的转换
 */
public class SmallVideoBeanConvertUtil {
    /**
     * 将在线小视频信息转成小视频详情页所需信息
     */
    public static SmallVideoDetailPageItem convertToSmallVideoDetailPageItem(@NonNull OnlineVideo input, int position) {
        SmallVideoDetailPageItem item = new SmallVideoDetailPageItem();
        item.setPosition(position);
        item.setOnlineVideo(input);
        return item;
    }

    /**
     * 将在线小视频信息转成小视频详情页所需信息
     */
    public static SmallVideoDetailPageItem convertToSmallVideoDetailPageItem(@NonNull OnlineVideo input) {
        // Delegates with position -1, so items built this way carry -1 instead of a list index.
        return convertToSmallVideoDetailPageItem(input, -1);
    }

    /**
     * 将在线小视频对象转成 播放器所需bean
     */
    public static PlayerBean convertToPlayerBean(@NonNull OnlineVideo input) {
        PlayerBean playerBean = new PlayerBean();
        // Only the first cover's size is used, and only when the list exists, is non-empty and its
        // first entry is non-null; otherwise coverWidth and coverHeight keep PlayerBean's
        // defaults.
        if (input.getCovers() != null && input.getCovers().size() > 0 && input.getCovers().get(0) != null) {
            Videos.Cover cover = input.getCovers().get(0);
            playerBean.coverWidth = cover.width;
            playerBean.coverHeight = cover.height;
        }
        // Every bean built here gets videoType 2, whatever the input's own getVideoType() returns.
        playerBean.videoType = 2;
        // The cover URI comes from getCoverUrl(), separately from the covers list checked above.
        playerBean.coverUri = Uri.parse(input.getCoverUrl());
        playerBean.title = input.getTitle();
        playerBean.videoId = input.getVideoId();
        playerBean.partnerVideoId = input.getPartnerVideoId();
        playerBean.videoUri = Uri.parse(input.getPlayUrl());
        // The URL's availability time is taken from the input's public timeout field as it stands.
        playerBean.urlAvailableTime = input.timeout;
        return playerBean;
    }

    /**
     * 将在线小视频对象转成 MineDbVideo
     * @return MineDbVideo
     */
    public static MineDbVideo convertToMineDbVideo(@NonNull SmallVideoDetailPageItem input, int liked) {
        // Same mapping as the OnlineVideo overload below, with every field read through
        // input.getOnlineVideo(); the item's position is not carried over.
        MineDbVideo mineDbVideo = new MineDbVideo();
        mineDbVideo.setVideoId(input.getOnlineVideo().getVideoId());
        mineDbVideo.setPartnerVideoId(input.getOnlineVideo().getPartnerVideoId());
        mineDbVideo.setType(input.getOnlineVideo().getType());
        mineDbVideo.setVideoType(input.getOnlineVideo().getVideoType());
        mineDbVideo.setUserLiked(liked);
        // Stamps the record with the moment of conversion, not with any time stored on the video.
        mineDbVideo.setTime(System.currentTimeMillis());

        MineDbVideo.Basic basic = new MineDbVideo.Basic();
        basic.setDuration(input.getOnlineVideo().getDuration());
        basic.setPartnerVideoId(input.getOnlineVideo().getPartnerVideoId());
        basic.setTitle(input.getOnlineVideo().getTitle());
        mineDbVideo.setBasic(basic);

        List<MineDbVideo.Cover> list = new ArrayList<MineDbVideo.Cover>();
        // Each cover is mapped one-to-one and in order into a new MineDbVideo.Cover; an empty
        // covers list gives an empty list.
        for (Videos.Cover cover : input.getOnlineVideo().getCovers()) {
            MineDbVideo.Cover cover1 = new MineDbVideo.Cover();
            cover1.setUrl(cover.getUrl());
            cover1.setWidth(cover.getWidth());
            cover1.setHeight(cover.getHeight());
            list.add(cover1);
        }
        mineDbVideo.setCover(list);
        // The serialized cover string is stored alongside the rebuilt cover list.
        mineDbVideo.setCoverStr(input.getOnlineVideo().getCoversStr());
        return mineDbVideo;
    }

    /**
     * 将在线小视频对象转成 MineDbVideo
     * @return MineDbVideo
     */
    public static MineDbVideo convertToMineDbVideo(@NonNull OnlineVideo input, int liked) {
        // Builds the record straight from the OnlineVideo; liked is stored unchanged as the
        // user-liked value.
        MineDbVideo mineDbVideo = new MineDbVideo();
        mineDbVideo.setVideoId(input.getVideoId());
        mineDbVideo.setPartnerVideoId(input.getPartnerVideoId());
        mineDbVideo.setType(input.getType());
        mineDbVideo.setVideoType(input.getVideoType());
        mineDbVideo.setUserLiked(liked);
        mineDbVideo.setTime(System.currentTimeMillis());

        MineDbVideo.Basic basic = new MineDbVideo.Basic();
        basic.setDuration(input.getDuration());
        basic.setPartnerVideoId(input.getPartnerVideoId());
        basic.setTitle(input.getTitle());
        mineDbVideo.setBasic(basic);

        List<MineDbVideo.Cover> list = new ArrayList<MineDbVideo.Cover>();
        for (Videos.Cover cover : input.getCovers()) {
            MineDbVideo.Cover cover1 = new MineDbVideo.Cover();
            cover1.setUrl(cover.getUrl());
            cover1.setWidth(cover.getWidth());
            cover1.setHeight(cover.getHeight());
            list.add(cover1);
        }
        mineDbVideo.setCover(list);
        mineDbVideo.setCoverStr(input.getCoversStr());
        return mineDbVideo;
    }
}
