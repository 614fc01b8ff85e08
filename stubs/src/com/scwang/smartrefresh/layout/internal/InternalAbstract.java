// Stand-in for SmartRefreshLayout's InternalAbstract class; the library is not served by any registry.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Base view of a header or footer, with default bodies for every RefreshInternal member.
 */
public abstract class InternalAbstract extends RelativeLayout implements h {

    /**
     * How this part moves with the content.
     */
    protected SpinnerStyle w = SpinnerStyle.Translate;

    public InternalAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
    }

    @Override
    public void a(@NonNull i kernel, int height, int extendHeight) {
    }

    @Override
    public void a(@NonNull j refreshLayout, int height, int extendHeight) {
    }

    @Override
    public void b(@NonNull j refreshLayout, int height, int extendHeight) {
    }

    @Override
    public int a(@NonNull j refreshLayout, boolean success) {
        return 0;
    }
}
