/*
 * Hands out SpStore objects keyed by tag, creating each lazily from the global application context
 * and caching it in a WeakHashMap. init creates the default store before calling onDatabaseInit,
 * and subclasses supply the database object through db.
 */
package com.vivo.video.baselibrary.storage;

import android.content.Context;

import com.vivo.video.baselibrary.GlobalContext;

import java.util.WeakHashMap;

/**
 * 存储
 */
public abstract class BaseStorage<T> {
    /**
     * 基础的Preferences Tag
     */
    private static final String SP_DEFAULT_NAME = "default_sp";

    /**
     * SharePreferences的缓存
     */
    private WeakHashMap<String, SpStore> spMap = new WeakHashMap<String, SpStore>();

    /**
     * 初始化
     */
    public void init() {
        sp();
        onDatabaseInit();
    }

    /**
     * sp
     *
     * @return
     */
    public SpStore sp() {
        return sp(SP_DEFAULT_NAME);
    }

    /**
     * 使用SP
     *
     * @param tag
     * @return
     */
    public SpStore sp(String tag) {
        SpStore sp = null;
        // Keys are held weakly, so an entry can vanish once its tag string is no longer strongly
        // referenced; the next call then builds a new SpStore.
        if (spMap.get(tag) != null) {
            sp = spMap.get(tag);
        } else {
            Context appContext = GlobalContext.get();
            sp = new SpStore(appContext, tag);
            spMap.put(tag, sp);
        }
        return sp;
    }

    /**
     * 使用数据库
     *
     * @return db
     */
    public abstract T db();

    /**
     * db初始化处理
     */
    public abstract void onDatabaseInit();

}
