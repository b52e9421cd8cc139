/*
 * Base activity that starts a location request when created and turns the location service's
 * callbacks into overridable hooks. onCreate gets the LocationService instance and, unless
 * disableAutoLocate() ran first, calls startLocation with shouldLocateOnCreate() choosing single
 * or repeated updates. The callback passes a usable address to onAddressLocated, a timeout to
 * onLocationTimeout and any other failure to onLocationFailed, while coordinates are only logged.
 * uploadLocation posts a longitude and latitude pair to the city-location endpoint.
 */
package com.prinodor.mmbang.base;

import android.os.Bundle;
import android.os.Handler;

import com.prinodor.mmbang.sdk.location.MMBLocationFailType;
import com.prinodor.mmbang.vo.BaseResult;

import unnamed.AddressLocation;
import unnamed.ApiUrls;
import unnamed.AbstractLocationCallback;
import unnamed.BaseRequestProxy;
import unnamed.GeoCoordinate;
import unnamed.LocationCallback;
import unnamed.LocationService;
import unnamed.LogUtil;

public class BaseBDLocationActivity extends BaseActivity {
    private static final String TAG = BaseBDLocationActivity.class.getSimpleName();

    /**
     * Read only in onCreate, so disableAutoLocate() must run before this class's onCreate body to
     * have any effect.
     */
    private boolean autoLocate = true;
    
    protected LocationService locationManager = null;
    
    /**
     * Created with the instance and given to every startLocation call.
     */
    private LocationCallback locationListener = new AbstractLocationCallback(){
        @Override
        public void applyCoordinate(GeoCoordinate coordinate) {
            if(coordinate != null){
            	 LogUtil.logError("BaseBDLocationActivity", "onCoordinateSuccess coordinate.latitude : " + coordinate.latitude + " , coordinate.longitude : "
                        + coordinate.longitude);
            }else{
            	  LogUtil.logError("BaseBDLocationActivity", "onCoordinateSuccess coordinate is null ~~~");
            }
        }

        @Override
        public void applyAddress(AddressLocation addressLocation) {
            super.applyAddress(addressLocation);
            // A coordinate of -180 in either axis rejects the address; addressLocation.coordinate
            // is read without a null check, so it must be set whenever addressLocation is.
            if (addressLocation != null && addressLocation.coordinate.longitude != -180 && addressLocation.coordinate.latitude != -180) {
                onAddressLocated(addressLocation);
                LogUtil.logError("BaseBDLocationActivity", "onGeoAddressSuccess addressLocation : " +addressLocation.toString());
            } else {
            	LogUtil.logError("LocationActivity", "onGeoAddressSuccess addressLocation is invalid ~~~");
            }
        }

        @Override
        public void notifyFailed(MMBLocationFailType failedType) {
            super.notifyFailed(failedType);
            LogUtil.logError("BaseBDLocationActivity", "onLocationFail failedType : " + failedType.name());
            // Timeout gets its own hook, and all other failure types go to onLocationFailed.
            if(failedType == MMBLocationFailType.Timeout){
                onLocationTimeout();
            }else{
                onLocationFailed(failedType);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationManager = LocationService.getInstance(getApplicationContext());
        if (autoLocate) {
            startLocation(shouldLocateOnCreate());
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    
    protected void disableAutoLocate() {
        autoLocate = false;
    }

    protected void onAddressLocated(AddressLocation addressLocation) {

    }
    
    protected void onLocationRequested() {

    }

    protected void onLocationTimeout() {

    }
    
    protected void onLocationFailed(MMBLocationFailType errorcode) {

    }
    
    /**
     * 上传用户位置
     */
    public void uploadLocation(double lng, double lat) {
        BaseRequestProxy request = new BaseRequestProxy(this);
        BaseResult result = new BaseResult();
        Bundle bundle = new Bundle();
        // The URL is the inherited channel value followed by ApiUrls.cityLocationUrl; both numbers
        // are sent as strings.
        String url = BaseBDLocationActivity.this.channel + ApiUrls.cityLocationUrl;
        bundle.putString("lng", String.valueOf(lng));
        bundle.putString("lat", String.valueOf(lat));
        Handler handler = this.getDefaultHandler();
        // Sent without the auth id.
        request.setAttachAuthId(false);
        // 255 is the request code passed to the default handler with the response.
        request.requestPost(url, 255, bundle, result, handler);
    }

    /**
     * Default false, so the automatic request asks for repeated updates unless a subclass
     * overrides this.
     */
    protected boolean shouldLocateOnCreate() {
        return false;
    }
    
    public void startLocation(boolean isSingle) {
    	if(locationManager != null){
    	      // The repeat flag is the negation of isSingle, so false from shouldLocateOnCreate()
    	      // passes true. onLocationRequested fires right after the request is issued, before
    	      // any result arrives.
    	      locationManager.startLocation(30000, !isSingle, locationListener, false);
              onLocationRequested();
    	}else{
    		LogUtil.logError(TAG, "mLocationManager is null~~~");
    	}
    }
}
