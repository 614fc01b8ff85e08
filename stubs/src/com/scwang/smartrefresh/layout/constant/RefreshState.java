// Stand-in for SmartRefreshLayout's RefreshState enum; the library is not served by any registry.
package com.scwang.smartrefresh.layout.constant;

/**
 * States of the stand-in SmartRefreshLayout.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    PullUpToLoad,
    ReleaseToLoad,
    Loading
}
