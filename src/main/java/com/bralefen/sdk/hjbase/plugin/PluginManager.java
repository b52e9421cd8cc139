/*
 * Tracks plugins of types 0 to 3. It reads each type's file-name list from the plugin.json asset,
 * deletes installed plugins whose version differs from the expected one, and runs at most one
 * background load per type at a time. Status queries go straight to PluginLoader and PluginConfig.
 * Each type's LoadState holds the running LoadTask and a loading flag: load sets the flag and
 * starts the task, and the task's cancel or completion callback clears it. Until that happens, a
 * new load for that type is refused.
 */
package com.bralefen.sdk.hjbase.plugin;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.hjbase.plugin.internal.PluginConfig;
import com.bralefen.sdk.hjbase.plugin.internal.PluginLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginManager {
    private static PluginManager instance = null;

    /**
     * Built lazily on the first call; the config is read and outdated plugins removed once, under
     * the class lock, before the instance is returned.
     */
    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
            instance.loadConfig();
        }

        return instance;
    }

    /**
     * Plugin name list
     */
    private SparseArray<List<String>> pluginLists = new SparseArray<>();
    /**
     * Keyed by plugin type; an entry is created on the first load and kept afterwards, and
     * clearState only resets it.
     */
    private SparseArray<LoadState> pluginStates = new SparseArray<>();

    private PluginManager() {
    }

    private void loadConfig() {
        BufferedReader reader = null;

        try {
            InputStream is = AppConfig.getAppContext().getAssets().open("plugin.json");
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;

            // Lines are joined without separators, which JSON tolerates because line breaks are
            // only whitespace between tokens.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            JSONObject config = new JSONObject(builder.toString());
            int type = 0;

            for (; type <= 3; ++type) {
                JSONArray arr = config.optJSONArray(PluginConfig.getConfigKey(type));

                // Types whose key is absent or whose array is empty get no entry, so getFileNames
                // returns null for them.
                if (arr != null && arr.length() > 0) {
                    List<String> names = new ArrayList<>(arr.length());

                    for (int i = 0; i < arr.length(); ++i) {
                        names.add(arr.getString(i));
                    }

                    pluginLists.put(type, names);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs even when the config could not be read, since expected versions come from
        // PluginConfig, not from the file.
        removeOutdated();
    }

    private void removeOutdated() {
        int type = 0;

        for (; type <= 3; ++type) {
            String ver = PluginLoader.getInstalledVersionName(type);

            // Types with no installed version name are skipped.
            if (TextUtils.isEmpty(ver)) {
                continue;
            }

            // The comparison ignores case, so an installed 1.2.A matches an expected 1.2.a; any
            // other difference deletes the plugin.
            if (!getExpectedVersion(type).equalsIgnoreCase(ver)) {
                deletePlugin(type);
            }
        }
    }

    public boolean isInstalled(int pluginType) {
        return PluginLoader.isInstalled(pluginType);
    }

    public boolean isPending(int pluginType) {
        return PluginLoader.isPending(pluginType);
    }

    public boolean isAvailable(int pluginType) {
        // A plugin counts as usable when it is installed, or when it is pending and its download
        // is present.
        return isInstalled(pluginType) || (isPending(pluginType) && isDownloaded(pluginType));
    }

    public int getVersion(int pluginType) {
        return PluginLoader.getVersionCode(pluginType);
    }

    public boolean isDownloaded(int pluginType) {
        return PluginLoader.isDownloaded(pluginType);
    }

    public List<String> getFileNames(int pluginType) {
        return pluginLists.get(pluginType);
    }

    public String getExpectedVersion(int pluginType) {
        return PluginConfig.getVersionName(pluginType);
    }

    public String getConfigKey(int pluginType) {
        return PluginConfig.getConfigKey(pluginType);
    }

    public int load(Context context, int pluginType, PluginCallback callback) {
        LoadState state = pluginStates.get(pluginType);

        // Returns 12 while a load of the same type is still running, and the new callback is never
        // called.
        if (state != null && state.loading.get()) {
            return 12;
        }

        if (state == null) {
            state = new LoadState();
            pluginStates.put(pluginType, state);
        }

        state.pluginType = pluginType;
        state.loading.set(true);
        // A new task is made on every call because an AsyncTask can run only once.
        state.task = new LoadTask(context, pluginType, callback);
        state.task.execute(pluginType);
        return 0;
    }

    public void cancelLoad(int pluginType) {
        LoadState state = pluginStates.get(pluginType);

        // Cancel interrupts the background work; AsyncTask then calls onCancelled instead of
        // onPostExecute, which reports onCancel and clears the state.
        if (state != null && state.task != null && state.loading.get()) {
            state.task.cancel(true);
        }
    }

    public void markPartial(int pluginType) {
        LoadState state = pluginStates.get(pluginType);

        // Only the flag is set here; it is reported later as the partial argument of onComplete.
        if (state != null && state.task != null && state.loading.get()) {
            state.task.setPartial(true);
        }
    }

    public int deletePlugin(int pluginType) {
        return PluginLoader.delete(pluginType);
    }

    class LoadState {
        public int pluginType;
        public LoadTask task;
        public AtomicBoolean loading = new AtomicBoolean(false);

        private LoadState() {
        }
    }

    class LoadTask extends AsyncTask<Integer, Integer, Integer> {
        private Context context;
        private int pluginType;
        private AtomicBoolean partial;
        private PluginCallback callback;

        public LoadTask(Context context, int pluginType, PluginCallback callback) {
            this.context = context;
            this.pluginType = pluginType;
            this.partial = new AtomicBoolean(false);
            this.callback = callback;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            int result = PluginLoader.load(params[0], new LoadListener(this));

            // A failing load counts as success when the plugin is left pending. For example, if
            // load returns 3 and the type is pending, 0 is returned and nothing is cleaned; if it
            // is not pending, clean runs and 3 is returned.
            if (result != 0 && isPending(params[0])) {
                result = 0;
            }

            // Result 1 is kept without cleaning; every other non-zero code calls
            // PluginLoader.clean for the type.
            if (result != 0 && result != 1) {
                PluginLoader.clean(params[0]);
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (callback != null) {
                callback.onStart(context, pluginType);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            if (callback != null) {
                // Only the first progress value is forwarded to the callback.
                callback.onProgress(context, pluginType, values[0]);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            if (callback != null) {
                callback.onCancel(context, pluginType);
            }

            clearState();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            if (callback != null) {
                callback.onComplete(context, pluginType, partial.get(), result);
            }

            clearState();
        }

        public void setPartial(boolean value) {
            partial.set(value);
        }

        /**
         * Leaves the LoadState in the map so the next load reuses it; resetting loading is what
         * lets load accept a new request for this type.
         */
        private void clearState() {
            LoadState state = pluginStates.get(pluginType);

            if (state != null) {
                state.loading.set(false);
                state.task = null;
            }
        }
    }
}
