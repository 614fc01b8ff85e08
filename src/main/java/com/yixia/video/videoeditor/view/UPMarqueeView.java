/*
 * Shows a list of strings one row at a time in a ViewFlipper, sliding between rows with fixed in
 * and out animations. setDatas inflates one row per string, wires each row's click to report its
 * position, replaces the current children with the new rows and starts flipping when there are at
 * least two.
 */
package com.yixia.video.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.yixia.video.videoeditor.uilibs.R;

import java.util.ArrayList;
import java.util.List;

public class UPMarqueeView extends ViewFlipper {
    private OnItemClickListener itemClickListener;

    private Context context;
    /**
     * 是否设置动画时长
     */
    private boolean animationEnabled = true;
    /**
     * 循环间隔时间
     */
    private int flipInterval = 3000;
    private List<View> itemViews = new ArrayList<>();

    /**
     * Like animationEnabled and flipInterval, read only by init during construction: rows change
     * every 3000 ms and each slide lasts 800 ms.
     */
    private int animDuration = 800;// 动画时长

    /**
     * Only the XML-inflation constructor exists, so the view is created from a layout.
     */
    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {


        this.context = context;
        setFlipInterval(flipInterval);// 循环间隔时间

        // 设置默认 广告进入效果
        Animation animIn = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_in);

        if (animationEnabled) {
            animIn.setDuration(animDuration);// 动画时长
        }
        setInAnimation(animIn);

        // 设置默认 广告离开效果
        Animation animOut = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_out);

        if (animationEnabled) {
            animOut.setDuration(animDuration);// 动画时长

        }
        setOutAnimation(animOut);
    }


    /**
     * 设置循环滚动的文字列表
     *
     * @param datas
     */
    public void setDatas(List<String> datas) {
        setView(datas);
        // An empty list returns before removeAllViews, so rows from an earlier call stay on
        // screen.
        if (itemViews == null || itemViews.size() == 0)
            return;
        removeAllViews();//清空控件重新设置
        for (int i = 0; i < itemViews.size(); i++) {
            // j fixes the loop index for the click callback.
            final int j = i;
            itemViews.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(j, v);
                    }
                }
            });
            // addView throws for a view that already has a parent, so any parent is emptied first.
            ViewGroup vp = (ViewGroup) itemViews.get(i).getParent();
            if (vp != null) {
                vp.removeAllViews();
            }
            addView(itemViews.get(i));
        }

        // A single row is shown without flipping.
        if (itemViews != null && itemViews.size() > 1) {
            startFlipping();//开始轮播
        }
    }

    private void setView(List<String> datas) {
        // Each row is inflated with a null root, so it starts with no parent and gets this
        // flipper's default layout params when added.
        if (itemViews != null && itemViews.size() > 0) {
            itemViews.clear();
        }
        for (int i = 0; i < datas.size(); i++) {
            final LinearLayout makeView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_view, null);
            TextView textView = ((TextView) makeView.findViewById(R.id.tv1));
            textView.setText(datas.get(i));
            itemViews.add(makeView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * 点击 item 回调
         *
         * @param position 位置
         * @param view     view
         */
        void onItemClick(int position, View view);
    }
}
