// Stand-in for SmartRefreshLayout's RefreshHeader interface (shrunk name a.g); the library is not served by any registry.
package com.scwang.smartrefresh.layout.a;

/**
 * A header shown above the content while pulling down.
 */
public interface g extends h {
}
