/*
 * Process-wide singleton that keeps a stack of player controllers through weak references and
 * tracks which controller view is in the foreground. addController pushes onto the stack, and
 * getCurrent reads the top entry and drops it if that controller is released. removeController and
 * releaseAll release controllers and clear their listeners before taking them off the stack. play
 * swaps the foreground controller view into a container and starts it with the given data.
 */
package com.vivo.video.player;

import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.video.baselibrary.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 播放器管理器
 */
public class PlayerManager {
    private static PlayerManager sInstance = new PlayerManager();

    /**
     * The newest controller is at the end. A controller that is garbage collected leaves an empty
     * entry here, and getCurrent returns null while that entry is on top.
     */
    private ArrayList<WeakReference<PlayerController>> mControllerList = new ArrayList<>();

    /**
     * Weak, so the manager does not keep a detached view alive; removeCurrentControllerView sets
     * it back to null.
     */
    private WeakReference<BasePlayerControllerView> mForegroundControllerView;

    private PlayerManager() {

    }

    public static PlayerManager getInstance() {
        return sInstance;
    }

    /**
     * 获取当前前台播放
     *
     * @return 获取前台播放的PlayController
     */
    public PlayerController getCurrent() {
        int count = mControllerList.size();
        if (count == 0) {
            return null;
        }
        // Only the top entry is checked; older entries are not looked at even when the top one is
        // empty or released.
        WeakReference<PlayerController> weakReference = mControllerList.get(count - 1);
        PlayerController controller = weakReference.get();
        // A released top controller is popped here, which calls release on it again and clears its
        // listener, so callers get null rather than a released controller.
        if (controller != null && controller.isReleased()) {
            removeController(controller);
            controller = null;
        }
        return controller;
    }

    /**
     * 添加播放控制器,将入栈
     *
     * @param controller: 播放控制器
     */
    public void addController(PlayerController controller) {
        mControllerList.add(new WeakReference<>(controller));
    }

    /**
     * 移除播放控制器,将出栈
     *
     * @param controller: 播放控制器
     */
    public void removeController(PlayerController controller) {
        WeakReference<PlayerController> targetPC = null;

        for (WeakReference<PlayerController> weakReference : mControllerList) {
            // Matches by identity, not equals, and only the first matching entry is removed.
            if (weakReference.get() == controller) {
                targetPC = weakReference;
                break;
            }
        }

        if (targetPC != null) {
            // Release runs only for controllers found on the stack; a controller that was never
            // added is left untouched.
            releasePlayerController(controller);
            mControllerList.remove(targetPC);
        }
    }

    /**
     * 释放所有播放器
     */
    public void releaseAll() {
        Iterator<WeakReference<PlayerController>> iterator = mControllerList.iterator();
        while (iterator.hasNext()) {
            WeakReference<PlayerController> weakReference = iterator.next();
            PlayerController controller = weakReference.get();
            if (controller != null) {
                releasePlayerController(controller);
            }
            // Every entry is removed, including entries whose controller was already collected.
            iterator.remove();
        }
    }

    /**
     * 绑定数据进行播放,push使用者传入的播放控制器视图到container上,再进行播放
     *
     * @param container               播放器容器viewgroup
     * @param basePlayerControllerView 播放器控制器视图
     * @param playerBean              播放数据
     * @param seekToLastPlay          true:恢复上次播放,会seek进度
     */
    public void play(ViewGroup container, BasePlayerControllerView basePlayerControllerView,
                     PlayerBean playerBean, boolean seekToLastPlay) {
        // A different live view in the foreground is detached first. Playing again into the same
        // view skips the removal, and the view is only added when it is not in container yet.
        if (mForegroundControllerView != null && mForegroundControllerView.get() != null
                && mForegroundControllerView.get() != basePlayerControllerView) {
            removeCurrentControllerView();
        }

        mForegroundControllerView = new WeakReference<>(basePlayerControllerView);
        // Checking the parent keeps a replay into the same container from adding the view a second
        // time.
        if (basePlayerControllerView.getParent() != container) {
            container.addView(basePlayerControllerView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // startPlayWithData gets the negation of seekToLastPlay, so passing true here passes false
        // on.
        basePlayerControllerView.startPlayWithData(playerBean, !seekToLastPlay);
    }

    /**
     * 移除当前播放的控制器视图
     */
    private void removeCurrentControllerView() {
        if (mForegroundControllerView != null && mForegroundControllerView.get() != null) {
            // The hold flag is set on the view before it is taken out of its parent.
            mForegroundControllerView.get().setHoldPlayControllerBeforeDestroy(true);
            ViewUtils.removeView(mForegroundControllerView.get());
            mForegroundControllerView = null;
        }
    }

    private void releasePlayerController(@NonNull PlayerController controller) {
        // removeController, releaseAll and, through removeController, getCurrent all take
        // controllers off the stack through this method.
        controller.release();

        //释放后置空监听
        controller.setPlayerControllerListener(null);
    }
}
