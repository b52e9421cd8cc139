/*
 * Shows a dialog with three linked wheels for choosing a province, city and area from a JSON list.
 * showChooseDialog loads that list on a worker thread into the shared static sAddrVos. On the main
 * thread it then builds the layout, which first maps the caller's default names to wheel positions
 * (initPosByNames) and then fills the wheels and attaches scroll listeners (initData). Scrolling a
 * wheel rebuilds the lists of the wheels below it and updates mSelectedValues, the array that the
 * OK button hands to OnAddrSelectedListener. getSelectedValues also detaches the scroll listeners,
 * so it belongs at the end of a session.
 */
package com.prinodor.mmbang.trialcenter.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.AddrVo;
import com.prinodor.mmbang.widget.CustomDialogTools;
import com.prinodor.mmbang.widget.wheelview.AbstractWheelTextAdapter;
import com.prinodor.mmbang.widget.wheelview.OnWheelClickedListener;
import com.prinodor.mmbang.widget.wheelview.OnWheelScrollListener;
import com.prinodor.mmbang.widget.wheelview.WheelView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.AppConfig2;
import unnamed.BitmapWriter;
import unnamed.CacheUtils;
import unnamed.HttpClient2;
import unnamed.JsonResultHandler;
import unnamed.LogUtil;

/**
 * 地址选择器
 */
@SuppressLint("ViewConstructor")
public class AddrChooseLayout extends LinearLayout {
    /**
     * URL the city data is downloaded from and the cache key it is stored under; it must be set
     * before showChooseDialog, as loadAddrData compares it with the configured URL and passes it
     * to the cache and the HTTP client.
     */
    public static String sAddrServerUrl;

    /**
     * Parsed province list shared by every instance. It is filled once by loadAddrData and reset
     * only when loading fails, so later dialogs reuse it.
     */
    private static List<AddrVo> sAddrVos;
    /**
     * Guards loadAddrData so that two dialogs opened at once never parse into sAddrVos at the same
     * time.
     */
    private static Object sLock = new Object();

    private AddrWheelView mProvinceWheel;
    private AddrWheelView mCityWheel;
    private AddrWheelView mAreaWheel;

    private AddrAdapter mProvinceAdapter;
    private AddrAdapter mCityAdapter;
    private AddrAdapter mAreaAdapter;

    /**
     * Sub-lists of the province and city currently shown; they back the city and area adapters and
     * are replaced whenever an upper wheel stops.
     */
    private List<AddrVo> mCurCities, mCurAreas;

    /**
     * Names picked so far in province, city, area order; an empty string marks a level that has no
     * entries.
     */
    private String[] mSelectedValues;

    /**
     * Wheel indices to start at, found by initPosByNames; a level that finds no match keeps 0.
     */
    private int[] mDefultItems = new int[] { 0, 0, 0 };

    /**
     * Needs sAddrVos already loaded and non-empty, since both init steps read it; showChooseDialog
     * checks this before constructing.
     */
    public AddrChooseLayout(Context context, String[] defaultValues) {
        super(context);
        init(defaultValues);
    }

    private void init(String[] values) {
        LayoutInflater.from(getContext()).inflate(R.layout.address_choose_layout, this);
        mProvinceWheel = (AddrWheelView) findViewById(R.id.province_wheel);
        mCityWheel = (AddrWheelView) findViewById(R.id.city_wheel);
        mAreaWheel = (AddrWheelView) findViewById(R.id.area_wheel);

        // Positions must be resolved before initData, which builds its adapters from the
        // mCurCities and mCurAreas set here.
        initPosByNames(values);
        initData();
    }

    /**
     * Must run off the main thread, since it reads assets and the cache. If nothing is cached, it
     * parses the bundled asset now and posts a download to the main looper, so the next load can
     * use the fresher data. An IOException or JSONException is only logged and leaves sAddrVos
     * null, so a later call loads it again.
     */
    private static void loadAddrData(final Context context) {
        if (sAddrVos == null) {
            String datas;
            try {
                String addrLocalUrl = AppConfig2.getInstance(context).getCitiesDataUrl();
                // When the configured URL equals the server URL the bundled asset is read;
                // otherwise the text cached under the server URL is used.
                if (addrLocalUrl.equals(sAddrServerUrl)) {
                    datas = BitmapWriter.readStringFromStream(context.getAssets().open("cities.txt"));
                } else {
                    datas = CacheUtils.getString(context, sAddrServerUrl);
                }

                // A missing or empty cache entry falls back to the bundled asset.
                if (TextUtils.isEmpty(datas)) {
                    datas = BitmapWriter.readStringFromStream(context.getAssets().open("cities.txt"));

                    // 如果没有缓存数据就利用url下载一份数据
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            HttpClient2 client = new HttpClient2(context);
                            client.request(sAddrServerUrl, null, new JsonResultHandler(context) {

                                @Override
                                public void onResult(String result) {
                                    super.onResult(result);
                                    CacheUtils.putString(sAddrServerUrl, result);
                                    LogUtil.logDebug("kelo", "download cities info-->" + result);
                                }

                                @Override
                                public void onError(Exception e) {
                                }
                            });
                        }
                    });

                }
                // The list is assigned before parsing; a failure below resets it to null so the
                // next call loads it again.
                sAddrVos = new ArrayList<AddrVo>();
                // Each array element becomes one province whose sub holds its cities, and each
                // city's sub holds its areas.
                JSONArray array = new JSONArray(datas);
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        AddrVo vo = AddrVo.buildFromJson(array.getJSONObject(i));
                        sAddrVos.add(vo);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                sAddrVos = null;
            } catch (JSONException e) {
                e.printStackTrace();
                sAddrVos = null;
            }
        }
    }

    public static void showChooseDialog(final BaseActivity activity, final String[] defaultValues,
            final OnAddrSelectedListener listener) {
        // The loading indicator is shown before the worker starts and is dismissed on the UI
        // thread whether or not data loaded.
        activity.showDefaultLoading();
        new Thread() {
            @Override
            public void run() {
                // sLock serializes loadAddrData; the UI runnable is only posted inside the lock
                // and runs later on the main thread.
                synchronized (sLock) {
                    loadAddrData(activity);
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            activity.dismissProgressDialog();
                            // With no data the dialog is not shown and the listener is never
                            // called.
                            if (sAddrVos == null || sAddrVos.isEmpty()) {
                                return;
                            }
                            // Built on the main thread after loading, so the constructor's reads
                            // of sAddrVos see the parsed list.
                            final AddrChooseLayout layout = new AddrChooseLayout(activity, defaultValues);
                            ImageView closeImg = (ImageView) layout.findViewById(R.id.addr_choose_close);
                            Button okBtn = (Button) layout.findViewById(R.id.addr_choose_ok);

                            final Dialog dialog = CustomDialogTools.showMenuDialog(activity, layout);

                            closeImg.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Closing detaches the wheel listeners and puts back the caller's
                                    // defaults, so the layout's selection is not left half-changed.
                                    layout.getSelectedValues();
                                    layout.setSelectedValues(defaultValues);
                                }
                            });

                            okBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    if (listener != null) {
                                        // The listener receives the layout's own array, not a
                                        // copy.
                                        listener.onSelected(layout.getSelectedValues());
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
     * 把地址用名称的方式按照指定位置初始化
     *
     * @param values Array[province, city, area]
     */
    private void initPosByNames(String[] values) {
        // Default branch: every level goes to its first entry. Example: if the first province has
        // no cities, the values become {first province name, "", ""} with an empty area list.
        if (values == null || values.length == 0) {
            mSelectedValues = new String[3];
            mDefultItems[0] = mDefultItems[1] = mDefultItems[2] = 0;
            mCurCities = sAddrVos.get(0).sub;
            mSelectedValues[0] = sAddrVos.get(0).name;
            if (mCurCities == null || mCurCities.size() == 0) {
                mCurAreas = new ArrayList<AddrVo>();
                mSelectedValues[1] = "";
            } else {
                mCurAreas = mCurCities.get(0).sub;
                mSelectedValues[1] = mCurCities.get(0).name;
            }
            if (mCurAreas == null || mCurAreas.size() == 0) {
                mSelectedValues[2] = "";
                mCurAreas = new ArrayList<AddrVo>();
            } else {
                mSelectedValues[2] = mCurAreas.get(0).name;
            }
            return;
        }

        // Cloned so that the wheel listeners, which write into mSelectedValues, leave the caller's
        // array untouched.
        mSelectedValues = values.clone();

        for (int i = 0; i < sAddrVos.size(); i++) {
            if (sAddrVos.get(i).name.equals(values[0])) {
                mDefultItems[0] = i;
                mCurCities = sAddrVos.get(i).sub;
                break;
            }
        }
        // No province matched, so the null-argument call resets every level to its first entry.
        // Example: {"X", ...} with no province named "X" yields positions 0, 0, 0.
        if (mCurCities == null) {
            initPosByNames(null);
            return;
        } else if (mCurCities.size() == 0) {
            mCurAreas = new ArrayList<AddrVo>();
            return;
        }

        // Names not found below keep index 0, while mSelectedValues still holds the names as the
        // caller passed them.
        for (int i = 0; i < mCurCities.size(); i++) {
            if (mCurCities.get(i).name.equals(values[1])) {
                mDefultItems[1] = i;
                mCurAreas = mCurCities.get(i).sub;
                break;
            }
        }
        // City not found, or its area list is null: areas come from the first city and the area
        // position stays 0.
        if (mCurAreas == null) {
            mCurAreas = mCurCities.get(0).sub;
            return;
        }
        for (int i = 0; i < mCurAreas.size(); i++) {
            if (mCurAreas.get(i).name.equals(values[2])) {
                mDefultItems[2] = i;
                break;
            }
        }
    }

    /**
     * Builds one adapter per wheel from sAddrVos, mCurCities and mCurAreas, moves each wheel to
     * its mDefultItems index, then wires the cascading scroll listeners.
     */
    private void initData() {
        mProvinceWheel.setClolseHuiTan(true);
        mCityWheel.setClolseHuiTan(true);
        mAreaWheel.setClolseHuiTan(true);

        mProvinceAdapter = new AddrAdapter(getContext(), sAddrVos);
        mProvinceWheel.setViewAdapter(mProvinceAdapter);

        mCityAdapter = new AddrAdapter(getContext(), mCurCities);
        mCityWheel.setViewAdapter(mCityAdapter);

        mAreaAdapter = new AddrAdapter(getContext(), mCurAreas);
        mAreaWheel.setViewAdapter(mAreaAdapter);

        mProvinceWheel.setCurrentItem(mDefultItems[0]);
        mCityWheel.setCurrentItem(mDefultItems[1]);
        mAreaWheel.setCurrentItem(mDefultItems[2]);

        mProvinceWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                // A province change replaces both lower lists, so any motion left in those wheels
                // is halted first.
                mCityWheel.stopScrolling();
                mAreaWheel.stopScrolling();
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Example: stopping on a province whose cities are [A, B] shows A's areas and sets
                // the values to {that province, A, A's first area}, with "" wherever a list is
                // empty.
                mCurCities = sAddrVos.get(wheel.getCurrentItem()).sub;

                mSelectedValues[0] = sAddrVos.get(wheel.getCurrentItem()).name;
                if (mCurCities == null || mCurCities.size() == 0) {
                    mCurAreas = new ArrayList<AddrVo>();
                    mSelectedValues[1] = "";
                } else {
                    mCurAreas = mCurCities.get(0).sub;
                    mSelectedValues[1] = mCurCities.get(0).name;
                }
                if (mCurAreas == null || mCurAreas.size() == 0) {
                    mSelectedValues[2] = "";
                } else {
                    mSelectedValues[2] = mCurAreas.get(0).name;
                }

                // New adapters are created because AddrAdapter holds a fixed list reference; both
                // lower wheels return to index 0.
                mCityAdapter = new AddrAdapter(getContext(), mCurCities);
                mCityWheel.setCurrentItem(0);
                mCityWheel.setViewAdapter(mCityAdapter);
                mCityWheel.postInvalidate();

                mAreaAdapter = new AddrAdapter(getContext(), mCurAreas);
                mAreaWheel.setCurrentItem(0);
                mAreaWheel.setViewAdapter(mAreaAdapter);
                mAreaWheel.postInvalidate();
            }
        });

        mCityWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                mAreaWheel.stopScrolling();
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Skips indices past the list; with an empty city list size() - 1 is -1, so
                // nothing changes. Example: three cities accept indices 0 to 2.
                if (wheel.getCurrentItem() <= mCurCities.size() - 1) {
                    mCurAreas = mCurCities.get(wheel.getCurrentItem()).sub;

                    mSelectedValues[1] = mCurCities.get(wheel.getCurrentItem()).name;
                    if (mCurAreas == null || mCurAreas.size() == 0) {
                        mSelectedValues[2] = "";
                    } else {
                        mSelectedValues[2] = mCurAreas.get(0).name;
                    }

                    mAreaWheel.setCurrentItem(0);
                    mAreaAdapter = new AddrAdapter(getContext(), mCurAreas);
                    mAreaWheel.setViewAdapter(mAreaAdapter);
                    mAreaWheel.postInvalidate();
                }
            }
        });

        mAreaWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Same bound check as the city wheel; only the area name changes, since no wheel
                // depends on it.
                if (wheel.getCurrentItem() <= mCurAreas.size() - 1) {
                    mSelectedValues[2] = mCurAreas.get(wheel.getCurrentItem()).name;
                }
            }
        });

        // One listener serves all three wheels because it acts only on the wheel passed in; a tap
        // moves that wheel to the tapped index.
        OnWheelClickedListener clickedListener = new OnWheelClickedListener() {

            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        };

        mProvinceWheel.addClickingListener(clickedListener);

        mCityWheel.addClickingListener(clickedListener);

        mAreaWheel.addClickingListener(clickedListener);
    }

    /**
     * Replaces the array reference only; the wheels are not moved.
     */
    public void setSelectedValues(String[] selectedValues) {
        mSelectedValues = selectedValues;
    }

    /**
     * Detaches every scroll listener before returning, so later scrolling no longer changes the
     * result; both the OK and close handlers rely on this.
     */
    public String[] getSelectedValues() {
        mProvinceWheel.removeAllScrollingListeners();
        mCityWheel.removeAllScrollingListeners();
        mAreaWheel.removeAllScrollingListeners();
        return mSelectedValues;
    }

    /**
     * Text adapter over a fixed AddrVo list that shows each entry's name; the list must be
     * non-null because its size is read directly.
     */
    class AddrAdapter extends AbstractWheelTextAdapter {
        private List<AddrVo> items;

        protected AddrAdapter(Context context, List<AddrVo> datas) {
            super(context, R.layout.address_item_layout, R.id.addr_item_text);
            items = datas;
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

    public interface OnAddrSelectedListener {
        public void onSelected(String[] addrValues);
    }
}
