package unnamed;

import android.content.Context;

/**
 * AppConfig2 under the name its callers use.
 */
public class AppConfig extends AppConfig2 {

    protected AppConfig(Context context) {
        super(context);
    }
}
