/*
 * A refresh header built on MpInternalClassics; its constructor reads ClassicsHeader styled
 * attributes to set the margin and size of field b's layout params, the srlFinishDuration value
 * into i, the spinner style into w, the image shown in b and optional primary and accent colors,
 * then recycles the array. At runtime the finish callback defers to the superclass and state
 * changes are ignored. The color setters b(int) and a(int) both end in super.b(int).
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.R;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.b;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.MpInternalClassics;
import com.scwang.smartrefresh.layout.internal.c;

import java.util.List;

public class MpNewHeader extends MpInternalClassics implements g {

    @Override
    public MpInternalClassics b(@ColorInt int primaryColor) {
        return a(primaryColor);
    }

    public MpNewHeader(Context context) {
        this(context, null);
    }

    public MpNewHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MpNewHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View progressView = b;
        LinearLayout centerLayout = c;
        b helper = new b();
        // Every read from ta must happen before the recycle call below; reading a recycled
        // TypedArray is invalid.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClassicsHeader);

        RelativeLayout.LayoutParams lpArrow = (RelativeLayout.LayoutParams) progressView.getLayoutParams();

        LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpText.topMargin = ta.getDimensionPixelSize(R.styleable.ClassicsHeader_srlTextTimeMarginTop, helper.b(0.0F));

        // lpArrow is the params object field b already holds, so these assignments edit it in
        // place rather than installing new params.
        lpArrow.rightMargin = ta.getDimensionPixelSize(R.styleable.ClassicsHeader_srlDrawableMarginRight, helper.b(20.0F));
        lpArrow.width = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableProgressSize, lpArrow.width);
        lpArrow.height = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableProgressSize, lpArrow.height);
        // srlDrawableSize is read after srlDrawableProgressSize and takes that result as its
        // default, so it wins when both are set: progress size 24 and drawable size 30 end as
        // 30x30. With neither set, the width and height already in lpArrow are kept.
        lpArrow.width = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableSize, lpArrow.width);
        lpArrow.height = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableSize, lpArrow.height);

        i = ta.getInt(R.styleable.ClassicsHeader_srlFinishDuration, i);
        // The attribute is used as an index into SpinnerStyle.values(), so an integer outside
        // 0..values().length-1 throws ArrayIndexOutOfBoundsException; without the attribute the
        // current w is kept.
        w = SpinnerStyle.values()[ta.getInt(R.styleable.ClassicsHeader_srlClassicsSpinnerStyle, w.ordinal())];

        // Without a custom drawable, a fresh c instance is stored in e, given the constant
        // 0xff666666 through e.a and then set on b.
        if (ta.hasValue(R.styleable.ClassicsHeader_srlDrawableProgress)) {
            b.setImageDrawable(ta.getDrawable(R.styleable.ClassicsHeader_srlDrawableProgress));
        } else {
            e = new c();
            e.a(0xff666666);
            b.setImageDrawable(e);
        }

        if (ta.hasValue(R.styleable.ClassicsHeader_srlPrimaryColor)) {
            c(ta.getColor(R.styleable.ClassicsHeader_srlPrimaryColor, 0));
        }
        if (ta.hasValue(R.styleable.ClassicsHeader_srlAccentColor)) {
            // a(int) here is this class's override, which forwards to super.b(int).
            a(ta.getColor(R.styleable.ClassicsHeader_srlAccentColor, 0));
        }

        ta.recycle();

        try {
            if (context instanceof FragmentActivity) {
                FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
                if (manager != null) {
                    List<Fragment> fragments = manager.getFragments();
                    if (fragments != null) {
                        int size = fragments.size();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int a(@NonNull j layout, boolean success) {
       return super.a(layout, success);
    }

    /**
     * Every RefreshState value falls to the default branch and returns at once.
     */
    @Override
    public void a(@NonNull j refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // 状态变化时不做额外处理
        switch (newState) {
            default:
                return;
        }
    }

    /**
     * Narrows the superclass result to MpNewHeader so calls can chain on this type; b(int) above
     * also routes through here.
     */
    public MpNewHeader a(@ColorInt  int primaryColor) {
        return (MpNewHeader)super.b(primaryColor);
    }
}
