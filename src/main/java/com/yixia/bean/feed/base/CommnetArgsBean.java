/*
 * Serializable holder for two public string fields, suid and scid.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

public class CommnetArgsBean implements Serializable {
    public String suid;
    public String scid;
}
