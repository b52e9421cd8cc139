/*
 * Maps a web url to a file inside the private web app directory and opens it. The query and anchor
 * are dropped and the router manager finds the route. The part of the url after the route's origin
 * path is appended to the local path under the app directory, and a url equal to the origin path
 * loads index.html.
 */
package unnamed;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.prinodor.mmbang.h5.router.UrlRouter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class LocalResourceLoader {
	public static final String TAG = LocalResourceLoader.class.getSimpleName();

	public CacheEntry getEntry(String url) {
		return loadLocalEntry(url);
	}

	/**
	 * Example: origin path P, local path pkg and url P + "/a/b.js?v=1#x" give pkg/a/b.js under the
	 * app directory, with extension js. Every miss returns null, and caught exceptions also yield
	 * null.
	 */
	private CacheEntry loadLocalEntry(String originUrl) {
		CacheEntry entry = null;
		if (!TextUtils.isEmpty(originUrl)) {
			String localUrl;
			InputStream inputStream = null;
			try {
				LogUtil.logError(TAG, "origin url : " + originUrl);
				String noQueryUrl = H5UrlUtils.stripQuery(originUrl);
				String hostUrl = H5UrlUtils.stripAnchor(noQueryUrl);
				String route = H5UrlUtils.stripAnchor(noQueryUrl);
				UrlRouter urlRouter = UrlRouterManager.getInstance().findRouter(hostUrl);
				if (urlRouter != null && !TextUtils.isEmpty(urlRouter.localPath) && !TextUtils.isEmpty(urlRouter.originPath)) {
					localUrl = H5UrlUtils.joinPath(urlRouter.localPath, route.replace(urlRouter.originPath,""));
					if (TextUtils.isEmpty(localUrl)) {
						return null;
					}

					String fileExtension = MimeTypeMap.getFileExtensionFromUrl(route);
					localUrl = H5UrlUtils.joinPath(H5UrlUtils.getWebAppDir(), localUrl);
					String route2 = StringUtil.stripStart(route,"/");
					String originPath = StringUtil.stripStart(urlRouter.originPath,"/");
					if(route2.equals(originPath)){
						localUrl = H5UrlUtils.joinPath(localUrl, "index.html");
						fileExtension = "html";
					}
					File file = new File(localUrl);
					if (!isInsideWebAppDir(file)) {
						return null;
					}
					if (file != null && file.isFile() && file.exists()) {
						LogUtil.logError(TAG, "local url : " + localUrl);
						// The file stream stays open inside the entry, so the consumer of the
						// entry is responsible for closing it.
						entry = new CacheEntry(file.length(), new FileInputStream(file), fileExtension);
					} else {
						return null;
					}
				} else {
					return null;
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, e.getMessage());
			} finally {
				if (inputStream != null){
					try {
						inputStream.close();
					} catch (IOException e) {
						LogUtil.logError(TAG, e.getMessage());
					}
				}
			}
		}
		return entry;
	}

	private static boolean isInsideWebAppDir(File file) throws IOException {
		// The base is stripped of its leading slash the same way joinPath does, so both paths are
		// canonicalized from the same form. The appended separator stops a sibling directory whose
		// name starts with the base from matching.
		String base = new File(StringUtil.stripStart(H5UrlUtils.getWebAppDir(), "/")).getCanonicalPath();
		String target = file.getCanonicalPath();
		return target.startsWith(base + File.separator);
	}
}
