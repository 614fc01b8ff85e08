/*
 * Base for tip tasks held in the priority queue. Tasks sort by priority, higher first, and then by
 * the order number the queue assigns, earlier first. run() posts show() to the Android main thread
 * and then blocks the calling worker thread on this object's monitor until wake() is called, so a
 * queue with one worker moves to the next tip only after the current one wakes it.
 */
package com.yixia.base.tipqueue;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public abstract class AbstractTask implements Task {
    private Priority priority = Priority.DEFAULT;
    private int order;
    public Callback2 callback;
    @Override public int compareTo(Task another) {
        return compare(another);
    }

    public interface Callback2 {
        void call();
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public void setPriority(Priority p) {
        priority = p;
    }

    @Override public Priority getPriority() {
        return priority;
    }

    @Override public void setOrder(int order) {
        this.order = order;
    }

    @Override public int getOrder() {
        return order;
    }

    public int compare(Task another) {
        Priority left = getPriority();
        Priority right = another.getPriority();

        // Negative means this task is taken first. For example, HIGH (ordinal 2) against DEFAULT
        // (ordinal 1) gives 1 - 2 = -1, so HIGH goes first. With equal priorities, orders 3 and 5
        // give 3 - 5 = -2, so the earlier enqueue goes first.
        return left == right ?
                this.getOrder() - another.getOrder() :
                right.ordinal() - left.ordinal();
    }

    @Override
    public void run() {
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                Subscriber<? super String> subscriber = (Subscriber<? super String>) o;
                show();
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe();

        try {
            synchronized (this) {
                // The worker thread parks here until wake() notifies this same monitor, which
                // keeps later tasks from starting while this tip is on screen.
                wait();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Releases the worker blocked in run() so the queue can take its next task.
     */
    public void wake() {
        try {
            synchronized (this) {
                notify();
            }
        } catch (Exception e) {
            e.printStackTrace();
            notify();
        }
    }
}
