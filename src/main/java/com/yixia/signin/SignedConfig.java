/*
 * Sign-in configuration. SignInManager treats today_is_signed == 1 as already signed and 0 as not
 * yet. The list holds per-day entries, and the whole config is bound to the sign-in dialog view.
 */
package com.yixia.signin;

import java.io.Serializable;
import java.util.List;

public class SignedConfig implements Serializable {

    private int today_is_signed = 0;

    private List<SigntodayConfig> list;

    public int getToday_is_signed() {
        return today_is_signed;
    }

    public void setToday_is_signed(int today_is_signed) {
        this.today_is_signed = today_is_signed;
    }

    public List<SigntodayConfig> getList() {
        return list;
    }

    public void setList(List<SigntodayConfig> list) {
        this.list = list;
    }

}
