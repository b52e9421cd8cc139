/*
 * Shows the pregnancy-preference fragment for the UserVO passed in the uservo extra, forwarding it
 * under the same key in the fragment arguments. When a location is reported, province and city
 * names are normalised against the bundled cities.json and passed to the fragment if it implements
 * LocationAware.
 */
package com.prinodor.mmbang.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.login.vo.UserVO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PregnantInfoFragment;
import unnamed.LocationAware;
import unnamed.AddressLocation;

@Deprecated
public class ActivityStatusPreference extends LocationActivity {

    private PregnantInfoFragment preferenceFragment;
    private UserVO user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blank);

        Intent intent = getIntent();
        // An absent extra leaves user null, and null is then stored in the fragment arguments.
        user = (UserVO) intent.getSerializableExtra("uservo");
        showPreferenceFragment();
    }

    @Override
    protected void onAddressLocated(AddressLocation poiLocation) {
        // A null location returns before the base class is called.
        if (poiLocation == null) {
            return;
        }
        super.onAddressLocated(poiLocation);

        // City data is reloaded from the asset on every location callback, rebuilding
        // cityDistricts.
        loadCityData();

        String province = poiLocation.getProvince();
        String city = poiLocation.getCity();
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(province)) {
            return;
        }

        // When the city repeats the province name, the district is used instead.
        if (city.equals(province)) {
            city = poiLocation.getDistrict();
        }

        // The check runs on the runtime type; PregnantInfoFragment must implement LocationAware
        // for the location to be delivered.
        if (preferenceFragment instanceof LocationAware) {
            LocationAware locationSensitive = (LocationAware) preferenceFragment;
            // The province comes first because matchDistrict looks cities up under the matched
            // province name.
            province = matchProvince(province);
            city = matchDistrict(province, city);
            locationSensitive.setLocation(province, city);
        }

    }

    /**
     * Returns the first listed province that is contained in a longer located name or that
     * contains it; otherwise returns the input unchanged. Example: a located "Hebei Province" with
     * the entry "Hebei" gives "Hebei".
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
     * Applies the same containment rule to the matched province's cities; a province with no entry
     * returns the input as is.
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

    private HashMap<String, String[]> cityDistricts;
    private String[] provinces = null;
    /**
     * Expects a JSON array of objects, each holding a name and a cities string array. provinces
     * keeps file order and cityDistricts maps each name to its cities. Read or parse errors are
     * only printed, leaving whatever was built before the failure.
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

    private void showPreferenceFragment() {
        preferenceFragment = new PregnantInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("uservo", user);
        preferenceFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.blank, preferenceFragment).commit();
        setTitleText("备孕偏好");
    }
}
