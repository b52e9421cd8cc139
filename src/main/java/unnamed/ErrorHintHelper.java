/*
 * Adds no behavior: both constructors pass straight to JsonResultHandler, the one-argument form
 * leaving the hint type to JsonResultHandler.
 */
package unnamed;

import android.content.Context;

/** The JSON result callback whose failures show the default error hint (hintType as JsonResultHandler's). */
public class ErrorHintHelper extends JsonResultHandler {

    public ErrorHintHelper(Context context) {
        super(context);
    }

    public ErrorHintHelper(Context context, int hintType) {
        super(context, hintType);
    }
}
