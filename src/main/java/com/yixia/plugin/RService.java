/*
 * In-process service registry keyed by class. register stores an instance and notifies observers
 * waiting on that class. getService returns the instance, or a proxy using NullInvocation's
 * handler when none is registered. getServiceAsync delivers at once if the class is registered,
 * and also keeps the observer for later registrations.
 */
package com.yixia.plugin;

import android.util.Log;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class RService {

    public static final String TAG = "RService";

    /**
     * Replaces any earlier instance for the class. Every observer currently held for that class is
     * notified again, including when the class is registered a second time.
     */
    public <T> void register(final Class<? extends T> clazz, T instance) {
        providers.put(clazz, instance);
        Log.e(TAG, "register class  " +  clazz + " To " + instance);
        /** 通知相关订阅者有可用的服务 */
        Log.e(TAG, "observer size = " +  observers);
        if (observers.containsKey(clazz)) {
            for (Observer o : observers.get(clazz)) {
                o.onAvailable(instance);
            }
        }
    }

    public <T> T getService(final Class<? extends T> clazz) {
        final Object obj = providers.get(clazz);
        Log.e(TAG, "getService: " + clazz);
        // When nothing is registered, returns a proxy that implements clazz with the handler from
        // NullInvocation.get instead of returning null.
        return (obj == null ? (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{clazz}, NullInvocation.get(clazz)) : (T) obj);
    }

    public <T> T getService(final Class<? extends T> clazz, T defaultValue) {
        final Object obj = providers.get(clazz);
        // Returns defaultValue when nothing is registered, without building a proxy.
        return (obj == null ? defaultValue : (T) obj);
    }

    public <T> void getServiceAsync(final Class<? extends T> clazz, final Observer<T> callback) {
        Log.e(TAG, "getServiceAsync: " + clazz);
        // The observer is called at once if an instance exists and is still stored afterwards, so
        // it also hears later register calls. Observers sit in a HashSet, so adding an equal
        // observer twice keeps one copy.
        if (providers.containsKey(clazz)) {
            T instance = (T) providers.get(clazz);
            callback.onAvailable(instance);
        }
        if (observers.containsKey(clazz)) {
            observers.get(clazz).add(callback);
        } else {
            HashSet<Observer> list = new HashSet<Observer>();
            list.add(callback);
            observers.put(clazz, list);
        }
    }

    public <T> void removeObserver(final Class<? extends T> clazz, final Observer<T> callback) {
        // Does nothing when the class has no observers or the callback is not among them.
        if (observers.containsKey(clazz)) {
            //列表内查找callback移除，没有就算了
            observers.get(clazz).remove(callback);
        }
    }

    public interface Observer<T> {
        void onAvailable(T instance);
    }

    private Map<Class, Object> providers = new HashMap<Class, Object>();
    private Map<Class, HashSet<Observer>> observers = new HashMap<Class, HashSet<Observer>>();

    static RService INS = new RService();

    public static synchronized RService get() {
        return INS;
    }

}
