package com.yixia.bean;

/**
 * 标记接口：实现它的类保留原名，不参与混淆（字段名即 JSON 键）。
 */
public interface DontObs {
}
