// Stand-in for the Minew beacon SDK's MinewBeacon (one beacon seen in a scan): its UUID.
package com.minew.beaconset;

public class MinewBeacon {

    private final String uuid;

    public MinewBeacon(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
