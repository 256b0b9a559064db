/*
 * Extends the SDK player view and reads three of its private fields by reflection at construction
 * time, keeping references to the capture layout, the render surface view and a screen-capture
 * flag. The surface reference drives frame capture and the forced redraw that runs on every
 * screen-state change. Sizing goes through the view's own FrameLayout layout params, centred, with
 * a custom view mode chosen from a size type.
 */
package com.vivo.video.player.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.playersdk.player.UnitedPlayer;
import com.vivo.playersdk.ui.TextureRenderView;
import com.vivo.playersdk.ui.VivoPlayerView;

import java.lang.reflect.Field;

/**
 * 通过反射获取VivoPlayerView内部视图的播放器视图
 */
public class UnitedPlayerView extends VivoPlayerView {

    private View mHookSurfaceView;
    private FrameLayout mHookCaptureLayout;
    private UnitedPlayer mHookPlayer;
    /**
     * Boxed copy of the private flag, read once in the constructor; it is not refreshed later and
     * is null if the field lookup failed.
     */
    private Boolean mHookScreenCaptured;

    public UnitedPlayerView(Context context) {
        this(context, null);
    }

    public UnitedPlayerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    private void initView() {
        mHookCaptureLayout = getField(VivoPlayerView.class, this, "captureLayout");
        mHookScreenCaptured = getField(VivoPlayerView.class, this, "mScreenCaptured");
        mHookSurfaceView = getField(VivoPlayerView.class, this, "surfaceView");
    }

    public void setVideoDimension(VideoSizeType videoSizeType) {
        // Resets the size to MATCH_PARENT first; that call also sets mode 0, which the switch
        // below then overrides, e.g. FIT_HEIGHT ends with mode 2 and an unlisted type keeps 0.
        setVideoDimension(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        switch (videoSizeType) {
            case FIT_XY:
                setCustomViewMode(3);
                break;
            case FIT_HEIGHT:
                setCustomViewMode(2);
                break;
            case FIX_WIDTH:
                setCustomViewMode(1);
                break;
            default:
                setCustomViewMode(0);
        }
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        // Replaces the inherited handling without calling super, and only forces a surface redraw.
        updateVisibility();
    }

    /*
     * 设置视频大小
     */
    public void setVideoDimension(int width, int height) {
        setCustomViewMode(0);
        // Requires layout params of FrameLayout type to exist already, as given by a FrameLayout
        // parent; null params or another type make this cast or the field writes throw.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        setLayoutParams(lp);
        invalidate();
    }

    public Bitmap captureCurrentFrame() {
        // 只支持TextureRenderView截屏，其它暂不支持
        if (mHookSurfaceView != null && mHookSurfaceView instanceof TextureRenderView) {
            return ((TextureRenderView) mHookSurfaceView).getBitmap();
        }
        return null;
    }

    private <T> T getField(Class cls, Object obj, String fieldName) {
        Field field;
        try {
            field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            // Unchecked cast to the caller's type; a primitive field comes back boxed, and a
            // missing field or denied access is printed and yields null.
            return (T) field.get(obj);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 切换一次可见性后再恢复，强制刷新SurfaceView
     */
    private void updateVisibility() {
        if (mHookSurfaceView != null) {
            int visibility = mHookSurfaceView.getVisibility();
            // Flips to the opposite state and straight back, e.g. VISIBLE goes INVISIBLE then
            // VISIBLE, so the final state always matches the start.
            mHookSurfaceView.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            mHookSurfaceView.setVisibility(visibility);
        }
    }
}
