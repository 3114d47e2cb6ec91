// Stand-in for Baidu location's BDLocation (one location fix): its result type, position and
// address (city, district, street, street number; the full address is them joined), if it has one.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String[] address;

    BDLocation(int locType, double latitude, double longitude, String[] address) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return address == null ? null : String.join("", address);
    }

    public String getCity() {
        return address == null ? null : address[0];
    }

    public String getDistrict() {
        return address == null ? null : address[1];
    }

    public String getStreet() {
        return address == null ? null : address[2];
    }

    public String getStreetNumber() {
        return address == null ? null : address[3];
    }
}
