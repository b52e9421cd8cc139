/*
 * Starts QQ or WeChat login by opening the matching entry activity for a result under request code
 * 1811, with source passed as an extra. The activity opens only when the corresponding app package
 * is installed; otherwise only a toast is shown. A null activity does nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.login.thirdlogin.qq.QQEntryActivity;
import com.prinodor.mmbang.login.thirdlogin.wechat.WeChatEntryActivity;

public class ThirdLoginLauncher {

    public static void loginWithQQ(Activity context, String source) {
        if (context != null) {
            // Installation is checked against the application context, while the toasts and the
            // launch use the given activity.
            boolean isInstalled = AppInstallUtils.isAppInstalled(MyApplication.getInstance(), "com.tencent.mobileqq");
            if (isInstalled) {
                SafeToast.showToast(context, "正在启动QQ...");
                Intent intent = new Intent(context, QQEntryActivity.class);
                intent.putExtra("source", source);
                context.startActivityForResult(intent, 1811);
            } else {
                SafeToast.showToast(context, "未安装QQ~");
            }
        }
    }

    public static void loginWithWeChat(Activity context, String source) {
        if (context != null) {
            boolean isInstalled = AppInstallUtils.isAppInstalled(MyApplication.getInstance(), "com.tencent.mm");
            if (isInstalled) {
                SafeToast.showToast(context, "正在启动微信...");
                Intent intent = new Intent(context, WeChatEntryActivity.class);
                intent.putExtra("source", source);
                context.startActivityForResult(intent, 1811);
            } else {
                SafeToast.showToast(context, "未安装微信~");
            }
        }
    }
}
