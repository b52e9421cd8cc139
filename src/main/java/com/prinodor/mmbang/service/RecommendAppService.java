/*
 * Runs each requested download on its own thread, writing the response body to
 * recommend_<statId>.apk in the app's download directory. The static downloadingApps map, guarded
 * by locking on itself, marks the stat ids in flight. A second request for one of them is dropped,
 * and the id is removed when its download ends either way.
 */
package com.prinodor.mmbang.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.SparseArray;

import com.prinodor.mmbang.db.utils.RecommendAppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.LogUtil;

/**
 * Downloads the packages of recommended apps. A finished download is stored with status 2 and its
 * file path, and announced by the broadcast "action.download.over" (extras statId, filePath); a
 * failed one goes back to status 0.
 */
public class RecommendAppService extends Service {

    /** Names of the apps being downloaded, by stat_id. */
    public static final SparseArray<String> downloadingApps = new SparseArray<String>();

    /**
     * The name travels with the intent only to be kept in downloadingApps while the download runs.
     */
    public static void startDownload(Context context, String link, int statId, String name) {
        Intent intent = new Intent(context, RecommendAppService.class);
        intent.putExtra("link", link);
        intent.putExtra("statId", statId);
        intent.putExtra("name", name);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("link")) {
            final String link = intent.getStringExtra("link");
            // A missing statId reads as 0.
            final int statId = intent.getIntExtra("statId", 0);
            String name = intent.getStringExtra("name");
            synchronized (downloadingApps) {
                // The check and the put share one lock, so two requests for the same id cannot
                // both start a thread.
                if (downloadingApps.indexOfKey(statId) >= 0) {
                    return START_NOT_STICKY;
                }
                downloadingApps.put(statId, name);
            }
            // The application context is passed on, so the thread does not hold this service.
            final Context context = getApplicationContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(context, link, statId);
                }
            }, "RecommendAppDownload").start();
        }
        return START_NOT_STICKY;
    }

    private static void download(Context context, String link, int statId) {
        File file = new File(downloadDir(context), "recommend_" + statId + ".apk");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // getInputStream throws for an HTTP error status, which ends in the failure branch
            // below.
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
                connection.disconnect();
            }
            RecommendAppUtils.saveRecommendApp(statId, 2, file.getAbsolutePath());
            Intent over = new Intent("action.download.over");
            over.setPackage(context.getPackageName());
            over.putExtra("statId", statId);
            over.putExtra("filePath", file.getAbsolutePath());
            context.sendBroadcast(over);
        } catch (Exception e) {
            LogUtil.logException("RecommendAppService", e);
            // Drops a partly written file, so no truncated package is left under the final name.
            file.delete();
            RecommendAppUtils.saveRecommendApp(statId, 0, null);
        } finally {
            synchronized (downloadingApps) {
                // In finally, so a failed download can be asked for again.
                downloadingApps.remove(statId);
            }
        }
    }

    private static File downloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            // Falls back to internal storage when external storage is not available.
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
