/*
 * Contract for a chain link: an acceptance test, a transform, and dispatch.
 */
package com.yixia.base.chain;

/**
 * 标准处理器
 */
public interface Processor<T> {
    boolean canHandle(T input);

    T transform(T input);

    T process(T input);
}
