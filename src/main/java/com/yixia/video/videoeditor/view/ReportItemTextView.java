/*
 * A report-reason row that inflates a layout holding a check icon and a title and toggles both
 * between a selected and a normal look. Each constructor stores the context and builds the row;
 * setText and setTextColor then update the inflated title and icon. Selection is shown only
 * through the colour and background chosen in setTextColor; the row keeps no selected flag of its
 * own.
 */
package com.yixia.video.videoeditor.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.video.videoeditor.uilibs.R;

public class ReportItemTextView extends RelativeLayout{

    public enum ColorType{
        COLOR_SELECT,
        COLOR_NOMAL
    }

    /**
     * Child views are looked up through this inflated view, not through this layout, because the
     * lookups happen before it is added.
     */
    private View contentView;//注意 findviewbyid调用的方式
    private Context context;
    private TextView titleView;
    private ImageView checkIcon;
    private int selectedColor;
    private int normalColor;

    public ReportItemTextView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ReportItemTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ReportItemTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * 初始化布局View
     */
    private void initViews(){
        // The layout is inflated with no parent and attached only after its children are found.
        contentView = View.inflate(context, R.layout.item_report_view, null);
        checkIcon = (ImageView)findChildView(R.id.report_select_iv);
        titleView = (TextView)findChildView(R.id.report_select_tv);
        // Both colours are resolved once here; setTextColor only applies them.
        selectedColor = getContext().getResources().getColor(R.color.color_ff5900);
        normalColor = getContext().getResources().getColor(R.color.color_1c1c1c);
        addView(contentView);
    }

    public void setText(String text){
        if(titleView!=null){
            titleView.setText(text);
        }
    }

    public void setTextColor(ColorType type){
        // Does nothing if either child was missing from the inflated layout.
        if(titleView!=null && checkIcon!=null){
            if (type == ColorType.COLOR_SELECT) {
                titleView.setTextColor(selectedColor);
                checkIcon.setBackground(this.getResources().getDrawable(R.drawable.mpuilibs_check_open));
            } else {
                titleView.setTextColor(normalColor);
                checkIcon.setBackground(this.getResources().getDrawable(R.drawable.mpuilibs_check_close));
            }
        }
    }


    /**
     * 查找布局内的元素
     */
    private View findChildView(int resId) {
        // Returns null for an id not found in the inflated layout; callers cast the result without
        // a type check.
        return contentView != null ? contentView.findViewById(resId) : null;
    }
}
