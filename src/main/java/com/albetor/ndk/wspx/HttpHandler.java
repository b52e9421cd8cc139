/*
 * Bridges Java to a native library that runs an HTTP service on a given port. initialize loads the
 * library, records the app files directory and calls native init with the library path, the port
 * and a fixed mask; only when both steps return 0 is the static loaded flag set. Each forwarding
 * method checks loaded and, if it is false, does nothing and returns a default (0, -1 or null);
 * otherwise it sends a numbered command through ndkCall or an instance native method and rewraps
 * any Throwable as WspxException. Requests that reach ndkCallback go to the static callback and
 * filter, so setCallback and setFilter must be called before native code uses them. All state is
 * static and shared by every instance.
 */
package com.albetor.ndk.wspx;

import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * Instances are needed only for run, which sends the start command on this thread, and for the
 * instance natives behind queryAuth, applySettings and setVideoProxy.
 */
public class HttpHandler extends Thread {
    @SuppressWarnings("unused")
    interface HttpCallback {
        void handleUrl(String url);

        void handleUrlWithPort(String url, int port);

        void handleMessage(String message);

        String getLabel(int id);

        void setLabel(int id, String label);

        void logError(String message);

        String getAuthInfo(String realm);

        int getStatus();
    }

    @SuppressWarnings("unused")
    interface PortFilter {
        boolean shouldAccept(int port);
    }

    /**
     * Gate for every forwarding method; it becomes true only after both loading the library and
     * native init return 0.
     */
    private static boolean loaded = false;
    private static final String tag = com.albetor.sdk.util.LogUtil.makeTag("HttpHandler");
    private static HttpCallback callback;
    private static PortFilter filter;
    /**
     * Captured in loadNativeLib before loadLibrary, so it is set even when loading fails; it stays
     * null until initialize runs.
     */
    private static String filesDir;
    private static String libName = "libcom.maa.wspxld.so";

    HttpHandler() {}

    private static void logMessage(String message) {
        // Requires setCallback to have been called first.
        HttpHandler.callback.logError(message);
    }

    // Appends the separator after every element, including the last one.
    private static String join(String[] parts, String separator) {
        // For {"a","b"} and "\r\n" the result is "a\r\nb\r\n"; an empty array gives "".
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part).append(separator);
        }
        return builder.toString();
    }

    /**
     * Returns 0 on success, -101 when the library can't be linked, or -100 for any other
     * throwable. UnsatisfiedLinkError is caught first because it is the more specific case.
     */
    private static int loadNativeLib(Context context) {
        int ret = 0;
        try {
            HttpHandler.filesDir = context.getFilesDir().getAbsolutePath();
            System.loadLibrary("com.maa.wspxld");
        } catch (UnsatisfiedLinkError e) {
            Log.e(tag, "please copy " + libName + " to your libs");
            ret = -101;
        } catch (Throwable e) {
            Log.e(tag, "unable to install " + libName, e);
            ret = -100;
        }
        return ret;
    }

	/**
	 * Returns the native init result, with 0 meaning success, or -200 if anything throws, in which
	 * case loaded is left as it was.
	 */
	private static int initNative(Context context, int httpPort) {
		try {
			String path = getLibPath(context);

			int mask = 8;
			int ret = init(path, httpPort, mask);
			loaded = ret == 0;
			return ret;

		} catch (Throwable exception) {
			Log.e(tag, "wspxld init error", exception);
		}
		return -200;
	}

    /**
     * Before Gingerbread (API 9) the path is built as dataDir + "/lib/"; on later versions
     * nativeLibraryDir is used.
     */
    private static String getLibPath(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? context.getApplicationInfo()
                .dataDir + "/lib/" + libName : context.getApplicationInfo().nativeLibraryDir + "/" + libName;
    }

    /**
     * Once loaded is true it returns 0 without reloading. After a failure loaded stays false, so a
     * later call retries both steps. Possible failures are -101 or -100 from loading, and the
     * native result or -200 from init.
     */
    static int initialize(Context context, int httpPort) {
        if (!HttpHandler.loaded) {

            int ret = loadNativeLib(context);
            if (ret == 0) {
                ret = HttpHandler.initNative(context, httpPort);
                HttpHandler.loaded = ret == 0 ? true : false;
                return ret;
            }
            return ret;

        }
        return 0;
    }

    private static native int init(String path, int port, int mask);

    // Invoked from native code.
    private static int ndkCallback(int type, int intParam1, int intParam2, String stringParam1, String stringParam2) {
        switch (type) {
            case 0:
                return callback.getStatus();
            case 1:
                callback.handleMessage(stringParam1);
                return 0;
            case 2:
                callback.logError(stringParam1);
                return 0;
            case 3:
                callback.handleUrlWithPort(stringParam1, intParam1);
                return 0;
            case 4:
                callback.handleUrl(stringParam1);
                return 0;
            case 5:
                callback.setLabel(intParam1, stringParam1);
                return 0;
            case 8:
                return filter.shouldAccept(intParam1) ? 0 : -1;
            default:
                return 0;
        }
    }

    private static String getFdnAuthInfo(String authString) {
		return HttpHandler.callback.getAuthInfo(authString);
	}

    private static String getFilesDir() {
        return filesDir;
    }

    private native int[] getTcpHookPorts();

    private native void setSettings(byte[] data, int usage, boolean flag);

    private native void setVideoViaProxy(boolean flag);

    private static native int ndkCall(int type, int param1, String text);

    private native String getAuthString(String url);

    static void setFilter(PortFilter filter) {
        HttpHandler.filter = filter;
    }

    static void setCallback(HttpCallback callback) {
        HttpHandler.callback = callback;
    }

    /**
     * Sends command 8, with every header followed by CRLF, so {"A: 1"} becomes "A: 1\r\n". A null
     * array makes join throw inside the try, which surfaces as WspxException.
     */
    public static void setHeaders(String[] headers) throws WspxException {
        if (HttpHandler.loaded) {
            try {
                HttpHandler.ndkCall(8, 0, join(headers, "\r\n"));
            } catch (Throwable e) {
                throw new WspxException(e.getMessage());
            }
        }
    }

    public static void setOptionA(boolean set) throws WspxException {
        if (HttpHandler.loaded) {
            try {
                // The flag travels as 1 or 0 in param1 with empty text.
                HttpHandler.ndkCall(6, set ? 1 : 0, "");
            } catch (Throwable e) {
                throw new WspxException(e.getMessage());
            }
        }
    }

    public static void setOptionB(boolean set) throws WspxException {
        if (HttpHandler.loaded) {
            try {
                HttpHandler.ndkCall(7, set ? 1 : 0, "");
            } catch (Throwable e) {
                throw new WspxException(e.getMessage());
            }
        }
    }

    /**
     * Returns 0 when not loaded, which can't be told apart from a native result of 0.
     */
    public static int getStatus() throws WspxException {
        if (HttpHandler.loaded) {
            try {
                return HttpHandler.ndkCall(12, 0, "");
            } catch (Throwable e) {
                throw new WspxException(e.getMessage());
            }
        }
        return 0;
    }

    /**
     * Returns -1 when not loaded.
     */
    public static int getPort() throws WspxException {
        if (HttpHandler.loaded) {
            try {
                return HttpHandler.ndkCall(0, 0, "");
            } catch (Throwable e) {
                throw new WspxException(e.getMessage());
            }
        }
        return -1;
    }

    public static int getOption(int type) throws WspxException {
        if (HttpHandler.loaded) {
            try {
                // The requested option type is passed as param1.
                return HttpHandler.ndkCall(4, type, "");
            } catch (Throwable e) {
                throw new WspxException(e.getMessage());
            }
        }
        return -1;
    }

    public static void stopService() throws WspxException {
        if (HttpHandler.loaded) {
            try {
                HttpHandler.ndkCall(2, 0, "");
            } catch (Throwable e) {
                throw new WspxException(e.getMessage());
            }
        }
    }

    private static void removeRule(int flag) throws WspxException {
        if (HttpHandler.loaded) {
            try {
                HttpHandler.ndkCall(5, flag, "");
            } catch (Throwable e) {
                throw new WspxException(e.getMessage());
            }
        }
    }

    /**
     * Sends command 15 with the rule as param1 and the packages string unchanged.
     */
    public static void setRule(int rule, String packages) throws WspxException {
        if (HttpHandler.loaded) {
            try {
                HttpHandler.ndkCall(15, rule, packages);
            } catch (Throwable e) {
                throw new WspxException(e.getMessage());
            }
        }
    }

    /**
     * Same as setRule, but with command 14.
     */
    public static void setRuleSecondary(int rule, String packages) throws WspxException {
        if (HttpHandler.loaded) {
            try {
                HttpHandler.ndkCall(14, rule, packages);
            } catch (Throwable e) {
                throw new WspxException(e.getMessage());
            }
        }
    }

    public static void setDomains(String[] domains) throws WspxException {
        if (HttpHandler.loaded) {
            try {
                // Every domain is followed by ';', so {"a.com","b.com"} becomes "a.com;b.com;".
                HttpHandler.ndkCall(11, 0, join(domains, ";"));
            } catch (Throwable e) {
                throw new WspxException(e.getMessage());
            }
        }
    }

    private static void resetState() throws WspxException {
        if (HttpHandler.loaded) {
            try {
                HttpHandler.ndkCall(10, 0, "");
            } catch (Throwable e) {
                throw new WspxException(e.getMessage());
            }
        }
    }

    /**
     * Returns null when not loaded.
     */
    public final String queryAuth(String url) throws WspxException {
        if (HttpHandler.loaded) {
            try {
                return getAuthString(url);
            } catch (Throwable e) {
                throw new WspxException(e.getMessage());
            }
        }
        return null;
    }

    public final void applySettings(byte[] jsonData, int usage, boolean flag) throws WspxException {
        if (HttpHandler.loaded) {
            try {
                setSettings(jsonData, usage, flag);
            } catch (Throwable e) {
                throw new WspxException(e.getMessage());
            }
        }
    }

    public final void setVideoProxy(boolean flag) throws WspxException {
        if (HttpHandler.loaded) {
            try {
                setVideoViaProxy(flag);
            } catch (java.lang.UnsatisfiedLinkError e) {
                throw new WspxException(e.getMessage());
            } catch (Throwable e) {
                throw new WspxException(e.getMessage());
            }
        }
    }

    @Override
    public void run() {
        // Does nothing unless initialize has succeeded before start(). The native return code is
        // only logged at debug level, and errors are logged instead of rethrown.
        if (HttpHandler.loaded) {
            try {
                int ret = HttpHandler.ndkCall(1, 0, "");
                Log.d(tag, "start service ret: " + ret);
            } catch (Throwable e) {
                Log.e(tag, "handle http unknown error", e);
            }
        }
    }

}
