/*
 * Issues GET requests for the city-guide list and for a single guide, each through a fresh
 * BaseRequestProxy with setAttachAuthId(false) applied first. The request URL is the host given to
 * the constructor followed by the full ApiUrls constant, which itself already starts with
 * ServerHost.baseUrl.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.prinodor.mmbang.vo.BaseResult;

/**
 * 同城攻略
 */
public class GuideApi {

    private String host;

    public GuideApi(String host){
        this.host = host;
    }

    /**
     * 获取城市攻略列表
     */
    public void fetchGuideList(Context context, String city_code, Handler handler, int callBackCode){
        BaseRequestProxy client = new BaseRequestProxy(context);
        BaseResult result = new BaseResult();

        Bundle params = new Bundle();
        // A null code is left out of the query, but an empty one is still sent.
        if (city_code != null) {
            params.putString("city_code", city_code);
        }

        String url = host + ApiUrls.guideListUrl;
        client.setAttachAuthId(false);
        client.requestGet(url, callBackCode, params, result, handler);
    }

    /**
     * 获取攻略详情
     */
    public void fetchGuide(Context context, String city_code, String city_guides_id, Handler handler, int callBackCode){
        BaseRequestProxy client = new BaseRequestProxy(context);
        BaseResult result = new BaseResult();

        Bundle params = new Bundle();
        // Each id is sent only when StringUtil.isEmpty does not report it as empty.
        if (!StringUtil.isEmpty(city_code))
            params.putString("city_code", city_code);
        if (!StringUtil.isEmpty(city_guides_id))
            params.putString("city_guides_id", city_guides_id);

        String url = host + ApiUrls.guideUrl;
        client.setAttachAuthId(false);
        client.requestGet(url, callBackCode, params, result, handler);
    }
}
