/*
 * Static shortcuts that forward toast requests to SafeToast. showToastRes resolves the resource
 * string itself before calling showToast, while show(int) and showToastById pass the id on
 * unresolved.
 */
package unnamed;

import android.content.Context;

public class ToastUtils{
    
    public static void showToastRes(Context context, int resId) {
        ToastUtils.showToast(context, context.getString(resId));
    }
    public static void show(Context context, CharSequence text) {
        SafeToast.showToast(context, text);
    }
    public static void show(Context context, int resId) {
        SafeToast.showToastById(context, resId);
    }
    public static void showToastById(Context context, int resId) {
        SafeToast.showToastById(context, resId);
    }
    public static void showToast(Context context, String toast) {
        SafeToast.showToast(context, toast);
    }
}
