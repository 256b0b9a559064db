/*
 * Turns a numeric player error code into reports and a user-facing result. For a controller bean
 * of video type 1 or 2 it first sends a delayed in-house event and a third-party play-error
 * report. It then either reports a generic unknown error straight away, or asks the player model
 * to fetch the play URL again and replay. Four codes skip the retry path; every other code goes
 * through it.
 */
package com.vivo.video.player.error;

import android.support.annotation.NonNull;

import com.vivo.video.player.IPlayerControllerListener;
import com.vivo.video.player.PlayerBean;
import com.vivo.video.player.PlayerController;
import com.vivo.video.player.PlayerErrorInfo;
import com.vivo.video.player.PlayerErrorType;
import com.vivo.video.player.PlayerModel;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.single.ReportPlayVideoErrorBean;
import com.vivo.video.sdk.report.thirdparty.ThirdPartyReport;
import com.vivo.video.sdk.report.thirdparty.bean.ThirdPlayErrorBean;

public class DefaultErrorHandler implements PlayerErrorHandler {

    /**
     * These codes are only compared against errorCode in handleError, so ERROR_OPEN_*,
     * ERROR_URL_INVALID and any code not defined here all fall into the retry branch.
     */
    public static final int ERROR_OPEN_ILLE_ARG = 10010;
    public static final int ERROR_OPEN_ILLE_STATE = 10011;
    public static final int ERROR_OPEN_IO = 10012;

    public static final int ERROR_HAPPEN_TIMED_OUT = 10013;
    public static final int ERROR_HAPPEN_UNSUPPORTED = 10014;
    public static final int ERROR_HAPPEN_MALFORMED = 10015;
    public static final int ERROR_HAPPEN_IO = 10016;
    public static final int ERROR_HAPPEN_SERVER_DIED = 10017;
    public static final int ERROR_HAPPEN_UNKNOWN = 10018;
    public static final int ERROR_UNKNOWN = 10001;

    public static final int ERROR_URL_INVALID = 20000;

    @Override
    public void handleError(int errorCode, @NonNull final PlayerController controller, @NonNull final IPlayerControllerListener listener) {
        PlayerBean playerBean = controller.getPlayerBean();
        // With no bean, reporting is skipped, but the switch below still runs.
        if (playerBean != null) {
            int videoType = controller.getPlayerBean().videoType;
            // Only video types 1 and 2 are reported; any other type goes straight to the switch.
            if (videoType == 1 ||
                    videoType == 2) {
                ReportPlayVideoErrorBean reportPlayVideoErrorBean = new ReportPlayVideoErrorBean(
                        playerBean.videoId, String.valueOf(errorCode), "-1", videoType);
                ReportFacade.onSingleDelayEvent("00004|051", reportPlayVideoErrorBean);

                // An empty URL is used when the bean has no URI, so toString is never called on
                // null.
                String sourceUrl = "";
                if (playerBean.videoUri != null) {
                    sourceUrl = playerBean.videoUri.toString();
                }
                ThirdPartyReport.reportPlayError(new ThirdPlayErrorBean(
                        videoType, playerBean.videoId, sourceUrl, errorCode
                ));
            }
        }

        // For example, ERROR_HAPPEN_SERVER_DIED (10017) reports ERROR_UNKNOWN at once, while
        // ERROR_HAPPEN_TIMED_OUT (10013) goes to the default branch.
        switch (errorCode) {
            case ERROR_UNKNOWN:
            case ERROR_HAPPEN_UNSUPPORTED:
            case ERROR_HAPPEN_MALFORMED:
            case ERROR_HAPPEN_SERVER_DIED:
                listener.onError(new PlayerErrorInfo(PlayerErrorType.ERROR_UNKNOWN));
                break;
            default:
                final PlayerModel playerModel = controller.getPlayerModel();
                // With no model, neither a retry nor a listener callback happens, so the error is
                // reported but not passed on.
                if (playerModel != null) {
                    if (playerModel.needRetry()) {
                        // The result comes back through the callback: on success the controller
                        // replays, and on failure the listener gets a network error.
                        playerModel.retryGetUrl(new PlayerModel.OnPlayUrlLoadListener() {
                            @Override
                            public void onSucceed() {
                                controller.retryPlay();

                            }

                            @Override
                            public void onFailed() {
                                listener.onError(new PlayerErrorInfo(PlayerErrorType.ERROR_NETWORK_UNAVAILABLE));
                            }
                        });
                    } else {
                        // When no retry is needed, the error is passed on as a network problem
                        // rather than as unknown.
                        listener.onError(new PlayerErrorInfo(PlayerErrorType.ERROR_NETWORK_UNAVAILABLE));
                    }
                }
                break;
        }
    }
}
