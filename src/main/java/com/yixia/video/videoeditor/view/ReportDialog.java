/*
 * Presents a bottom-docked list of report reasons that the user toggles, then sends the chosen
 * reasons for the given target to the report API. Each reason row is a ReportItemTextView tagged
 * with its reason text; a click adds or removes that text in selectedReasons and re-evaluates
 * whether submit is enabled. On submit the selected texts are mapped to their 1-based positions in
 * reasonItems, joined with commas and passed to ReportService.report with the target type and id.
 * A text input and its watcher also drive the submit state, and every dismissal hides the soft
 * keyboard.
 */
package com.yixia.video.videoeditor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.video.videoeditor.report.ReportService;
import com.yixia.video.videoeditor.uilibs.R;
import com.yixia.widget.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReportDialog extends Dialog implements DialogInterface.OnDismissListener, TextWatcher {

    private int targetType;
    private String targetId;
    private int itemHeight;//根据dp算出的每个ItemView的高度
    private LinearLayout reportContainer;//举报内容布局
    private View finishButton;
    private boolean isOtherInputShown = false;
    private EditText otherInput;
    private String reportReasons = "";

    private Set<String> selectedReasons = new HashSet<>();
    /**
     * The order filled in the constructor defines the codes sent to the server: a reason's code is
     * its index plus one, so the second entry is sent as 2 and the seventh as 7.
     */
    private List<String> reasonItems = new ArrayList<>();
    private int selectedColor;
    private int normalColor;

    private ApiService apiClient;
    private ReportService reportService;
    /**
     * Kept so a new submit can cancel a call that is still in flight.
     */
    private ApiCall<String> reportCall;

    public ReportDialog(@NonNull Context context, int targetType, String targetId) {
        super(context, R.style.ListDialog);
        reasonItems.add("广告");
        reasonItems.add("重复");
        reasonItems.add("卡顿");
        reasonItems.add("低俗色情");
        reasonItems.add("隐私问题");
        reasonItems.add("引人反感不适");
        reasonItems.add("版权问题");
        this.targetId = targetId;
        this.targetType = targetType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The report service must exist before the finish button can be clicked.
        initApi();
        setOnDismissListener(this);
        setContentView(R.layout.feedv2_detail_report);
        reportContainer = (LinearLayout) findViewById(R.id.feed_detail_report_container);
        finishButton = findViewById(R.id.feed_detail_report_finish);
        // Starts disabled; only setSubmitEnabled, called from updateSubmitState and
        // afterTextChanged, turns it on.
        finishButton.setEnabled(false);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportReasons = "";
                // Codes follow the HashSet's iteration order, not the list order: selecting the
                // seventh and second reasons may give 7,2, before the trailing comma is removed.
                for (String reason : selectedReasons) {
                    int postion = reasonItems.indexOf(reason);
                    reportReasons += (postion + 1) + ",";
                }
                // With nothing selected the string stays empty and is sent as it is.
                if (StringUtils.isNotEmpty(reportReasons) && reportReasons.endsWith(",")) {
                    reportReasons = reportReasons.substring(0, reportReasons.length() - 1);
                }
                if (reportCall != null) {
                    reportCall.cancel();
                }
                reportCall = reportService.report(targetType, targetId, reportReasons);
                // The result is not awaited: the toast and dismiss below run right after
                // subscribing, and onNext and onError add nothing of their own.
                reportCall.subscribe(new SimpleApiCall<String>() {
                    @Override
                    public void onNext(String result) throws Exception {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                        super.onError(throwable);
                    }
                });
                showSuccessToast();
                dismiss();
            }
        });
        otherInput = (EditText) findViewById(R.id.feed_detail_report_oterhinput);
        findViewById(R.id.feed_detail_report_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the text input is shown, close returns to the reason list, hides the
                // keyboard and recomputes submit from the selections; otherwise it closes the
                // dialog.
                if (isOtherInputShown) {
                    reportContainer.setVisibility(View.VISIBLE);
                    otherInput.setVisibility(View.GONE);
                    DeviceUtils.hideSoftInput(getContext(), v);
                    isOtherInputShown = false;
                    updateSubmitState();
                } else {
                    dismiss();
                }
            }
        });
        otherInput.addTextChangedListener(this);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().setGravity(Gravity.BOTTOM);
        // Each reason row is 56 dp tall, converted to pixels once here.
        itemHeight = ConvertToUtils.dp2Px(56);
        selectedColor = getContext().getResources().getColor(R.color.color_ff5900);
        normalColor = getContext().getResources().getColor(R.color.color_1c1c1c);
        // Must run after reportContainer and itemHeight are set, since rows are added to the
        // container at that height.
        addReasonItems();
    }

    private void initApi() {
        apiClient = ApiFactory.create();
        reportService = apiClient.create(ReportService.class);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (otherInput != null) {
            otherInput.removeTextChangedListener(this);
        }
    }


    private void addReasonItems() {
        for (String reasonStr : reasonItems) {
            final ReportItemTextView reasonView = createReasonView(reasonStr);
            reasonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view's selected state leads: it is flipped first, then the set and the
                    // text colour follow it, with the row's tag as the set key.
                    v.setSelected(!v.isSelected());
                    if (v.isSelected()) {
                        reasonView.setTextColor(ReportItemTextView.ColorType.COLOR_SELECT);
                        selectedReasons.add((String) v.getTag());
                    } else {
                        reasonView.setTextColor(ReportItemTextView.ColorType.COLOR_NOMAL);
                        selectedReasons.remove(v.getTag());
                    }

                    updateSubmitState();
                }
            });
            reportContainer.addView(reasonView, ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        }
    }

    private ReportItemTextView createReasonView(String reasonItem) {
        ReportItemTextView view = new ReportItemTextView(getContext());
        view.setText(reasonItem);
        view.setTag(reasonItem);
        view.setSelected(false);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextColor(ReportItemTextView.ColorType.COLOR_NOMAL);
        return view;
    }

    private void updateSubmitState() {
        if (isOtherInputShown) {
            // In input mode any non-empty text enables submit; in list mode at least one selected
            // reason does.
            if (otherInput.getText().length() > 0) {
                setSubmitEnabled(true);
            } else {
                setSubmitEnabled(false);
            }
        } else {
            if (selectedReasons.isEmpty()) {
                setSubmitEnabled(false);
            } else {
                setSubmitEnabled(true);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Enables submit exactly when the input holds text, whichever mode is active.
        setSubmitEnabled(editable.length() > 0);
    }

    private void setSubmitEnabled(boolean enabled) {
        // Enabled and selected are set together here, so the button's enabled and selected
        // drawable states change as one.
        if (enabled) {
            finishButton.setEnabled(true);
            finishButton.setSelected(true);
        } else {
            finishButton.setEnabled(false);
            finishButton.setSelected(false);
        }
    }

    /**
     * A toast appears only when targetId is non-empty.
     */
    private void showSuccessToast() {
        if (isOtherInputShown) {
            if (!TextUtils.isEmpty(targetId)) {
                ToastUtils.showToast("举报成功");
            } else if (!TextUtils.isEmpty(targetId)) {
                ToastUtils.showToast("举报成功");
            }
        } else {
            if (!TextUtils.isEmpty(targetId)) {
                ToastUtils.showToast("举报成功");
            } else if (!TextUtils.isEmpty(targetId)) {
                ToastUtils.showToast("举报成功");
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal path, including submit and the close button.
        DeviceUtils.hideSoftInput(getContext(), getWindow().getDecorView());
    }
}
