/*
 * Mutable event carrying a source code and a video id. The constructor sets both, and each can be
 * changed later through its setter.
 */
package com.vivo.video.baselibrary.event;

public class ReloadEvent {

    int from;
    String videoId;

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public ReloadEvent(int from, String videoId) {
        this.from = from;
        this.videoId = videoId;
    }
}
