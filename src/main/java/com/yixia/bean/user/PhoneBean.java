package com.yixia.bean.user;

import com.j256.ormlite.field.DatabaseField;
import com.yixia.bean.DontObs;

/**
 * Bound phone of a user, stored as its own row and referenced from BindInfoBean by _id.
 */
public class PhoneBean implements DontObs {
    @DatabaseField(generatedId = true)
    private long _id;
    @DatabaseField(columnName = "phone")
    private String phone;

    public String getPhone() {
        return phone;
    }
}
