/* Stand-in for the Aliyun HA adapter's Plugin (not served by any registry): the HA services an app can switch on. */
package com.alibaba.ha.adapter;

public enum Plugin {
    crashreporter, tlog
}
