/*
 * Holds a request-style log record made through Builder. build copies each builder field into the
 * event, and the getters return them. Only url, secure, retry, tag and enabled have setters, so
 * the other fields keep the builder defaults: secure, retry, followRedirect and verbose true,
 * cache false, numbers 0 and references null. Several interface methods return fixed values
 * (isDebug false, getCode 0, and null from getMessage, getOptions, getItems and getJson) instead
 * of stored data.
 */
package com.ss.android.event;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.ss.android.sdk.core.options.EventOptions;

public class LogEvent implements Event {
    private long mStartTime;
    private long mEndTime;
    private String mUrl;
    private String mMethod;
    private String mBody;
    private Map<String, String> mHeaders;
    private boolean mSecure;
    private boolean mRetry;
    private boolean mCache;
    private boolean mFollowRedirect;
    private boolean mVerbose;
    private String mTag;
    private String mId;
    private String mSource;
    private boolean mEnabled;
    private int mLevel;
    private String mExtra;

    /**
     * Private, so events come only from Builder.build. Fields are read once here, so setter calls
     * on the builder afterward do not change an event already built.
     */
    private LogEvent(Builder builder) {
        this.mStartTime = builder.startTime;
        this.mEndTime = builder.endTime;
        this.mUrl = builder.url;
        this.mMethod = builder.method;
        this.mBody = builder.body;
        this.mHeaders = builder.headers;
        this.mSecure = builder.secure;
        this.mRetry = builder.retry;
        this.mCache = builder.cache;
        this.mFollowRedirect = builder.followRedirect;
        this.mVerbose = builder.verbose;
        this.mTag = builder.tag;
        this.mId = builder.id;
        this.mSource = builder.source;
        this.mEnabled = builder.enabled;
        this.mLevel = builder.level;
        this.mExtra = builder.extra;
    }

    @Override
    public long getStartTime() {
        return this.mStartTime;
    }

    @Override
    public long getEndTime() {
        return this.mEndTime;
    }

    @Override
    public String getUrl() {
        return this.mUrl;
    }

    @Override
    public String getMethod() {
        return this.mMethod;
    }

    @Override
    public String getBody() {
        return this.mBody;
    }

    @Override
    public Map<String, String> getHeaders() {
        return this.mHeaders;
    }

    @Override
    public boolean isSecure() {
        return this.mSecure;
    }

    @Override
    public boolean isRetry() {
        return this.mRetry;
    }

    @Override
    public boolean isCache() {
        return this.mCache;
    }

    @Override
    public String getTag() {
        return this.mTag;
    }

    @Override
    public boolean isEnabled() {
        return this.mEnabled;
    }

    @Override
    public int getLevel() {
        return this.mLevel;
    }

    @Override
    public String getExtra() {
        return this.mExtra;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public String getMessage() {
        return null;
    }

    @Override
    public String getSource() {
        return this.mSource;
    }

    @Override
    public EventOptions getOptions() {
        return null;
    }

    @Override
    public List<String> getItems() {
        return null;
    }

    @Override
    public JSONObject getJson() {
        return null;
    }

    @Override
    public int getCode() {
        return 0;
    }

    /**
     * Each setter returns this for chaining. build can be called more than once, and each call
     * gives a new event holding the builder's current values.
     */
    public static class Builder {
        private long startTime;
        private long endTime;
        private String url;
        private String method;
        private String body;
        private Map<String, String> headers;
        private boolean secure = true;
        private boolean retry = true;
        private boolean cache = false;
        private boolean followRedirect = true;
        private boolean verbose = true;
        private String tag;
        private String id;
        private String source;
        /**
         * Defaults to false, so an event reports disabled unless setEnabled(true) is called.
         */
        private boolean enabled;
        private int level;
        private String extra;

        public Builder() {
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setSecure(boolean secure) {
            this.secure = secure;
            return this;
        }

        public Builder setRetry(boolean retry) {
            this.retry = retry;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public LogEvent build() {
            return new LogEvent(this);
        }
    }
}
