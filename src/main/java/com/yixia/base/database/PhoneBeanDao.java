/*
 * Gives data access to the stored PhoneBean rows, keyed by Long.
 */
package com.yixia.base.database;

import com.yixia.bean.user.PhoneBean;

public class PhoneBeanDao extends BaseDao<PhoneBean, Long> {
    public PhoneBeanDao(Class<PhoneBean> clz) {
        super(clz);
    }
}
