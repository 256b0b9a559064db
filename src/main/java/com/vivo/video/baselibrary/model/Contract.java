package com.vivo.video.baselibrary.model;

import android.support.v4.app.FragmentActivity;

/**
 * <p>
 * 契约类，定义 View 与 Model 的接口
 * </p>
 */
public interface Contract {
    /**
     * <p>
     * 1. 加载数据view方法定义，如：是否正在显示LoadingView
     * 除了继承{@link BaseView} 的
     * </p>
     */
    interface IView<E> extends BaseView<IModel, E> {

        /**
         * 是否正在显示LoadingView
         * @param isLoading 是否显示
         * @param fetchDataTyp {@link IRepository.CacheMode}
         */
        void setLoading(boolean isLoading, int fetchDataTyp);

        /**
         * 界面是否已存在
         *
         * @return 界面是否存在
         */
        boolean isActive();
    }

    /**
     * 1. 模块代理类定义
     */
    interface IModel<T> extends BaseModel<T> {
        void loadList(T requestParams);

        void loadList(T requestParams, int userCacheType);

        int loadList(FragmentActivity context, T requestParams, int userCacheType);

        void load(T requestParams, int userCacheType);
    }
}
