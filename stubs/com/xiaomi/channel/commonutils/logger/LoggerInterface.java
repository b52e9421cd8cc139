// Stand-in for Xiaomi push's LoggerInterface: where the push client's log lines go.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void log(String content, Throwable t);

    void log(String content);
}
