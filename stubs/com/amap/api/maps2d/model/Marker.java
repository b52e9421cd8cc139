// Stand-in for the AMap 2D map's Marker: a marker placed on the map, with its info window state.
package com.amap.api.maps2d.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private boolean infoWindowShown;
    private boolean removed;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
    }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public void showInfoWindow() { infoWindowShown = !removed; }
    public void hideInfoWindow() { infoWindowShown = false; }
    public boolean isInfoWindowShown() { return infoWindowShown; }

    /**
     * Only flags the marker, and AMap still lists it until clear, unlike the real map.
     */
    public void remove() {
        removed = true;
        infoWindowShown = false;
    }
}
