/* Stand-in for the Baidu Location SDK's BDAbstractLocationListener (not served by any registry): the abstract
 * callback LocationClient calls with each fix or failure. */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
