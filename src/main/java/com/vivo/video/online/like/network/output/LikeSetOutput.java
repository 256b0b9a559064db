package com.vivo.video.online.like.network.output;

import android.support.annotation.Keep;

/**
 * Reply of liked/able; no field of it is read.
 */
@Keep
public class LikeSetOutput {
}
