// Stand-in for the AMap 2D map's MyLocationStyle: how the user's position is drawn.
package com.amap.api.maps2d.model;

public class MyLocationStyle {
    private BitmapDescriptor myLocationIcon;
    private int strokeColor;
    private float strokeWidth;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }
}
