/*
 * One shared instance holds the list of opened items. add pushes only non-null items, clearTop
 * removes the last one and getTop returns it. On an empty list, clearTop does nothing and getTop
 * returns null.
 */
package com.vivo.video.online.shortvideo.detail.controller;

import com.vivo.video.online.shortvideo.detail.model.ShortVideoDetailPageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存已打开的短视频详情页数据，栈顶为最近打开的一项
 */
public class ShortVideoPlayController {

    /**
     * The volatile field and the double-checked lock in getInstance create at most one instance,
     * and every thread sees it fully built.
     */
    private static volatile ShortVideoPlayController mInstance;

    private List<ShortVideoDetailPageItem> mOnlineVideos = new ArrayList<>();

    public static ShortVideoPlayController getInstance() {
        if (mInstance == null) {
            synchronized (ShortVideoPlayController.class) {
                if (mInstance == null) {
                    mInstance = new ShortVideoPlayController();
                }
            }
        }
        return mInstance;
    }

    public void clear() {
        mOnlineVideos.clear();
    }

    public void add(ShortVideoDetailPageItem video) {
        if (video != null) {
            mOnlineVideos.add(video);
        }
    }

    public void clearTop() {
        if (mOnlineVideos.size() > 0) {
            mOnlineVideos.remove(mOnlineVideos.size() - 1);
        }
    }

    public ShortVideoDetailPageItem getTop() {
        return mOnlineVideos.size() > 0 ? mOnlineVideos.get(mOnlineVideos.size() - 1) : null;
    }

    public int size() {
        return mOnlineVideos.size();
    }
}
