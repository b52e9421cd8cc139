// Stand-in for the AMap 2D map's MarkerOptions: what a new marker looks like and where it stands.
package com.amap.api.maps2d.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    String snippet;
    BitmapDescriptor icon;
    float anchorU = 0.5f;
    float anchorV = 1.0f;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions title(String title) { this.title = title; return this; }
    public MarkerOptions snippet(String snippet) { this.snippet = snippet; return this; }
    /**
     * Marker never reads the icon or the anchor, while the real map draws the marker with them.
     */
    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public MarkerOptions anchor(float u, float v) { anchorU = u; anchorV = v; return this; }
    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
}
