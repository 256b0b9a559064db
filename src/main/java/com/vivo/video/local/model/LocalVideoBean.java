package com.vivo.video.local.model;

/**
 * One row of the media store's video table, as LocalVideoModel reads it.
 */
public class LocalVideoBean {
    public int id;
    public String path;
    public String name;
    public String resolution;
    public long size;
    /** DATE_MODIFIED, in seconds. */
    public long date;
    public long duration;
    /** The mime type. */
    public String videoType;

    public LocalVideoBean(int id, String path, String name, String resolution, long size, long date,
                          long duration, String videoType) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.resolution = resolution;
        this.size = size;
        this.date = date;
        this.duration = duration;
        this.videoType = videoType;
    }
}
