/*
 * Tip priority levels, where a later constant has a higher ordinal and is taken from the queue
 * first.
 */
package com.yixia.base.tipqueue;

public enum Priority {
    LOW,
    DEFAULT,
    HIGH,
    Immediately
}
