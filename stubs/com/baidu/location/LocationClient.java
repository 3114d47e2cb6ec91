// Stand-in for Baidu location's LocationClient (the location device and service). It locates
// nothing by itself: after start() it reports, on the main thread, the position a test gave it
// (setPositionForTest) or else the one in the system property "baidu.location"
// ("lat,lng" or "lat,lng,city,district,street,street number"), as a GPS fix with the address
// given with it (none if none was); with neither it reports a failed fix (TypeCriteriaException).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static volatile double[] testPosition;
    private static volatile String[] testAddress;

    public static void setPositionForTest(double latitude, double longitude) {
        setPositionForTest(latitude, longitude, null, null, null, null);
    }

    public static void setPositionForTest(double latitude, double longitude, String city, String district,
                                          String street, String streetNumber) {
        testAddress = city == null ? null : new String[]{city, district, street, streetNumber};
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
        String[] address = testAddress;
        if (position == null) {
            String setting = System.getProperty("baidu.location");
            if (setting != null) {
                String[] parts = setting.split(",");
                try {
                    position = new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
                    address = parts.length == 6 ? new String[]{parts[2].trim(), parts[3].trim(), parts[4].trim(), parts[5].trim()} : null;
                } catch (RuntimeException e) {
                    position = null;
                }
            }
        }
        if (position == null) {
            return new BDLocation(BDLocation.TypeCriteriaException, 4.9E-324, 4.9E-324, null);
        }
        return new BDLocation(BDLocation.TypeGpsLocation, position[0], position[1], address);
    }
}
