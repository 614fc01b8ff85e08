package com.xiaomi.channel.commonutils.logger;

/**
 * Stand-in for the MiPush SDK logger interface (not served by any registry).
 */
public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
