/*
 * Location client whose request step registers itself with the shared MMBAmapLocationManager and
 * whose stop step cancels the pending timeout and sets the status to FINISHED, using helpers
 * inherited from MMBBaseLocationClient.
 */
package unnamed;

import android.content.Context;

import com.prinodor.mmbang.sdk.location.MMBAmapLocationManager;
import com.prinodor.mmbang.sdk.location.MMBBaseLocationClient;

public class AmapLocationClient extends MMBBaseLocationClient {

    public AmapLocationClient(Context context) {
        super(context, "amap");
    }

    @Override
    public void requestLocation() {
        MMBAmapLocationManager locationManager = MMBAmapLocationManager.getInstance(context);
        locationManager.addClient(this);
    }

    @Override
    public void stopLocation() {
        cancelRequest();
        cancelTimeout();
        setStatus(LocationStatus.FINISHED);
    }

    public void cancelRequest() {
        cancelTimeout();
    }
}
