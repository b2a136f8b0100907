// Stand-in for AMap's GeocodeSearch (a web service that cannot be reached here). A point is named
// after the nearest place of the POI data file: its province, city, district and city code, and its
// street address when it lies within the query's radius. Answers on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                double lat = query.point.getLatitude(), lon = query.point.getLongitude();
                PoiItem p = PoiData.nearest(lat, lon);
                RegeocodeAddress address = p == null ? new RegeocodeAddress("", "", "", "", "")
                        : new RegeocodeAddress(p.getProvinceName(), p.getCityName(), p.getAdName(), p.getCityCode(),
                        PoiData.distance(lat, lon, p.getLatLonPoint().getLatitude(), p.getLatLonPoint().getLongitude()) <= query.radius ? p.getSnippet() : "");
                if (listener != null) listener.onRegeocodeSearched(new RegeocodeResult(address), 1000);
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
