/*
 * Builds RequestUrl objects for the two activity endpoints. Each URL is the host URL plus the API
 * setting path plus a path read from string resources, and the page key goes in the place
 * parameter. ActionManager uses createRainShowInfo to ask whether an icon should show;
 * createGoldEggBreakInfo also sends uniqid and has_promotion to report an egg result.
 */
package unnamed;

import android.content.Context;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;

/**
 * 两个request的Factory
 * 获取检查扭蛋
 * 上传扭蛋结果
 */
public class ActionRequestFactory {

    /**
     * 是否显示扭蛋和抢红包
     * @param context
     * @return
     */
    public static RequestUrl createRainShowInfo(Context context,String place) {
        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = AppConfig2.getInstance(MyApplication.getInstance()).getHostUrl()
                + AppConfig2.getInstance(MyApplication.getInstance()).getApiSetting() + context.getApplicationContext().getResources().getString(R.string.api_rain_show);
        requestInfo.params.put("place", place);
        return requestInfo;
    }

    /**
     * 打扭蛋上传结果
     * @param context
     * @return
     */
    public static RequestUrl createGoldEggBreakInfo(Context context, String place, String uniqid, String has_promotion) {
        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = AppConfig2.getInstance(MyApplication.getInstance()).getHostUrl()
                + AppConfig2.getInstance(MyApplication.getInstance()).getApiSetting() + context.getApplicationContext().getResources().getString(R.string.api_goldegg_break);
        requestInfo.params.put("place", place);
        requestInfo.params.put("uniqid", uniqid);
        requestInfo.params.put("has_promotion", has_promotion);
        return requestInfo;
    }


}
