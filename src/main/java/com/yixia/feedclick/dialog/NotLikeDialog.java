/*
 * Collects negative feedback on one feed item. It lists three fixed options the user can toggle,
 * and one button whose text changes once anything is picked. showFor must run first, since it
 * inflates the layout, rebuilds the options and sizes the window, and showAtGravity then places
 * and shows the dialog. Tapping the button notifies the PositionListener, packs the picked values
 * and dismisses. Any dismissal after showFor reports the feed's smid with selectedIds and
 * reportType to DeliverStatistics.
 */
package com.yixia.feedclick.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.mpfeedclick.R;
import com.yixia.widget.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class NotLikeDialog extends Dialog {
    protected Context context;

    private View rootView;

    /**
     * All rows share this field: getView overwrites it with the holder of the row it is building,
     * so it is only meaningful inside getView.
     */
    private ViewHolder holder;
    private ListView menuList;
    private OptionAdapter adapter;

    private PositionListener positionListener;

    private TextView cancelButton;

    private ArrayList<ItemOption> items;
    /**
     * Picked options keyed by row position as a string, such as "0" or "2". Only its size is read,
     * to choose the button text and to decide whether collectSelection scans items.
     */
    private HashMap<String, ItemOption> selectedOptions;

    private int position;
    private boolean hidden;
    private FeedBean feedBean;
    /**
     * Both stay "-1" unless the button is tapped, so dismissing by touching outside reports "-1"
     * and "-1".
     */
    private String selectedIds = "-1";
    private String reportType = "-1";

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (positionListener != null) {
                positionListener.onPositionClick(position);
            }
            hidden = true;
            // collectSelection must run before dismiss, because the dismiss listener reports these
            // fields and would otherwise send the "-1" defaults.
            collectSelection();
            dismiss();
            ToastUtils.showMessage(getContext(), "将减少此类推荐");
        }
    };

    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // This uses the feedBean from the latest showFor call, which is also what installs
            // this listener.
            DeliverStatistics.getInstance().reportNegativeFeedback(feedBean.getSmid(), selectedIds, reportType);
        }
    };


    public NotLikeDialog(Context context) {
        super(context, R.style.ListDialog);
        // Touching outside also dismisses, which fires the report without running
        // collectSelection.
        setCanceledOnTouchOutside(true);
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each call rebuilds the layout, options and adapter, so picks from an earlier showing are
     * dropped. It does not show the dialog itself.
     */
    public void showFor(FeedBean feedBean, PositionListener listener, int position) {
        initViews();
        initOptions();
        setupAdapter();
        // This needs items, so it must follow initOptions.
        updateWindowSize();

        this.feedBean = feedBean;
        this.positionListener = listener;
        this.position = position;
        // The reset stops a reused dialog from reporting the previous showing's choice.
        this.selectedIds = "-1";
        this.reportType = "-1";

        // The adapter holds this same list, so relabelling option "3" with the author's nick shows
        // on the next render. Skipped when feedBean.getUser() is null.
        if (null != items && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if ("3".equals(items.get(i).value) && this.feedBean.getUser() != null) {
                    items.get(i).label = "拉黑作者：" + this.feedBean.getUser().getNick();
                }
            }
        }

    }

    private void initViews() {
        setContentView(R.layout.menu_not_like_list);
        rootView = findViewById(R.id.root_view);
        menuList = (ListView) findViewById(R.id.menu_list);
        cancelButton = (TextView) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(cancelClickListener);
        setOnDismissListener(dismissListener);
    }

    private void initOptions() {
        // A fresh list and map are made on each call. collectSelection joins the values, and the
        // rows display the labels.
        items = new ArrayList<ItemOption>();
        selectedOptions = new HashMap<String, ItemOption>();
        ItemOption item1 = new ItemOption();
        ItemOption item2 = new ItemOption();
        ItemOption item3 = new ItemOption();
        item1.selected = false;
        item1.value = "1";
        item1.label = "看过了";

        item2.selected = false;
        item2.value = "2";
        item2.label = "内容太水";

        item3.selected = false;
        item3.value = "3";
        item3.label = "拉黑作者：";

        items.add(item1);
        items.add(item2);
        items.add(item3);
    }

    private void setupAdapter() {
        adapter = new OptionAdapter();
        adapter.setItems(items);
        menuList.setAdapter(adapter);
    }

    /**
     * The height is one 50dp row more than there are options, plus 20dp. With three options at
     * density 1, that is 50 × 4 + 20 = 220 px. items must be non-null, so this works only after
     * initOptions.
     */
    public void updateWindowSize() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int height = DeviceUtils.dipToPX(context, 50);
        int margin = DeviceUtils.dipToPX(context, 20);
        params.height = height * (items.size() + 1) + margin;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * Call this after showFor, since it shows whatever content is set.
     */
    public void showAtGravity(int gravity) {
        Window window = getWindow();
        window.setGravity(gravity);
        show();
    }

    private void updateCancelText() {
        String buttonLabel;
        // Any pick switches the button to the R.string.cachevideo_editover text, and no picks to
        // R.string.not_like. The literals are used only when context is null.
        if (null != selectedOptions && selectedOptions.size() > 0) {
            buttonLabel = (context != null) ? context.getResources().getString(R.string.cachevideo_editover) : "完成";
        } else {
            buttonLabel = (context != null) ? context.getResources().getString(R.string.not_like) : "不感兴趣";

        }
        cancelButton.setText(buttonLabel);
    }

    private void collectSelection() {
        // reportType becomes "1" on every button tap, picked or not.
        selectedIds = "";

        reportType = "1";
        if (null != selectedOptions && selectedOptions.size() > 0) {

            // Values come from the items' selected flags in list order, not tap order. Picking 3
            // then 1 gives "1、3、", which is trimmed to "1、3".
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).selected) {
                    selectedIds += items.get(i).value + "、";
                }
            }
            if (selectedIds.endsWith("、")) {
                selectedIds = selectedIds.substring(0, selectedIds.length() - 1);
            }
        }
        // With nothing picked, the string stays empty and becomes "0".
        if (StringUtils.isEmpty(selectedIds)) {
            selectedIds = "0";
        }
    }

    /**
     * The adapter holds the dialog's own items list, so label and selected changes appear after
     * notifyDataSetChanged.
     */
    class OptionAdapter extends BaseAdapter {

        private ArrayList<ItemOption> items;

        public void setItems(ArrayList<ItemOption> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // The count is zero until setItems gets a non-null list.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return getItemAt(arg0);
        }

        public ItemOption getItemAt(int index) {
            return items.get(index);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // New rows inflate menu_not_like_item and keep their holder as the view tag, and
            // recycled rows get it back from that tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.menu_not_like_item, null);
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // This is written on every call because a recycled row may have shown another
            // position, and the click handler reads it back.
            holder.layoutView.setTag(position);

            final ItemOption item = getItemAt(position);
            if (item.selected) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.color_919191));
                holder.textView.setText("已选择 " + item.label);
                holder.cancelTextView.setVisibility(View.VISIBLE);

            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.color_23232b));
                holder.textView.setText(item.label);
                holder.cancelTextView.setVisibility(View.GONE);
            }
            holder.layoutView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int p = (Integer) v.getTag();
                    // The toggle lands in the dialog's items. selectedOptions is then updated
                    // under position, which equals p because both come from this row's getView.
                    NotLikeDialog.this.items.get(p).selected = !NotLikeDialog.this.items.get(p).selected;
                    adapter.notifyDataSetChanged();

                    if (NotLikeDialog.this.items.get(p).selected) {
                        selectedOptions.put(position + "", NotLikeDialog.this.items.get(p));
                    } else {
                        if (null != selectedOptions) {
                            selectedOptions.remove(position + "");
                        }
                    }
                    updateCancelText();
                }
            });
            return convertView;
        }

    }

    class ViewHolder {
        public TextView textView;
        public TextView cancelTextView;
        public View layoutView;

        public void bindViews(View view) {
            // A null view leaves all three fields null.
            if (view != null) {
                textView = (TextView) view.findViewById(R.id.not_like_tv);
                cancelTextView = (TextView) view.findViewById(R.id.not_like_cencle_tv);
                layoutView = view.findViewById(R.id.not_like_layout);
            }
        }
    }

    /**
     * This receives the position given to showFor when the button is tapped, before the selection
     * is collected and the dialog is dismissed.
     */
    public interface PositionListener {
        void onPositionClick(int position);
    }

}
