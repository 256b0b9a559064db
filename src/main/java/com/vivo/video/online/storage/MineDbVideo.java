/*
 * Mutable carrier filled through setters; nothing is computed or checked here, so unset ints stay
 * 0 and references null. Cover has setters only and coverStr has no getter, so those values leave
 * the class only through reflection-based serialization.
 */
package com.vivo.video.online.storage;

import java.util.List;

/**
 * A video handed to the mine store (history and favourites) by MineBizUtils. Only a carrier: it
 * has no table of its own. The covers go to the store as JSON, read back as mine.model.Video.Cover.
 */
public class MineDbVideo {
    private String videoId;
    /**
     * Also present inside Basic; the two copies are set independently, so a caller needing both
     * must set both.
     */
    private String partnerVideoId;
    private int type;
    /**
     * type and videoType are separate values; setting one never changes the other.
     */
    private int videoType;
    private int userLiked;
    private long time;
    private Basic basic;
    /**
     * cover is the list form and coverStr a single string; neither setter touches the other, so
     * one can be filled while the other is still null.
     */
    private List<Cover> cover;
    private String coverStr;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getPartnerVideoId() {
        return partnerVideoId;
    }

    public void setPartnerVideoId(String partnerVideoId) {
        this.partnerVideoId = partnerVideoId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getUserLiked() {
        return userLiked;
    }

    public void setUserLiked(int userLiked) {
        this.userLiked = userLiked;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Basic getBasic() {
        return basic;
    }

    public void setBasic(Basic basic) {
        this.basic = basic;
    }

    public List<Cover> getCover() {
        return cover;
    }

    public void setCover(List<Cover> cover) {
        this.cover = cover;
    }

    public void setCoverStr(String coverStr) {
        this.coverStr = coverStr;
    }

    /**
     * Carries only title, duration and the second partnerVideoId; no counts are kept.
     */
    public static class Basic {
        private String title;
        // seconds
        private int duration;
        private String partnerVideoId;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setPartnerVideoId(String partnerVideoId) {
            this.partnerVideoId = partnerVideoId;
        }
    }

    /**
     * Until the setters run, url is null and width and height are 0.
     */
    public static class Cover {
        private String url;
        private int width;
        private int height;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
