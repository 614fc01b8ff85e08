package com.yixia.router.manager;

import android.app.Activity;

import java.util.List;
import java.util.Map;

/**
 * 路由地址：完整路径（如 "yx:miaopai/loginPage"）和它指向的 Activity 或 Fragment
 */
public class Address {

    private String path;
    private Class<?> targetClass;

    public Address(String path, Class<?> targetClass) {
        this.path = path;
        this.targetClass = targetClass;
    }

    public String getPath() {
        return path;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public boolean isActivity() {
        return targetClass != null && Activity.class.isAssignableFrom(targetClass);
    }

    public boolean isFragment() {
        return targetClass != null && (android.app.Fragment.class.isAssignableFrom(targetClass)
                || android.support.v4.app.Fragment.class.isAssignableFrom(targetClass));
    }

    /**
     * 每次创建一个新的目标实例，创建失败返回 null
     */
    public Object getTarget() {
        try {
            return targetClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 公共拦截器的匹配条件；路由表里的地址只有路径和目标，没有这一项
     */
    public Map<String, Object> getExtras() {
        return null;
    }

    /**
     * 地址自带的拦截器名字，和 getPriorityArray 一一对应；路由表里的地址都没有
     */
    public List<String> getInterceptLinkArray() {
        return null;
    }

    public List<Integer> getPriorityArray() {
        return null;
    }
}
