/*
 * Both calls hand the request to ApiCaller along with the response class to parse into, so the
 * callback gets a typed GetRecordsResponse or SetHomeNameResponse. Neither keeps any state.
 */
package unnamed;

import com.prinodor.mmbang.business.record.model.GetRecordsRequest;
import com.prinodor.mmbang.business.record.model.GetRecordsResponse;
import com.prinodor.mmbang.business.record.model.SetHomeNameRequest;
import com.prinodor.mmbang.business.record.model.SetHomeNameResponse;

/**
 * Calls of the record API.
 */
public class RecordApi {

    public static void getRecords(GetRecordsRequest request, EmptyResultCallback<GetRecordsResponse> callback) {
        ApiCaller.call(request, GetRecordsResponse.class, callback);
    }

    public static void setHomeName(SetHomeNameRequest request, EmptyResultCallback<SetHomeNameResponse> callback) {
        ApiCaller.call(request, SetHomeNameResponse.class, callback);
    }
}
