/*
 * Holds one watched video as the entity HistoryBeanDao maps to table HISTORY_BEAN. readEntity
 * builds it with the ten-argument constructor or refills one through the setters, bindValues reads
 * it back through the getters, and an insert writes the new row id back with setId. videoId and
 * userLiked are public, so they can be changed without their setters.
 */
package com.vivo.video.mine.storage;

import com.vivo.video.mine.model.BaseVideo;

/**
 * A watched video, a row of table "HISTORY_BEAN" (HistoryBeanDao). Covers are stored as the
 * JSON text coversStr; the covers list of BaseVideo is not stored.
 */
public class HistoryBean extends BaseVideo {
    /**
     * Null until inserted: bindValues leaves a null id unbound so SQLite assigns the next row id,
     * and hasKey treats a null id as not stored.
     */
    private Long id;
    public String videoId;
    /**
     * The primitive fields map to NOT NULL columns, so readEntity reads them with no null check
     * and they never come back as null.
     */
    public int userLiked;
    private String partnerVideoId;
    private int type;
    // ms
    private long time;
    private int videoType;
    private String title;
    // seconds
    private int duration;
    /**
     * Stored in COVERS_STR, which may be NULL, like the other String columns.
     */
    private String coversStr;

    public HistoryBean() {
    }

    /**
     * Parameter order matches columns 0 to 9, the order in which readEntity passes them; swapping
     * the two String ids or any two ints would still compile and fill the wrong fields.
     */
    public HistoryBean(Long id, String videoId, int userLiked, String partnerVideoId, int type,
            long time, int videoType, String title, int duration, String coversStr) {
        this.id = id;
        this.videoId = videoId;
        this.userLiked = userLiked;
        this.partnerVideoId = partnerVideoId;
        this.type = type;
        this.time = time;
        this.videoType = videoType;
        this.title = title;
        this.duration = duration;
        this.coversStr = coversStr;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getUserLiked() {
        return userLiked;
    }

    public void setUserLiked(int userLiked) {
        this.userLiked = userLiked;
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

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

    public String getCoversStr() {
        return coversStr;
    }

    public void setCoversStr(String coversStr) {
        this.coversStr = coversStr;
    }
}
