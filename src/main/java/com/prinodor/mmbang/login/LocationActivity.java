/*
 * Asks for the device location as the screen is created and turns the results into three
 * overridable hooks. onCreate gets the LocationService instance and, if autoRequestLocation and
 * isLocationEnabled are both true, requests a location with a 30000 ms timeout. Answers arrive
 * through locationListener. A valid address goes to onAddressLocated, a Timeout failure to
 * onLocationTimeout, any other failure to onLocationFailed, and coordinate-only results are just
 * logged.
 */
package com.prinodor.mmbang.login;

import android.os.Bundle;

import com.prinodor.mmbang.base.BaseBDLocationActivity;
import com.prinodor.mmbang.sdk.location.MMBLocationFailType;

import unnamed.AddressLocation;
import unnamed.GeoCoordinate;
import unnamed.LocationCallback;
import unnamed.LocationService;
import unnamed.LogUtil;

public class LocationActivity  extends BaseUserInfoActivity{

    private static final String TAG = BaseBDLocationActivity.class.getSimpleName();
    protected LocationService locationManager = null;
    /**
     * Read once in onCreate; changing it after that has no effect on the automatic request.
     */
    public boolean autoRequestLocation = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationManager = LocationService.instance(getApplicationContext());
        // Runs after the base onCreate, so title setup and initViews are already done when the
        // request starts.
        if (autoRequestLocation && isLocationEnabled()) {
            requestLocation();
        }
    }

    /** A screen that answers false makes no location request on create. */
    protected boolean isLocationEnabled() {
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void requestLocation() {
        LogUtil.logInfo("requestLocation", "requestLocation---");
        if (locationManager != null) {
            // The first argument is the timeout in milliseconds; a timeout reaches
            // onLocationTimeout through notifyFailed.
            locationManager.requestLocation(30000, false, locationListener, false);
        }else {
            LogUtil.logError(TAG , "mLocationManager is null~~~");
        }
    }

    /**
     * Set by a field initializer, so it already exists when onCreate calls requestLocation.
     */
    LocationCallback locationListener = new LocationCallback() {

        @Override
        public void applyCoordinate(GeoCoordinate coordinate) {
            if (coordinate != null) {
                LogUtil.logError("LocationActivity", "onCoordinateSuccess coordinate.latitude : " + coordinate.latitude + " , coordinate.longitude : " + coordinate.longitude);
            } else {
                LogUtil.logError("LocationActivity", "onCoordinateSuccess coordinate is null ~~~");
            }

        }

        @Override
        public void applyAddress(AddressLocation addressLocation) {
            // A longitude or latitude of -180 is rejected; latitude -180 lies outside the valid
            // range of -90 to 90, so such a result is treated as no real position.
            if (addressLocation != null && addressLocation.coordinate.longitude != -180 && addressLocation.coordinate.latitude != -180) {
                onAddressLocated(addressLocation);
                LogUtil.logError("LocationActivity", "onGeoAddressSuccess addressLocation : " + addressLocation.toString());
            } else {
                LogUtil.logError("LocationActivity", "onGeoAddressSuccess addressLocation is invalid ~~~");
            }
        }

        @Override
        public void notifyFailed(MMBLocationFailType failedType) {
            LogUtil.logError("LocationActivity", "onLocationFail failedType : " + failedType.name());
            // Only Timeout is routed to onLocationTimeout; every other fail type goes to
            // onLocationFailed.
            if (failedType == MMBLocationFailType.Timeout) {
                onLocationTimeout();
            } else {
                onLocationFailed(failedType);
            }
        }
    };

    protected void onAddressLocated(AddressLocation addressLocation) {

    }

    protected void onLocationTimeout() {
        // 超时 （默认是 30s）
    }

    protected void onLocationFailed(MMBLocationFailType mmbLocationFailType) {

    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void refreshOnResume() {
    }
}
