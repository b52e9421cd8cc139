package unnamed;

import android.content.Context;

/**
 * AppConfig2 under the name its callers use.
 */
public class ServerConfig extends AppConfig2 {

    protected ServerConfig(Context context) {
        super(context);
    }
}
