/*
 * Builds one DAO for each of the five entity types over a shared database and exposes them through
 * getters. The constructor clones each DaoConfig from the master's map, so this session gets its
 * own identity scope of the requested type. It then creates the DAOs on those clones and registers
 * each DAO under its entity class. clear empties those scopes, so objects loaded afterwards are
 * read again from the database instead of being taken from the cache.
 */
package com.prinodor.mmbang.db.dao;

import com.prinodor.mmbang.db.module.AppCache;
import com.prinodor.mmbang.db.module.CacheTopic;
import com.prinodor.mmbang.db.module.MetricsInfo;
import com.prinodor.mmbang.db.module.PedoRecord;
import com.prinodor.mmbang.db.module.RecommendApp;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO of each entity type over one database, with their identity scopes.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Kept so that clear can reach the identity scope each DAO was given.
     */
    private final DaoConfig appCacheDaoConfig;
    private final DaoConfig cacheTopicDaoConfig;
    private final DaoConfig metricsInfoDaoConfig;
    private final DaoConfig pedoRecordDaoConfig;
    private final DaoConfig recommendAppDaoConfig;

    private final AppCacheDao appCacheDao;
    private final CacheTopicDao cacheTopicDao;
    private final MetricsInfoDao metricsInfoDao;
    private final PedoRecordDao pedoRecordDao;
    private final RecommendAppDao recommendAppDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the scope per session; without it, sessions made by one DaoMaster would
        // share one cache. get returns null for an unregistered DAO class, which makes this line
        // throw.
        appCacheDaoConfig = daoConfigMap.get(AppCacheDao.class).clone();
        // With IdentityScopeType.None no cache is made, and entities are built fresh on every
        // load.
        appCacheDaoConfig.initIdentityScope(type);

        cacheTopicDaoConfig = daoConfigMap.get(CacheTopicDao.class).clone();
        cacheTopicDaoConfig.initIdentityScope(type);

        metricsInfoDaoConfig = daoConfigMap.get(MetricsInfoDao.class).clone();
        metricsInfoDaoConfig.initIdentityScope(type);

        pedoRecordDaoConfig = daoConfigMap.get(PedoRecordDao.class).clone();
        pedoRecordDaoConfig.initIdentityScope(type);

        recommendAppDaoConfig = daoConfigMap.get(RecommendAppDao.class).clone();
        recommendAppDaoConfig.initIdentityScope(type);

        appCacheDao = new AppCacheDao(appCacheDaoConfig, this);
        cacheTopicDao = new CacheTopicDao(cacheTopicDaoConfig, this);
        metricsInfoDao = new MetricsInfoDao(metricsInfoDaoConfig, this);
        pedoRecordDao = new PedoRecordDao(pedoRecordDaoConfig, this);
        recommendAppDao = new RecommendAppDao(recommendAppDaoConfig, this);

        // Maps each entity class to its DAO so that the base session's generic calls, which take
        // an entity or its class, reach the right DAO.
        registerDao(AppCache.class, appCacheDao);
        registerDao(CacheTopic.class, cacheTopicDao);
        registerDao(MetricsInfo.class, metricsInfoDao);
        registerDao(PedoRecord.class, pedoRecordDao);
        registerDao(RecommendApp.class, recommendAppDao);
    }

    public void clear() {
        // Needed after rows change outside these DAOs, such as through raw SQL or MigrationHelper,
        // since cached objects would otherwise still be returned.
        appCacheDaoConfig.clearIdentityScope();
        cacheTopicDaoConfig.clearIdentityScope();
        metricsInfoDaoConfig.clearIdentityScope();
        pedoRecordDaoConfig.clearIdentityScope();
        recommendAppDaoConfig.clearIdentityScope();
    }

    public AppCacheDao getAppCacheDao() {
        return appCacheDao;
    }

    public CacheTopicDao getCacheTopicDao() {
        return cacheTopicDao;
    }

    public MetricsInfoDao getMetricsInfoDao() {
        return metricsInfoDao;
    }

    public PedoRecordDao getPedoRecordDao() {
        return pedoRecordDao;
    }

    public RecommendAppDao getRecommendAppDao() {
        return recommendAppDao;
    }
}
