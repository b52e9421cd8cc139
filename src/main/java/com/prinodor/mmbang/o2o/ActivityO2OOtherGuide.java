/*
 * Shows one user's travel guides in a pull-to-refresh list, fetched page by page for the user_id
 * passed in the launching intent. requestGuides drives every fetch. initData calls it for the
 * first load, and the list's refresh and load-more callbacks call it again. Each response is
 * merged into guideItems, sorted newest first, given fresh time labels and handed to the adapter.
 * hasMore and moreParams carry the paging state from one response to the next, and finishRefresh
 * reports hasMore back to the list. Tapping a row opens its detail page, and a result with request
 * code 201 flips that item's favorite flag.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.o2o.vo.MoreParams;
import com.prinodor.mmbang.o2o.vo.O2OGuideVo;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import unnamed.HttpCallback;
import unnamed.RequestInfo;
import unnamed.BitmapCache;
import unnamed.O2ORequestBuilder;
import unnamed.GuideListAdapter;

/**
 * 他人游记页
 */
public class ActivityO2OOtherGuide extends BaseO2OActivity implements AdapterView.OnItemClickListener, PullListView.IPullListViewListener {
    private GuideListAdapter adapter;
    private ArrayList<O2OGuideVo.ItemO2OGuideVo> itemList;
    private PullListView listView;
    private View rootView;
    /**
     * Taken from each response's is_more. It decides whether a load-more call sends a request, and
     * it is passed to notifyLoadMore.
     */
    protected boolean hasMore;

    /**
     * Paging cursor from the last response, sent with the next request. It is null when the first
     * page is wanted.
     */
    protected MoreParams moreParams;

    private long userId;

    private BitmapCache requestSender;

    private O2ORequestBuilder requestBuilder;

    /**
     * The merged, sorted list that refreshAdapter hands to the adapter.
     */
    private List<O2OGuideVo.ItemO2OGuideVo> guideItems = new ArrayList<O2OGuideVo.ItemO2OGuideVo>();

    private List<O2OGuideVo.ItemO2OGuideVo> extraItems = new ArrayList<O2OGuideVo.ItemO2OGuideVo>();

    private List<Integer> extraIds = new ArrayList<Integer>();

    @Override
    protected void initViews() {
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_o2o_otherguide, null);
        setContentView(rootView);

        requestSender = new BitmapCache(this);
        requestBuilder = new O2ORequestBuilder(this);

        initListView();
    }

    private void initListView() {
        listView = (PullListView) findViewById(R.id.plv_scenicspots_list);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.initLoading();
        listView.setPullListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.supportAutoLoad(true);
        setListView(listView);
        // The adapter starts on this empty list until refreshAdapter passes it guideItems through
        // setData.
        itemList = new ArrayList<O2OGuideVo.ItemO2OGuideVo>();
        adapter = new GuideListAdapter(this, itemList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // If the extra is absent, userId stays 0 and no request is sent.
        userId = getIntent().getLongExtra("user_id", 0);
        if (userId != 0) {
            requestGuides(0);
        }
    }

    /**
     * Holds every item received since the last first load or refresh, so the next refresh can
     * remove exactly those items from guideItems before adding the new first page.
     */
    private List<O2OGuideVo.ItemO2OGuideVo> newItems = new ArrayList<O2OGuideVo.ItemO2OGuideVo>();

    // type: 0 首次加载, 1 下拉刷新, 2 加载更多
    private void requestGuides(final int type) {
        // A first load or a refresh clears the cursor so the request asks for the first page. A
        // load-more with hasMore false only stops the list's indicators and sends nothing.
        if (type == 1 || type == 0) {
            moreParams = null;
        } else {
            if (!hasMore) {
                finishRefresh();
                return;
            }
        }

        RequestInfo requestInfo = requestBuilder.buildGuideListRequest(getApplicationContext(), userId, moreParams);
        requestSender.send(requestInfo, new HttpCallback(this) {

            @Override
            public void onStart() {
                // Only the first load shows the full-page loading view. Refresh and load-more rely
                // on the list's own indicators.
                if (type == 0) {
                    showLoading();
                }
            }

            @Override
            protected void onJsonData(JSONObject jsonObject) {
                O2OGuideVo guideVo = new O2OGuideVo(jsonObject);

                // Every successful response overwrites both values, including a refresh, so the
                // next load-more continues after the page just received.
                hasMore = guideVo.is_more;
                moreParams = guideVo.more_params;

                List<O2OGuideVo.ItemO2OGuideVo> list = guideVo.O2OGuideVoList;


                // Example: a first load returns A,B, so newItems and guideItems are both [A,B]. A
                // load-more returning C makes both [A,B,C]. A refresh returning A2,D removes A,B,C
                // (matched by equals) and leaves newItems and guideItems as [A2,D].
                if (type == 2) {
                    newItems.addAll(list);
                } else {
                    guideItems.removeAll(newItems);
                    newItems = list;
                }

                // Only this response's items are added, so items already in guideItems from
                // earlier pages are not repeated.
                guideItems.addAll(list);

                //按照日期降序排列
                Collections.sort(guideItems, new Comparator<O2OGuideVo.ItemO2OGuideVo>() {
                    // Orders items by larger update_time first. Collections.sort is stable, so
                    // equal times keep their current order.
                    @Override
                    public int compare(O2OGuideVo.ItemO2OGuideVo lhs, O2OGuideVo.ItemO2OGuideVo rhs) {
                        if (lhs.update_time < rhs.update_time) {
                            return 1;
                        } else if (lhs.update_time == rhs.update_time) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                });

                //将guideItems中的时间修改为相应显示格式
                int hour;
                int minute;
                int second;
                String s;
                // Relabels every item on each response, including items from earlier pages, so all
                // labels are relative to when this response arrived.
                for (int i = 0; i < guideItems.size(); i++) {
                    O2OGuideVo.ItemO2OGuideVo od = guideItems.get(i);
                    Date now = new Date();
                    // hour, minute and second are differences between whole hours, minutes and
                    // seconds since the epoch, with update_time in seconds. Example: an item
                    // exactly 7200 s old on an hour boundary gives hour 2, which shows as "2小时前".
                    long nh = now.getTime() / 1000 / 3600;
                    long oh = od.update_time / 3600;
                    long nm = now.getTime() / 1000 / 60;
                    long om = od.update_time / 60;
                    long nT = now.getTime() / 1000;
                    long oT = od.update_time;

                    hour = (int) (nh - oh);
                    minute = (int) (nm - om);
                    second = (int) (nT - oT);

                    /*
                     * 相差一天以上(24小时)---显示为日期
                     * 超过1小时---按小时
                     * 超过1分钟---按分钟
                     * 距现在小于1分钟---按秒
                     */
                    if (hour >= 24) {
                        SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
                        // update_time is in seconds, so it is multiplied by 1000L to get the
                        // milliseconds Date expects. The date uses the device's default time zone.
                        s = sdformat.format(new Date(od.update_time * 1000L));
                        od.time = s;

                    } else if (hour >= 1) {
                        s = hour + "小时前";
                        od.time = s;
                    } else if (minute >= 1) {
                        s = minute + "分钟前";
                        od.time = s;
                    } else {
                        s = second + "秒前";
                        od.time = s;
                    }

                }


                refreshAdapter();

                hideAllStatusViews();
                // If the merged list is empty, a tip is shown in place of an empty list.
                if (guideItems.size() == 0) {
                    showTip("Ta 还没有发表过游记记录哦~");
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // Only the first load swaps the page for an error view, whose retry repeats the
                // first load. On a refresh or load-more error the current list stays, and onFinish
                // ends the indicators.
                if (type == 0) {
                    showErrorView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestGuides(0);
                        }
                    });
                }
            }

            @Override
            protected void onFailed(JSONObject jsonObject) {
                super.onFailed(jsonObject);
                // Same rule as onError, applied to a failed response.
                if (type == 0) {
                    showErrorView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestGuides(0);
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                hideLoadingView();
                // Stops the loading view and whichever list indicator was running, and re-reports
                // hasMore.
                finishRefresh();
            }

        });
    }

    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new GuideListAdapter(this, guideItems);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(guideItems);
        }
    }

    @Override
    public void styleTitleBar() {
        super.styleTitleBar();
        setTitle("游记");
    }

    public void finishRefresh() {
        // Both indicators are stopped because this is called without knowing which one is active.
        // notifyLoadMore(hasMore) tells the list whether more loading is possible.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.notifyLoadMore(hasMore);
    }

    @Override
    public void onListViewRefresh() {
        requestGuides(1);
    }

    @Override
    public void onListViewLoadMore(int i) {
        // The index argument is ignored, since paging follows moreParams.
        requestGuides(2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles result 201 by toggling is_favorited on the first item whose _id equals the
        // returned id. Integer.valueOf throws NumberFormatException if the id is not numeric.
        if (requestCode == 201 && resultCode == RESULT_OK) {

            String guideId = data.getStringExtra("id");


            for (O2OGuideVo.ItemO2OGuideVo item : guideItems) {
                if (item._id == Integer.valueOf(guideId)) {
                    item.is_favorited = !item.is_favorited;

                    break;
                }
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        O2OGuideVo.ItemO2OGuideVo itemVo = (O2OGuideVo.ItemO2OGuideVo) parent.getItemAtPosition(position);

        // The null check skips rows that carry no item.
        if (itemVo != null) {
            // The id is passed as a string, along with the share data and the current favorite
            // state.
            O2OWebViewActivity.launchStrategyDetail(this, itemVo.share, itemVo.is_favorited, itemVo._id + "");
        }
    }
}
