package com.yixia.video.videoeditor.view.horloadmore;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 左滑加载更多的尾部: a narrow column of text at the right edge that tells whether releasing
 * loads more.
 */
public class LoadMoreFooter {
    private TextView textView;

    public LoadMoreFooter() {
    }

    /**
     * Creates the footer view once; later calls return the same view.
     */
    public View createView(Context context) {
        if (textView == null) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setEms(1);
            onPull(0, false);
        }
        return textView;
    }

    public View getView() {
        return textView;
    }

    /**
     * @param reachLoad true when the drag is far enough that releasing loads more
     */
    public void onPull(float offset, boolean reachLoad) {
        if (textView != null) {
            textView.setText(reachLoad ? "释放加载更多" : "左滑加载更多");
        }
    }

    public void onLoading() {
        if (textView != null) {
            textView.setText("加载中");
        }
    }

    public void onReset() {
        onPull(0, false);
    }
}
