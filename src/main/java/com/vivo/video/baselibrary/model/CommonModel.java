/*
 * Bridges a view and a repository: each public load call marks the view as loading, asks the
 * IRepository for data through a callback, and then reports success or failure to the view while
 * clearing the loading state. The plain list path and the single-item path send their view updates
 * through ThreadUtils.getMainThread(). The FragmentActivity list path calls the view directly on
 * whichever thread the repository uses for its callback. Each callback first checks
 * mView.isActive(), so a view that is no longer active gets neither the result nor the
 * setLoading(false) call. The cache mode the caller passes is echoed back in every call to the
 * view.
 */
package com.vivo.video.baselibrary.model;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.vivo.video.baselibrary.utils.ThreadUtils;
import com.vivo.video.netlibrary.NetException;

import java.util.List;

/**
 * 操作执行者
 * <p>
 *     负责调用IView 和 IRepository的代理
 * </p>
 */
public class CommonModel<T, E> implements Contract.IModel<T> {
    private static final String TAG = "CommonModel";
    /**
     * Raw Contract.IView, so the data passed to onSuccess is not type-checked against E.
     */
    private Contract.IView mView;
    private IRepository mIRepository;

    public CommonModel(Contract.IView iView, IRepository iRepository) {
        mView = iView;
        mIRepository = iRepository;
    }

    @Override
    public void loadList() {
        // Passes no request parameters and mode 0, which is IRepository.USE_CACHE.
        executeForList(null, 0);
    }

    @Override
    public void loadList(T requestParams) {
        executeForList(requestParams, 0);
    }

    @Override
    public void loadList(T requestParams, int userCacheType) {
        executeForList(requestParams, userCacheType);
    }

    @Override
    public int loadList(FragmentActivity context, T requestParams, int userCacheType) {
        // Returns the int from the repository's context-aware loadList unchanged; CommonModel does
        // not interpret it.
        return executeForList(context, requestParams, userCacheType);
    }

    @Override
    public void load(T requestParams, int userCacheType) {
        execute(requestParams, userCacheType);
    }

    private void executeForList(T requestParams, final int userCacheType) {
        Log.d(TAG, "executeForList: " + this + ", view :" + mView);
        // Loading is switched on before the repository call because a repository may invoke the
        // callback before loadList returns, and the matching setLoading(false) has to come after
        // this one.
        mView.setLoading(true, userCacheType);
        mIRepository.loadList(new DataSource.LoadListCallback<E>() {
            @Override
            public void onLoaded(final List<E> data) {
                // isActive() is checked here, on the callback's thread, before posting; it is not
                // checked again when the Runnable runs.
                if (mView.isActive()) {
                    Log.d(TAG, "onLoaded");
                    ThreadUtils.getMainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            // A repository may call back more than once, for example with cached
                            // data and then fresh data, and each answer runs this pair again; the
                            // mode lets the view tell the answers apart.
                            mView.setLoading(false, userCacheType);
                            mView.onSuccess(data, userCacheType);
                        }
                    });
                }
            }

            @Override
            public void onDataNotAvailable(final NetException exception) {
                if (mView.isActive()) {
                    ThreadUtils.getMainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            mView.setLoading(false, userCacheType);
                            mView.onFail(userCacheType, exception);
                        }
                    });
                }
            }
        }, userCacheType, requestParams);
    }

    private int executeForList(FragmentActivity context, T requestParams, final int userCacheType) {
        Log.d(TAG, "executeForList: " + this + ", view :" + mView);
        mView.setLoading(true, userCacheType);
        return mIRepository.loadList(context, new DataSource.LoadListCallback<E>() {
            @Override
            public void onLoaded(final List<E> data) {
                // Unlike the other list path, nothing is handed to ThreadUtils, so the view is
                // updated on the thread the repository calls back on.
                if (mView.isActive()) {
                    Log.d(TAG, "onLoaded");
                    mView.setLoading(false, userCacheType);
                    mView.onSuccess(data, userCacheType);
                }
            }

            @Override
            public void onDataNotAvailable(final NetException exception) {
                if (mView.isActive()) {
                    mView.setLoading(false, userCacheType);
                    mView.onFail(userCacheType, exception);
                }
            }
        }, userCacheType, requestParams);
    }

    private void execute(T requestParams, final int userCacheType) {
        Log.d(TAG, "execute: ");
        mView.setLoading(true, userCacheType);

        // Single-object counterpart of executeForList: it uses LoadCallback, so onSuccess receives
        // one E rather than a List<E>.
        mIRepository.load(new DataSource.LoadCallback<E>() {
            @Override
            public void onLoaded(final E data) {
                if (mView.isActive()) {
                    Log.d(TAG, "onLoaded: ");
                    ThreadUtils.getMainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            mView.setLoading(false, userCacheType);
                            mView.onSuccess(data, userCacheType);
                        }
                    });
                }
            }

            @Override
            public void onDataNotAvailable(final NetException exception) {
                if (mView.isActive()) {
                    Log.d(TAG, "onDataNotAvailable: ");
                    ThreadUtils.getMainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            mView.setLoading(false, userCacheType);
                            mView.onFail(userCacheType, exception);
                        }
                    });
                }
            }
        }, userCacheType, requestParams);
    }
}
