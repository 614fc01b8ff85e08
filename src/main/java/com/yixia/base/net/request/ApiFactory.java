/*
 * Hands out a fresh ApiServiceProxy, so each caller tracks its own calls.
 */
package com.yixia.base.net.request;

public class ApiFactory {
    public static ApiService create(){
        return new ApiServiceProxy();
    }
}
