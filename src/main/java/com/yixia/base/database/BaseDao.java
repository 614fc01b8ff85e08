/*
 * Base for typed ORMLite data access. The constructor fetches a Dao for the entity class from the
 * DbHelper singleton, and the subclasses add queries on top of it.
 */
package com.yixia.base.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.yixia.base.BaseApp;

/**
 * If the DAO lookup fails, dao stays null. Then create, update and delete return -1 from the
 * caught exception, and getDao returns null.
 */
public abstract class BaseDao<TYPE, ID> {

    private Dao<TYPE, ID> dao;
    private DbHelper helper;

    /**
     * DbHelper.initialize must have run before any subclass is built; otherwise getInstance yields
     * null and the lookup fails.
     */
    public BaseDao(Class<TYPE> clazz) {
        try {
            helper = DbHelper.getInstance(BaseApp.getInstance());
            dao = helper.getDao(clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Dao<TYPE, ID> getDao() {
        return dao;
    }

    /**
     * Returns ORMLite's count of rows changed, normally 1, or -1 on failure. update and delete
     * follow the same rule.
     */
    public int create(TYPE object) {
        try {
            return dao.create(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int update(TYPE object) {

        try {
            return dao.update(object);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Unlike the other methods, this one does not catch exceptions and needs a working dao.
     */
    public QueryBuilder<TYPE, ID> queryBuilder() {
        return dao.queryBuilder();
    }

    public int delete(TYPE obj) {

        try {
            return dao.delete(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
