/*
 * Returns one fixed load-failure text whatever context is passed in.
 */
package unnamed;

import android.content.Context;

/** Texts shown at the foot of a list. */
public class HintTextProvider {

    public static String getLoadFailHint(Context context) {
        return "加载失败，点击重试";
    }
}
