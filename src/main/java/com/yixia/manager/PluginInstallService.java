/*
 * Handles install commands delivered as intents, on the IntentService worker thread. For the
 * install action code it calls RecordLoader.fetchPluginContext(true) and only then broadcasts
 * ACTION_INSTALL with the package name, so receivers hear of it after that call returns. Any other
 * action code, or a missing action extra (read as 0), does nothing.
 */
package com.yixia.manager;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.yixia.plugin.record.RecordLoader;

/**
 * @description 安装插件service
 **/
public class PluginInstallService extends IntentService {
    public PluginInstallService(String name) {
        super(name);
    }
    /**
     * The no-argument constructor is the one the system uses to create the service; it names the
     * worker thread.
     */
    public PluginInstallService() {
        super("Plugin-Installer");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        int cmd = intent.getIntExtra("PARAMS_ACTION", 0);
        String packageName = intent.getStringExtra("PARAMS_PACKAGENAME");
        switch (cmd) {
            // 安装命令
            case 151553:
                Log.e("PluginLoader", cmd + " 安装服务初始化..." + packageName);
                RecordLoader.fetchPluginContext(true);
                //最后发送广播
                Intent broadcast = new Intent();
                broadcast.putExtra("pkgName", packageName);
                broadcast.setAction("ACTION_INSTALL");
                sendBroadcast(broadcast);
                break;
            default:
                break;
        }
    }
}
