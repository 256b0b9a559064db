/*
 * greenDAO session that owns one DAO for Category and one for OnlineVideo. The constructor clones
 * each DaoConfig from the given map and gives each clone its own identity scope of the requested
 * type. clear() empties both entity caches.
 */
package com.vivo.video.online.storage;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig categoryDaoConfig;
    private final DaoConfig onlineVideoDaoConfig;

    private final CategoryDao categoryDao;
    private final OnlineVideoDao onlineVideoDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up next private to this session, rather than
        // altering the config object held in the map.
        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        onlineVideoDaoConfig = daoConfigMap.get(OnlineVideoDao.class).clone();
        onlineVideoDaoConfig.initIdentityScope(type);

        categoryDao = new CategoryDao(categoryDaoConfig, this);
        onlineVideoDao = new OnlineVideoDao(onlineVideoDaoConfig, this);

        // registerDao maps each entity class to its DAO, so the base session's generic insert,
        // update and load calls can find it.
        registerDao(Category.class, categoryDao);
        registerDao(OnlineVideo.class, onlineVideoDao);
    }

    /**
     * Drops only cached entity instances; rows in the database are untouched.
     */
    public void clear() {
        categoryDaoConfig.clearIdentityScope();
        onlineVideoDaoConfig.clearIdentityScope();
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public OnlineVideoDao getOnlineVideoDao() {
        return onlineVideoDao;
    }

}
