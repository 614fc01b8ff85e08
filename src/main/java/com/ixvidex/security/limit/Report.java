package com.ixvidex.security.limit;

import com.ixvidex.security.SystemUtils;
import com.ixvidex.st.utils.HttpUtil;

import java.util.List;

final class Report extends SystemUtils {
    private List<HttpUtil> records;

    public final List<HttpUtil> getRecords() {
        return records;
    }

    public final void setRecords(List<HttpUtil> records) {
        this.records = records;
    }

    @Override
    public final String toString() {
        // Fields are inserted unescaped, and a null field appears as the text null. The list is
        // rendered by List.toString, so each HttpUtil's toString decides the list's JSON.
        return "{\"deviceId\":\"" + deviceId + "\"," +
                "\"appName\":\"" + appName + "\"," +
                "\"appVersion\":\"" + appVersion + "\"," +
                "\"sdkversion\":\"" + sdkVersion + "\"," +
                "\"list\":" +
                records + "}";
    }
}
