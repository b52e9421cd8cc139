// Part of the AMap 2D map stand-in: what the route overlays share, a start and an end marker.
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;

public class RouteOverlay {
    private final AMap map;
    private final LatLng start;
    private final LatLng end;
    private Marker startMarker;
    private Marker endMarker;

    RouteOverlay(AMap map, LatLonPoint start, LatLonPoint end) {
        this.map = map;
        this.start = new LatLng(start.getLatitude(), start.getLongitude());
        this.end = new LatLng(end.getLatitude(), end.getLongitude());
    }

    public void addToMap() {
        startMarker = map.addMarker(new MarkerOptions().position(start).title("起点"));
        endMarker = map.addMarker(new MarkerOptions().position(end).title("终点"));
    }

    public void removeFromMap() {
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
    }

    /** Centres the camera between the start and the end. */
    public void zoomToSpan() {
        // Only the centre moves and the zoom stays, unlike the real overlay, which also zooms so
        // the whole route fits.
        LatLng centre = new LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2);
        map.moveCamera(CameraUpdateFactory.newLatLng(centre));
    }
}
