/*
 * Builds a loading view that centers an inflated loading layout and gives the top and bottom
 * padding a fallback of densityUtil.b(20.0f) when either is left at zero. The constructor sets the
 * spinner style to Translate and adds the layout in a vertical container. It then saves the
 * padding it chose, which onMeasure puts back whenever the height is not exact. The color setters
 * store the color and pass the primary color to the kernel kept by a(i, ...). They pass the accent
 * color to whichever setter objects are set. Setters return self() so calls can be chained.
 */
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.R;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public abstract class MpInternalClassics<T extends MpInternalClassics> extends InternalAbstract implements h {

    /**
     * Returned by a(j, boolean) on every finish, whatever the success flag is.
     */
    protected int mFinishDuration = 500;//ms
    /**
     * Raw defaults only; the constructor overwrites both with the padding it actually applies, so
     * onMeasure can restore them.
     */
    protected int mPaddingTop = 20;
    protected int mPaddingBottom = 20;
    protected LinearLayout mLoadingContainer;

    public TextView mLoadingText;

    /**
     * A null value means no explicit color was chosen, which lets setPrimaryColors fill it in.
     * mPrimaryColorInt keeps the int that is handed to the kernel.
     */
    protected Integer mPrimaryColor;
    protected Integer mAccentColor;
    protected int mPrimaryColorInt;

    protected c mAccentColorSetter;
    protected a mPrimaryColorSetter;
    protected i mRefreshKernel;

    public MpInternalClassics(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        w = SpinnerStyle.Translate;                                   //指定为平移样式

        mLoadingContainer = new LinearLayout(context);
        mLoadingContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        mLoadingContainer.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams lpContent = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        com.scwang.smartrefresh.layout.c.b densityUtil = new com.scwang.smartrefresh.layout.c.b();
        LinearLayout container = mLoadingContainer;
        container.setId(android.R.id.widget_frame);

        LinearLayout.LayoutParams lpLoading = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Inflated with a null parent, so the root's layout params from XML are dropped and
        // lpLoading (wrap content both ways) applies when it is added.
        View mbListLoadMoreRecyclerItem = LayoutInflater.from(getContext()).inflate(R.layout.mp_small_video_foot_loading, null);
        mLoadingText = (TextView) mbListLoadMoreRecyclerItem
                .findViewById(R.id.load_ing_text);
        container.addView(mbListLoadMoreRecyclerItem, lpLoading);

        lpContent.addRule(RelativeLayout.CENTER_IN_PARENT);

        addView(container, lpContent);

        // Only the sides left at zero are filled in; a nonzero side is kept. For example, top 0
        // and bottom 8 gives top densityUtil.b(20.0f) and bottom 8, and both final values are
        // saved for onMeasure.
        if (getPaddingTop() == 0) {
            if (getPaddingBottom() == 0) {
                setPadding(getPaddingLeft(), mPaddingTop = densityUtil.b(20.0f), getPaddingRight(), mPaddingBottom = densityUtil.b(20.0f));
            } else {
                setPadding(getPaddingLeft(), mPaddingTop = densityUtil.b(20.0f), getPaddingRight(), mPaddingBottom = getPaddingBottom());
            }
        } else {
            if (getPaddingBottom() == 0) {
                setPadding(getPaddingLeft(), mPaddingTop = getPaddingTop(), getPaddingRight(), mPaddingBottom = densityUtil.b(20.0f));
            } else {
                mPaddingTop = getPaddingTop();
                mPaddingBottom = getPaddingBottom();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height means the size is fixed, so vertical padding is dropped to leave room
        // for the centered content. Otherwise the saved padding is put back, because the zeroed
        // padding would otherwise carry over to the next measure.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
        } else {
            setPadding(getPaddingLeft(), mPaddingTop, getPaddingRight(), mPaddingBottom);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (Build.VERSION.SDK_INT >= 14) {

        }
    }

    /**
     * T is the concrete subclass, so chained setter calls keep the caller's type.
     */
    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) MpInternalClassics.this;
    }

    /**
     * Keeps the kernel so later setPrimaryColor calls can reach it, and passes it mPrimaryColorInt
     * at once, which is 0 if no primary color was set yet.
     */
    @Override
    public void a(@NonNull i kernel, int height, int extendHeight) {
        mRefreshKernel = kernel;
        mRefreshKernel.a(this, mPrimaryColorInt);
    }


    @Override
    public void b(@NonNull j refreshLayout, int height, int extendHeight) {
    }

    /**
     * Delegates to b with the same arguments, which is empty here, so a subclass that overrides b
     * changes both calls.
     */
    @Override
    public void a(@NonNull j refreshLayout, int height, int extendHeight) {
        b(refreshLayout, height, extendHeight);

    }

    @Override
    public int a(@NonNull j layout, boolean success) {
        return mFinishDuration;//延迟500毫秒之后再弹回
    }

    @Override
    @Deprecated
    public void setPrimaryColors(@ColorInt int... colors) {
        // Colors here apply only as fallbacks. Primary is used only when the background is not a
        // bitmap and no explicit primary exists, and accent only when no explicit accent exists.
        // Resetting the fields to null afterward marks these values as not explicit, so a later
        // call can still replace them.
        if (colors.length > 0) {
            if (!(getBackground() instanceof BitmapDrawable)  && mPrimaryColor == null) {
                setPrimaryColor(colors[0]);
                mPrimaryColor = null;
            }
            if (mAccentColor == null) {
                if (colors.length > 1) {
                    setAccentColor(colors[1]);
                } else {
                    // With a single color the accent contrasts with it: opaque white gives
                    // 0xff666666, and any other color gives opaque white.
                    setAccentColor(colors[0] == 0xffffffff ? 0xff666666 : 0xffffffff);
                }
                mAccentColor = null;
            }
        }
    }

    //<editor-fold desc="API">
    @SuppressWarnings("unchecked")
    public T setPrimaryColor(@ColorInt int primaryColor) {
        // Storing the boxed value marks the color as explicit, which stops setPrimaryColors from
        // overwriting it. The kernel is told only once a(i, ...) has stored one.
        mPrimaryColorInt = mPrimaryColor = primaryColor;
        if (mRefreshKernel != null) {
            mRefreshKernel.a(this, mPrimaryColor.intValue());
        }
        return self();
    }

    public T setAccentColor(@ColorInt int accentColor) {
        // Both setter objects, when present, receive the same accent value.
        mAccentColor = accentColor;
        if (mPrimaryColorSetter != null) {
            mPrimaryColorSetter.a(accentColor);
        }
        if (mAccentColorSetter != null) {
            mAccentColorSetter.a(accentColor);
        }
        return self();
    }
    //</editor-fold>
}
