/*
 * Starts the hybrid H5 module on a background thread. That thread installs the "h5" package,
 * initialises the URL router and subscribes to global config changes. Each config change fetches
 * the router config from the configured URL and saves the response only if it parses. isReady is
 * true only after init has been called and the router reports that routes are enabled.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.prinodor.mmbang.business.other.model.model.GlobalConfig;

import java.util.Observable;
import java.util.Observer;

public class HybridManager {

	private static boolean initialized = false;

	/**
	 * 初始化HybridManager
	 * <p>
	 * context不能为null
	 */
	public static void init(final Context context) {
		// The context is captured by the background thread and the config observer, so a null is
		// rejected before the thread starts.
		if (context == null) {
			throw new NullPointerException("HybridManager init error, context is null");
		}

		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						H5InstallManager.install(context, "h5");

						// 初始化路由
						UrlRouterManager.getInstance().init(context);
						GlobalConfigManager.getInstance().addObserver(new Observer() {

							@Override
							public void update(Observable o, Object data) {
								LogUtil.logError("HybridManager", "global config changed...");
								requestRouterConfig(context);
							}
						});

					} catch (Exception e) {
						LogUtil.logException("HybridManager", e);
					}
				}
			}).start();
			// Set as soon as the thread starts, not when its work ends. isInitialized can
			// therefore be true while the install is still running or after it failed.
			initialized = true;
		} catch (Exception e) {
			LogUtil.logError("HybridManager", "HybridManager init error~~~");
		}
	}

	/**
	 * Returns without a request when the global config, its hybrid section or router_url is
	 * missing or empty. The response is saved only when parseConfigString returns true.
	 */
	private static void requestRouterConfig(final Context context) {
		try {
			GlobalConfig globalConfig = GlobalConfigManager.getInstance().getGlobalConfig();
			if (globalConfig == null) {
				return;
			}
			if (globalConfig.getHybrid() == null) {
				return;
			}

			if (TextUtils.isEmpty(globalConfig.getHybrid().router_url)) {
				return;
			}
			HttpClient2 httpTools = new HttpClient2();
			httpTools.request(globalConfig.getHybrid().router_url, null, new JsonResultHandler2(context) {

				@Override
				public void onResult(String configStr) {
					try {
						if (UrlRouterConfigParser.parseConfigString(configStr)) {
							UrlRouterConfigParser.saveRouterConfig(configStr);
						}
					} catch (Exception e) {
						LogUtil.logException("HybridManager", e);
					}

				}
			});
		} catch (Exception e) {
			LogUtil.logError("HybridManager", "HybridManager requestUrlRouter error~~~");
		}

	}

	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * 判断H5模块是否已经准备好
	 */
	public static boolean isReady() {
		return isInitialized() && UrlRouterManager.getInstance().isRouteEnabled();
	}
}
