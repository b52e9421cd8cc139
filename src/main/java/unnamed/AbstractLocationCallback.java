/*
 * Base location callback whose coordinate and failure handlers do nothing, so subclasses override
 * only what they need, while address results update app-wide state.
 */
package unnamed;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.sdk.location.MMBLocationFailType;

/**
 * 地理位置监听回调
 */
public abstract class AbstractLocationCallback implements LocationCallback {

    @Override
    public void applyCoordinate(GeoCoordinate coordinate) {
    }

    @Override
    public void applyAddress(AddressLocation addressLocation) {
        // -180 is the value a fresh GeoCoordinate starts with, so an address without a real fix
        // never overwrites the app-wide position or the cache.
        if (addressLocation != null && addressLocation.coordinate.longitude != -180 && addressLocation.coordinate.latitude != -180) {
            MyApplication.getInstance().longitude = addressLocation.getLongitude();
            MyApplication.getInstance().latitude = addressLocation.getLatitude();
            LocationCacheUtils.saveAddress(addressLocation);
        }
    }

    @Override
    public void notifyFailed(MMBLocationFailType failedType) {
    }
}
