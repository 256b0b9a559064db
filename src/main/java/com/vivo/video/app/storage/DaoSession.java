/*
 * Builds a greenDAO session over the single DemoItem table. The constructor clones the shared
 * DemoItemDao config, gives the copy an identity scope of the requested type, creates the DAO on
 * it and registers it for DemoItem. clear() empties only this session's scope.
 */
package com.vivo.video.app.storage;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DemoItemDao demoItemDao;

    private final DaoConfig demoItemDaoConfig;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // The clone keeps this session's identity scope apart from other sessions built from the
        // same map; a map without a DemoItemDao.class entry throws NullPointerException here.
        demoItemDaoConfig = daoConfigMap.get(DemoItemDao.class).clone();
        demoItemDaoConfig.initIdentityScope(type);

        demoItemDao = new DemoItemDao(demoItemDaoConfig, this);

        registerDao(DemoItem.class, demoItemDao);
    }

    public void clear() {
        demoItemDaoConfig.clearIdentityScope();
    }

    public DemoItemDao getDemoItemDao() {
        return demoItemDao;
    }
}
