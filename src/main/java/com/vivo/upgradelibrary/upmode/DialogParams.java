/*
 * Mutable holder for what a dialog shows: texts and click listeners keyed by integer view id, plus
 * style, cancelable flag, icon resource and a closed flag. Both maps are created on the first put,
 * so their getters return null until something is added.
 */
package com.vivo.upgradelibrary.upmode;

import android.view.View;

import com.vivo.upgradelibrary.utils.MapFormatUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialog显示参数：文本、点击事件等
 */
public final class DialogParams {
    /**
     * Shared per-thread slot, created on first use by getThreadLocal; nothing in this class stores
     * a value in it.
     */
    private static ThreadLocal threadLocal = null;
    private Map textMap = null;
    private Map clickListenerMap = null;
    private boolean closed = false;
    /**
     * Style and icon stay at -1 until their setters are called.
     */
    private int style = -1;
    private boolean cancelable = false;
    private int iconRes = -1;

    public final DialogParams putText(int id, String text) {
        if(this.textMap == null) {
            this.textMap = new HashMap();
        }

        // Putting a repeated id overwrites the earlier text for that id.
        this.textMap.put(Integer.valueOf(id), text);
        return this;
    }

    public final DialogParams putClickListener(int id, View.OnClickListener listener) {
        if(this.clickListenerMap == null) {
            this.clickListenerMap = new HashMap();
        }

        this.clickListenerMap.put(Integer.valueOf(id), listener);
        return this;
    }

    public final Map getTexts() {
        return this.textMap;
    }

    public final Map getClickListeners() {
        return this.clickListenerMap;
    }

    public final void setStyle(int style) {
        this.style = style;
    }

    public final int getStyle() {
        return this.style;
    }

    public final void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public final boolean isCancelable() {
        return this.cancelable;
    }

    public final void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final void markClosed() {
        this.closed = true;
    }

    public final boolean isClosed() {
        return this.closed;
    }

    public static ThreadLocal getThreadLocal() {
        if(threadLocal == null) {
            threadLocal = new ThreadLocal();
        }

        return threadLocal;
    }

    /**
     * Joins the renderings of both maps; either map may still be null at this point.
     */
    public final String toString() {
        return MapFormatUtils.format(this.textMap) + MapFormatUtils.format(this.clickListenerMap);
    }
}
