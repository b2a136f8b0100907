// Stand-in for AMap search's PoiItem: one place of the POI data file (com/amap/api/services/poi.json).
package com.amap.api.services.core;

public class PoiItem {
    String title, snippet, provinceName, cityName, cityCode, adName;
    double lat, lon;

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdName() {
        return adName;
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(lat, lon);
    }
}
