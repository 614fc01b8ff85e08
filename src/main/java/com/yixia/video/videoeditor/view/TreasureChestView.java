/*
 * Adds no behaviour to LinearLayout; its three constructors only pass their arguments to the
 * matching LinearLayout constructors, so it can be inflated from XML like a plain LinearLayout.
 */
package com.yixia.video.videoeditor.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TreasureChestView extends LinearLayout {
    public TreasureChestView(Context context) {
        super(context);
    }

    public TreasureChestView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TreasureChestView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
