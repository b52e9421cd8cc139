/*
 * Builds request descriptors for the report API by joining the host URL from AppConfig2 with path
 * constants from ApiUrls and filling the query params. The two submitReportStatus overloads
 * instead send the error-report request at once through BaseRequestProxy. Numeric ids and counts
 * are sent as decimal strings.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.prinodor.mmbang.vo.BabyItemVO;

public class ReportRequestFactory implements ApiUrls {

    /**
     * Read once in the constructor. If the config lookup throws, the exception is printed and the
     * field stays null, which the string concatenation below renders as "null".
     */
    private String baseUrl;

    public ReportRequestFactory(Context context) {
        try {
            AppConfig2 config = AppConfig2.getInstance(context);
            baseUrl = config.getHostUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upload endpoint with user_id only; the caller adds the zip file itself.
     */
    public RequestUrl buildMainRequest(long uid) {
        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = baseUrl + uploadUrl;

        requestInfo.params.put("user_id", ""+uid);

        return requestInfo;
    }

    /**
     * child_birthday is added only for a non-null baby; loadReport passes one only when
     * babyPending was consumed.
     */
    public RequestUrl buildBabyListRequest(long uid,BabyItemVO baby) {
        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = baseUrl + babyHomeUrl;

        requestInfo.params.put("user_id", ""+uid);
        if(baby != null) {
            requestInfo.params.put("child_birthday", baby.birthday);
        }

        return requestInfo;
    }

    /**
     * Both values are sent as given, with no formatting.
     */
    public RequestUrl buildReportTimeRequest(String image_id,String report_time) {
        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = baseUrl + resetReportTimeUrl;

        requestInfo.params.put("image_id", image_id);
        requestInfo.params.put("report_time", report_time);

        return requestInfo;
    }

    public RequestUrl buildPregnantWeekRequest(String image_id,String pregnant_week) {
        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = baseUrl + resetReportPregnantWeekUrl;

        requestInfo.params.put("image_id", image_id);
        requestInfo.params.put("pregnant_week", pregnant_week);

        return requestInfo;
    }

    /**
     * backwards goes out as its decimal text, e.g. 3 becomes "3".
     */
    public RequestUrl buildBackwardsRequest(String birthday,int backwards,long uid) {

        LogUtil.logError("Corvin","backwards is " + backwards);

        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = baseUrl + createChanjianUrl;

        requestInfo.params.put("child_birthday", birthday);
        requestInfo.params.put("user_id", "" + uid);
        requestInfo.params.put("backwards", backwards + "");

        return requestInfo;
    }

    public RequestUrl buildPregnancyRequest(long uid) {

        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = baseUrl + getChanjianUrl;

        requestInfo.params.put("user_id", "" + uid);

        return requestInfo;
    }

    public RequestUrl buildUserRequest(long uid) {
        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = baseUrl + payUrl;
        requestInfo.params.put("user_id", ""+uid);
        return requestInfo;
    }

    /**
     * This request carries no params.
     */
    public RequestUrl buildConfigRequest() {
        RequestUrl requestInfo = new RequestUrl();

        requestInfo.url = baseUrl + trialPayUrl;

        return requestInfo;
    }

    /**
     * The two overloads differ only in id types; int ids are converted as in 12 → "12". The auth
     * id is not attached, and flag and handler are passed unchanged to requestGet.
     */
    public void submitReportStatus(int upload_id, int image_id, Handler handler, Context context, int flag) {
        final String url = baseUrl + delErrorUrl;

        BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);
        Bundle requestParams = new Bundle();
        requestParams.putString("upload_id", upload_id + "");
        requestParams.putString("image_id", image_id + "");
        networkProxy.requestGet(url, flag,
                requestParams, null, handler);
    }

    public void submitReportStatus(String upload_id, String image_id, Handler handler, Context context, int flag) {
        final String url = baseUrl + delErrorUrl;

        BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);
        Bundle requestParams = new Bundle();
        requestParams.putString("upload_id", upload_id);
        requestParams.putString("image_id", image_id);
        networkProxy.requestGet(url, flag,
                requestParams, null, handler);
    }

}
