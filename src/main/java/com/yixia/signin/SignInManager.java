/*
 * Runs a daily sign-in prompt. Once requestConfig has loaded a config, a countdown runs while
 * TreasureBoxTimer reports the app started. When the countdown ends, a sign-in dialog is queued in
 * the shared tip queue. Tapping its button sends the sign-in request, and on success a
 * self-dismissing dialog shows the coins earned. Fields config, signedToday, remainingTime and
 * tipQueued carry state between these steps, and preferences hold the leftover countdown and the
 * time the dialog was last queued. Most public methods do nothing when AppSettings' taskEnabled is
 * off.
 */
package com.yixia.signin;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mp_business.R;
import com.yixia.base.AppSettings;
import com.yixia.base.TreasureBoxTimer;
import com.yixia.base.app.ActivityStackManager;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.prefs.AppPreferences;
import com.yixia.base.tipqueue.AbstractTask;
import com.yixia.base.tipqueue.Priority;
import com.yixia.base.tipqueue.TaskQueueHolder;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bridge.host.FragmentHost;
import com.yixia.deliver.statistics.DeliverStatistics;
import com.yixia.view.SginDialogLayoutView;
import com.yixia.video.videoeditor.view.FullScreenDialog.DialogBuilder;
import com.yixia.widget.toast.ToastUtils;

import java.util.Calendar;
import java.util.Date;

public class SignInManager implements TreasureBoxTimer.Listener {

    /**
     * Created by the first getInstance call; later calls ignore their context argument.
     */
    public static SignInManager instance;

    // 默认倒计时时间5秒
    public long            defaultCountdown   = (1000 * 5);

    // 剩余倒计时时间
    private long           remainingTime      = defaultCountdown;

    // 签到弹窗已加入队列、尚未展示
    private boolean        tipQueued      = false;

    /**
     * The context given at construction, used to build dialogs, toasts and strings.
     */
    public Context         context;

    public CountDownTimer  countDownTimer;

    /**
     * Holds whichever tip was built last, sign-in or success; cancelTip acts on whatever it holds
     * at that moment.
     */
    private com.yixia.signin.SignInTip signTip;

    /**
     * The last dialog built; the click listeners and the success auto-dismiss dismiss whatever it
     * currently holds.
     */
    private DialogBuilder dialog;

    public SignInCallback callback;

    private ApiService     requestFactory;

    private SignInApi      signApi;

    private ApiCall<SignedConfig> configRequest;

    private ApiCall<SignedBean> signRequest;

    private SignedConfig   config;

    /**
     * Set to true from the loaded config or after a successful sign-in, and cleared only by
     * resetTask. onManualSignIn uses it to choose between the dialog and a "signed" toast.
     */
    private boolean        signedToday        = false;

    public static SignInManager getInstance(Context context) {
        if (instance == null) {
            instance = new SignInManager(context);
        }
        return instance;
    }

    public void setCallback(SignInCallback cb) {
        callback = cb;
    }

    /**
     * Registering with TreasureBoxTimer lets its onStart and onStop resume and pause the
     * countdown.
     */
    public SignInManager(Context context) {
        this.context = context;
        requestFactory = ApiFactory.create();
        signApi = requestFactory.create(SignInApi.class);
        TreasureBoxTimer.getInstance().addListener(this);
    }

    /**
     * Starts only when the task is enabled, a config is loaded, the config is not yet signed, and
     * the dialog has not been queued today. The countdown starts from the saved remainder; a
     * stored 0 means nothing saved and falls back to 5000 ms. Example: paused with 3000 ms left,
     * it later restarts at 3000 ms and ticks each second. Any existing timer is cancelled first,
     * so only one runs. Exceptions are swallowed.
     */
    public void startCountdown() {
        try {
            if (AppSettings.getInstance().taskEnabled && config != null
                && config.getToday_is_signed() == 0 && !isShownToday()) {
                Logger.e("signtask", "条件符合 开始进行任务");
                long timeLong = getSavedRemaining();
                if (timeLong == 0) {
                    timeLong = defaultCountdown;
                }
                Logger.e("signtask", "条件符合 开始进行任务 倒计时时间 = " + timeLong);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                countDownTimer = new CountDownTimer(timeLong, 1000) {
                    @Override
                    public void onTick(long l) {
                        // Keeps remainingTime current so pauseCountdown can persist it.
                        remainingTime = l;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinished();
                    }
                };
                countDownTimer.start();
            } else {
                Logger.e("signtask", "条件不符合 不进行任务");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Cancels the timer but keeps the reference. It saves the value from the last tick, which can
     * be up to one tick interval above the true remainder.
     */
    public void pauseCountdown() {
        if (AppSettings.getInstance().taskEnabled) {
            Logger.e("signtask", "停止倒计时 设置时间 = " + remainingTime);
            // 停止倒计时
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // 剩余时间保存到数据中
            saveRemaining();
        }
    }

    /**
     * Clears the signed flag and config, stores 5000 ms again and zeroes the queued time, so
     * isShownToday becomes false. With config null, startCountdown does nothing until
     * requestConfig succeeds again. The cancelled timer reference is kept, so resumeCountdown will
     * not start until stopCountdown clears it.
     */
    public void resetTask() {
    	if (AppSettings.getInstance().taskEnabled) {
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			signedToday = false;
			config = null;
			remainingTime = defaultCountdown;
			saveRemaining();
			clearTodayTime();
		}
    }

    @Override
    public void onStart() {
    	if(AppSettings.getInstance().taskEnabled) {
			resumeCountdown();
		}
    }

    @Override
    public void onStop() {
    	if(AppSettings.getInstance().taskEnabled) {
			stopCountdown();
		}
    }

    /**
     * Pauses and then drops the reference, so the next resumeCountdown builds a fresh timer. It
     * does nothing when no timer exists, so the saved remainder is not rewritten then.
     */
    public void stopCountdown() {
    	if (AppSettings.getInstance().taskEnabled && countDownTimer != null) {
			pauseCountdown();
			countDownTimer = null;
		}
    }

    /**
     * Starts only when no timer reference exists, so repeated onStart calls do not restart a
     * running countdown.
     */
    public void resumeCountdown() {
    	if (AppSettings.getInstance().taskEnabled
				&& countDownTimer == null) {
			startCountdown();
		}
    }

    /**
     * Queues the dialog and stores 5000 ms for the next countdown. It marks the local config as
     * signed, so startCountdown will not run again until a new config arrives. signedToday is left
     * unchanged, so onManualSignIn can still show the dialog.
     */
    public void onCountdownFinished() {
    	if(AppSettings.getInstance().taskEnabled) {
	        showSignInTip();
	        remainingTime = defaultCountdown;
	        saveRemaining();
	        if (config != null) {
	            config.setToday_is_signed(1);
	        }
    	}
    }

    /**
     * Returns without effect while config is null. It stores the current time first, which makes
     * isShownToday true and blocks another countdown today. It then queues a low-priority tip
     * whose callback builds and shows the dialog when the queue runs it; if building fails, the
     * tip is woken instead.
     */
    public void showSignInTip() {
    	if (config == null || !AppSettings.getInstance().taskEnabled) {
			return;
		}
    	
        saveTodayTime();

        signTip = new com.yixia.signin.SignInTip();
        signTip.setPriority(Priority.LOW);

        signTip.setCallback(new AbstractTask.Callback2() {
            @Override
            public void call() {
                if (context != null) {
                    try {
                        DialogBuilder builder = new DialogBuilder(
                                                                  context,
                                                                  R.style.normaldialog,
                                                                  R.layout.sgin_in_layout);
                        dialog = builder.build();
                        dialog.setTipQueue(signTip);
                        View view = dialog.getContentView();
                        // The dialog view receives the whole config and the close listener; the
                        // sign-in button gets signClickListener.
                        SginDialogLayoutView mpui_sgin_dialogview = (SginDialogLayoutView) view.findViewById(R.id.mpui_sgin_dialogview);
                        mpui_sgin_dialogview.bindConfig(config);
                        mpui_sgin_dialogview.setCloseonClickceListener(closeClickListener);
                        ((TextView) view.findViewById(R.id.sigin_in)).setOnClickListener(signClickListener);
                        dialog.show();

                        DeliverStatistics.getInstance().reportPopupExposure("3");
                    } catch (Exception e) {
                        signTip.wake();
                    }
                    // Cleared whether showing succeeded or not. tipQueued only covers the span
                    // between queuing and running.
                    tipQueued = false;
                }
            }
        });
        TaskQueueHolder.getInstance().enqueue(signTip);
        tipQueued = true;
    }

    /**
     * Queues a success dialog in the same way as showSignInTip, with a transparent style, the coin
     * count when the bean is non-null, and a dismissal after one second. It does not touch
     * tipQueued or the stored queue time.
     */
    public void showSignSuccess(final SignedBean bean) {
        if(!AppSettings.getInstance().taskEnabled) {
            return;
        }
        signTip = new com.yixia.signin.SignInTip();
        signTip.setPriority(Priority.LOW);
        signTip.setCallback(new AbstractTask.Callback2() {
            @Override
            public void call() {
                if (context != null) {
                    try {
                        DialogBuilder builder = new DialogBuilder(
                                                                  context,
                                                                  R.style.transparentdialog,
                                                                  R.layout.sgin_in_sucess_layout);
                        dialog = builder.build();
                        dialog.setTipQueue(signTip);
                        View view = dialog.getContentView();
                        view.findViewById(R.id.sgined_money_layout);
                        TextView textView = (TextView) view.findViewById(R.id.sgined_money);
                        if (bean != null) {
                            textView.setText(context.getString(R.string.mpbusiness_coin_text, bean.getCoin_num()));
                        }
                        dialog.show();
                        DeliverStatistics.getInstance().reportPopupExposure("4");
                        // This local timer shadows the field, so the sign-in countdown is not
                        // affected.
                        CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
                            @Override
                            public void onTick(long l) {
                            }

                            @Override
                            public void onFinish() {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        };
                        if (countDownTimer != null) {
                            countDownTimer.start();
                        }
                    } catch (Exception e) {
                        if (signTip != null) {
                            signTip.wake();
                        }
                    }
                }
            }
        });
        TaskQueueHolder.getInstance().enqueue(signTip);
    }

    /**
     * Reports the click, then queues the dialog or shows a toast. If no config is loaded,
     * showSignInTip returns, so nothing appears.
     */
    public void onManualSignIn() {
        try {
            if(!AppSettings.getInstance().taskEnabled) {
				return;
			}
            DeliverStatistics.getInstance().reportButtonClick("3");
            if (!signedToday) {
                showSignInTip();
            } else {
                ToastUtils.showToast(context.getString(R.string.mpbusiness_signed_title));
            }
        }catch (Exception e) {

        }
    }

    private View.OnClickListener signClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The request is asynchronous; the dialog closes before the result arrives.
            requestSignIn();
            if (dialog != null) {
                dialog.dismiss();
            }
            DeliverStatistics.getInstance().reportButtonClick("4");
        }
    };

    private View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    private long lastClickTime = 0L;

    private View.OnClickListener actionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Clicks within 500 ms of the last accepted one still dismiss the dialog but skip
            // closing the drawer.
            if ((System.currentTimeMillis() - lastClickTime) > 500) {
                lastClickTime = System.currentTimeMillis();
                try {
                    if (ActivityStackManager.getInstance().getTopActivity() != null
                        && ActivityStackManager.getInstance().getTopActivity() instanceof FragmentHost) {
                        ((FragmentHost) ActivityStackManager.getInstance().getTopActivity()).closeDrawer();
                    }
                } catch (Exception e) {

                }
            }
        }
    };

    public void saveRemaining() {
        // Stores the milliseconds left; getSavedRemaining treats 0 as nothing saved.
        AppPreferences.putLong("user_sgin_task_time", remainingTime);
    }

    public long getSavedRemaining() {
        return AppPreferences.getLong("user_sgin_task_time", 0);
    }

    public void saveTodayTime() {
        // Stores the time the dialog was last queued; clearTodayTime sets it to 0.
        AppPreferences.putLong("user_sgin_task_today_time", System.currentTimeMillis());

    }

    public void clearTodayTime() {
        AppPreferences.putLong("user_sgin_task_today_time", 0);
    }

    public long getTodayTime() {
        return AppPreferences.getLong("user_sgin_task_today_time", 0);
    }

    /**
     * Compares the stored queue time with now by calendar date. A stored 0 is 1 January 1970, so
     * the result is false.
     */
    public boolean isShownToday() {
        Date date1 = new Date(getTodayTime());
        Date date2 = new Date(System.currentTimeMillis());
        return isSameDay(date1, date2);
    }

    /**
     * Cancels any sign-in request still in flight. On success it notifies the callback, sets
     * signedToday and queues the success dialog. On failure it shows the server's message only
     * when the error is an ApiException with a non-empty msg.
     */
    public void requestSignIn() {
        if(!AppSettings.getInstance().taskEnabled) {
            return;
        }
        if (signRequest != null) {
            signRequest.cancel();
        }
        signRequest = signApi.fetchSignIn().subscribe(new SimpleApiCall<SignedBean>() {
            @Override
            public void onNext(SignedBean bean) throws Exception {
                if (callback != null) {
                    callback.onSignedIn();
                }
                signedToday = true;
                showSignSuccess(bean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e != null) {
                    if (e instanceof ApiException && StringUtils.isNotEmpty(((ApiException) e).msg)) {
                        ToastUtils.showToast(((ApiException) e).msg);
                    }
                }
            }
        });
    }

    /**
     * Replaces config only when the response is non-null, and can only set signedToday to true,
     * never back to false. A null response fires no callback. A failure can show a toast and then
     * fires onConfigFailed.
     */
    public void requestConfig() {
        if(!AppSettings.getInstance().taskEnabled) {
            return;
        }
        if (configRequest != null) {
            configRequest.cancel();
        }
        configRequest = signApi.fetchConfig().subscribe(new SimpleApiCall<SignedConfig>() {
            @Override
            public void onNext(SignedConfig cfg) throws Exception {
                if (cfg != null) {
                    config = cfg;
                    if (config.getToday_is_signed() == 1) {
                        signedToday = true;
                    }
                    if (callback != null) {
                        callback.onConfigLoaded(cfg.getToday_is_signed());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (context != null && e != null) {
                    if (e instanceof ApiException && StringUtils.isNotEmpty(((ApiException) e).msg)) {
                        Toast.makeText(context, ((ApiException) e).msg, Toast.LENGTH_SHORT).show();
                    }
                }
                if (callback != null) {
                    callback.onConfigFailed();
                }
            }
        });
    }

    public void cancelTip() {
        try {
            // Removes only a tip still waiting in the queue. tipQueued stays true so resumeTip
            // can queue it again.
            if (signTip != null && tipQueued && AppSettings.getInstance().taskEnabled) {
                TaskQueueHolder.getInstance().remove(signTip);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Calls showSignInTip afresh, which builds a new tip and rewrites the stored queue time; it
     * does nothing while config is null.
     */
    public void resumeTip() {
        try {
            if (tipQueued && AppSettings.getInstance().taskEnabled) {
                showSignInTip();
            }
        } catch (Exception e) {

        }
    }

    public interface SignInCallback {
        /**
         * 签到配置加载完成
         */
        void onConfigLoaded(int todayIsSigned);

        /**
         * 签到配置加载失败
         */
        void onConfigFailed();
        
        /**
         * 签到完成
         */
        void onSignedIn();

    }

    /**
     * Compares year, month and day in the default Calendar time zone; a null date gives false.
     * Example: 23:59 and 00:01 on the next day gives false.
     */
    public boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date2);
        Calendar date = Calendar.getInstance();
        date.setTime(date1);

        boolean isSameDay = (cal1.get(Calendar.YEAR) == date.get(Calendar.YEAR))
                            && (cal1.get(Calendar.MONTH) == date.get(Calendar.MONTH))
                            && (cal1.get(Calendar.DAY_OF_MONTH) == date.get(Calendar.DAY_OF_MONTH));

        return isSameDay;
    }
}
