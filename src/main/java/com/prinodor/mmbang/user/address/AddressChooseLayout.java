/*
 * Shows a cascading province, city and area picker built from up to three wheels, driven by one
 * static address tree in sAddrVos. showChooseDialog fills that tree on a background thread, from a
 * bundled asset, a cached server response or the asset again as a fallback, then builds the layout
 * on the UI thread inside a menu dialog. showChooseAddressDialog uses a list the caller passes in.
 * The constructor first turns the given names into wheel positions and current sub-lists, then
 * wires adapters and scroll listeners that reset lower wheels when an upper one moves. The OK
 * button hands the chosen names and the static current city to an AddressChooseListener.
 */
package com.prinodor.mmbang.user.address;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.trialcenter.widget.AddrWheelView;
import com.prinodor.mmbang.vo.AddrVo;
import com.prinodor.mmbang.widget.CustomDialogTools;
import com.prinodor.mmbang.widget.wheelview.AbstractWheelTextAdapter;
import com.prinodor.mmbang.widget.wheelview.OnWheelClickedListener;
import com.prinodor.mmbang.widget.wheelview.OnWheelScrollListener;
import com.prinodor.mmbang.widget.wheelview.WheelView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig2;
import unnamed.BitmapWriter;
import unnamed.CacheUtils;
import unnamed.HttpClient2;
import unnamed.JsonResultHandler;
import unnamed.LogUtil;

/**
 * Construction reads sAddrVos directly and indexes its first entry when no names are given, so the
 * shared list must hold at least one province before any instance is created.
 */
public class AddressChooseLayout extends LinearLayout {
    private AddrWheelView mProvinceWheel;
    private AddrWheelView mCityWheel;
    private AddrWheelView mAreaWheel;

    private AddressWheelAdapter mProvinceAdapter;
    private AddressWheelAdapter mCityAdapter;
    private AddressWheelAdapter mAreaAdapter;

    /**
     * Shared by every instance: provinces, each with a sub list of cities, each city possibly with
     * a sub list of areas.
     */
    private static List<AddrVo> sAddrVos;
    /**
     * City list of the province under the province wheel; the city adapter is rebuilt from it
     * whenever the province changes.
     */
    private List<AddrVo> mCurCities;
    /**
     * Static, so the last city picked in any instance is what the listener receives. It is set
     * at init and after the province or city wheel scrolls, to null when a province has no cities.
     */
    private static AddrVo mCurCity;
    /**
     * Area list of the current city; kept non-null by most paths so the area adapter and the area
     * listener can size against it.
     */
    private List<AddrVo> mCurAreas;
    /**
     * Names of the chosen province, city and area, with "" for a level that has no entries; the
     * scroll listeners write into this array and skip their updates once it is null.
     */
    private String[] mSelectedValues;
    /**
     * Starting index of each wheel; set only in initPosByNames and read once in initData.
     */
    private int[] mDefultItems = new int[]{0, 0, 0};

    /**
     * When false, the area wheel is hidden and gets no adapter or listeners, so mSelectedValues[2]
     * is never changed by scrolling.
     */
    private boolean showArea = false;
    /**
     * Compared with the configured cities URL in loadAddrData to choose between the bundled asset
     * and the cached download.
     */
    public static String sAddrServerUrl;// 存放获取地址json数据的服务器路径

    /**
     * Guards loading and layout construction in showChooseDialog.
     */
    private static Object sLock = new Object();

    public AddressChooseLayout(Context context, String[] datas) {
        this(context, datas, true);
    }

    /**
     * Builds the view straight away, so sAddrVos must already be loaded.
     */
    public AddressChooseLayout(Context context, String[] datas,boolean showArea) {
        super(context);
        this.showArea = showArea;
        init(datas);
    }

    private void init(String[] datas) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_address_choose, this);

        mProvinceWheel = (AddrWheelView) findViewById(R.id.province_wheel);
        mCityWheel = (AddrWheelView) findViewById(R.id.city_wheel);
        mAreaWheel = (AddrWheelView) findViewById(R.id.area_wheel);

        if(showArea){
            mAreaWheel.setVisibility(View.VISIBLE);
        }else{
            mAreaWheel.setVisibility(View.GONE);
        }

        // Must run before initData, which reads the lists and indices this call sets.
        initPosByNames(datas);
        initData();
    }

    /**
     * @Description 本地读取json文件
     */
    private static void localLocalCities(BaseActivity aty) {
        if (sAddrVos != null) {
            sAddrVos = null;
        }
        loadCities(aty);
    }

    /**
     * Expects a JSON array of objects with "name" and a "cities" array of plain strings, giving a
     * two-level tree; cities get no sub list here, so the area wheel has nothing to show. A JSON
     * error partway through leaves the provinces already added.
     */
    private static void loadCities(BaseActivity aty) {
        try {
            String cityes = getCitiesFromFile(aty);
            JSONArray array = new JSONArray(cityes);

            sAddrVos = new ArrayList<AddrVo>();

            for (int i = 0; i < array.length(); i++) {
                AddrVo prov = new AddrVo();
                JSONObject jsonItem = (JSONObject) array.get(i);
                prov.name = jsonItem.getString("name");

                JSONArray arrayCity = jsonItem.getJSONArray("cities");
                int len = arrayCity.length();
                prov.sub = new ArrayList<AddrVo>();
                for (int j = 0; j < len; j++) {
                    AddrVo tempAdd = new AddrVo();
                    tempAdd.name = (String) arrayCity.get(j);
                    prov.sub.add(tempAdd);
                }

                sAddrVos.add(prov);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the lines without separators, which JSON parsing tolerates, and returns "" when the
     * asset cannot be read.
     */
    private static String getCitiesFromFile(Context context) {
        String res = "";
        InputStream in = null;
        try {
            in = context.getAssets().open("cities.json");
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line;
            StringBuffer buffer = new StringBuffer();
            while ((line = br.readLine()) != null) {
                buffer.append(line);
            }

            res = buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil.logException("AddressChooseLayout" , e);
                }
            }
        }
        return res;
    }

    /**
     * Chooses the source by URL: when sAddrServerUrl matches the configured cities URL, the asset
     * is read; otherwise the cached download stored under that URL is used. When the cached text
     * is empty, this load falls back to the asset and starts a download whose result only fills
     * the cache for a later load.
     */
    private static void loadAddrData(final Context context) {

        if (sAddrVos != null) {
            sAddrVos = null;
        }

        try {
            String cityStr = "";
            String addrLocalUrl = AppConfig2.getInstance(context).getCitiesDataUrl();
            if (addrLocalUrl.equals(sAddrServerUrl)) {
                // 从本地获取json数据
                cityStr = BitmapWriter.readAsString(context.getAssets().open("cities.txt"));
            } else {
                cityStr = CacheUtils.getString(context, sAddrServerUrl);
            }

            if (TextUtils.isEmpty(cityStr)) {
                cityStr = BitmapWriter.readAsString(context.getAssets().open("cities.txt"));
                // The request is posted to the main looper because this method runs on the loader
                // thread.
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        new HttpClient2(context).request(sAddrServerUrl, null, new JsonResultHandler(context) {
                            @Override
                            public void onResult(String value) {
                                super.onResult(value);
                                // Only the cache is updated; the tree already being built from the
                                // asset is not replaced.
                                CacheUtils.putString(sAddrServerUrl, value);
                                LogUtil.logDebug("dev", "download cities info-->" + value);
                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        });

                    }
                });
            }

            // The list is created before parsing, so a JSON error leaves it empty rather than
            // null, and showChooseDialog then shows nothing.
            sAddrVos = new ArrayList<AddrVo>();

            JSONArray array = new JSONArray(cityStr);
            if (array == null || array.length() <= 0) {

            } else {
                for (int i = 0; i < array.length(); i++) {
                    // Each province, with its cities and areas, is built by AddrVo.buildFromJson.
                    AddrVo prov = AddrVo.buildFromJson(array.getJSONObject(i));
                    sAddrVos.add(prov);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to showing the area wheel and loading through loadAddrData.
     */
    public static void showChooseDialog(final BaseActivity aty, String[] datas, AddressChooseListener listener) {
        showChooseDialog(aty, datas, true, false, listener);
    }
    public static void showChooseDialog(final BaseActivity aty, String[] datas, boolean showThird, AddressChooseListener listener) {
        showChooseDialog(aty, datas, showThird, false, listener);
    }

    // 直接显示地址选择对话框
    public static void showChooseAddressDialog(final Context context, boolean showThird, List<AddrVo> vos,  AddressChooseListener listener){
        sAddrVos = vos;
        final AddressChooseLayout layout = new AddressChooseLayout(context, null, showThird);
        TextView close = (TextView) layout.findViewById(R.id.addr_choose_close);
        TextView okBtn = (TextView) layout.findViewById(R.id.addr_choose_ok);
        final Dialog dialog = CustomDialogTools.showMenuDialog(context, layout);
        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clearing the array makes every scroll listener skip its update.
                layout.setSelectedValues(null);
            }
        });
        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    // getSelectedValues also removes the scroll listeners; the city is the static
                    // field, so it reflects the last city picked in any instance.
                    listener.onAddressChosen(layout.getSelectedValues(),mCurCity);
                }
            }
        });

    }

    /**
     * Shows the loading indicator, loads on a new thread, then dismisses it on the UI thread. When
     * loading produced no provinces, no dialog appears and the listener is never called.
     */
    public static void showChooseDialog(final BaseActivity aty, final String[] datas, final boolean showArea,
                                        final boolean loadLocal, final AddressChooseListener listener) {
        aty.showDefaultLoading();
        new Thread() {
            @Override
            public void run() {
                // sAddrVos and mCurCity are static and shared by every dialog, so the lock keeps
                // two loader threads from clearing and refilling the list at the same time. The
                // layout is built in a UI runnable posted from inside the lock; it runs after the
                // lock is released, so it takes the lock again while building the layout.
                synchronized (sLock) {
                    if (loadLocal) {
                        localLocalCities(aty);
                    } else {
                        loadAddrData(aty);
                    }
                    aty.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            aty.dismissProgressDialog();
                            final AddressChooseLayout layout;
                            synchronized (sLock) {
                                if (sAddrVos == null || sAddrVos.isEmpty()) {
                                    return;
                                }
                                layout = new AddressChooseLayout(aty, datas,showArea);
                            }
                            TextView close = (TextView) layout.findViewById(R.id.addr_choose_close);
                            TextView okBtn = (TextView) layout.findViewById(R.id.addr_choose_ok);
                            final Dialog dialog = CustomDialogTools.showMenuDialog(aty, layout);
                            close.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Closing puts back the names passed in, so the picker's
                                    // changes are dropped.
                                    layout.setSelectedValues(datas);
                                }
                            });
                            okBtn.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    if (listener != null) {
                                        listener.onAddressChosen(layout.getSelectedValues(), mCurCity);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }.start();

    }

    /**
     * Turns three names into wheel indices and current sub-lists. Null or empty input selects the
     * first entry of every level; otherwise names are matched by equals at each level in turn. For
     * example, with province names A, B and C and input {"C", "X", "Y"}, index 2 is chosen; if "X"
     * is not a city of C, the city index stays 0 and the first city's areas are used. The cloned
     * input keeps "X" and "Y", and mCurCity is not updated on that path.
     */
    private void initPosByNames(String[] datas) {
        if (datas == null || datas.length == 0) {
            mSelectedValues = new String[3];
            mDefultItems[2] = mDefultItems[1] = mDefultItems[0] = 0;

            // init provinces
            mCurCities = sAddrVos.get(0).sub;
            mSelectedValues[0] = sAddrVos.get(0).name;
            // init cities
            if (mCurCities != null && mCurCities.size() != 0) {
                mCurCity = mCurCities.get(0);
                mCurAreas = mCurCities.get(0).sub;
                mSelectedValues[1] = mCurCities.get(0).name;
            } else {
                mCurAreas = new ArrayList<AddrVo>();
                mSelectedValues[1] = "";
            }

            // init areas
            if (mCurAreas != null && mCurAreas.size() != 0) {
                mSelectedValues[2] = mCurAreas.get(0).name;
            } else {
                mSelectedValues[2] = "";
                mCurAreas = new ArrayList<AddrVo>();
            }

        } else {
            // 选中的项
            mSelectedValues = datas.clone();
            // init provinces 初始默认项
            for (int i = 0; i < sAddrVos.size(); i++) {
                if (sAddrVos.get(i).name.equals(datas[0])) {
                    mDefultItems[0] = i;
                    mCurCities = sAddrVos.get(i).sub;
                    break;
                }
            }

            // Also reached when the matched province has a null city list; the call restarts with
            // defaults for the first province and replaces the cloned names.
            if (mCurCities == null) {
                initPosByNames(null);
                return;
            }
            // init cities 初始默认项
            if (mCurCities.size() == 0) {
                mCurAreas = new ArrayList<AddrVo>();
                return;
            } else {
                for (int i = 0; i < mCurCities.size(); i++) {
                    if (mCurCities.get(i).name.equals(datas[1])) {
                        mDefultItems[1] = i;
                        mCurCity = mCurCities.get(i);
                        mCurAreas = mCurCities.get(i).sub;
                        break;
                    }
                }
            }

            // Null means no city matched the second name, or the matched city has no area list.
            if (mCurAreas == null) {
                // 不存在这个地点
                mCurAreas = mCurCities.get(0).sub;
                return;
            }

            // An unmatched area name leaves the area index at 0.
            for (int i = 0; i < mCurAreas.size(); i++) {
                if (mCurAreas.get(i).name.equals(datas[2])) {
                    mDefultItems[2] = i;
                    break;
                }
            }
        }
    }

    /**
     * Builds each adapter from the lists chosen by initPosByNames and moves the wheels to the
     * start indices. The scroll listeners then keep the levels in step: finishing on a province
     * resets the city and area wheels to their first entries, and finishing on a city resets the
     * area wheel.
     */
    private void initData() {
        mProvinceWheel.setClolseHuiTan(true);
        mProvinceAdapter = new AddressWheelAdapter(getContext(), sAddrVos);
        mProvinceWheel.setViewAdapter(mProvinceAdapter);
        mProvinceWheel.setCurrentItem(mDefultItems[0]);

        mCityWheel.setClolseHuiTan(true);
        mCityAdapter = new AddressWheelAdapter(getContext(), mCurCities);
        mCityWheel.setViewAdapter(mCityAdapter);
        mCityWheel.setCurrentItem(mDefultItems[1]);

        if(showArea){
            mAreaWheel.setClolseHuiTan(true);
            mAreaAdapter = new AddressWheelAdapter(getContext(), mCurAreas);
            mAreaWheel.setViewAdapter(mAreaAdapter);
            mAreaWheel.setCurrentItem(mDefultItems[2]);
        }

        mProvinceWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                // Stops the lower wheels first so that they do not finish on lists that this
                // province change will replace.
                mCityWheel.stopScrolling();
                if(showArea){
                    mAreaWheel.stopScrolling();
                }
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Index into sAddrVos by wheel position; with 3 provinces and the wheel at 1, the
                // city list becomes the second province's sub list and the city wheel returns to
                // item 0.
                if (mSelectedValues != null && sAddrVos != null && sAddrVos.size() > 0) {
                    mCurCities = sAddrVos.get(wheel.getCurrentItem()).sub;
                    mSelectedValues[0] = sAddrVos.get(wheel.getCurrentItem()).name;
                    if (mCurCities == null || mCurCities.size() == 0) {
                        mSelectedValues[1] = "";
                        // A province with no cities reports a null city to the listener.
                        mCurCity = null;
                    } else {
                        mSelectedValues[1] = mCurCities.get(0).name;
                        mCurCity = mCurCities.get(0);
                    }
                    mCityAdapter = new AddressWheelAdapter(getContext(), mCurCities);
                    mCityWheel.setCurrentItem(0);
                    mCityWheel.setViewAdapter(mCityAdapter);
                    mCityWheel.postInvalidate();

                    if(showArea){
                        if (mCurCities == null || mCurCities.size() == 0) {
                            mCurAreas = new ArrayList<AddrVo>();
                        } else {
                            mCurAreas = mCurCities.get(0).sub;
                        }
                        if (mCurAreas == null || mCurAreas.size() == 0) {
                            mSelectedValues[2] = "";
                        } else {
                            mSelectedValues[2] = mCurAreas.get(0).name;
                        }
                        mAreaAdapter = new AddressWheelAdapter(getContext(), mCurAreas);
                        mAreaWheel.setCurrentItem(0);
                        mAreaWheel.setViewAdapter(mAreaAdapter);
                        mAreaWheel.postInvalidate();

                    }
                }
            }
        });

        mCityWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                mAreaWheel.stopScrolling();
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

                // Skips positions beyond the current city list; with 3 cities, index 3 fails the
                // check because 3 <= 2 is false.
                if (mSelectedValues != null && wheel.getCurrentItem() <= mCurCities.size() - 1) {
                    mSelectedValues[1] = mCurCities.get(wheel.getCurrentItem()).name;
                    mCurCity = mCurCities.get(wheel.getCurrentItem());
                    if(showArea){
                        // Area selection falls back to the first area of the new city, or "" when
                        // it has none.
                        mCurAreas = mCurCities.get(wheel.getCurrentItem()).sub;
                        if (mCurAreas == null || mCurAreas.size() == 0) {
                            mSelectedValues[2] = "";
                        } else {
                            mSelectedValues[2] = mCurAreas.get(0).name;
                        }
                        mAreaWheel.setCurrentItem(0);
                        mAreaAdapter = new AddressWheelAdapter(getContext(), mCurAreas);
                        mAreaWheel.setViewAdapter(mAreaAdapter);
                        mAreaWheel.postInvalidate();
                    }

                }
            }
        });

        if(showArea){
            mAreaWheel.addScrollingListener(new OnWheelScrollListener() {

                @Override
                public void onScrollingStarted(WheelView wheel) {

                }

                @Override
                public void onScrollingFinished(WheelView wheel) {

                    // Same bounds check against the area list, which may be empty after a province
                    // with no cities.
                    if (mSelectedValues != null && mCurAreas != null && wheel.getCurrentItem() <= mCurAreas.size() - 1) {
                        mSelectedValues[2] = mCurAreas.get(wheel.getCurrentItem()).name;
                    }
                }
            });
        }
        // A tap moves the tapped wheel to that item with animation; one listener instance is
        // shared by all visible wheels.
        OnWheelClickedListener clickListener = new OnWheelClickedListener() {

            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);

            }
        };

        mProvinceWheel.addClickingListener(clickListener);
        mCityWheel.addClickingListener(clickListener);
        if(showArea){
            mAreaWheel.addClickingListener(clickListener);
        }
    }

    /**
     * Stores the given array itself, so later scrolling writes into the caller's array; null turns
     * off the updates.
     */
    public void setSelectedValues(String[] values) {
        this.mSelectedValues = values;
    }

    /**
     * Detaches every scroll listener before returning, so the values stop changing after this
     * call; the internal array is returned, not a copy.
     */
    public String[] getSelectedValues() {
        mProvinceWheel.removeAllScrollingListeners();
        mCityWheel.removeAllScrollingListeners();
        if(showArea){
            mAreaWheel.removeAllScrollingListeners();
        }
        return mSelectedValues;
    }

    /**
     * A null list is swapped for an empty one, so a level with no entries shows an empty wheel;
     * each row shows the entry's name.
     */
    class AddressWheelAdapter extends AbstractWheelTextAdapter {

        private List<AddrVo> items;

        protected AddressWheelAdapter(Context context, List<AddrVo> addrs) {
            super(context, R.layout.address_item_layout, R.id.addr_item_text);
            this.items = addrs;
            if (items == null) {
                items = new ArrayList<AddrVo>();
            }
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return items.get(index).name;
        }
    }

    /**
     * values holds three names, with "" for an empty level; city may be null when the chosen
     * province has no cities.
     */
    public static interface AddressChooseListener {
        public void onAddressChosen(String[] values, AddrVo city);
    }
}
