// Stand-in for AMap's location client. Locating is a device (and AMap's location servers), which is
// not rebuilt: the fix comes from the system properties lanviren.lat and lanviren.lon (degrees), with
// the city code of the nearest place of the POI data file; without them every fix fails with error
// code 12. Fixes come on the main thread, once or every interval until stopLocation.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!option.once) handler.postDelayed(this, option.interval);
            if (listener != null) listener.onLocationChanged(current());
        }
    };

    public AMapLocationClient(Context context) {
    }

    /** The device's position now (the stand-in's sensor, also read by the map's my-location layer). */
    public static AMapLocation current() {
        try {
            double lat = Double.parseDouble(System.getProperty("lanviren.lat")), lon = Double.parseDouble(System.getProperty("lanviren.lon"));
            PoiItem p = PoiData.nearest(lat, lon);
            return new AMapLocation(0, lat, lon, p == null ? "" : p.getCityCode());
        } catch (NullPointerException | NumberFormatException e) {
            return new AMapLocation(12, 0, 0, "");
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(fix);
        handler.post(fix);
    }

    public void stopLocation() {
        handler.removeCallbacks(fix);
    }
}
