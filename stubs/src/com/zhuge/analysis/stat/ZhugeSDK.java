package com.zhuge.analysis.stat;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Zhuge analytics SDK (not served by any registry): a plain stand-in that lets the app's
 * calls run. Nothing is sent anywhere; tracked events and the identified user are kept in memory (the last
 * 200 events) and written to the log.
 */
public class ZhugeSDK {
    private static final String TAG = "ZhugeSDK";
    private static final int MAX_EVENTS = 200;
    private static final ZhugeSDK instance = new ZhugeSDK();

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private volatile String userId;

    public static ZhugeSDK getInstance() {
        return instance;
    }

    public void track(Context context, String eventName, JSONObject properties) {
        synchronized (events) {
            if (events.size() >= MAX_EVENTS) {
                events.remove(0);
            }
            events.add(eventName);
        }
        Log.d(TAG, "track " + eventName + " " + properties);
    }

    public void identify(Context context, String uid, JSONObject properties) {
        userId = uid;
        Log.d(TAG, "identify " + uid + " " + properties);
    }

    public List<String> getTrackedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public String getUserId() {
        return userId;
    }
}
