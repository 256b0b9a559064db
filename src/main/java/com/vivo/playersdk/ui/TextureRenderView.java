/*
 * A TextureView whose detach can be redirected. When the SDK level is below 19 and
 * setNeedChangeScreen(true) has been called, onDetachedFromWindow skips TextureView's own detach
 * handling and instead invokes a fixed list of View's private cleanup methods by reflection. The
 * flag is cleared after that one detach, so later detaches take the normal path until it is set
 * again.
 */
package com.vivo.playersdk.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import com.vivo.playersdk.common.LogEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TextureRenderView extends TextureView {

    private static final String TAG = "TextureRenderView";

    /**
     * Read and cleared only in onDetachedFromWindow; setting it has no effect on SDK 19 and above.
     */
    private boolean mNeedChangeScreen = false;

    public TextureRenderView(Context context) {
        super(context);
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        LogEx.i(TAG, "onDetachedFromWindow");
        if (Build.VERSION.SDK_INT < 19 && mNeedChangeScreen) {
            LogEx.i(TAG, "Special Process");
            // 跳过 TextureView 的 onDetachedFromWindow，仅通过反射调用 View 的内部清理方法
            callViewMethod("removeUnsetPressCallback");
            callViewMethod("removeLongPressCallback");
            callViewMethod("removePerformClickCallback");
            callViewMethod("removeSendViewScrolledAccessibilityEventCallback");
            callViewMethod("destroyDrawingCache");
            callViewMethod("resetRtlProperties");
            callViewMethod("resetAccessibilityStateChanged");

            // One-shot: the next detach goes through super unless the flag is set again.
            mNeedChangeScreen = false;
        } else {
            super.onDetachedFromWindow();
        }
    }

    public void setNeedChangeScreen(boolean needChange) {
        mNeedChangeScreen = needChange;
    }

    /**
     * Looks up a method with no arguments declared on View itself by name and calls it on this
     * view; a method missing from the device's View is logged and skipped, so the remaining calls
     * still run.
     */
    private void callViewMethod(String methodName) {
        try {
            Method method = View.class.getDeclaredMethod(methodName);
            method.setAccessible(true);
            method.invoke(this);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            LogEx.e(TAG, "IllegalAccessException", e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            LogEx.e(TAG, "IllegalAccessException", e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            LogEx.e(TAG, "IllegalAccessException", e);
        }
    }
}
