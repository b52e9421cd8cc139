/*
 * Shows the signed-in user's profile: one location row and one row per baby, all built from the
 * UserInfoVO held by the app object. Tapping the location row loads the bundled province/city list
 * on first use, then shows a province dialog followed by a city dialog, and posts the choice to
 * the server. Tapping a baby row, or the right navigation button, opens BabyEditActivity; when
 * that screen returns data, the profile is fetched again and the baby rows are rebuilt. Both
 * requests report back through onResult2, which tells them apart by the flag each one passed: 0
 * for the profile fetch, 1 for the location update.
 */
package com.prinodor.mmbang.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BabyItemVO;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.vo.ViewItem;
import com.prinodor.mmbang.widget.UITableView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.HttpRequest;

/**
 * 个人资料
 */
public class PersonInfoActivity extends BaseActivity {

    /**
     * Taken from the app object in initViews; the profile refresh and the location update both
     * write into it.
     */
    UserInfoVO userInfo;

    Button[] naviButtons = new Button[3];
    UITableView babyTableView;
    UITableView locationTableView;

    /**
     * Maps each province name to its city names. It is filled by loadCityData and read by
     * showCityDialog.
     */
    HashMap<String, String[]> provinceCities;
    private TextView locationText;
    private TextView babyTypeText;

    // 省市
    private String[] provinceNames = null;
    private String selectedProvince = "";
    private String selectedCity = "";

    /**
     * Rebuilt on each successful profile refresh, holding every baby's info text followed by
     * "\r\n". With two babies A and B it becomes "A\r\nB\r\n".
     */
    private StringBuffer babyInfoBuffer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        initViews();
        // Created after initViews. The map is read only from the click handlers, so it exists
        // before any tap can reach it.
        provinceCities = new HashMap<String, String[]>();
    }

    @Override
    public void onRightNaviBtnClick(View v) {
        Intent i = new Intent();
        i.setClass(PersonInfoActivity.this, BabyEditActivity.class);
        PersonInfoActivity.this.startActivityForResult(i, 0);
    }

    private void initViews() {

        showTitle("个人资料");

        setLeftButtonResource(R.drawable.btn_navi_back);// 返回

        setRightButtonImageVisible(R.drawable.btn_navi_back); // 编辑

        userInfo = getApp().getUserInfo();

        babyTableView = (UITableView) findViewById(R.id.tableViewBaby);
        locationTableView = (UITableView) findViewById(R.id.tableViewLocation);
        View v = getLayoutInflater().inflate(R.layout.item_loc_tableview, null);
        locationText = (TextView) v.findViewById(R.id.txtLoc);
        setLocationText(userInfo.province + "," + userInfo.city);

        // Handles taps on the inflated location view itself, since the table row wrapping it is
        // marked not clickable below.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (provinceNames == null) {
                    try {
                        loadCityData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                new AlertDialog.Builder(PersonInfoActivity.this).setTitle("请选择省/直辖市").setItems(provinceNames, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showCityDialog(provinceNames[which]);
                    }
                }).create().show();
            }
        });
        ViewItem vi = new ViewItem(v);
        vi.setClickable(false);
        locationTableView.addViewItem(vi);
        locationTableView.commit();

        // Must run before the click listener is used, because a row's index is also its position
        // in userInfo.babies.
        refreshBabies();

        babyTableView.setClickListener(new UITableView.ClickListener() {

            @Override
            public void onClick(int index) {
                Intent i = new Intent();
                i.setClass(PersonInfoActivity.this, BabyEditActivity.class);
                // The row index maps directly to the list, because refreshBabies adds one row per
                // baby in list order.
                i.putExtra("baby", userInfo.babies.get(index));
                PersonInfoActivity.this.startActivityForResult(i, 0);
            }
        });

    }

    private void refreshBabies() {
        // Clearing first keeps each baby to a single row when this runs again after a refresh.
        babyTableView.clear();
        int size = userInfo.babies.size();
        for (int i = 0; i < size; i++) {
            BabyItemVO bi = userInfo.babies.get(i);
            View v = getLayoutInflater().inflate(R.layout.item_baby_profie, null);
            // This field is reassigned for every row, so it keeps only the last row's text view.
            babyTypeText = (TextView) v.findViewById(R.id.typeText);
            babyTypeText.setText(bi.baby_info);
            ViewItem vi = new ViewItem(v);
            vi.setClickable(true);
            babyTableView.addViewItem(vi);
        }
        babyTableView.commit();
    }

    private void setLocationText(String loc) {
        locationText.setText(loc);
    }

    private void showCityDialog(String prov) {
        // prov is captured by the inner listener, so the city chosen is always looked up in the
        // province that opened this dialog.
        new AlertDialog.Builder(PersonInfoActivity.this).setTitle("请选择市/区").setItems(provinceCities.get(prov), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String[] cities = provinceCities.get(prov);
                setLocationText(prov + "," + cities[which]);
                selectedProvince = prov;
                selectedCity = cities[which];
                // The label and the selected fields change at once, but userInfo changes only
                // after the server reports success in onResult2.
                requestUpdateLocation();
            }
        }).create().show();
    }

    /**
     * Expects a JSON array of objects, each with a "name" string and a "cities" string array.
     * Province order in the dialog follows the file. If two entries share a name, the later
     * entry's cities replace the earlier ones in the map. A read error is printed and swallowed,
     * while a JSON error is passed to the caller.
     */
    private void loadCityData() throws JSONException {
        try {
            InputStream biIS = getAssets().open("cities.json");
            BufferedReader in = new BufferedReader(new InputStreamReader(biIS));
            StringBuffer buffer = new StringBuffer();
            String line = null;
            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }
            String str = buffer.toString();
            JSONArray array = new JSONArray(str);
            int size = array.length();
            provinceNames = new String[size];
            for (int i = 0; i < size; i++) {
                JSONObject jsonItem = (JSONObject) array.get(i);
                String province = jsonItem.getString("name");
                JSONArray arrayCity = jsonItem.getJSONArray("cities");
                int len = arrayCity.length();
                String[] cities = new String[len];
                for (int j = 0; j < len; j++) {
                    cities[j] = (String) arrayCity.get(j);
                }
                provinceCities.put(province, cities);
                provinceNames[i] = province;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            // Re-fetches only when the edit screen returned an Intent. A plain back press normally
            // returns none, so the current rows stay.
            if (data != null) {
                requestPersonInfo();
            }
        }
    }

    public void requestPersonInfo() {
        showLoading();
        HttpRequest request = new HttpRequest(this);
        BaseResult result = new BaseResult();

        Bundle b = getBaseParams();
        b.putString("user_id", String.valueOf(userInfo.user_id));
        String url = channel + ApiUrls.USER_INFO;
        Handler handler = getDefaultHandler();
        // Caching is turned off so the refetch after an edit reflects the server's current data.
        request.setCacheEnabled(false);
        request.doGet(url, 0, b, result, handler);
    }

    public void requestUpdateLocation() {
        showLoading();
        HttpRequest request = new HttpRequest(this);
        BaseResult result = new BaseResult();

        Bundle b = getBaseParams();
        b.putString("province", selectedProvince);
        b.putString("city", selectedCity);

        String url = channel + ApiUrls.UPDATE_LOCATION;
        Handler handler = getDefaultHandler();
        request.setCacheEnabled(false);
        // Flag 1 marks this response for the location branch of onResult2.
        request.doPost(url, 1, b, result, handler);
    }

    @Override
    protected void onResult2(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache) {
        super.onResult2(baseResult, flag, url, jsonResult, fromCache);
        hideLoadingView();

        if (flag == 1) { // 地址修改
            try {
                JSONObject json = new JSONObject(jsonResult);
                // A missing "success" key throws JSONException, which is printed, and the response
                // is then ignored.
                boolean success = json.getBoolean("success");
                if (success) {
                    userInfo.city = selectedCity;
                    userInfo.province = selectedProvince;
                    showToast("地址修改成功");
                    getApp().setUserInfo(userInfo);
                } else {
                    showToast(json.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return;
        } else { // 刷新信息
            try {
                JSONObject json = new JSONObject(jsonResult);
                boolean success = json.getBoolean("success");
                if (success) {
                    JSONObject jsonData = json.getJSONObject("data");
                    // Score falls back to "0" when absent, while every other field below uses a
                    // strict getter that throws if its key is missing.
                    userInfo.score = jsonData.optString("score", "0");
                    JSONArray jsonBabies = jsonData.getJSONArray("babies");
                    // The list is emptied before parsing. If a baby entry fails partway, the list
                    // keeps only the babies parsed before it, and the rows are not rebuilt.
                    userInfo.babies.clear();
                    int size = jsonBabies.length();
                    babyInfoBuffer = new StringBuffer();
                    for (int i = 0; i < size; i++) {
                        BabyItemVO bi = new BabyItemVO();
                        JSONObject baby = (JSONObject) jsonBabies.get(i);
                        bi.baby_name = baby.getString("baby_name");
                        bi.baby_info = baby.getString("baby_info");
                        bi.baby_birth_year = baby.getInt("baby_birth_year");
                        bi.baby_birth_month = baby.getInt("baby_birth_month");
                        bi.baby_birth_day = baby.getInt("baby_birth_day");
                        bi.baby_gender = baby.getInt("baby_gender");
                        bi.baby_gender_info = baby.getString("baby_gender_info");
                        bi.index = baby.getInt("index");

                        userInfo.babies.add(bi);
                        babyInfoBuffer.append(bi.baby_info).append("\r\n");
                    }
                    JSONObject jsonAddr = jsonData.getJSONObject("city_info");
                    userInfo.province = jsonAddr.getString("province");
                    userInfo.city = jsonAddr.getString("city");
                    userInfo.user_id = jsonData.getInt("user_id");
                    userInfo.user_name = jsonData.getString("user_name");

                    JSONObject jsonAvar = jsonData.getJSONObject("avatar");
                    userInfo.avatar100 = jsonAvar.getString("w100");

                    // Rebuilds the rows from the new list so that row indexes match
                    // userInfo.babies again.
                    refreshBabies();
                } else {
                    showToast(json.getString("message"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
