/*
 * Supplies device identity and storage helpers through static methods, caching the device id and
 * subscriber id in static fields so the telephony lookups run only while the cached value is
 * empty. getDeviceId prefers the telephony device id, then an id read from a file on external
 * storage, then a new random UUID that it writes to that file so later runs reuse it. The other
 * methods report the SDK level, whether external storage is mounted and the Wi-Fi MAC address, and
 * return a photo directory they create on demand.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

public class DeviceInfo {

    /**
     * Tag passed to LogUtil by generateUuid.
     */
    private static String logTag = "INIT";

    /**
     * Holds null until the first getDeviceId call fills it, and then serves every later call in
     * the process.
     */
    private static String deviceId;
    private static String subscriberId = "";

    /**
     * Built once, when the class loads, from the external storage root at that moment.
     */
    private static final String idFilePath = Environment.getExternalStorageDirectory().getPath() + "/kidnest/.id";

    public static String mainDeviceToken = null;
    public static String secondaryDeviceToken = null;

    public DeviceInfo() {

    }

    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(deviceId)) {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // A SecurityException is swallowed, so a missing permission leaves deviceId null
                // and falls through to the file or UUID branch below.
                deviceId = telephonyManager.getDeviceId();
            } catch (SecurityException exception) {
                //ignore
            }
            // Fall back to a generated id persisted on external storage when the IMEI is missing or a placeholder
            if (TextUtils.isEmpty(deviceId) || deviceId.startsWith("0000000") ||
                    deviceId.startsWith("11111111")) {
                deviceId = BitmapWriter.readFile(idFilePath);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = generateUuid();
                    // Writing the new id back lets the next process read it at the readFile call
                    // instead of generating a different one.
                    BitmapWriter.writeFile(idFilePath, deviceId);
                }
            }
        }
        return deviceId;
    }

    public static String getSubscriberId(Context context) {
        // An empty string marks "not fetched", so a device that reports no subscriber id is
        // queried again on every call.
        if (TextUtils.isEmpty(subscriberId)) {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                subscriberId = telephonyManager.getSubscriberId();
                if (subscriberId == null) {
                    subscriberId = "";
                }
            } catch (Exception e) {
                subscriberId = "";
            }
        }
        return subscriberId;
    }

    public static boolean isSdCardMounted() {
        String status = Environment.getExternalStorageState();
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    public static String generateUuid() {
        UUID uuid = UUID.randomUUID();
        LogUtil.logInfo(logTag, "Random UUID " + "String " + uuid.toString());
        LogUtil.logInfo(logTag, "UUID version  = " + uuid.version());
        LogUtil.logInfo(logTag, "UUID variant       = " + uuid.variant());
        return uuid.toString();
    }

    public static String getPhotoDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "/sdp_mpos/photo");
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getMacAddress(Context context) {
        // Returned unchanged when the Wi-Fi service or connection info is missing, when the
        // reported MAC is empty, or when an exception is thrown.
        String macAdr = "00:00:00:00:00:00";
        try {

            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = (wifiMgr == null) ? null : wifiMgr.getConnectionInfo();
            if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getMacAddress())) {
                macAdr = wifiInfo.getMacAddress();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        return macAdr;
    }
}
