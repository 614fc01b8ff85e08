/*
 * Shows a dialog, not closed by outside touches, whose loading image spins without end while the
 * dialog is visible. onCreate builds the view and the rotation animator, onStop cancels the
 * animator and onStart starts it again when the dialog returns.
 */
package com.yixia.video.videoeditor.view;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.yixia.video.videoeditor.uilibs.R;

public class LoadingDialog extends Dialog {

    private View loadingView;
    private Context context;
    private ObjectAnimator spinAnimator;

    public LoadingDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.mpuilibs_compost_dialog, null);
        setContentView(view);
        loadingView = view.findViewById(R.id.iv_loading);
        // One turn takes 1000 ms, from 0 to 359 degrees; RESTART then jumps back to 0, a
        // one-degree step from the end value.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0F, 359F);
        objectAnimator.setDuration(1000);
        // The spin repeats until the dialog goes away.
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator.start();
        spinAnimator = objectAnimator;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On first show the animator started in onCreate is already running, so the isStarted
        // check avoids a second start; after onStop's cancel it starts anew.
        if (spinAnimator != null && !spinAnimator.isStarted()) {
            spinAnimator.start();
        }
    }

    @Override
    protected void onStop() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
        super.onStop();
    }
}
