package com.ss.android.event;

import com.ss.android.sdk.core.options.EventOptions;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the com.ss.android event SDK's event type (not served by any registry): the accessors the app's
 * LogEvent implements.
 */
public interface Event {
    long getStartTime();

    long getEndTime();

    String getUrl();

    String getMethod();

    String getBody();

    Map<String, String> getHeaders();

    boolean isSecure();

    boolean isRetry();

    boolean isCache();

    String getTag();

    boolean isEnabled();

    int getLevel();

    String getExtra();

    boolean isDebug();

    String getMessage();

    String getSource();

    EventOptions getOptions();

    List<String> getItems();

    JSONObject getJson();

    int getCode();
}
