// Stand-in for the Minew beacon SDK's MinewBeaconManager (the Bluetooth beacon scanner): there is
// no Bluetooth radio, so each scan reports no beacons in range, unless a test gives the UUIDs of
// the beacons in range (setBeaconsForTest).
package com.minew.beaconset;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class MinewBeaconManager {

    private static MinewBeaconManager instance;
    private static volatile String[] testBeacons = new String[0];

    public static void setBeaconsForTest(String... uuids) {
        testBeacons = uuids;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MinewBeaconManagerListener listener;
    private boolean scanning;

    public static synchronized MinewBeaconManager getInstance(Context context) {
        if (instance == null) {
            instance = new MinewBeaconManager();
        }
        return instance;
    }

    public void setMinewbeaconManagerListener(MinewBeaconManagerListener listener) {
        this.listener = listener;
    }

    public void startService() {
    }

    public void stopService() {
        scanning = false;
    }

    public void startScan() {
        scanning = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (scanning && listener != null) {
                    ArrayList<MinewBeacon> inRange = new ArrayList<MinewBeacon>();
                    for (String uuid : testBeacons) {
                        inRange.add(new MinewBeacon(uuid));
                    }
                    listener.onRangeBeacons(inRange);
                }
            }
        });
    }

    public void stopScan() {
        scanning = false;
    }
}
