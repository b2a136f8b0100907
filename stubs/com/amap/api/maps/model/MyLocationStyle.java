// Stand-in for AMap's MyLocationStyle: how the my-location layer locates (type 0 or 1: once,
// otherwise every interval) and looks (the renderer stand-in draws no such layer).
package com.amap.api.maps.model;

public class MyLocationStyle {
    long interval = 1000;
    int type = 4;

    public long getInterval() {
        return interval;
    }

    public int getMyLocationType() {
        return type;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }
}
