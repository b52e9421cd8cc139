/*
 * Hands the request, the response class and the callback unchanged to ApiCaller.call; nothing here
 * reads or checks them.
 */
package unnamed;

import com.prinodor.mmbang.business.topiclist.model.GetAggregationTopicListRequest;
import com.prinodor.mmbang.business.topiclist.model.GetAggregationTopicListResponse;

/**
 * Calls of the topic list API.
 */
public class TopicListApi {

    public static void getAggregationTopicList(GetAggregationTopicListRequest request, EmptyResultCallback<GetAggregationTopicListResponse> callback) {
        ApiCaller.call(request, GetAggregationTopicListResponse.class, callback);
    }
}
