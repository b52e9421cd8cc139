/*
 * Every method forwards to SafeToast; show and showText take text, while show(int) and showTextRes
 * take a string resource id and behave alike.
 */
package unnamed;

import android.content.Context;

public class ToastUtil {

    public static void show(Context context, CharSequence text) {
        SafeToast.showToast(context, text);
    }

    public static void show(Context context, int textId) {
        SafeToast.showToastById(context, textId);
    }

    public static void showText(Context context, CharSequence text) {
        SafeToast.showToast(context, text);
    }

    public static void showTextRes(Context context, int textId) {
        SafeToast.showToastById(context, textId);
    }
}
