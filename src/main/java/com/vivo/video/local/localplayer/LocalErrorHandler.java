/*
 * Handles a player error for the local player by closing the hosting activity. When the current
 * item's resolved play path names no existing file, it first sends that item's URI again as an
 * ACTION_VIEW intent typed "video/notsupport", and shows a toast if no activity accepts it. In
 * every other case it only finishes.
 */
package com.vivo.video.local.localplayer;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.vivo.video.baselibrary.utils.ToastUtils;
import com.vivo.video.local.R;
import com.vivo.video.local.util.LocalVideoUtil;
import com.vivo.video.player.IPlayerControllerListener;
import com.vivo.video.player.PlayerBean;
import com.vivo.video.player.PlayerController;
import com.vivo.video.player.PlayerModel;
import com.vivo.video.player.error.PlayerErrorHandler;
import com.vivo.video.player.utils.VideoUtils;

public class LocalErrorHandler implements PlayerErrorHandler {
    private Activity mActivity;

    LocalErrorHandler(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void handleError(int errorCode, @NonNull PlayerController controller, @NonNull IPlayerControllerListener listener) {
        if (checkParams(controller)) {
            PlayerBean playerBean = controller.getPlayerModel().getCurrent();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(playerBean.videoUri, "video/notsupport");
            // Turns off the exit animation. finish() only schedules the close, so the intent below
            // can still be started from this activity.
            mActivity.overridePendingTransition(0, 0);
            mActivity.finish();
            try {
                mActivity.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.show(R.string.videoplayer_movieview_notsupport);
            }
        } else {
            mActivity.finish();
        }
    }

    /**
     * Returns true only when the model and its current bean are both present and the real play URL
     * does not point to an existing file. A null model or null bean gives false, and the caller
     * then just finishes.
     */
    private boolean checkParams(@NonNull PlayerController controller) {
        boolean ret = false;
        PlayerModel model = controller.getPlayerModel();
        if (model != null) {
            PlayerBean playerBean = model.getCurrent();
            if (playerBean != null) {
                if (!LocalVideoUtil.isVideoFileExist(VideoUtils.getRealPlayUrl(playerBean.videoUri))) {
                    ret = true;
                }
            }
        }

        return ret;
    }
}
