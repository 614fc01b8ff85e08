/*
 * Typed data access for CacheVideoData rows keyed by Long, built on BaseDao.
 */
package com.yixia.insdb.cachevideo;

import com.yixia.base.database.BaseDao;

public class CacheVideoDao extends BaseDao<CacheVideoData, Long> {

    public CacheVideoDao(Class<CacheVideoData> dataClass) {
        super(dataClass);
    }

}
