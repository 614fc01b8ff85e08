package com.bdtt.sdk.wmsdk;

/**
 * Stand-in for the ad SDK's native feed ad (com.bdtt.sdk.wmsdk.u, shrunk names; not served by
 * any registry): the subtype the app checks with instanceof.
 */
public interface u extends q {
}
