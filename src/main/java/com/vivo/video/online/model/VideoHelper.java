/*
 * Process-wide singleton holding two lists of eight LoadingVideo placeholders, typed -1 for short
 * videos and -2 for small videos, which are handed out as default content. Callers get the same
 * list objects back, so any change one caller makes is seen by every later caller.
 */
package com.vivo.video.online.model;

import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.online.widget.recyclerview.LoadingVideo;

import java.util.ArrayList;
import java.util.List;

public class VideoHelper {
    private List<OnlineVideo> mShortVideoList;
    private List<OnlineVideo> mSmallVideoList;
    private static volatile VideoHelper mInstance;

    private VideoHelper() {
        mShortVideoList = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            LoadingVideo loadingVideo = new LoadingVideo();
            // -1: loading placeholder for short videos
            loadingVideo.setType(-1);
            mShortVideoList.add(loadingVideo);
        }
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static VideoHelper getInstance() {
        if (mInstance == null) {
            synchronized (VideoHelper.class) {
                if (mInstance == null) {
                    mInstance = new VideoHelper();
                }
            }
        }
        return mInstance;
    }

    public List<OnlineVideo> getDefaultList() {
        return mShortVideoList;
    }

    public List getSmallVideoList() {
        // Built lazily, and rebuilt with fresh placeholders whenever it is missing or has been
        // emptied.
        if (mSmallVideoList == null || mSmallVideoList.size() <= 0) {
            mSmallVideoList = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                LoadingVideo loadingVideo = new LoadingVideo();
                // -2: loading placeholder for small videos
                loadingVideo.setType(-2);
                mSmallVideoList.add(loadingVideo);
            }
        }
        return mSmallVideoList;
    }
}
