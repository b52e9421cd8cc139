/*
 * Sends GET requests for the yuer list, one knowledge entry and a page of comments, each on a new
 * BaseRequestProxy and BaseResult, so calls share no state. Each URL is this object's host
 * followed by the full ApiUrls constant, and the handler and callback code are passed straight to
 * requestGet.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.prinodor.mmbang.vo.BaseResult;

/**
 * 孩子成长
 */
public class YuerApi {

    private String host;

    public YuerApi(String host){
        this.host = host;
    }

    /**
     * 育儿列表
     */
    public void fetchYuerList(Context context, String babyId, Handler handler, int callBackCode){
        BaseRequestProxy client = new BaseRequestProxy(context);
        BaseResult result = new BaseResult();

        Bundle params = new Bundle();
        // babyId is stored exactly as given; fetchYuerKnowledge passes it through String.valueOf
        // instead.
        params.putString("baby_id", babyId);

        String url = host + ApiUrls.yuerListUrl;
        client.setAttachAuthId(false);
        client.requestGet(url, callBackCode, params, result, handler);
    }

    /**
     * 获取知识详细
     */
    public void fetchYuerKnowledge(Context context, String babyId, int yuer_base_id, Handler handler, int callBackCode){
        BaseRequestProxy client = new BaseRequestProxy(context);
        BaseResult result = new BaseResult();

        Bundle params = new Bundle();
        params.putString("yuer_base_id", String.valueOf(yuer_base_id));
        // String.valueOf turns a null babyId into the text "null", so this parameter is always
        // present. The int id becomes its decimal text, so 7 gives "7".
        params.putString("baby_id", String.valueOf(babyId));

        String url = host + ApiUrls.yuerKnowledgeUrl;
        client.setAttachAuthId(false);
        client.requestGet(url, callBackCode, params, result, handler);
    }

    /**
     * 获取知识评论列表
     */
    public void fetchComments(Context context, int info_id, String cat, int page, Handler handler, int callBackCode){
        BaseRequestProxy client = new BaseRequestProxy(context);
        BaseResult result = new BaseResult();

        Bundle params = new Bundle();
        params.putString("info_id", String.valueOf(info_id));
        params.putString("cat", cat);
        // page is sent as decimal text, so page 2 becomes "2"; cat is stored exactly as given.
        params.putString("page", String.valueOf(page));

        String url = host + ApiUrls.commentListUrl;
        client.setAttachAuthId(false);
        client.requestGet(url, callBackCode, params, result, handler);
    }
}
