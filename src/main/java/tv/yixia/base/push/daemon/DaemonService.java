/*
 * Keeps ClientShareServiceProxy alive: on creation this service starts and binds to it, and
 * whenever that binding drops it starts and binds again. The service is its own ServiceConnection,
 * so the disconnect callback drives the retry. On Android O and later the start-and-bind step is
 * skipped, so nothing is started from here.
 */
package tv.yixia.base.push.daemon;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import tv.yixia.base.push.ClientShareServiceProxy;

/**
 * 和主进程绑定的双进程保活方案, 直接利用 onServiceDisconnected通知
 *
 */
public class DaemonService extends Service implements ServiceConnection {

    @Override
    public void onCreate() {
        super.onCreate();
        //开启'保护服务'
        bindProxyService();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service; it only binds outward.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate this service after it is killed, which runs
        // onCreate and therefore the bind again.
        return START_STICKY;
    }

    /**
     * 已连接
     *
     * @param name
     * @param service
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    /**
     * 当主服务意外停止时，重新启动“保护”服务
     *
     * @param name
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        bindProxyService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 绑定主服务
     */
    private void bindProxyService() {
        try {
            Intent intent = new Intent(this, ClientShareServiceProxy.class);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                startService(intent);
                bindService(intent, this, BIND_AUTO_CREATE);
            }
        } catch (Throwable e) {
            //ignore
        }
    }
}
