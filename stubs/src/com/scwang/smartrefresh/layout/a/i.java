// Stand-in for SmartRefreshLayout's RefreshKernel interface (shrunk name a.i); the library is not served by any registry.
package com.scwang.smartrefresh.layout.a;

import android.support.annotation.NonNull;

/**
 * What a header or footer may ask of the layout that holds it.
 */
public interface i {

    /**
     * Asks the layout to fill the part's background with the given color.
     */
    void a(@NonNull h internal, int backgroundColor);
}
