package com.ixvidex.security.limit;

import android.content.Context;

import com.ixvidex.st.utils.AppUtil;
import com.ixvidex.st.utils.HttpUtil;
import com.ixvidex.st.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public final class RecordCache {
    private List<HttpUtil> records;
    /**
     * UploadTask holds this lock so only one upload runs at a time. It is separate from the
     * monitor that guards records.
     */
    ReentrantLock lock;
    private AppUtil gestureCounter;

    public RecordCache() {
        records = new ArrayList<>();
        lock = new ReentrantLock();
        // This counter gates addAndUpload and is advanced after each successful removal.
        gestureCounter = new AppUtil("gestureCommitDate", "gestureCommitCount");
    }

    public final void addAndUpload(Context context, HttpUtil gestureRecord, int threshold) {
        // When the counter disallows, the record is dropped rather than kept for later.
        if (gestureCounter.isAllowed(context)) {
            addRecord(gestureRecord);
            // A threshold of zero or less never starts an upload. Every add at or above the
            // threshold schedules a task, and the task rechecks the count under the lock.
            if (recordCount() >= threshold && threshold > 0) {
                TaskExecutor.execute(new UploadTask(this, threshold, context));
            }
        }
    }

    /**
     * 复制当前的数据
     */
    public final synchronized void copyRecords(Report report) {
        // This is a snapshot of the records present now. Records added during an upload remain for
        // the next one.
        int size = records.size();
        List<HttpUtil> cacheData = records;
        List<HttpUtil> currentData = new ArrayList<>();
        if (size > 0 && cacheData != null && cacheData.size() >= size) {
            for (int i = 0; i < size; i++) {
                currentData.add(cacheData.get(i));
            }
        }
        report.setRecords(currentData);
    }


    /**
     * 添加记录
     */
    private synchronized void addRecord(HttpUtil gestureRecord) {
        if (gestureRecord != null) {
            records.add(gestureRecord);
        }
    }

    /**
     * 移除记录
     */
    public final synchronized void removeRecords(Context context, List<HttpUtil> currentData) {
        // An empty batch neither removes records nor advances the counter.
        if (currentData == null || currentData.size() <= 0) {
            return;
        }
        // removeAll drops every element equal to one sent, not only the copied entries.
        records.removeAll(currentData);
        gestureCounter.increment(context);
    }

    /**
     * 记录数量
     */
    public final synchronized int recordCount() {
        return records.size();
    }

}
