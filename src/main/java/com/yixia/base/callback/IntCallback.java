/*
 * Callback that is both a Runnable and a receiver of one int.
 */
package com.yixia.base.callback;

public interface IntCallback extends Runnable {
    public void accept(int value);
}
