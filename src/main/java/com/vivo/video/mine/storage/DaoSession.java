/*
 * Holds one DAO per entity table for a single open database, built from the per-DAO configs the
 * caller passes in. The constructor clones each config, sets its identity scope, wraps the config
 * in a DAO and registers it under its entity class. clear then empties those scopes again.
 */
package com.vivo.video.mine.storage;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig favouriteBeanDaoConfig;
    private final DaoConfig historyBeanDaoConfig;

    private final FavouriteBeanDao favouriteBeanDao;
    private final HistoryBeanDao historyBeanDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope, so cached entities are not shared
        // with another session built from the same map.
        favouriteBeanDaoConfig = daoConfigMap.get(FavouriteBeanDao.class).clone();
        favouriteBeanDaoConfig.initIdentityScope(type);

        historyBeanDaoConfig = daoConfigMap.get(HistoryBeanDao.class).clone();
        historyBeanDaoConfig.initIdentityScope(type);

        favouriteBeanDao = new FavouriteBeanDao(favouriteBeanDaoConfig, this);
        historyBeanDao = new HistoryBeanDao(historyBeanDaoConfig, this);

        registerDao(FavouriteBean.class, favouriteBeanDao);
        registerDao(HistoryBean.class, historyBeanDao);
    }

    /**
     * Drops cached entity instances only; rows in the database are untouched.
     */
    public void clear() {
        favouriteBeanDaoConfig.clearIdentityScope();
        historyBeanDaoConfig.clearIdentityScope();
    }

    public FavouriteBeanDao getFavouriteBeanDao() {
        return favouriteBeanDao;
    }

    public HistoryBeanDao getHistoryBeanDao() {
        return historyBeanDao;
    }

}
