// Stand-in for SmartRefreshLayout's SimpleMultiPurposeListener class (shrunk name b.g); the library is not served by any registry.
package com.scwang.smartrefresh.layout.b;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.a.f;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * A listener with empty bodies, so callers override only what they need.
 */
public class g implements c {

    @Override
    public void a(com.scwang.smartrefresh.layout.a.g header, boolean dragging, float percent, int offset,
            int height, int extendHeight) {
    }

    @Override
    public void a(com.scwang.smartrefresh.layout.a.g header, int height, int extendHeight) {
    }

    @Override
    public void b(com.scwang.smartrefresh.layout.a.g header, int height, int extendHeight) {
    }

    @Override
    public void a(com.scwang.smartrefresh.layout.a.g header, boolean success) {
    }

    @Override
    public void a(f footer, boolean dragging, float percent, int offset, int height, int extendHeight) {
    }

    @Override
    public void a(f footer, int height, int extendHeight) {
    }

    @Override
    public void b(f footer, int height, int extendHeight) {
    }

    @Override
    public void a(f footer, boolean success) {
    }

    @Override
    public void a(@NonNull j refreshLayout) {
    }

    @Override
    public void b(@NonNull j refreshLayout) {
    }

    @Override
    public void a(@NonNull j refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
    }
}
