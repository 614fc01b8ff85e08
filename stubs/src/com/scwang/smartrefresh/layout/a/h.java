// Stand-in for SmartRefreshLayout's RefreshInternal interface (shrunk name a.h); the library is not served by any registry.
package com.scwang.smartrefresh.layout.a;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

/**
 * A part shown by the refresh layout (header or footer), with the members its implementers in
 * the app override.
 */
public interface h {

    void setPrimaryColors(@ColorInt int... colors);

    /**
     * Hands over the kernel when the part is attached, with its height and extend height.
     */
    void a(@NonNull i kernel, int height, int extendHeight);

    /**
     * Released past the threshold: the refresh or load is starting.
     */
    void a(@NonNull j refreshLayout, int height, int extendHeight);

    /**
     * Start of the refresh or load animation.
     */
    void b(@NonNull j refreshLayout, int height, int extendHeight);

    /**
     * The refresh or load finished; returns how long (ms) to wait before moving back.
     */
    int a(@NonNull j refreshLayout, boolean success);
}
