package com.vivo.upgradelibrary.utils;

/**
 * Makes its instance on the first get(), once, through create().
 */
public abstract class SingletonHolder<T> {
    private volatile T mInstance;

    protected abstract T create();

    public final T get() {
        if (mInstance == null) {
            synchronized (this) {
                if (mInstance == null) {
                    mInstance = create();
                }
            }
        }
        return mInstance;
    }
}
