/*
 * Opens a video detail page for a stored history or favourite entry. The two bean overloads take
 * the bean's id, type and liked flag, add its first cover URL, and pass them to the core jump. The
 * core jump packs these into a Bundle and hands it to PageRouter, choosing the route by video
 * type.
 */
package com.vivo.video.mine.jump;

import android.content.Context;
import android.os.Bundle;

import com.vivo.video.baselibrary.router.PageRouter;
import com.vivo.video.baselibrary.router.RouterConstants;
import com.vivo.video.mine.model.Video;
import com.vivo.video.mine.storage.FavouriteBean;
import com.vivo.video.mine.storage.HistoryBean;

public class JumpToOnlineUtils {

    /**
     * isFavourite is stored as an int under the liked key, and coverStr may be an empty string
     * when the bean had no covers.
     */
    public static void jump(String videoId, int from, int videoType, String coverStr, int isFavourite, Context context) {
        Bundle aBundle = new Bundle();
        aBundle.putString(JumpOnlineConstant.VIDEO_ID_KEY, videoId);
        aBundle.putInt(JumpOnlineConstant.FROM_KEY, from);
        aBundle.putInt(JumpOnlineConstant.LIKED_KEY, isFavourite);
        aBundle.putString(JumpOnlineConstant.COVER_KEY, coverStr);


        // Only VIDEO_TYPE_SHORT (1) opens the short-video route; VIDEO_TYPE_SMALL (2) and any
        // other value, such as 0, open the small-video route.
        if (videoType == VideoType.VIDEO_TYPE_SHORT) {
            PageRouter.resolve(context, RouterConstants.SHORT_VIDEO_DETAIL, aBundle);
        } else {
            PageRouter.resolve(context, RouterConstants.SMALL_VIDEO_DETAIL, aBundle);
        }
    }

    public static void jump(HistoryBean historyBean, Context context, int from) {
        // The empty default lets a bean with a null or empty cover list still navigate; with
        // covers [a, b], only a's URL is sent.
        String aCover = "";
        if (historyBean.getCovers() != null && historyBean.getCovers().size() > 0) {
            aCover = historyBean.getCovers().get(0).getUrl();
        }
        jump(historyBean.getVideoId(), from, historyBean.getVideoType(), aCover, historyBean.userLiked, context);
    }

    public static void jump(FavouriteBean historyBean, Context context, int from) {
        String aCover = "";
        if (historyBean.getCovers() != null && historyBean.getCovers().size() > 0) {
            aCover = historyBean.getCovers().get(0).getUrl();
        }
        jump(historyBean.getVideoId(), from, historyBean.getVideoType(), aCover, historyBean.userLiked, context);
    }
}
