/*
 * Keeps a list of observers guarded by locking on the list itself, with strict membership rules.
 * Registration rejects null and duplicates, and unregistration rejects null and absent observers,
 * each by throwing. Subclasses read the protected list to deliver notifications.
 */
package com.yixia.base.network;

import java.util.ArrayList;

public abstract class ObserverRegistry<T> {

    protected final ArrayList<T> observers = new ArrayList();

    public void register(T observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        } else {
            synchronized (this.observers) {
                // contains compares with equals, so two distinct but equal objects count as
                // duplicates.
                if (this.observers.contains(observer)) {
                    throw new IllegalStateException("Observer " + observer + " is already registered.");
                } else {
                    this.observers.add(observer);
                }
            }
        }
    }

    public void unregister(T observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        } else {
            synchronized (this.observers) {
                int index = this.observers.indexOf(observer);
                if (index == -1) {
                    throw new IllegalStateException("Observer " + observer + " was not registered.");
                } else {
                    this.observers.remove(index);
                }
            }
        }
    }
}
