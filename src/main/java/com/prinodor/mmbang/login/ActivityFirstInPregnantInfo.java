/*
 * Collects first-run pregnancy details, where the type extra picks the pregnancy date picker (0),
 * the menstrual-cycle screen (1) or the baby profile (2), placed in R.id.blank. Through
 * PregnancyDateListener the hosted fragments swap between the date picker and the due-date
 * calculator. currentFragment records which one is showing, so back and the title-bar left button
 * can step from the calculator back to the picker. When a location arrives, the province and city
 * are normalised against the bundled cities.json and handed to the current fragment if it is
 * LocationAware. Success sets RESULT_OK and marks the user-info preference as set.
 */
package com.prinodor.mmbang.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.prinodor.mmbang.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SharedPrefsHelper;
import unnamed.PregnancyDateListener;
import unnamed.LoginSuccessListener;
import unnamed.ProfileInfoFragment;
import unnamed.DueDateFragment;
import unnamed.FirstPregnantPeriodFragment;
import unnamed.DatePickerFragments;
import unnamed.LocationAware;
import unnamed.AddressLocation;

@Deprecated
public class ActivityFirstInPregnantInfo extends LocationActivity implements PregnancyDateListener, LoginSuccessListener {

    private int type; //0:孕期中; 1:备孕中; 2:已有宝宝
    public boolean showLoginBtn;

    /**
     * The result comes back on requestCode. When read back in initViews, type defaults to 0 and
     * isShowLoginBtn to true.
     */
    public static void start(Activity context, boolean isShowLoginBtn, int type, int requestCode) {
        Intent intent = new Intent(context, ActivityFirstInPregnantInfo.class);
        intent.putExtra("KEY_TYPE", type);
        intent.putExtra("isShowLoginBtn", isShowLoginBtn);
        context.startActivityForResult(intent, requestCode);
    }



    /**
     * Maps each province name from cities.json to its city names; every loadCityData call builds a
     * new map.
     */
    private HashMap<String, String[]> cityDistricts;
    /**
     * Province names in file order; matchProvince takes the first match in this order.
     */
    private String[] provinces = null;
    /**
     * Reads the whole asset into one string and expects a JSON array of objects, each with a name
     * and a cities string array. It fills provinces and cityDistricts in the same pass. Read or
     * parse errors are only printed, so the fields keep whatever was built before the failure.
     */
    private void loadCityData() {
        cityDistricts = new HashMap<String, String[]>();
        InputStream biIS;
        try {
            biIS = getAssets().open("cities.json");
            BufferedReader in = new BufferedReader(new InputStreamReader(biIS));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }
            String str = buffer.toString();
            JSONArray array = new JSONArray(str);
            int size = array.length();
            provinces = new String[size];
            for (int i = 0; i < size; i++) {
                JSONObject jsonItem = (JSONObject) array.get(i);
                String province = jsonItem.getString("name");
                JSONArray arrayCity = jsonItem.getJSONArray("cities");
                int len = arrayCity.length();
                String[] cities = new String[len];
                for (int j = 0; j < len; j++) {
                    String cityName = (String) arrayCity.get(j);
                    cities[j] = cityName;
                }
                cityDistricts.put(province, cities);
                provinces[i] = province;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blank);

        // type is 0 unless initViews has already read the extra; a value outside 0 to 2 leaves the
        // blank layout with no fragment.
        if (type == 1) {
            showMenstrualFragment();
        } else if (type == 0) {
            showPregnancyFragment();
        } else if (type == 2) {
            showBabyBornFragment();
        }
    }

    @Override
    protected void onAddressLocated(AddressLocation poiLocation) {
        if (poiLocation == null) {
            return;
        }
        super.onAddressLocated(poiLocation);

        loadCityData();

        String province = poiLocation.getProvince();
        String city = poiLocation.getCity();
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(province)) {
            return;
        }

        // When the city name repeats the province, the district is used instead, so a distinct
        // lower-level name gets matched.
        if (city.equals(province)) {
            city = poiLocation.getDistrict();
        }

        if (currentFragment instanceof LocationAware) {
            LocationAware locationSensitive = (LocationAware) currentFragment;
            // The province is matched first because matchDistrict looks up cities under the
            // matched name, not the raw one.
            province = matchProvince(province);
            city = matchDistrict(province, city);
            locationSensitive.setLocation(province, city);
        }

    }

    /**
     * Returns the first province in file order that is either contained in a longer located name
     * or contains it. With no match the input is returned unchanged. Example: a located "Hebei
     * Province" against the entry "Hebei" takes the first branch and yields "Hebei"; a located
     * "Hebei" against the entry "Hebei Province" takes the second branch.
     */
    private String matchProvince(String province) {
        String matchedPro = province;
        for (int i = 0; i < provinces.length; i++) {
            String pro = provinces[i];
            if (province.length() > pro.length() && province.contains(pro)) {
                matchedPro = pro;
                break;
            } else if (pro.contains(province)) {
                matchedPro = pro;
                break;
            }
        }
        return matchedPro;
    }

    /**
     * Applies the same containment rule as matchProvince to the city list of the given province;
     * if the province has no entry in cityDistricts, the input is returned as is.
     */
    private String matchDistrict(String province, String distict) {
        String matchedDistict = distict;
        String[] disticts = cityDistricts.get(province);
        if (disticts != null) {
            for (int i = 0; i < disticts.length; i++) {
                String curDistict = disticts[i];
                if (distict.length() > curDistict.length() && distict.contains(curDistict)) {
                    matchedDistict = curDistict;
                    break;
                } else if (curDistict.contains(distict)) {
                    matchedDistict = curDistict;
                    break;
                }
            }
        }
        return matchedDistict;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume; onLoginSuccess sets it to true when the flow finishes.
        new SharedPrefsHelper(this).putBoolean("PKEY_BOOL_IS_SET_USER_INFO", false);
    }

    @Override
    protected void initViews() {
        type = getIntent().getIntExtra("KEY_TYPE", 0);
        showLoginBtn = getIntent().getBooleanExtra("isShowLoginBtn", true);
    }

    @Override
    protected void refreshOnResume() {
    }

    /**
     * 孕期时间选择界面
     */
    private DatePickerFragments calendarFragment;

    /**
     * Builds the picker once with today's date and reuses it, so switching back shows the same
     * fragment instance.
     */
    private void showPregnancyFragment() {
        if (calendarFragment == null) {
            calendarFragment = DatePickerFragments.newInstance(Calendar.getInstance());
        }
        currentFragment = calendarFragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.blank, currentFragment).commit();
        setTitleText("怀孕中");
    }

    private void showMenstrualFragment() {
        currentFragment = new FirstPregnantPeriodFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.blank, currentFragment).commit();
        setTitleText("月经周期");
    }

    private void showBabyBornFragment() {
        currentFragment = new ProfileInfoFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.blank, currentFragment).commit();
        setTitleText("宝宝出生了");
    }

    /**
     * 孕期计算预产期界面
     */

    @Override
    public void showDueDateCalculator(Calendar defaultCalendar) {
        // The defaultCalendar argument is not used; the calculator always starts from the current
        // date, and a new instance is created on each call.
        currentFragment = DueDateFragment.newInstance(Calendar.getInstance());
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.in_from_right_new, R.anim.out_to_left_new).replace(R.id.blank, currentFragment)
                .commit();
        setTitleText("计算预产期");
    }


    /**
     * 计算预产期界面返回时间选择界面
     */

    @Override
    public void showPregnancyDate(Calendar defaultCalendar) {
        // Called with null when leaving the calculator by back, so defaultCalendar may be null
        // here; the cached picker is reused and told to update its date on every call.
        if (calendarFragment == null) {
            calendarFragment = DatePickerFragments.newInstance(defaultCalendar);
        }
        currentFragment = calendarFragment;
        calendarFragment.updateDate(true, defaultCalendar);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.in_from_right_new, R.anim.out_to_left_new).replace(R.id.blank, currentFragment)
                .commit();
        setTitleText("怀孕中");
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        navViews.leftContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentFragment instanceof DueDateFragment) {
                    showPregnancyDate(null);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (currentFragment instanceof DueDateFragment) {
            showPregnancyDate(null);
        } else {
            // Finishing here sets no result, so the caller receives the default cancelled result.
            finish();
        }
    }

    /**
     * The fragment last placed in R.id.blank; onAddressLocated, back and the left button all route
     * by its type.
     */
    private Fragment currentFragment;


    @Override
    public void onLoginSuccess() {
        // finish only schedules closing, so the preference write after it still runs.
        setResult(Activity.RESULT_OK);
        finish();
        new SharedPrefsHelper(this).putBoolean("PKEY_BOOL_IS_SET_USER_INFO", true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from request 10011 is passed on; any other result leaves this screen
        // open.
        if (requestCode == 10011) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
}
