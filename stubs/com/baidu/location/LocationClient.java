// Stand-in for Baidu location's LocationClient (the location device and service). It locates
// nothing by itself: after start() it reports, on the main thread, the position a test gave it
// (setPositionForTest) or else the one in the system property "baidu.location" ("lat,lng"), as a
// GPS fix; with neither it reports a failed fix (TypeCriteriaException).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static volatile double[] testPosition;

    public static void setPositionForTest(double latitude, double longitude) {
        testPosition = new double[]{latitude, longitude};
    }

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = currentFix();
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static BDLocation currentFix() {
        double[] position = testPosition;
        if (position == null) {
            String setting = System.getProperty("baidu.location");
            if (setting != null) {
                String[] parts = setting.split(",");
                try {
                    position = new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
                } catch (RuntimeException e) {
                    position = null;
                }
            }
        }
        if (position == null) {
            return new BDLocation(BDLocation.TypeCriteriaException, 4.9E-324, 4.9E-324, null);
        }
        return new BDLocation(BDLocation.TypeGpsLocation, position[0], position[1], null);
    }
}
