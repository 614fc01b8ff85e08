/*
 * Gives data access to the stored BindInfoBean rows, keyed by Long.
 */
package com.yixia.base.database;

import com.yixia.bean.user.BindInfoBean;

public class BindInfoBeanDao extends BaseDao<BindInfoBean, Long> {
    public BindInfoBeanDao(Class<BindInfoBean> clz) {
        super(clz);
    }
}
