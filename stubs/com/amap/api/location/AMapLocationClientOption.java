// Stand-in for AMap's AMapLocationClientOption.
package com.amap.api.location;

public class AMapLocationClientOption {
    long interval = 2000;
    boolean once;

    /** The stand-in's device has one way to locate, so every mode gives the same fix. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        this.once = once;
        return this;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
