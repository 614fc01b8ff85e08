/*
 * Holds the test key string from the global config response.
 */
package com.yixia.base.config;

import com.yixia.bean.DontObs;

/**
 * 多变量测试参数
 */

public class ABTest implements DontObs {
    public String key;
}
