package com.yixia.router.manager;

/**
 * 一次路由调用里的一个拦截点：拦截器名字和这次使用的优先级
 */
public class InterceptLinkPoint {

    private int priority;
    private String link;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
