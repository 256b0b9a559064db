/*
 * Describes one selectable video track and builds a readable label for it from resolution, bitrate
 * and id. If none of those is set, the label falls back to the stored description and then to
 * "unknown". getTrackName rebuilds the label on every call, so it always reflects the latest
 * setter values.
 */
package com.vivo.playersdk.model;

import java.util.Locale;

/**
 * 音视频track信息类
 */

public class VideoTrackInfo {
    private String mTrackName;
    /**
     * Opaque handle kept for the player implementation; nothing in this class reads it.
     */
    private Object internalObj;
    private int width;
    private int height;
    private String trackID;
    private int bitrate;


    public String getTrackName() {
        // Example: width 1920, height 1080, bitrate 4500000 and id "2" give "1920x1080, 4.50Mbit,
        // id:2". Empty parts are dropped without leaving stray separators.
        String trackName = joinWithSeparator(buildResolutionString(), buildBitrateString());
        trackName = joinWithSeparator(trackName, buildTrackIdString());

        // The stored description is used only when no resolution, bitrate or id is set.
        if (trackName.length() == 0) {
            trackName = mTrackName;
        }

        if (trackName == null || trackName.length() == 0) {
            trackName = "unknown";
        }

        return trackName;
    }

    public void setTrackName(String description) {
        mTrackName = description;
    }


    public Object getInternalObj() {
        return internalObj;
    }

    public void setInternalObj(Object internalObj) {
        this.internalObj = internalObj;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getTrackID() {
        return trackID;
    }

    public void setTrackID(String trackID) {
        this.trackID = trackID;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    private String buildResolutionString() {
        return width > 0 && height > 0 ? (width + "x" + height) : "";
    }

    private String buildBitrateString() {
        // Bits per second are shown as megabits with two decimals, and Locale.US keeps the dot as
        // the decimal mark.
        return bitrate <= 0 ? "" : String.format(Locale.US, "%.2fMbit", (float)bitrate / 1000000);
    }

    private String buildTrackIdString() {
        return trackID == null ? "" : "id:" + trackID;
    }

    private String joinWithSeparator(String firstPart, String secondPart) {
        return firstPart.length() == 0 ? secondPart : (secondPart.length() == 0 ? firstPart : firstPart + ", " + secondPart);
    }
}
