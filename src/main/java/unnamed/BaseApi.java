/*
 * Keeps the context and handler for API subclasses and reads their base URL from AppConfig2; if
 * that lookup throws, the stack trace is printed and baseUrl stays null.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

public class BaseApi implements ApiUrls {

    protected Context context;

    protected Handler handler;
    public String baseUrl;

    public BaseApi(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        try {
            AppConfig2 config = AppConfig2.getInstance(context);
            baseUrl = config.getBabyFoodUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
