/*
 * Inserts one CacheVideoData row through a new CacheVideoDao on each call, logging success or
 * failure instead of throwing.
 */
package com.yixia.insdb.cachevideo;

import com.yixia.base.utils.Logger;

public class CacheVideoWriter {
    public static void insert(CacheVideoData cacheVideoData){
        try {
            CacheVideoDao cacheVideoDao = new CacheVideoDao(CacheVideoData.class);
            cacheVideoDao.create(cacheVideoData);
            Logger.e("devlog","缓存数据库插入 成功");
        }catch (Exception e){
            Logger.e("devlog","缓存数据库插入 失败");
        }

    }
}
