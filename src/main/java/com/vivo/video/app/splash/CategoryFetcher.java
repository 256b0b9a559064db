/*
 * Starts loading the short video category list during startup. It builds a CommonModel over the
 * category repository, which is backed by both the local and the network data source. The view
 * given to the model ignores every callback, so nothing here receives the list or the failure.
 */
package com.vivo.video.app.splash;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.model.CommonModel;
import com.vivo.video.baselibrary.model.Contract;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.online.shortvideo.category.model.category.CategoryLocalDataSource;
import com.vivo.video.online.shortvideo.category.model.category.CategoryNetDataSource;
import com.vivo.video.online.shortvideo.category.model.category.CategoryRepository;
import com.vivo.video.online.storage.Category;

import java.util.List;

/**
 * @Desc 获取Category
 **/

public class CategoryFetcher {
    private static final String TAG = "CategoryFetcher";

    public static void fetch() {
        BBKLog.d(TAG, "start fetch");
        CommonModel<Object, Category> categoryFetchModel = new CommonModel<>(
                new EmptyView(),
                CategoryRepository.getInstance(CategoryLocalDataSource.getInstance(), CategoryNetDataSource.getInstance()));
        categoryFetchModel.loadList(null, 1);
    }

    /**
     * A do-nothing view: isActive returns false and the loading, success and failure callbacks
     * have empty bodies.
     */
    private static class EmptyView implements Contract.IView<List<Category>> {

        @Override
        public boolean isActive() {
            return false;
        }

        @Override
        public void setLoading(boolean active, int cacheMode) {
        }

        @Override
        public void onSuccess(List<Category> data, int cacheMode) {
        }

        @Override
        public void onFail(int cacheMode, NetException exception) {
        }
    }
}
