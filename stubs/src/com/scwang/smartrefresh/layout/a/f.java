// Stand-in for SmartRefreshLayout's RefreshFooter interface (shrunk name a.f); the library is not served by any registry.
package com.scwang.smartrefresh.layout.a;

/**
 * A footer shown below the content while pulling up.
 */
public interface f extends h {
}
