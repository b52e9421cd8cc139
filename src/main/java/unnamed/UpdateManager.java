/*
 * Checks the server for a newer app version, shows an update dialog, downloads the package with a
 * progress notification, checks its signature and opens the system installer. checkUpdate parses
 * the reply through parseUpdateInfo and calls showUpdateDialog. The update button leads either to
 * installApk or to handleDownloadChoice, which asks about mobile data when needed and then calls
 * downloadApk. The whole flow shares one package file at apkPath and the apkDownloaded and
 * apkDownloading flags on the application object. Every notification uses R.string.app_name as its
 * id, so each new one replaces the last and one cancel removes it.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.BaseConst;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.widget.CustomDialog1;
import com.prinodor.mmbang.widget.VerticalImageSpan;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateManager {

    /**
     * 下载的路径
     */
    public static final String apkPath = BaseConst.rootDir + "/demo_new.apk";

    /**
     * onUpdateStart fires when a download is started from handleDownloadChoice. onUpdateCancel
     * fires when the flow ends without one: no new version on a manual check, the dialog closed,
     * the mobile-data prompt refused, or no network.
     */
    public static interface UpdateListener {
        void onUpdateStart();

        void onUpdateCancel();
    }

    /**
     * Host for dialogs, resources, preferences and notifications; it is finished when a forced
     * update is refused.
     */
    BaseActivity activity;
    /**
     * Sends both the version check and the package download; a forced-update refusal calls
     * cancelAll on it.
     */
    HttpClient2 downloader;

    /**
     * May be null; every call site checks before using it.
     */
    public UpdateListener listener;

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    NotificationManager notificationManager;

    /**
     * app must be set here, because the click and download callbacks read and write its download
     * flags.
     */
    public UpdateManager(BaseActivity activity) {
        this.activity = activity;
        downloader = new HttpClient2(activity);
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        app = MyApplication.getInstance();

    }

    /**
     * 版本更新检查
     */
    public void checkUpdate(final boolean isHandUpdate, final boolean showProgress) {
        // The loading indicator is removed in onFinish below, which checks the same showProgress
        // flag.
        if (showProgress) {
            activity.showDefaultLoading();
        }

        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = AppConfig2.getInstance(activity).getHostUrl() + ApiUrls.checkUpdateUrl;
        requestInfo.params.put("app", "demo-mobile-app-201301a");
        requestInfo.params.put("os", "android");
        requestInfo.params.put("version", PackageUtils.getVersionName(activity));
        requestInfo.params.put("channel", MyApplication.getInstance().channel);

        // 有sid的传sid和skey
        String sid = AppPreferences.getSessionId(MyApplication.getInstance());
        if (!TextUtils.isEmpty(sid)) {
            requestInfo.params.put("sid", AppPreferences.getSessionId(MyApplication.getInstance()));
            requestInfo.params.put("skey", AppPreferences.getSessionKey(MyApplication.getInstance()));
        } else {
            // 无sid的传-1
            requestInfo.params.put("sid", "-1");
            requestInfo.params.put("skey", "-1");
        }
        // manual=1 is sent only for a user-started check; automatic checks leave the parameter
        // out.
        if (isHandUpdate) {
            requestInfo.params.put("manual", "1");
        }
        downloader.sendRequest(requestInfo, new JsonResultHandler(activity, -1) {

            public void onFinish() {
                super.onFinish();
                if (showProgress) {
                    activity.dismissProgressDialog();
                }
            }

            // Overridden without calling super, so a failed check gives no toast and no listener
            // call.
            public void onError(Exception e) {
            }

            public void onJsonData(JSONObject json) {
                // optBoolean gives false when the key is missing, so a reply without has_update
                // counts as no update.
                boolean hasUpdate = json.optBoolean("has_update");

                if (hasUpdate) {
                    UpdateInfo data = parseUpdateInfo(json);
                    // Recorded before the dialog decision, so it is set even when the 72-hour rule
                    // hides the dialog.
                    app.latestVersionName = data.newVersion;
                    // 如果是强制升级,则每次都显示
                    if (data.forceUpdate) {
                        showUpdateDialog(data);
                    } else {
                        // 如果不是强制升级,则判断上次提示该版本的时间
                        long time = AppPreferences.getUsualLong(activity, data.newVersion);
                        // The stored value is the time this version's dialog was last closed,
                        // keyed by the version string. The threshold 1000*60*60*72 is 259,200,000
                        // ms. For example, a close 50 hours ago gives about 180,000,000 ms, which
                        // is below the threshold, so an automatic check stays silent.
                        long difTime = System.currentTimeMillis() - time;
                        // 已超过3天
                        boolean diff = (difTime >= 1000 * 60 * 60 * 72) ? true : false;
                        // 距离上一次提示已经超过三天，或者手动检查更新，则需要提示用户
                        if (diff || isHandUpdate) {
                            showUpdateDialog(data);
                        }
                    }
                } else {
                    // With no update, only a manual check tells the user; an automatic check ends
                    // silently.
                    if (isHandUpdate) {
                        SafeToast.showToast(activity, "没有检测到最新版本");
                        if (listener != null) {
                            listener.onUpdateCancel();
                        }
                    }
                }

            }
        });
    }

    /**
     * Copies each key only when it is present, so absent keys leave null, false or an empty list.
     * The changelog is read first. If getJSONArray throws because changelog is not an array, the
     * catch returns the object with every later field still unset.
     */
    private UpdateInfo parseUpdateInfo(JSONObject json) {
        UpdateInfo data = new UpdateInfo();
        try {
            if (json.has("changelog")) {
                JSONArray changelogJA = json.getJSONArray("changelog");
                for (int i = 0; i < changelogJA.length(); i++) {
                    data.changelog.add(changelogJA.getString(i));
                }
            }
            if (json.has("tips")) {
                data.tips = json.optString("tips");
            }
            if (json.has("download_url")) {
                data.downloadUrl = json.optString("download_url");
            }
            if (json.has("new_version")) {
                data.newVersion = json.optString("new_version");
            }
            if (json.has("package_size")) {
                data.packageSize = json.optString("package_size");
            }
            if (json.has("update_memo")) {
                data.updateMemo = json.optString("update_memo");
            }
            if (json.has("force_update")) {
                data.forceUpdate = json.optBoolean("force_update");
            }
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Plain holder filled by parseUpdateInfo. Each field matches the reply key of the same meaning
     * (download_url, new_version, package_size and so on).
     */
    public class UpdateInfo {
        public ArrayList<String> changelog = new ArrayList<String>();
        public String tips;
        public String downloadUrl;
        public String newVersion;
        public String packageSize;
        public String updateMemo;
        public boolean forceUpdate;
    }

    /**
     * Builds and fills the dialog before showing it. How the dialog can be left depends on
     * forceUpdate; in both cases a touch outside does not close it.
     */
    private void showUpdateDialog(final UpdateInfo data) {
        final CustomDialog1.Builder builder = new CustomDialog1.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.custom_dialog_update, null);
        builder.setContentView(layout);
        final CustomDialog1 dialog = builder.create();
        fillUpdateDialog(dialog, layout, data);
        if (data.forceUpdate) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                // Only back dismisses the dialog. It also stops downloads, clears every
                // notification from this app, closes all activities and kills the process, so a
                // forced update can't be skipped.
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        downloader.cancelAll();
                        try {
                            notificationManager.cancelAll();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        activity.finish();
                        ActivityStack.finishAll();
                        // 关闭进程
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    return false;
                }
            });
        } else {
            dialog.setCanceledOnTouchOutside(false);
            // Only a cancel reaches this listener, not dismiss(). That is why the close button
            // below reports onUpdateCancel itself.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onUpdateCancel();
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * Binds the reply to the inflated views. Empty version or tips text hides its view, and
     * changelog entries become rows in content.
     */
    private void fillUpdateDialog(final CustomDialog1 dialog, View layout, final UpdateInfo data) {
        ImageView delete = (ImageView) layout.findViewById(R.id.delete);
        TextView version = (TextView) layout.findViewById(R.id.version);
        LinearLayout content = (LinearLayout) layout.findViewById(R.id.content);
        TextView tip = (TextView) layout.findViewById(R.id.tip);
        TextView update = (TextView) layout.findViewById(R.id.update);
        if (!TextUtils.isEmpty(data.newVersion)) {
            version.setVisibility(View.VISIBLE);
            version.setText(data.newVersion);
        } else {
            version.setVisibility(View.GONE);
        }
        //升级提示语
        if (!TextUtils.isEmpty(data.tips)) {
            tip.setVisibility(View.VISIBLE);
            tip.setText(data.tips);
        } else {
            tip.setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil2.dip2px(
                16));
        lp.setMargins(0, DensityUtil2.dip2px(10), 0, 0);
        // Empty changelog entries are skipped, so they leave no blank row with only a dot.
        for (final String log : data.changelog) {
            if (!TextUtils.isEmpty(log)) {
                TextView tv = new TextView(activity);
                tv.setTextColor(activity.getResources().getColor(R.color.font_text_button_title));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                //点元素背景
                Drawable d = activity.getResources().getDrawable(R.drawable.circle_background_gray);
                // The image span draws the drawable within its bounds, so they are set to its
                // natural size first.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                //加点元素
                SpannableString spanString = new SpannableString("  " + log);
                VerticalImageSpan imageSpan = new VerticalImageSpan(d);

                spanString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.append(spanString);
                content.addView(tv);
            }
        }

        // With a forced update the close button is hidden, so back, handled in showUpdateDialog,
        // is the only way out.
        if (!data.forceUpdate) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onUpdateCancel();
                }
                // The close time is saved only when no download is running, and it feeds the
                // 72-hour check in checkUpdate.
                if (!app.apkDownloading) {
                    AppPreferences.saveUsualLong(activity, data.newVersion, System.currentTimeMillis());
                }
            }
        });
        update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For a forced update, reflection sets the private mShowing field declared in the
                // dialog class's superclass to false. handleDownloadChoice sets it back to true
                // before it calls dismiss(). If the field is missing, the exception is only
                // logged.
                if (data.forceUpdate) {
                    try {
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // There are three states. A finished download is installed if the file holds the
                // same version, and is otherwise fetched again; a running download only shows a
                // toast; with neither, the network choice starts.
                if (app.apkDownloaded) {
                    if (hasDownloadedApk(activity, data.newVersion)) {
                        installApk();
                    } else {
                        handleDownloadChoice(dialog, data.packageSize, data.downloadUrl, data.newVersion, data
                                .forceUpdate);
                    }
                } else if (app.apkDownloading) {
                    SafeToast.showToastById(activity, R.string.version_downloading_text);
                } else {
                    handleDownloadChoice(dialog, data.packageSize, data.downloadUrl, data.newVersion, data.forceUpdate);
                }
            }
        });
    }

    /**
     * 检测是否已经下载了相同版本的安装包，安装包有问题时删除该包
     */
    private boolean hasDownloadedApk(Context context, String newVersionName) {
        // The result is true only when the file exists, parses as a package and its versionName
        // equals newVersionName. An empty newVersionName gives false.
        boolean isSameVersionExist = false;

        File apkFile = new File(apkPath);

        if (apkFile.exists()) {
            // 有已下载安装包
            try {
                String apk_path = new File(apkPath).getAbsolutePath();
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageArchiveInfo(apk_path, PackageManager.GET_ACTIVITIES);

                // An unparseable file is deleted, so the next download starts from an empty path.
                if (packageInfo == null) {
                    // 已下载安装包有问题,删除该包
                    apkFile.delete();
                } else {
                    String versionName = packageInfo.versionName;
                    if (!TextUtils.isEmpty(newVersionName)) {
                        // If the archive has no versionName, equals throws, and the catch below
                        // deletes the file.
                        isSameVersionExist = (versionName.equals(newVersionName) == true);
                    }
                }
            } catch (Exception error) {
                // 遇到异常，一般是安装包有错，删除该包
                apkFile.delete();
            }
        }
        return isSameVersionExist;
    }

    /**
     * Its apkDownloaded and apkDownloading flags are set only in downloadApk and installApk here,
     * and they drive the choices made by the update buttons.
     */
    private MyApplication app;

    public void downloadApk(String downloadUrl, final String version) {
        // An empty URL returns before any flag or file is changed.
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }

        final File file = new File(BaseConst.rootDir);
        final File apkFile = new File(apkPath);
        // A missing directory is created; otherwise any earlier package at apkPath is deleted
        // before the new download.
        if (!file.exists()) {
            file.mkdirs();

        } else {
            apkFile.delete();
        }
        // The flags are set before the request is sent, so a click during the download sees
        // apkDownloading and only shows a toast.
        app.apkDownloaded = false;
        app.apkDownloading = true;
        downloader.download(downloadUrl, apkPath, true, new JsonResultHandler(activity) {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);

                // Whole-number percentage: count 5,000,000 and current 1,250,000 give 25. A
                // negative count, such as -1 with current 1000, gives -100000, and the progress
                // notification is removed instead.
                long value = current * 100L / count;
                LogUtil.logDebug("demo", "app下载, progress=" + value);

                if (value >= 0 && value <= 100) {
                    showDownloadProgress(value);
                } else if (value < 0) {
                    notificationManager.cancel(R.string.app_name);
                }
            }

            @Override
            public void onResult(String json) {
                LogUtil.logDebug("demo", "app下载完成");
                // Both flags are cleared of the running state before installApk runs its signature
                // check.
                app.apkDownloaded = true;
                app.apkDownloading = false;
                installApk();
                notificationManager.cancel(R.string.app_name);

            }

            public void onError(Exception e) {
                super.onError(e);
                // The partial file is deleted and both flags are cleared, so the next update click
                // starts a fresh download.
                apkFile.delete();
                LogUtil.logDebug("demo", "app下载失败");
                app.apkDownloaded = false;
                app.apkDownloading = false;
                notificationManager.cancel(R.string.app_name);
            }
        });
    }

    /**
     * Builds a new notification on each progress call. Because the id is the same, it replaces the
     * previous one.
     */
    private void showDownloadProgress(long value) {
        int icon = R.drawable.icon;
        String title = activity.getString(R.string.app_name);
        String msg = "已下载 " + value + "%";
        Notification notice;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity);
        builder.setContentTitle(title).setContentText(msg).setSmallIcon(icon);
        notice = builder.build();
        Intent temIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, temIntent, 0);
        notice.icon = icon;
        notice.contentIntent = contentIntent;
        notice.flags |= Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(R.string.app_name, notice);
    }

    /**
     * Returns true only when the archive's package name equals this app's and its set of
     * signatures equals the installed one's. Comparing sets ignores order, so [A] against [A]
     * passes and [A, B] against [A] fails. Missing data or any exception gives false.
     */
    private boolean isSignedLikeInstalledApp() {
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(new File(apkPath).getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
                return false;
            }
            if (!activity.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    public void installApk() {
        try {
            // A package that fails the check is deleted and apkDownloaded is cleared, so the next
            // click downloads it again.
            if (!isSignedLikeInstalledApp()) {
                new File(apkPath).delete();
                app.apkDownloaded = false;
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
            // The same install intent is the notification's tap action, so tapping it opens the
            // installer again.
            Notification notifyMe = new NotificationCompat.Builder(activity).setTicker("下载完成").setContentTitle(
                    "示例应用")
                    .setContentText("下载已完成,点击立即安装")
                    .setSmallIcon(R.drawable.icon)
                    .setContentIntent(PendingIntent.getActivity(activity, 0, intent, 0))
                    .setWhen(System.currentTimeMillis()).build();
            notifyMe.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(R.string.app_name, notifyMe);

            activity.startActivity(intent);
        } catch (Exception e) {
            // Failures are only logged; the flags stay as they were.
            e.printStackTrace();
        }

    }

    /**
     * 当前网络为非wifi时，下载警示
     */
    private void handleDownloadChoice(DialogInterface dialog, String packageSize, final String url, final String newVersion,
            final boolean isForceUpdate) {
        // Wi-Fi starts the download at once, mobile data first asks for confirmation, and no
        // connection reports a cancel.
        if (NetworkUtils.isWifiConnected(activity)) {
            if (listener != null) {
                listener.onUpdateStart();
            }
            SafeToast.showToastById(activity, R.string.version_downloading_text);
            downloadApk(url, newVersion);
        } else if (NetworkUtils.isMobileConnected(activity)) {
            // 主要用于移动流量时下载的确认
            try {
                // Puts back the mShowing value that the update button cleared for forced updates,
                // then dismisses the update dialog.
                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialog, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();

            String confirmButtonStr = "有流量，我就是任性";
            String cancelButtonStr = "等等先，要考虑考虑";
            // packageSize is inserted as received; a reply without package_size shows "null" in
            // the message.
            String message = "当前不在wifi环境下，需要消耗您" + packageSize + "的流量下载";
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("提示");
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // With a forced update, back on this prompt finishes the activity and exits
                    // the process. Otherwise the key is left to default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && isForceUpdate) {
                        activity.finish();
                        System.exit(0);
                    }
                    return false;
                }
            });
            View view = View.inflate(activity, R.layout.dialog_view_check_network_update_version, null);
            TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
            TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            tv_message.setText(message);
            tv_confirm.setText(confirmButtonStr);
            tv_cancel.setText(cancelButtonStr);
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The network is checked again, because it may have dropped while the prompt
                    // was open.
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        SafeToast.showToast(activity, "您的网络出问题啦~");
                        return;
                    }

                    // With a forced update the prompt stays open after confirming, so it can't be
                    // left except by back or cancel.
                    if (!isForceUpdate) {
                        alertDialog.dismiss();
                    }

                    if (listener != null) {
                        listener.onUpdateStart();
                    }

                    // Repeats the update button's three-way choice, because a download may have
                    // finished or started meanwhile.
                    if (app.apkDownloaded) {
                        if (hasDownloadedApk(activity, newVersion)) {
                            installApk();
                        } else {
                            downloadApk(url, newVersion);
                        }
                    } else if (app.apkDownloading) {
                        SafeToast.showToastById(activity, R.string.version_downloading_text);
                    } else {
                        downloadApk(url, newVersion);
                    }
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    if (listener != null) {
                        listener.onUpdateCancel();
                    }
                    // Refusing a forced update here finishes only the activity and does not end
                    // the process.
                    if (isForceUpdate) {
                        activity.finish();
                    }
                }
            });
            // The custom view is attached after create() and before show(), with the title from
            // the builder.
            alertDialog.setView(view);
            alertDialog.show();
        } else {
            // 没有网络
            if (listener != null) {
                // With no connection, the flow ends with a cancel and a toast; nothing is
                // downloaded.
                listener.onUpdateCancel();
            }
            SafeToast.showToast(activity, "您的网络出问题啦~");
        }
    }
}
