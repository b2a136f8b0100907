// Part of the AMap search stand-in (no such class in AMap): the places that geocoding and POI search
// answer from, read from the class-path file com/amap/api/services/poi.json, and the distance between two points.
package com.amap.api.services.core;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class PoiData {
    private static List<PoiItem> all;

    public static synchronized List<PoiItem> all() {
        if (all == null) {
            all = Arrays.asList(new Gson().fromJson(new InputStreamReader(
                    PoiData.class.getResourceAsStream("/com/amap/api/services/poi.json"), StandardCharsets.UTF_8), PoiItem[].class));
        }
        return all;
    }

    /** The place closest to the point, or null if there is none. */
    public static PoiItem nearest(double lat, double lon) {
        PoiItem best = null;
        for (PoiItem p : all()) {
            if (best == null || distance(lat, lon, p.lat, p.lon) < distance(lat, lon, best.lat, best.lon)) best = p;
        }
        return best;
    }

    /** Metres between two points on the earth (haversine). */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
