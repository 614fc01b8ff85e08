/*
 * Entity mapped with ORMLite that links one caller-supplied id to an optional phone record and an
 * optional wechat record, each kept in its own table.
 */
package com.yixia.bean.user;

import com.j256.ormlite.field.DatabaseField;
import com.yixia.bean.DontObs;

public class BindInfoBean implements DontObs {
    /**
     * id = true makes _id the primary key. It is not generated, so callers must set it before
     * creating the row.
     */
    @DatabaseField(id = true)
    public long _id;
    /**
     * foreign stores only the referenced row's id in this column, and foreignAutoRefresh loads the
     * full object whenever this row is read; canBeNull allows a missing binding.
     */
    @DatabaseField(canBeNull = true, columnName = "phone", foreign = true, foreignAutoRefresh = true)
    private PhoneBean phone;
    @DatabaseField(canBeNull = true, columnName = "wechat", foreign = true, foreignAutoRefresh = true)
    private WechatBean wechat;

    public long get_id() {
        return _id;
    }

    public void set_id(long id) {
        _id = id;
    }

    public WechatBean getWechat() {
        return wechat;
    }

    public void setWechat(WechatBean wechat) {
        this.wechat = wechat;
    }

    public PhoneBean getPhone() {
        return phone;
    }

    public void setPhone(PhoneBean phone) {
        this.phone = phone;
    }
}
