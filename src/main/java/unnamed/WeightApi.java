/*
 * Both methods pass the request and the response class to ApiCaller.call, which uses the class to
 * hand callback a typed GetCommentsResponse or PostFlowerResponse. No state is kept between calls.
 */
package unnamed;

import com.prinodor.mmbang.business.weight.model.GetCommentsRequest;
import com.prinodor.mmbang.business.weight.model.GetCommentsResponse;
import com.prinodor.mmbang.business.weight.model.PostFlowerRequest;
import com.prinodor.mmbang.business.weight.model.PostFlowerResponse;

/**
 * Calls of the body weight API.
 */
public class WeightApi {

    public static void getComments(GetCommentsRequest request, EmptyResultCallback<GetCommentsResponse> callback) {
        ApiCaller.call(request, GetCommentsResponse.class, callback);
    }

    public static void postFlower(PostFlowerRequest request, EmptyResultCallback<PostFlowerResponse> callback) {
        ApiCaller.call(request, PostFlowerResponse.class, callback);
    }
}
