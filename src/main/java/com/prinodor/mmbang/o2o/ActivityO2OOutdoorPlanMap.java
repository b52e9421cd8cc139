/*
 * Lets the user pick a point on a 2D AMap map and sends its coordinates back to the calling
 * activity. The map opens centered on DEFAULT_LOCATION. Each tap on the map replaces any earlier
 * marker with one new marker, held in selectedMarker, and opens that marker's custom info window.
 * Tapping the window, or tapping the marker again while its window is open, sends the point back
 * through returnResult and closes the screen. The MapView gets this activity's pause, resume, save
 * and destroy calls passed on to it.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.prinodor.mmbang.R;

import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;

/**
 * 自定义地图选点
 * 
 */
public class ActivityO2OOutdoorPlanMap extends BaseO2OActivity implements AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener {
    private MapView mapView;
    /**
     * Kept only so initMapView can pass the saved state to MapView.onCreate, which uses it to
     * restore the map.
     */
    private Bundle savedState;
    private static final LatLng DEFAULT_LOCATION = new LatLng(31.227, 121.481);
    private AMap map;
    private Marker selectedMarker;
    /**
     * Passed to setResult instead of RESULT_OK, so the caller must check for this same value
     * before it reads the lat and lng extras.
     */
    private int resultCode = 10002;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_outdoorplanmap);
        setTitle();
        initMapView();
    }

    private void initMapView() {
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedState);
        initMap();
    }

    private void initMap() {
        // The null guard makes the listener setup and the first camera move happen only once, even
        // if initMap is called again.
        if (map == null) {
            // mapView中的AMap对象
            map = mapView.getMap();
            setMapListeners();
            CameraUpdate newLatLngZoom = CameraUpdateFactory.newLatLngZoom(DEFAULT_LOCATION, 13);
            map.moveCamera(newLatLngZoom);
        }
    }

    private void setMapListeners() {
        map.setOnMapClickListener((AMap.OnMapClickListener)this);
        map.setOnMarkerClickListener((AMap.OnMarkerClickListener)this);
        map.setOnInfoWindowClickListener((AMap.OnInfoWindowClickListener)this);
        map.setInfoWindowAdapter((AMap.InfoWindowAdapter)this);
    }

    private void setTitle() {
        navViews.titleText.setText("定制出行方案");
    }

    @Override
    protected void initData() {

    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here has no effect on display, because getInfoWindow always supplies the
        // whole custom window view.
        return null;
    }

    /**
     * 自定义info window的布局
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(R.layout.activity_outdoorplan_custom_info_window, null);
        bindInfoWindowClick(marker, infoWindow);
        return infoWindow;
    }

    private void bindInfoWindowClick(final Marker marker, View infoWindow) {
        infoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        returnResult();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Clearing first removes the previous marker, so at most one point can be picked and
        // selectedMarker always matches the marker on screen.
        map.clear();
        // Anchor (0.5, 1.0) puts the bottom center of the marker icon on the tapped coordinate.
        selectedMarker =
                map.addMarker(new MarkerOptions().anchor(0.5F, 1.0F).position(latLng).title(("点击即可选择此点")));
        selectedMarker.showInfoWindow();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The first tap on a marker whose window is hidden only opens the window; a second tap
        // while the window is open picks the point.
        if (marker.isInfoWindowShown())
            // marker 已显示 , 则说明点击该marker后选它
        {
            marker.hideInfoWindow();
            returnResult();
        } else {
            marker.showInfoWindow();
        }

        return false;
    }

    private void returnResult() {
        Intent intent = new Intent();
        // Coordinates go back as strings, so a latitude of 31.227 becomes "31.227". selectedMarker
        // is set by onMapClick, the only place a marker is added, before any window or marker
        // click can reach this method.
        intent.putExtra("lat", "" + selectedMarker.getPosition().latitude);
        intent.putExtra("lng", "" + selectedMarker.getPosition().longitude);
        setResult(resultCode, intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mapView.onSaveInstanceState(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

}
