// Stand-in for AMap's AMapLocation: one location fix (error code 0) or a failed one.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String cityCode;

    AMapLocation(int errorCode, double lat, double lon, String cityCode) {
        super("lbs");
        this.errorCode = errorCode;
        this.cityCode = cityCode;
        setLatitude(lat);
        setLongitude(lon);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCityCode() {
        return cityCode;
    }
}
