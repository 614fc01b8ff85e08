package com.ixvidex.security.limit;

import android.content.Context;
import android.text.TextUtils;

import com.ixvidex.st.core.StatisticHelper;
import com.ixvidex.st.log.ErrorLog;
import com.ixvidex.st.utils.ApiConfig;
import com.ixvidex.st.utils.AppUtil;
import com.ixvidex.st.utils.HttpUtil;
import com.ixvidex.st.utils.NativeLoader;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

final class UploadTask implements Runnable {
    private RecordCache cache;
    private int threshold;
    private Context appContext;

    UploadTask(RecordCache cache, int threshold, Context appContext) {
        this.cache = cache;
        this.threshold = threshold;
        this.appContext = appContext;
    }

    @Override
    public final void run() {
        boolean needUnlock = false;
        try {
            //保证只有一个线程进行加密提交
            if (!cache.lock.tryLock()) {
                if (!cache.lock.tryLock(1, TimeUnit.SECONDS)) {
                    return;
                }
            }
            // This is set only after the lock is acquired, so finally never unlocks a lock this
            // task does not hold.
            needUnlock = true;
            // The count is rechecked under the lock because an earlier task may have already sent
            // the records.
            if (cache.recordCount() < threshold) {
                return;
            }
            Report report = new Report();
            report.setAppName(appContext.getPackageName());
            report.setAppVersion(AppUtil.getAppVersion(appContext));
            report.setDeviceId(StatisticHelper.deviceId);
            report.setSdkVersion("1.4.1");
            //复制当前的Record数据到新列表
            cache.copyRecords(report);
            String temp = report.toString();
            // Index 0 is the response, 1 the payload and 2 the error. The upload needs the first
            // two non-empty and no error.
            String[] encryptedResult = NativeLoader.send(temp);
            String response = encryptedResult[0];
            String encryptedData = encryptedResult[1];
            String error = encryptedResult[2];
            if (TextUtils.isEmpty(response) || TextUtils.isEmpty(encryptedData) || !TextUtils.isEmpty(error)) {
                // After a failure the records are kept, so the next run sends them again.
                ErrorLog.upload(appContext, error, 3);
                return;
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("cyld", encryptedData);
            // Records are removed only when post returns true, otherwise they are resent later.
            if (HttpUtil.post(ApiConfig.reportUrl, map)) {
                cache.removeRecords(appContext, report.getRecords());
            }
        } catch (Throwable e) {
            //ignore
        } finally {
            if (needUnlock) {
                cache.lock.unlock();
            }
        }
    }
}
