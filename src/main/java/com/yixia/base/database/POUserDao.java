/*
 * Gives data access to the stored POUser rows, keyed by Long.
 */
package com.yixia.base.database;

import com.yixia.bean.user.POUser;

public class POUserDao extends BaseDao<POUser, Long> {
    public POUserDao(Class<POUser> clz) {
        super(clz);
    }
}
