/*
 * fetchRedPointData downloads a JSON module tree, and buildRedPointTree turns it into a
 * RedPointTree stored on MyApplication. The seen notice_version of each module key is kept in
 * application.extras. That map is persisted as JSON in AppPreferences under the user id, or under
 * "LOGINOUT_USER_RED_POINT" when user_id is 0. applyRedPointViews chooses per module between a
 * count badge and a plain dot, and updateRedPoint marks a module seen before applying views. After
 * each fetch, event type 1441 is dispatched through EventCenter so registered observers can
 * refresh.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.entity.RedPointModule;
import com.prinodor.mmbang.entity.RedPointModuleV1;
import com.prinodor.mmbang.entity.RedPointTree;
import com.prinodor.mmbang.widget.BadgeView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class RedPointUtil {

    /**
     * Without a tree nothing changes; a key missing from the tree hides both views.
     */
    public static void updateRedPoint(MyApplication application, String key, BadgeView badge, View redPointView) {

        if (application.redPointTree != null) {
            RedPointModule module = application.redPointTree.getModule(key);

            if (module != null) {
                // Records the module's current notice_version as seen and persists all of extras
                // before the views are decided.
                application.extras.put(module.key, module.notice_version);
                saveLocalVersions(MyApplication.getInstance());
                applyRedPointViews(application, module, badge, redPointView);
            } else {
                if (badge != null) {
                    badge.setVisibility(View.GONE);
                }

                if (redPointView != null) {
                    redPointView.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Null views are skipped. A positive count from the tree shows the badge. Otherwise the badge
     * is hidden, and the dot is shown only when the module has a notice_version that is absent
     * from the locally seen versions or differs from them.
     */
    public static void applyRedPointViews(MyApplication application, RedPointModule module, TextView badge, View redPointView) {
        if (module == null) {
            if (badge != null) {
                badge.setVisibility(View.GONE);
            }

            if (redPointView != null) {
                redPointView.setVisibility(View.GONE);
            }
        } else {
            String count = "";
            if (application.redPointTree != null) {
                // count stays "" when there is no tree, which falls through to the dot branch.
                count = application.redPointTree.getCountFromTree(module.key) + "";
            }
            LogUtil.logError("RedPointUtil", "count : " + count);
            if (count != null && !count.equals("") && Integer.parseInt(count) > 0) {
                if (badge != null) {
                    badge.setVisibility(View.VISIBLE);

                    // module.max must parse as an integer here; for count 120 and max "99" the
                    // badge reads "99+", and for count 5 it reads "5".
                    if (Integer.parseInt(count) > Integer.parseInt(module.max)) {
                        badge.setText(module.max + "+");
                    } else {
                        badge.setText(count + "");
                    }
                }
            } else {
                if (badge != null) {
                    badge.setVisibility(View.GONE);
                }

                // Reloads the versions saved under the user id string and copies them over extras,
                // so persisted values win over in-memory ones for the same key.
                JSONObject jsonObject = JSON.parseObject(AppPreferences.getUsualValueOrEmpty(application, application.getUserInfo().user_id + ""));

                if (jsonObject != null) {
                    Set<Map.Entry<String, Object>> set = jsonObject.entrySet();
                    for (Map.Entry<String, Object> entry : set) {
                        application.extras.put(entry.getKey(), entry.getValue());
                    }
                }

                Map<String, Object> localVersions = application.extras;

                Set<String> keys = localVersions.keySet();

                if (redPointView != null) {
                    // For example, notice_version "3" against a stored "" (as seeded after a first
                    // fetch) shows the dot, while a stored "3" hides it.
                    if (!TextUtils.isEmpty(module.notice_version) &&
                            (!keys.contains(module.key) || !localVersions.get(module.key).equals(module.notice_version))) {
                        redPointView.setVisibility(View.VISIBLE);
                    } else {
                        redPointView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * Unlike saveLocalVersions, this always writes under the user id string, including "0". It
     * writes nothing when the module is missing or its notice_version is empty.
     */
    public static void saveRedPointVersion(MyApplication application, String key) {

        if (application.redPointTree != null) {

            RedPointModule module = application.redPointTree.getModule(key);

            if (module != null) {
                if (!TextUtils.isEmpty(module.notice_version) && module.notice_version != null) {
                    application.extras.put(module.key, module.notice_version);

                    AppPreferences.saveUsualValue(application, application.getUserInfo().user_id + "", new JSONObject(application.extras).toString());
                }
            }
        }

    }


    /**
     * Persists the whole extras map as one JSON object, choosing the storage key by whether
     * user_id is 0.
     */
    public static void saveLocalVersions(MyApplication application) {

        if (application.getUserInfo().user_id == 0) {
            AppPreferences.saveUsualValue(application, "LOGINOUT_USER_RED_POINT", new JSONObject(application.extras).toString());
        } else {
            AppPreferences.saveUsualValue(application, application.getUserInfo().user_id + "", new JSONObject(application.extras).toString());
        }
    }

    public static void fetchRedPointData() {

        LogUtil.logError("RedPointUtil", "getRedPointData start ~~~~");

        final RequestUrl info = new RequestUrl();
        HttpClient2 httpClient = new HttpClient2();

        info.url = AppConfig2.getInstance(MyApplication.getInstance()).getHostUrl() + ApiUrls.redpointFetchUrl;
        // The request is asynchronous; every state change happens in onJsonData once a response
        // arrives.
        httpClient.sendRequest(info, new JsonResultHandler(MyApplication.getInstance(), -1) {

            @Override
            public void onJsonData(org.json.JSONObject data) {
                super.onJsonData(data);

                if (data != null) {

                    LogUtil.logError("RedPointUtil", "getRedPointData : " + data.toString());

                    MyApplication application = MyApplication.getInstance();

                    // Only the subtree under the "app" key is used; when no tree is built, the
                    // previous tree is kept.
                    RedPointTree tree = buildRedPointTree("app", data, null);

                    if (tree != null) {

                        application.redPointTree = tree;
                    }

                    List<RedPointModule> modules = application.redPointTree != null ? application.redPointTree.toList() : new ArrayList<RedPointModule>();

                    // With no modules the stored versions are left untouched, but event 1441 is
                    // still dispatched afterwards.
                    if (!modules.isEmpty()) {
                        application.redPointModules = modules;

                        if (application.getUserInfo().user_id == 0) {
                            // On first use of this storage key, every module key is seeded with ""
                            // and saved, so a module with a notice_version shows its dot until
                            // marked seen; otherwise the saved map is merged into extras.
                            if (TextUtils.isEmpty(AppPreferences.getUsualValueOrEmpty(application, "LOGINOUT_USER_RED_POINT"))) {
                                for (RedPointModule module : modules) {
                                    application.extras.put(module.key, "");
                                }

                                AppPreferences.saveUsualValue(application, "LOGINOUT_USER_RED_POINT", new JSONObject(application.extras).toString());
                            } else {
                                JSONObject jsonObject = JSON.parseObject(AppPreferences.getUsualValueOrEmpty(application, "LOGINOUT_USER_RED_POINT"));

                                Set<Map.Entry<String, Object>> set = jsonObject.entrySet();

                                for (Map.Entry<String, Object> entry : set) {
                                    application.extras.put(entry.getKey(), entry.getValue());
                                }
                            }
                        } else {
                            if (TextUtils.isEmpty(AppPreferences.getUsualValueOrEmpty(application, application.getUserInfo().user_id + ""))) {
                                for (RedPointModule module : modules) {
                                    application.extras.put(module.key, "");
                                }

                                AppPreferences.saveUsualValue(application, application.getUserInfo().user_id + "", new JSONObject(application.extras).toString());
                            } else {
                                JSONObject jsonObject = JSON.parseObject(AppPreferences.getUsualValueOrEmpty(application, application.getUserInfo().user_id + ""));

                                Set<Map.Entry<String, Object>> set = jsonObject.entrySet();
                                for (Map.Entry<String, Object> entry : set) {
                                    application.extras.put(entry.getKey(), entry.getValue());
                                }

                            }
                        }

                        LogUtil.logError("RedPointUtil", "application.localRedPointVersions : " + application.extras);

                    }

                    // 通知红点数据已更新
                    EventCenter.getInstance().dispatch(1441, "");
                }
            }
        });
    }

    /**
     * The first call passes module null and only looks for rootkey; it builds the root module and
     * returns the tree, while deeper calls fill the given module and return null. For example,
     * {"app":{"max":"99","submodules":{"msg":{"notice_version":"3","number":2}}}} gives root "app"
     * with max "99", plus a child "msg" whose parent is "app", with notice_version "3" and number
     * "2".
     */
    public static RedPointTree buildRedPointTree(String rootkey, org.json.JSONObject data, RedPointModuleV1 module) {

        RedPointTree tree = null;

        Iterator<String> keyItor = data.keys();

        String key;

        try {
            while (keyItor.hasNext()) {
                key = keyItor.next();

                if (key.equals(rootkey)) {
                    tree = new RedPointTree();

                    RedPointModuleV1 rootModule = new RedPointModuleV1();
                    rootModule.key = key;
                    rootModule.parent = null;
                    tree.root = rootModule;

                    org.json.JSONObject jsonObject = data.getJSONObject(key);
                    // The nested call's result is ignored; it only fills rootModule.
                    buildRedPointTree(rootkey, jsonObject, rootModule);

                    return tree;
                } else if (module != null) {
                    // At the top level there is no module yet: keys beside the root are skipped.
                    Object value = data.get(key);

                    // A "submodules" object adds no level of its own: its entries become children
                    // of the current module.
                    if (value instanceof org.json.JSONObject && key.equals("submodules")) {
                        org.json.JSONObject jsonObject = (org.json.JSONObject) value;

                        buildRedPointTree(rootkey, jsonObject, module);
                    } else if (value instanceof org.json.JSONObject) {
                        RedPointModuleV1 childModule = new RedPointModuleV1();

                        childModule.key = key;
                        childModule.parent = module.key;

                        module.children.add(childModule);

                        org.json.JSONObject jsonObject = (org.json.JSONObject) value;

                        buildRedPointTree(rootkey, jsonObject, childModule);
                    } else {
                        // Scalars other than max, number and notice_version are ignored; number is
                        // read as an int and stored as text.
                        if (key.equals("max")) {
                            module.max = data.getString("max");
                        } else if (key.equals("number")) {
                            module.number = data.getInt("number") + "";
                        } else if (key.equals("notice_version")) {
                            module.notice_version = data.getString("notice_version");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error ends the scan at this level only; at the top level it yields null, so
            // the caller keeps its old tree.
            e.printStackTrace();
        }

        // Reached at every non-root level and whenever rootkey is absent.
        return null;
    }
}
