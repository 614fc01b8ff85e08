// Stand-in for SmartRefreshLayout's OnMultiPurposeListener interface (shrunk name b.c); the library is not served by any registry.
package com.scwang.smartrefresh.layout.b;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.a.f;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Listener for everything the refresh layout reports: header and footer movement, load more,
 * refresh and state changes.
 */
public interface c {

    void a(g header, boolean dragging, float percent, int offset, int height, int extendHeight);

    void a(g header, int height, int extendHeight);

    void b(g header, int height, int extendHeight);

    void a(g header, boolean success);

    void a(f footer, boolean dragging, float percent, int offset, int height, int extendHeight);

    void a(f footer, int height, int extendHeight);

    void b(f footer, int height, int extendHeight);

    void a(f footer, boolean success);

    /**
     * Load more (pulled up at the bottom past the threshold).
     */
    void a(@NonNull j refreshLayout);

    /**
     * Refresh (pulled down at the top past the threshold).
     */
    void b(@NonNull j refreshLayout);

    void a(@NonNull j refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
