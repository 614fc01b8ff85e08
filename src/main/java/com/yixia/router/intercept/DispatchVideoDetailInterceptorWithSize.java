package com.yixia.router.intercept;

/**
 * Registered under its own link name ("dispatchDetailInterceptwithsize"); it dispatches a
 * video-detail route the same way as DispatchVideoDetailInterceptor.
 */
public class DispatchVideoDetailInterceptorWithSize extends DispatchVideoDetailInterceptor {
}
