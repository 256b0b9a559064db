package com.vivo.playersdk.common;

import android.content.Context;
import android.content.res.Resources;

/**
 * Finds the SDK's resources by name in the host app's package, so the SDK carries no R of its
 * own. An unknown name gives 0.
 */
public class ResourceHelper {

    private final Resources mResources;
    private final String mPackageName;

    public ResourceHelper(Context context) {
        mResources = context.getResources();
        mPackageName = context.getPackageName();
    }

    public int getLayoutID(String name) {
        return mResources.getIdentifier(name, "layout", mPackageName);
    }

    public int getID(String name) {
        return mResources.getIdentifier(name, "id", mPackageName);
    }
}
