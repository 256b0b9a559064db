package com.vivo.video.online.like.network.output;

import android.support.annotation.Keep;

/**
 * Reply of liked/disable; no field of it is read.
 */
@Keep
public class LikeCancelOutput {
}
