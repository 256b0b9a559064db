/*
 * Fans HomeActivity lifecycle callbacks out to a fixed list of home tasks. Each public method
 * calls the same-named method on every listener in list order: upgrade, push, app store, report,
 * then account. The list is built once in the constructor from the activity.
 * DefaultLifeCycleListener supplies empty implementations to extend when only some callbacks
 * matter.
 */
package com.vivo.video.app.home;

import com.vivo.video.app.home.tasks.HomeAccountTask;
import com.vivo.video.app.home.tasks.HomeAppStoreTask;
import com.vivo.video.app.home.tasks.HomePushTask;
import com.vivo.video.app.home.tasks.HomeReportTask;
import com.vivo.video.app.home.tasks.HomeUpgradeTask;

import java.util.Arrays;
import java.util.List;

/**
 * {@link HomeActivity} life cycle management, it can also be customized.
 * <p>
 * Notice:
 * <p>
 * 1. 请不要删除或修改方法名（如有需要可以新增）
 */

public class HomeActivityLifeCycle {

    /**
     * Each callback mirrors the activity method of the same name and is invoked after that
     * method's super call.
     */
    public interface LifeCycleListener {
        void onCreate();

        void onResume();

        void onNewIntent();

        void onPause();

        void onDestroy();
    }

    public static class DefaultLifeCycleListener implements LifeCycleListener {

        @Override
        public void onCreate() {

        }

        @Override
        public void onResume() {

        }


        @Override
        public void onNewIntent() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onDestroy() {

        }
    }

    private List<LifeCycleListener> mLifeCycleListeners;

    public HomeActivityLifeCycle(HomeActivity activity) {
        // Arrays.asList gives a fixed-size list, so listeners cannot be added or removed later;
        // this order is the call order for every callback.
        mLifeCycleListeners = Arrays.asList(
                new HomeUpgradeTask(activity),
                new HomePushTask(activity),
                new HomeAppStoreTask(activity),
                new HomeReportTask(activity),
                new HomeAccountTask(activity)
        );
    }

    public void onCreate() {
        for (LifeCycleListener listener : mLifeCycleListeners) {
            listener.onCreate();
        }
    }

    public void onNewIntent(){
        for(LifeCycleListener listener : mLifeCycleListeners ) {
            listener.onNewIntent();
        }
    }

    public void onPause(){
        for (LifeCycleListener listener : mLifeCycleListeners) {
            listener.onPause();
        }
    }

    public void onResume() {
        for (LifeCycleListener listener : mLifeCycleListeners) {
            listener.onResume();
        }
    }

    public void onDestroy() {
        for (LifeCycleListener listener : mLifeCycleListeners) {
            listener.onDestroy();
        }
    }


}
