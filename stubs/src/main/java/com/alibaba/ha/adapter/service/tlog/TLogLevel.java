/* Stand-in for the Aliyun TLog TLogLevel (not served by any registry): log levels, lowest first. */
package com.alibaba.ha.adapter.service.tlog;

public enum TLogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR
}
