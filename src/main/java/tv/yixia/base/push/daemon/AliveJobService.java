package tv.yixia.base.push.daemon;

import android.annotation.TargetApi;
import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import tv.yixia.base.push.ClientShareServiceProxy;

/**
 * 启动JobService需要最小的版本是5.0(21)
 *
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AliveJobService extends JobService {
    private static volatile Service serviceInstance = null;

    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                Intent intent = new Intent();
                intent.setClass(AliveJobService.this.getApplicationContext(), ClientShareServiceProxy.class);
                AliveJobService.this.startService(intent);
            } catch (Throwable e) {
                //ignore
            }
            //then call jobFinish,this method  telling  job  scheduler  that called job has finish，
            //                                                     if  ture,job   will  be  rescheduled (if the sechedule has been deliver ).
            AliveJobService.this.jobFinished((JobParameters) msg.obj, false);
            return true;
        }
    });

    /**
     * called when  App call 'schedule()' with this component  ,
     * This method will be called in the main thread of your application, so you should offload work to another thread (typically via AsyncTask) and return from this method.
     *
     * @param params 包含了调用'schdule()' 例如不启动service时传入的IntentBundle以及一些其他我们关心的信息 ；
     * @return true if your service will continuing running ,other wise false
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d("AliveJobService", "KeepAliveService----->JobService服务被启动...");
        serviceInstance = this;
        Message message = Message.obtain(messageHandler, 1, params);
        messageHandler.sendMessage(message);
        return true;
    }

    /**
     * Early  stop condition met (like when device is no longger  charging) ,
     * the system will call this method to  notify  and App must stop its scheduled work as soon as possible
     *
     * @param params 包含了调用'schdule()' 例如不启动service时传入的IntentBundle以及一些其他我们关心的信息 ；
     * @return true to indicate to the system that reschedule again but use back-off criteria for do it ,otherwise false
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        messageHandler.removeMessages(1);
        return false;
    }

    @Override
    public void onDestroy() {
        if (serviceInstance == this) {
            serviceInstance = null;
        }
        super.onDestroy();
    }

}
