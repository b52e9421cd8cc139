/*
 * Keeps one process-wide copy of the server's global config. getGlobalConfig parses the copy saved
 * in preferences the first time it is asked. refresh asks the server, sending the unzipped H5
 * package version. It stores a non-null answer in the field, on the application object and in
 * preferences, then notifies the observers with it.
 */
package unnamed;

import android.content.Context;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.other.model.GetGlobalConfigRequest;
import com.prinodor.mmbang.business.other.model.GetGlobalConfigResponse;
import com.prinodor.mmbang.business.other.model.model.GlobalConfig;

import java.util.Observable;

/**
 * Holds the server's global config: refresh fetches it, keeps it in the preferences and tells
 * the observers; getGlobalConfig reads the kept one.
 */
public class GlobalConfigManager extends Observable {

    private static final GlobalConfigManager INSTANCE = new GlobalConfigManager();

    private GlobalConfig globalConfig;

    public static GlobalConfigManager getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return MyApplication.getInstance();
    }

    /**
     * The last config fetched, or null before any.
     */
    public synchronized GlobalConfig getGlobalConfig() {
        // Only a null field triggers parsing, so if parsing yields null it is attempted again on
        // the next call.
        if (globalConfig == null) {
            globalConfig = JsonUtils.fromJson(AppPreferences.getGlobalConfig(context()), GlobalConfig.class);
        }
        return globalConfig;
    }

    public void refresh() {
        GetGlobalConfigRequest request = new GetGlobalConfigRequest();
        request.hybrid_ver = H5PackagePrefs.getUnzipVersion(context());
        ApiCaller.call(request, GetGlobalConfigResponse.class, new EmptyResultCallback<GetGlobalConfigResponse>() {
            @Override
            public void onSuccess(GetGlobalConfigResponse response) {
                if (response.data == null) {
                    return;
                }
                synchronized (GlobalConfigManager.this) {
                    globalConfig = response.data;
                }
                MyApplication.getInstance().globalConfig = response.data;
                AppPreferences.saveGlobalConfig(context(), JsonUtils.toJson(response.data));
                // Observable notifies only after setChanged, so without this line no observer
                // would hear of the new config.
                setChanged();
                notifyObservers(response.data);
            }
        });
    }
}
