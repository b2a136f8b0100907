// Stand-in for AMap's AMap (the map controller of the renderer stand-in MapView). It keeps the camera,
// markers and listeners; a camera move is reported to the camera listener at once. With my-location
// on, the position of the device stand-in (AMapLocationClient.current) is reported on the main thread
// when it has a fix.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private MyLocationStyle style = new MyLocationStyle();
    private OnMyLocationChangeListener myLocationListener;
    /**
     * Kept but never called in this stub, which draws no markers that could be tapped; AMap calls
     * it when the user taps a marker.
     */
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraListener;
    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (style.getMyLocationType() > 1) handler.postDelayed(this, style.getInterval());
            AMapLocation fix = AMapLocationClient.current();
            if (fix.getErrorCode() == 0 && myLocationListener != null) myLocationListener.onMyLocationChange(fix);
        }
    };

    AMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.style = style;
    }

    public void setMyLocationEnabled(boolean enabled) {
        handler.removeCallbacks(locate);
        if (enabled) handler.post(locate);
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position != null ? update.position : new CameraPosition(camera.target, update.zoom, camera.tilt, camera.bearing);
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
            cameraListener.onCameraChangeFinish(camera);
        }
    }

    /** The renderer stand-in does not animate: the camera arrives at once. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(android.location.Location location);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
