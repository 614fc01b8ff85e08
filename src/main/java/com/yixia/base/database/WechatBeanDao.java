/*
 * Gives data access to the stored WechatBean rows, keyed by Long.
 */
package com.yixia.base.database;

import com.yixia.bean.user.WechatBean;

public class WechatBeanDao extends BaseDao<WechatBean, Long> {
    public WechatBeanDao(Class<WechatBean> clz) {
        super(clz);
    }
}
