// Stand-in for the Minew beacon SDK's MinewBeaconManagerListener (scan results and Bluetooth state).
package com.minew.beaconset;

import java.util.List;

public interface MinewBeaconManagerListener {

    void onUpdateBluetoothState(BluetoothState state);

    void onAppearBeacons(List<MinewBeacon> minewBeacons);

    void onDisappearBeacons(List<MinewBeacon> minewBeacons);

    void onRangeBeacons(List<MinewBeacon> minewBeacons);
}
