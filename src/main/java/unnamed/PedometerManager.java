/*
 * Subclass that adds only a private constructor passing the context up to PedometerService.
 */
package unnamed;

import android.content.Context;

/**
 * PedometerService under the name its callers use; PedometerManager.getInstance is the one service.
 */
public class PedometerManager extends PedometerService {

    private PedometerManager(Context context) {
        super(context);
    }
}
