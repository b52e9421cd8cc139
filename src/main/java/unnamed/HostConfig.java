/*
 * Captures the API host from AppConfig2 once, at construction; a later config change needs a new
 * instance to be seen.
 */
package unnamed;

import android.content.Context;

/**
 * The configured API host, read when created.
 */
public class HostConfig {

    public final String hostUrl;

    public HostConfig(Context context) {
        this.hostUrl = AppConfig2.getInstance(context).getHostUrl();
    }
}
