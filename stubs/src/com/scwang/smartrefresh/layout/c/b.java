// Stand-in for SmartRefreshLayout's DensityUtil class (shrunk name c.b); the library is not served by any registry.
package com.scwang.smartrefresh.layout.c;

import android.content.res.Resources;

/**
 * dp to pixel conversion.
 */
public class b {

    public int b(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
