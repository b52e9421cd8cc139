/*
 * One static call that hands the location update request to ApiCaller, with UpdateLocationResponse
 * as the type to read the answer into; the callback hears the outcome.
 */
package unnamed;

import com.prinodor.mmbang.business.user.model.UpdateLocationRequest;
import com.prinodor.mmbang.business.user.model.UpdateLocationResponse;

/**
 * Calls of the user location API.
 */
public class LocationApi {

    public static void updateLocation(UpdateLocationRequest request, EmptyResultCallback<UpdateLocationResponse> callback) {
        ApiCaller.call(request, UpdateLocationResponse.class, callback);
    }
}
