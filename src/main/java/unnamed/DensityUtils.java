/*
 * Adds dpToPxDefault, which only forwards its dp value to the inherited dpToPx and returns that
 * result.
 */
package unnamed;

/** DensityUtil2's sizes, with a dp conversion on the system's display metrics. */
public class DensityUtils extends DensityUtil2 {

    public static int dpToPxDefault(float dp) {
        return dpToPx(dp);
    }
}
