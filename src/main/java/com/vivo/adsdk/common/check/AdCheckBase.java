package com.vivo.adsdk.common.check;

import android.content.Context;

/**
 * A condition checked before an ad is requested; true means the ad must not be shown.
 */
public abstract class AdCheckBase {

    public abstract boolean check(Context context);
}
