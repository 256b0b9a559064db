/*
 * Empty reply model with no fields, kept intact by @Keep.
 */
package com.vivo.video.online.comment.network.output;

import android.support.annotation.Keep;

@Keep
public class CommentDeleteOutput {
}
