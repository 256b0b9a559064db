package com.vivo.video.netlibrary.internal;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * A loader that runs call() on a background thread each time it starts.
 */
public abstract class BaseLoader<T> extends AsyncTaskLoader<T> {

    public BaseLoader(Context context) {
        super(context);
    }

    public abstract T call();

    @Override
    public T loadInBackground() {
        return call();
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }
}
