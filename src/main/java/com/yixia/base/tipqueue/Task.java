/*
 * Contract for queued tips: a priority, an order number stamped by the queue, and run/show steps.
 */
package com.yixia.base.tipqueue;

public interface Task extends Comparable<Task> {
    Priority getPriority();

    void setOrder(int order);

    int getOrder();

    void run();

    void show();

}
