/*
 * Static entry points for the bang calls; each one hands its request, the matching response class
 * and the callback straight to ApiCaller.call, which does the work. The response class given
 * always matches the callback's type parameter, as each method's signature requires, so a new call
 * must pair the two the same way.
 */
package unnamed;

import com.prinodor.mmbang.business.bang.model.ExitBangRequest;
import com.prinodor.mmbang.business.bang.model.ExitBangResponse;
import com.prinodor.mmbang.business.bang.model.GetAllRecommendBangRequest;
import com.prinodor.mmbang.business.bang.model.GetBangHomeBangRequest;
import com.prinodor.mmbang.business.bang.model.GetBangHomeBangResponse;
import com.prinodor.mmbang.business.bang.model.GetMyBangRequest;
import com.prinodor.mmbang.business.bang.model.GetMyBangResponse;
import com.prinodor.mmbang.business.bang.model.GetRecommendBangResponse;
import com.prinodor.mmbang.business.bang.model.JoinBangRequest;
import com.prinodor.mmbang.business.bang.model.JoinBangResponse;

/**
 * Calls of the bang (group) API.
 */
public class BangApi {

    public static void getMyBang(GetMyBangRequest request, EmptyResultCallback<GetMyBangResponse> callback) {
        ApiCaller.call(request, GetMyBangResponse.class, callback);
    }

    public static void joinBang(JoinBangRequest request, EmptyResultCallback<JoinBangResponse> callback) {
        ApiCaller.call(request, JoinBangResponse.class, callback);
    }

    public static void exitBang(ExitBangRequest request, EmptyResultCallback<ExitBangResponse> callback) {
        ApiCaller.call(request, ExitBangResponse.class, callback);
    }

    /**
     * Uses GetRecommendBangResponse rather than a type named after the request, so the
     * all-recommend call shares that response shape.
     */
    public static void getAllRecommendBang(GetAllRecommendBangRequest request, EmptyResultCallback<GetRecommendBangResponse> callback) {
        ApiCaller.call(request, GetRecommendBangResponse.class, callback);
    }

    public static void getBangHome(GetBangHomeBangRequest request, EmptyResultCallback<GetBangHomeBangResponse> callback) {
        ApiCaller.call(request, GetBangHomeBangResponse.class, callback);
    }
}
