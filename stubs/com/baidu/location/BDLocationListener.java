// Stand-in for Baidu location's BDLocationListener (receives location fixes).
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
