/*
 * Mutable value pairing a comment count with the id of the video it belongs to. The constructor
 * sets both, and either setter can change them later.
 */
package com.vivo.video.online.comment.event;

public class CommentChangeEvent {
    private int mCount;
    private String mVideoid;

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public CommentChangeEvent(int count, String videoid) {
        mCount = count;
        mVideoid = videoid;
    }

    public String getVideoid() {
        return mVideoid;
    }

    public void setVideoid(String videoid) {
        mVideoid = videoid;
    }
}
