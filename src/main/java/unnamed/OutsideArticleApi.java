/*
 * Static entry points for the outside article calls. Each one hands its request to ApiCaller.call
 * together with the response class that its callback is typed for. The class holds no state of its
 * own.
 */
package unnamed;

import com.prinodor.mmbang.business.articledetail.model.GetOutsideArticleCommentsRequest;
import com.prinodor.mmbang.business.articledetail.model.GetOutsideArticleCommentsResponse;
import com.prinodor.mmbang.business.articledetail.model.GetOutsideArticleDetailRequest;
import com.prinodor.mmbang.business.articledetail.model.GetOutsideArticleDetailResponse;
import com.prinodor.mmbang.business.articledetail.model.PostOutsideArticleCommentRequest;
import com.prinodor.mmbang.business.articledetail.model.PostOutsideArticleCommentResponse;

/**
 * Calls of the outside article API.
 */
public class OutsideArticleApi {

    /**
     * Each method pairs one request type with its response class; a new call follows the same
     * pattern.
     */
    public static void getOutsideArticleDetail(GetOutsideArticleDetailRequest request, EmptyResultCallback<GetOutsideArticleDetailResponse> callback) {
        ApiCaller.call(request, GetOutsideArticleDetailResponse.class, callback);
    }

    public static void getOutsideArticleComments(GetOutsideArticleCommentsRequest request, EmptyResultCallback<GetOutsideArticleCommentsResponse> callback) {
        ApiCaller.call(request, GetOutsideArticleCommentsResponse.class, callback);
    }

    public static void postOutsideArticleComment(PostOutsideArticleCommentRequest request, EmptyResultCallback<PostOutsideArticleCommentResponse> callback) {
        ApiCaller.call(request, PostOutsideArticleCommentResponse.class, callback);
    }
}
