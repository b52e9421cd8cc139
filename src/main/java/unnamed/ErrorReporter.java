/*
 * reportError hands the context and code unchanged to the inherited trackNurseType, so each
 * failure kind is counted under its own code.
 */
package unnamed;

import android.content.Context;

/**
 * StatisticsUtil with the names its callers use.
 */
public class ErrorReporter extends StatisticsUtil {

    /**
     * Counts a failure of the given kind ("10008": a response handler threw).
     */
    public static void reportError(Context context, String code) {
        trackNurseType(context, code);
    }
}
