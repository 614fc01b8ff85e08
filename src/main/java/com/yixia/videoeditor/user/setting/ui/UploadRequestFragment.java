/*
 * Collects a feedback text and an optional phone number, then posts them through FeedbackApi.
 * Typing into the comment field switches the upload button between an enabled gradient style and a
 * disabled gray style, tracked by submitEnabled. A tap submits only when enabled and no request is
 * pending. The request's callbacks show and dismiss a spinning loading dialog, clear
 * pendingRequest and pop the fragment on success; destroying the view cancels a request still in
 * flight.
 */
package com.yixia.videoeditor.user.setting.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.StringUtils;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.ui.BaseTitleBarFragment;
import com.yixia.video.videoeditor.view.FullScreenDialog;
import com.yixia.videoeditor.user.setting.ui.feedback.FeedbackApi;
import com.yixia.widget.toast.ToastUtils;

public class UploadRequestFragment extends BaseTitleBarFragment implements View.OnClickListener {
    private EditText commentEdit;//请求内容

    private EditText phoneEdit;

    private ImageView backImage;
    private TextView uploadButton;
    private TextView copyQqButton;

    private TextView qqNumText;
    /**
     * Non-null from sending until a callback or onDestroyView clears it; onClick uses it to block
     * a second submit while one is running.
     */
    private ApiCall<String> pendingRequest;

    /**
     * Mirrors the button's styled state so onClick can reject taps while the comment is empty.
     */
    private boolean submitEnabled = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_upload_request;
    }

    @Override
    protected int getTitleBarLayoutId() {
        return R.layout.fragment_upload_request_header_layout;
    }

    @Override
    protected void initView() {

    }

    protected boolean useDefaultHeader() {
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        commentEdit = (EditText) view.findViewById(R.id.request_comment);
        phoneEdit = (EditText) view.findViewById(R.id.request_phone);

        backImage = (ImageView) view.findViewById(R.id.mp_request_header_back);
        uploadButton = (TextView) view.findViewById(R.id.tv_upload);
        copyQqButton = (TextView) view.findViewById(R.id.tv_qq_copy);
        qqNumText = (TextView) view.findViewById(R.id.tv_qq_num);

        backImage.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        copyQqButton.setOnClickListener(this);
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Any non-empty text enables the button (restyling only when it was disabled), and
            // empty text always disables it. Because one character enables it, submitFeedback
            // still applies its own two-character minimum.
            @Override
            public void afterTextChanged(Editable s) {
                if (commentEdit.getText().toString().length() > 0) {
                    if (!submitEnabled) {
                        updateSubmitState(true);
                    }
                } else {
                    updateSubmitState(false);
                }

            }
        });
    }

    private void updateSubmitState(boolean enable) {
        if (enable) {
            uploadButton.setBackgroundResource(R.drawable.mpuilibs_common_gradient_corners);
            uploadButton.setTextColor(getActivity().getResources().getColor(R.color.mpuilibs_common_white));
        } else {
            uploadButton.setBackgroundResource(R.drawable.mpuilibs_common_gray_corners);
            uploadButton.setTextColor(getActivity().getResources().getColor(R.color.color_bdbdbd));

        }
        submitEnabled = enable;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mp_request_header_back) {
            pop();
        } else if (v.getId() == R.id.tv_upload) {
            // Both conditions are needed: enabled means there is text, and a null pendingRequest
            // means no submit is in flight.
            if (submitEnabled && pendingRequest == null) {
                submitFeedback();
            }
        } else if (v.getId() == R.id.tv_qq_copy) {
            copyQqNumber(qqNumText.getText().toString());
        }
    }

    FullScreenDialog.DialogBuilder loadingDialog = null;

    /**
     * Builds a new dialog each call and spins its loading image from 0 to 359 degrees every 1000
     * ms, restarting without end until the dialog is dismissed.
     */
    public void showLoadingDialog() {
        loadingDialog = new FullScreenDialog.DialogBuilder(getContext(), R.style.DimEnabledDialog, R.layout.fragment_friend_uploaduser)
                .build();
        ImageView imageView = (ImageView) loadingDialog.getContentView().findViewById(com.yixia.video.videoeditor.uilibs.R.id.iv_loading);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0, 359);
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.start();
        loadingDialog.show();

    }

    /**
     * Requires at least two characters, so "ok" is sent but "a" only shows a toast. The phone
     * field may be empty.
     */
    public void submitFeedback() {
        String requestText = commentEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        if (StringUtils.isNotEmpty(requestText) && requestText.length() >= 2) {
            sendFeedback(requestText, phone);

        } else {
            ToastUtils.showToast("请不要少于两个字，感谢理解");
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here triggers onCancel, which dismisses the loading dialog, so no callback
        // acts on a fragment without a view.
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
    }

    /**
     * pendingRequest is assigned before subscribing so the guard in onClick holds at once. onStart
     * shows the loading dialog, and success, error and cancel each clear the request and dismiss
     * the dialog. Nothing is sent without a context, and a thrown exception just clears the
     * pending request.
     */
    public void sendFeedback(String comment, String contact) {
        try {
            if (getContext() != null) {
                pendingRequest = ApiFactory.create().create(FeedbackApi.class).submitSuggestion(comment, contact);
                pendingRequest.subscribe(new SimpleApiCall<String>() {


                    @Override
                    public void onNext(String items) throws Exception {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        pendingRequest = null;
                        ToastUtils.showToast("感谢你的反馈");
                        // Leaves the screen only after a successful submit; an error keeps the
                        // text so the user can retry.
                        pop();
                    }


                    @Override
                    public void onError(Throwable e) {

                        super.onError(e);
                        pendingRequest = null;
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }


                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        pendingRequest = null;
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }
                });
            }
        } catch (Exception e) {
            pendingRequest = null;
        }
    }

    /**
     * Copies whatever text the QQ number view shows, then confirms with a toast.
     */
    public void copyQqNumber(String qqNum) {
        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
        clipboardManager.setText(qqNum);
        ToastUtils.showToast(com.example.mp_business.R.string.copy_text);

    }


}
