// Stand-in for SmartRefreshLayout's RefreshLayout interface (shrunk name a.j); the library is not served by any registry.
package com.scwang.smartrefresh.layout.a;

/**
 * The refresh layout handed to the listener callbacks; implemented by SmartRefreshLayout.
 */
public interface j {
}
