/*
 * Reads and deletes cached deliver records by their "type" column through the inherited ORMLite
 * Dao.
 */
package com.yixia.base.database;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.yixia.base.utils.Logger;
import com.yixia.deliver.PODeliverCache;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PODeliverCacheDao extends BaseDao<PODeliverCache, Long> {
    public PODeliverCacheDao(Class<PODeliverCache> clz) {
        super(clz);
    }

    /**
     * Returns every row whose type equals the argument, or null if the query throws SQLException.
     */
    public List<PODeliverCache> queryByType(int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        List<PODeliverCache> list = null;
        try {
            list = getDao().queryForFieldValues(map);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Deletes the given rows in one call. A SQLException is printed and swallowed, so the caller
     * cannot tell the delete failed.
     */
    public void deleteList(List<PODeliverCache> caches) {
        try {
            getDao().delete(caches);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same filter as queryByType, capped at limit rows. Any exception is logged and null is
     * returned.
     */
    public List<PODeliverCache> queryByTypeWithLimit(int type, long limit) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        List<PODeliverCache> list = null;
        try {
            QueryBuilder<PODeliverCache, Long> queryBuilder = getDao().queryBuilder();
            queryBuilder.limit(limit);
            Where<PODeliverCache, Long> where = queryBuilder.where();
            // Builds one condition per map key, joined by and(). index 0 starts the clause without
            // and(). With only "type" in the map, the result is WHERE type = ? LIMIT limit.
            Iterator iterator = map.keySet().iterator();
            int index = 0;
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (index == 0) {
                    where.eq(key, map.get(key));
                } else {
                    where.and().eq(key, map.get(key));
                }
                index ++;
            }

            PreparedQuery<PODeliverCache> preparedQuery = queryBuilder.prepare();
            list = getDao().query(preparedQuery);
        } catch (Exception e) {
            Logger.e("" + e.getMessage());
        }
        return list;
    }
}
