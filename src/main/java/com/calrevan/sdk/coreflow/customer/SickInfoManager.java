/*
 * Manages patients for orders. reqSick replaces mList with the server's list, and add, edit and
 * delete post single changes. completeSick and completeChildSick attach a patient to an order, and
 * a date string is kept in SharedPreferences. init() must run first, since mList, sp and editor
 * stay null until then. Add, edit and delete share isUpdating, so while one is pending, any new
 * call to those three is dropped without a request or a callback. Results go to
 * BaseDataListener.success, and failures appear as toasts on the application context.
 */
package com.calrevan.sdk.coreflow.customer;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.network.ApiClient;
import com.calrevan.sdk.network.HttpResponseHandler;
import com.calrevan.sdk.ui.listener.BaseDataListener;
import com.calrevan.sdk.ui.manager.BaseManager;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class SickInfoManager extends BaseManager {

    /**
     * Holds the last reqSick result plus anything appended by addSick(entity); it is null after
     * clear() until init() runs again.
     */
    List<SickInfoEntity> mList;
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;

    // 防止重复提交添加/修改/删除请求
    private boolean isUpdating = false;

    public void init() {
        // Uses the application context, so EkuApplication.mContext must already be set when init()
        // is called.
        sp = EkuApplication.mContext.getSharedPreferences("select_date", Context.MODE_PRIVATE);
        editor = sp.edit();

        mList = new ArrayList<SickInfoEntity>();
    }


    /**
     * Posts a new patient and leaves mList untouched; birth is sent exactly as the caller formats
     * it.
     */
    public void addSick(String name, String gender, String birth, final BaseDataListener listener) {
        // A call made while another add, edit or delete is pending returns at once, sending
        // nothing and never calling the listener.
        if (!isUpdating) {
            isUpdating = true;
            RequestParams params = new RequestParams();
            params.put("name", name);
            params.put("gender", gender);
            params.put("birthday", birth);
            ApiClient.post("/order/add_pre_user.json", params, new HttpResponseHandler() {

                @Override
                public void requestStart() {
                }

                @Override
                public void requestFinish() {
                }

                @Override
                public void requestSuccess(int code, JSONObject jsonObject) {
                    // Reset before the listener runs, so the listener may start the next add, edit
                    // or delete right away.
                    isUpdating = false;
                    if (listener != null) {
                        listener.success(jsonObject);
                    } else {
                        // With a listener, the listener alone sees the response whatever the code;
                        // without one, the server's _msg is toasted.
                        Toast.makeText(EkuApplication.mContext, jsonObject.getString("_msg"), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void requestFailure(int code, String errorMsg) {
                    isUpdating = false;
                    if (EkuApplication.mContext != null) {
                        Toast.makeText(EkuApplication.mContext, errorMsg, Toast.LENGTH_LONG).show();
                    }

                }
            });
        }
    }


    /**
     * Not gated by isUpdating, so it can run while an add, edit or delete is pending.
     */
    public void reqSick(final BaseDataListener listener) {
        RequestParams params = new RequestParams();
        ApiClient.post("/order/my_pre_user.json", params, new HttpResponseHandler() {

            @Override
            public void requestStart() {
            }

            @Override
            public void requestFinish() {
            }

            @Override
            public void requestSuccess(int code, JSONObject jsonObject) {
                // Only code 0 rebuilds the list and calls the listener; any other code only shows
                // _msg.
                if (code == 0) {
                    JSONArray array = jsonObject.getJSONArray("preUsers");
                    // Clearing first makes mList mirror this response exactly; an empty preUsers
                    // array leaves mList empty, which also drops entities added locally.
                    mList.clear();
                    for (int i = 0; i < array.size(); i++) {
                        // Each array element is read back as a JSON string and parsed by fastjson
                        // into a new SickInfoEntity.
                        SickInfoEntity entity = JSON.parseObject(array.getString(i), SickInfoEntity.class);
                        mList.add(entity);
                    }
                    if (listener != null) {
                        listener.success(jsonObject);
                    }
                } else {
                    Toast.makeText(EkuApplication.mContext, jsonObject.getString("_msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void requestFailure(int code, String errorMsg) {
                if (EkuApplication.mContext != null) {
                    Toast.makeText(EkuApplication.mContext, errorMsg, Toast.LENGTH_LONG).show();
                }

            }
        });
    }


    /**
     * Linear scan that returns the first checked entry; with entries checked at indexes 1 and 2,
     * index 1 wins. Returns null if none is checked or the list is empty.
     */
    public SickInfoEntity getSelectedSick() {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getCheckStatus()) {
                return mList.get(i);
            }
        }
        return null;
    }

    /**
     * Afterwards getList returns null and the other list methods need init() first.
     */
    public void clear() {
        mList.clear();
        mList = null;
    }

    public List<SickInfoEntity> getList() {
        return mList;
    }

    /**
     * Local append only; no request is sent, and the next successful reqSick discards it.
     */
    public void addSick(SickInfoEntity entity) {
        mList.add(entity);
    }

    /**
     * Sends the id with the new name, birthday and gender; mList keeps the old values until
     * reqSick runs again.
     */
    public void editSick(int id, String name, String birth, String gender, final BaseDataListener listener) {
        if (!isUpdating) {
            isUpdating = true;
            RequestParams params = new RequestParams();
            params.put("id", String.valueOf(id));
            params.put("name", name);
            params.put("birthday", birth);
            params.put("gender", gender);
            ApiClient.post("/order/modify_pre_user.json", params, new HttpResponseHandler() {

                @Override
                public void requestStart() {
                }

                @Override
                public void requestFinish() {
                }

                @Override
                public void requestSuccess(int code, JSONObject jsonObject) {
                    // Unlike addSick, nothing is shown on success when there is no listener.
                    isUpdating = false;
                    if (listener != null) {
                        listener.success(jsonObject);
                    }
                }

                @Override
                public void requestFailure(int code, String errorMsg) {
                    isUpdating = false;
                    if (EkuApplication.mContext != null) {
                        Toast.makeText(EkuApplication.mContext, errorMsg, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    public void deleteSick(int id, final BaseDataListener listener) {
        if (!isUpdating) {
            isUpdating = true;
            RequestParams params = new RequestParams();
            params.put("id", String.valueOf(id));
            ApiClient.post("/order/delete_pre_user.json", params, new HttpResponseHandler() {

                @Override
                public void requestStart() {
                }

                @Override
                public void requestFinish() {
                }

                @Override
                public void requestSuccess(int code, JSONObject jsonObject) {
                    isUpdating = false;
                    if (listener != null) {
                        listener.success(jsonObject);
                    }
                }

                @Override
                public void requestFailure(int code, String errorMsg) {
                    isUpdating = false;
                    if (EkuApplication.mContext != null) {
                        Toast.makeText(EkuApplication.mContext, errorMsg, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * entity must not be null. A zero id sends no preUserId. The gender key is spelled gender
     * here, as in completeSick. Failures are shown as a toast.
     */
    public void completeChildSick(long orderId, SickInfoEntity entity, String milk, String temp, final BaseDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("id", String.valueOf(orderId));
        if (entity.getId() != 0) {
            params.put("preUserId", "" + entity.getId());
        }
        params.put("name", entity.getName());
        // The long birthday is sent as its decimal string, so an unset field is sent as "0".
        params.put("birthday", "" + entity.getBirthday());
        params.put("gender", "" + entity.getGender());
        // These two fields are the only difference from completeSick; both post to the same
        // endpoint, and neither is gated by isUpdating.
        params.put("lactationInfo", milk);
        params.put("temperature", temp);

        ApiClient.post("/order/supplement_pre_user.json", params, new HttpResponseHandler() {
            @Override
            public void requestStart() {
            }

            @Override
            public void requestFinish() {

            }

            @Override
            public void requestSuccess(int code, JSONObject jsonObject) {
                if (listener != null) {
                    listener.success(jsonObject);
                }
            }

            @Override
            public void requestFailure(int code, String errorMsg) {
                if (EkuApplication.mContext != null) {
                    Toast.makeText(EkuApplication.mContext, errorMsg, Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    /**
     * Same request as completeChildSick without lactationInfo and temperature; repeated calls each
     * send a request.
     */
    public void completeSick(long orderId, SickInfoEntity entity, final BaseDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("id", String.valueOf(orderId));
        if (entity.getId() != 0) {
            params.put("preUserId", "" + entity.getId());
        }
        params.put("name", entity.getName());
        params.put("birthday", "" + entity.getBirthday());
        params.put("gender", "" + entity.getGender());
        ApiClient.post("/order/supplement_pre_user.json", params, new HttpResponseHandler() {
            @Override
            public void requestStart() {
            }

            @Override
            public void requestFinish() {

            }

            @Override
            public void requestSuccess(int code, JSONObject jsonObject) {
                if (listener != null) {
                    listener.success(jsonObject);
                }
            }

            @Override
            public void requestFailure(int code, String errorMsg) {
                if (EkuApplication.mContext != null) {
                    Toast.makeText(EkuApplication.mContext, errorMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    public void saveSelectDate(String year, String month, String day) {
        // Joins the parts with single spaces, so "a", "b", "c" is stored as "a b c".
        editor.putString("date", year + " " + month + " " + day);
        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here.
        editor.commit();
    }

    public String readDate() {
        // Returns an empty string if saveSelectDate has never stored a value.
        return sp.getString("date", "");
    }
}
