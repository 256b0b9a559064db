package com.vivo.video.mine.model;

import java.util.List;

/**
 * One video as history/query and liked/query send it; the fields are the JSON names.
 */
public class Video {
    private String videoId;
    private String partnerVideoId;
    private int type;
    private int videoType;
    private int userLiked;
    // when it was watched or liked, in ms
    private long time;
    private Basic basic;
    private List<Cover> cover;

    public String getVideoId() {
        return videoId;
    }

    public String getPartnerVideoId() {
        return partnerVideoId;
    }

    public int getType() {
        return type;
    }

    public int getVideoType() {
        return videoType;
    }

    public int getUserLiked() {
        return userLiked;
    }

    public long getTime() {
        return time;
    }

    public Basic getBasic() {
        return basic;
    }

    public List<Cover> getCover() {
        return cover;
    }

    public static class Basic {
        private String title;
        // in seconds
        private int duration;

        public String getTitle() {
            return title;
        }

        public int getDuration() {
            return duration;
        }
    }

    /**
     * Also parsed from the COVERS_STR column, which holds a JSON list of covers.
     */
    public static class Cover {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
