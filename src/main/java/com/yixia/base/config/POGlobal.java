/*
 * Global config response: the refetch delay in seconds and the test key holder.
 */
package com.yixia.base.config;

import com.yixia.bean.DontObs;

public class POGlobal implements DontObs {
    public int refresh=0;
    public ABTest abtest;
}
