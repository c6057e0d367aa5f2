/* Stand-in for the Baidu Location SDK's BDLocationListener (not served by any registry): the callback
 * LocationClient calls with each fix or failure. */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
