/*
 * Queues one-off prompts on the shared tip queue. Each queued show method wraps its work in a new
 * SignInTip whose callback runs when the queue reaches it. If the work throws, the callback wakes
 * the task itself so the queue moves on. Dialogs and guide views receive the task so they can wake
 * it when closed. The next-chest dialog is shown directly, takes the latest stored task, and
 * follows the shared chest countdown through a tick listener that every close path removes.
 */
package com.yixia.verhvideo.video.view.treasurebox;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.app.UserSession;
import com.yixia.base.prefs.AppPreferences;
import com.yixia.base.tipqueue.AbstractTask;
import com.yixia.base.tipqueue.TaskQueueHolder;
import com.yixia.base.utils.DateUtil;
import com.yixia.deliver.report.source.ReportSource;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.signin.SignInTip;
import com.yixia.smallvideo.R;
import com.yixia.utils.TaskWebOpener;
import com.yixia.verhvideo.guide.AudioPlayerGuideView;
import com.yixia.verhvideo.guide.SendVoiceGuideView;
import com.yixia.video.videoeditor.view.FullScreenDialog;
import com.yixia.video.videoeditor.view.NotificationPermissionDialog;

public class TreasureGuideManager {

    /**
     * Created lazily with no lock, so a single instance holds only while calls come from one
     * thread, such as the UI thread.
     */
    private static TreasureGuideManager instance;
    private SignInTip signInTask;
    /**
     * Holds the most recently built next-chest dialog; its click handlers dismiss whatever this
     * field holds at click time.
     */
    private FullScreenDialog.DialogBuilder nextChestDialog;
    /**
     * Stays null until the audio guide callback runs.
     */
    public AudioPlayerGuideView audioGuideView;

    private TreasureGuideManager() {

    }

    public static TreasureGuideManager getInstance() {
        if (instance == null) {
            instance = new TreasureGuideManager();
        }
        return instance;
    }

    /**
     * 通过提示队列显示弹窗
     */
    public void showTreasureTip(final Context context) {
        // The callbacks act on the SignInTip created by this call; the field keeps the most
        // recent one.
        final SignInTip task = new SignInTip();
        signInTask = task;
        signInTask.setCallback(new AbstractTask.Callback2() {
            @Override
            public void call() {
                if (context != null) {
                    try {
                        // The dialog receives the task so it can wake the queue itself when it
                        // closes.
                        NotificationPermissionDialog dialog = new NotificationPermissionDialog(context);
                        dialog.setQueueCallback(task);
                        if (!dialog.isShowing()) {
                            dialog.showCentered();
                        }
                    } catch (Exception e) {
                        // If building or showing throws, the task is woken here so later tips are
                        // not blocked.
                        task.wake();
                    }
                }
            }
        });
        TaskQueueHolder.getInstance().enqueue(signInTask);
    }

    /**
     * 显示恭喜开宝箱弹窗
     */
    public void showOpenDialog(final Context context, final int rewardAmount, final int chestNum, final DialogCloseListener listener) {
        final SignInTip task = new SignInTip();
        signInTask = task;
        signInTask.setCallback(new AbstractTask.Callback2() {
            @Override
            public void call() {
                if (context != null) {
                    try {
                        OpenTreasureDialog dialog = new OpenTreasureDialog(context, R.style.DialogViewUnoutside);
                        // Amount and count pass straight to the dialog, whose dismiss listener
                        // wakes the task.
                        dialog.setRewardData(rewardAmount, chestNum, listener);
                        dialog.setTipTask(task);
                        dialog.showDialog();
                    } catch (Exception e) {
                        task.wake();
                    }
                }
            }
        });
        TaskQueueHolder.getInstance().enqueue(signInTask);
    }

    /**
     * 显示下一个宝箱倒计时弹窗
     */
    public void showNextChestDialog(final Context context, long remainingMillis) {
        // Not queued: this dialog shows at once and takes whatever task the last queued show call
        // stored.
        if (context != null) {
            try {
                nextChestDialog = new FullScreenDialog.DialogBuilder(context, R.style.normaldialog, R.layout.dialog_next_chest_box_layout).build();
                nextChestDialog.setTipQueue(signInTask);
                View layout = nextChestDialog.getContentView();
                final TextView timeTv = (TextView) layout.findViewById(R.id.next_open_time_tv);
                TextView okTv = (TextView) layout.findViewById(R.id.ok_btn);

                RelativeLayout timeRl = (RelativeLayout) layout.findViewById(R.id.next_time_root_view);
                // Follows the same ticks as the chest widget, truncated to whole seconds, and
                // reads 00:00 when the countdown finishes.
                final TreasureTickDispatcher.TickListener tickListener = new TreasureTickDispatcher.TickListener() {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        int seconds = (int) (millisUntilFinished / 1000);
                        timeTv.setText(DateUtil.generateLiveLength(seconds));
                    }

                    @Override
                    public void onFinish() {
                        timeTv.setText("00:00");
                    }
                };
                // Registers on the shared dispatcher; it is removed when the dialog is closed or
                // fails to show.
                TreasureTickDispatcher.getInstance().addListener(tickListener);
                // Each close path removes the tick listener before dismissing, so the dispatcher
                // stops updating, and stops holding, a dialog that is gone. The OK button also
                // opens the task web page and reports its view.
                okTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TreasureTickDispatcher.getInstance().removeListener(tickListener);
                        nextChestDialog.dismiss();
                        TaskWebOpener.openTaskWebView(context);
                        DeliverStatistics.getInstance().reportH5TaskPageShow(UserSession.getInstance().isLogin() ? "1" : "0", ReportSource.sourceCode + "");
                    }
                });

                timeRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TreasureTickDispatcher.getInstance().removeListener(tickListener);
                        nextChestDialog.dismiss();
                    }
                });
                // Outside touches cancel the dialog, and the cancel listener then removes the tick
                // listener.
                nextChestDialog.getDialog().setCanceledOnTouchOutside(true);
                nextChestDialog.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        TreasureTickDispatcher.getInstance().removeListener(tickListener);
                    }
                });
                // show swallows its own failure; a dialog that did not show drops its listener.
                nextChestDialog.show();
                if (!nextChestDialog.getDialog().isShowing()) {
                    TreasureTickDispatcher.getInstance().removeListener(tickListener);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 显示发送语音引导
     */
    public void showSendVoiceGuide(final Context context, final ViewGroup rootView, final View sendVoiceView) {
        // Returns without queuing anything when any argument is null.
        if (context == null || rootView == null || sendVoiceView == null) {
            return;
        }
        final SignInTip task = new SignInTip();
        signInTask = task;
        signInTask.setCallback(new AbstractTask.Callback2() {
            @Override
            public void call() {
                try {
                    // The guide view gets the task to wake later. The preference flag is set to
                    // true once the view has been added and onHide has returned.
                    SendVoiceGuideView guideView = new SendVoiceGuideView(context);
                    guideView.setSendVoiceView(sendVoiceView);
                    guideView.setBaseTask(task);
                    rootView.addView(guideView);
                    guideView.onHide();
                    AppPreferences.putBoolean("send_voice_guide_type", true);

                } catch (Exception e) {
                    task.wake();
                }
            }
        });
        TaskQueueHolder.getInstance().enqueue(signInTask);
    }

    public void showAudioGuide(final Context context, final ViewGroup rootView, final View sendVoiceView) {
        if (context == null || rootView == null || sendVoiceView == null) {
            return;
        }
        final SignInTip task = new SignInTip();
        signInTask = task;
        signInTask.setCallback(new AbstractTask.Callback2() {
            @Override
            public void call() {
                try {
                    // Same flow as the voice guide, except the view is kept in the public
                    // audioGuideView field and a different preference key is set.
                    audioGuideView = new AudioPlayerGuideView(context);
                    audioGuideView.setSendVoiceView(sendVoiceView);
                    audioGuideView.setBaseTask(task);
                    rootView.addView(audioGuideView);
                    audioGuideView.onHide();
                    AppPreferences.putBoolean("auido_play_guide_type", true);

                } catch (Exception e) {
                    task.wake();
                }
            }
        });
        TaskQueueHolder.getInstance().enqueue(signInTask);
    }

    /**
     * Called when the dialog's look button or close icon is tapped, not when the user goes to the
     * income page.
     */
    public interface DialogCloseListener {
        void onClose();
    }

}
