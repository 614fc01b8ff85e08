/*
 * Keeps a way and a status string in one shared object, created on first request.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

public class UpLoginBean implements Serializable{
    public String way = "";
    public String status = "";
    /**
     * Puts both fields back to empty strings so the shared instance can be reused.
     */
    public void reSet(){
        way = "";
        status = "";
    }

    private static UpLoginBean mUpLoginBean;
    private UpLoginBean(){

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UpLoginBean getInstance(){
        if(mUpLoginBean == null){
            mUpLoginBean = new UpLoginBean();
        }
        return mUpLoginBean;
    }
}
