/*
 * Declares no members; it only carries a lint annotation suppressing the InlinedApi and NewApi
 * checks.
 */
package unnamed;

import android.annotation.SuppressLint;

@SuppressLint({"InlinedApi", "NewApi"})
public class InlinedApiCompat {
}
