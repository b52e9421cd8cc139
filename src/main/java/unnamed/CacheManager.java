/*
 * Process-wide entry point that turns away empty urls and hands every other url to one shared
 * local loader, which maps routed urls to files on disk.
 */
package unnamed;

import android.text.TextUtils;

public class CacheManager {

	public static final String TAG = CacheManager.class.getSimpleName();

	private static CacheManager instance;
	private LocalResourceLoader localLoader;

	private CacheManager() {
		if (localLoader == null) {
			localLoader = new LocalResourceLoader();
		}
	}

	/**
	 * Double-checked locking creates the single instance on the first call; later calls return it
	 * without taking the lock.
	 */
	public static CacheManager getInstance() {
		if (instance == null) {
			synchronized (CacheManager.class) {
				if (instance == null) {
					instance = new CacheManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 根据url获取缓存对象入口
	 */
	public CacheEntry getEntry(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		return localLoader.getEntry(url);
	}

}
