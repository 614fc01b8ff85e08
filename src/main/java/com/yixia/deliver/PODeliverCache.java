package com.yixia.deliver;

import com.j256.ormlite.field.DatabaseField;

/**
 * One cached statistics record. type 0 is uploaded one by one (UploadScheduler), type 1 in batches
 * (DeliverStatistics); key is the event name and data the event JSON.
 */
public class PODeliverCache {

    @DatabaseField(generatedId = true)
    private long _id;
    @DatabaseField(columnName = "key")
    private String key;
    @DatabaseField(columnName = "data")
    private String data;
    @DatabaseField(columnName = "type")
    private int type;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }
}
