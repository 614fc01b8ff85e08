package com.yixia.plugin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * 服务还没有注册时代替它的空实现：每个方法都返回返回值类型的默认值（null、0、false）
 */
class NullInvocation implements InvocationHandler {

    private final Class<?> serviceClass;

    private NullInvocation(Class<?> serviceClass) {
        this.serviceClass = serviceClass;
    }

    static InvocationHandler get(Class<?> clazz) {
        return new NullInvocation(clazz);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return "NullInvocation(" + serviceClass.getName() + ")";
                default:
                    break;
            }
        }
        Class<?> type = method.getReturnType();
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        return 0d;
    }
}
