package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.prinodor.mmbang.base.MyApplication;

import java.io.File;
import java.net.URLEncoder;

public class H5UrlUtils {

    /**
     * Removes the query string from the url.
     *
     * @return the string after removing the query part, unchanged if there is no query
     */
    public static String stripQuery(String url) {
        // Only the first '?' matters; everything after it, anchor included, is removed.
        int pos = url.indexOf('?');
        String result = url;
        if (pos != -1) {
            result = url.substring(0, pos);
        }
        return result;
    }

    /**
     * Removes the anchor from the url.
     *
     * @return the string after removing the anchor part, unchanged if there is no anchor
     */
    public static String stripAnchor(String url) {
        int pos = url.indexOf('#');
        String result = url;
        if (pos != -1) {
            result = url.substring(0, pos);
        }
        return result;
    }

    /**
     *
     * 根据origin url 获取主机域名
     */
    public static String getOrigin(String originUrl){
        String domain;
        try{
            Uri uri = Uri.parse(originUrl);
            domain = uri.getScheme() + "://" + uri.getAuthority();
        } catch (Exception e){
            LogUtil.logException("H5URLUtils", e);
            domain = "";
        }
        return domain;
    }

    /**
     * append query param to url.
     *
     * @return new url after appending query param.
     */
    public static String appendQueryParam(String url, String key, String value) {
        // Invalid URLs are returned unchanged.
        if (URLUtil.isValidUrl(url)) {
            String anchorPart = "";
            // The anchor is cut off and re-added so the new parameter lands before it, for example
            // "a?x=1#t" becomes "a?x=1&k=v#t".
            if (url.contains("#")) {
                anchorPart = url.substring(url.indexOf("#"));
                url = stripAnchor(url);
            }
            if (url.contains("?")) {
                url += "&";
            } else {
                url += "?";
            }
            url += key + "=";
            // Uses the platform default charset form of encode.
            url += URLEncoder.encode(value);
            url += anchorPart;
        }
        return url;
    }

    //相对路径转绝对路径 基础目录 basePath
    public static String getWebAppDir(){
        // Always ends with a separator, so callers append file names with no slash.
        return MyApplication.getInstance().getDir("mmbwebapp", Context.MODE_PRIVATE).getAbsolutePath() + File.separator;
    }
    //获取绝对路径的目录
    public static String getWebAppBaseUrl(){
        return "file://" + getWebAppDir();
    }

    public static String getPackageDirPath(String packageName){
        String relativeDir = buildPackageDirPath(packageName);
        String slash = "file://";

        if (!TextUtils.isEmpty(relativeDir) && relativeDir.startsWith(slash)) {
            return relativeDir.substring(slash.length());
        } else {
            return relativeDir;
        }
    }

    public static String buildPackageDirPath(String packageName) {
        String relativeDir = getWebAppBaseUrl();
        if (!TextUtils.isEmpty(packageName)) {
            relativeDir += packageName + File.separator;
        }
        return relativeDir;
    }

    public static String joinPath(String basePath, String subPath){
        // Strips leading slashes from basePath and both ends of subPath, so "/data/app" plus "/x/"
        // gives "data/app/x".
        return StringUtil.stripStart(basePath,"/") + "/" + StringUtil.strip(subPath,"/");
    }

}
