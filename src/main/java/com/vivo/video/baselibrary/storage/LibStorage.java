/*
 * Eagerly created singleton storage whose db is null and whose database hook is empty, so only the
 * SpStore caching does work.
 */
package com.vivo.video.baselibrary.storage;

public class LibStorage extends BaseStorage {
    private static LibStorage sInstance = new LibStorage();

    public static LibStorage get() {
        return sInstance;
    }

    @Override
    public void onDatabaseInit() {
    }

    @Override
    public Object db() {
        return null;
    }

}
