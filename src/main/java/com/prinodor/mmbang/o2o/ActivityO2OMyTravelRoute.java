/*
 * Lists the user's saved travel routes from the server in a pull-to-refresh swipe list. initData
 * reads the user id and calls loadData(0); refresh and load-more from the list call loadData with
 * types 1 and 2, and moreParams and hasMore carry paging between responses. deleteRemote removes a
 * route on the server and then from routeList, and openRoute opens the detail screen with the
 * route's data.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.o2o.vo.MoreParams;
import com.prinodor.mmbang.o2o.vo.O2OTravelRouteVO;
import com.prinodor.mmbang.o2o.vo.O2OTravelRouteVO.ItemO2OTravelRouteVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;
import com.prinodor.mmbang.widget.swipelist.SlideView;
import com.prinodor.mmbang.widget.swipelist.SwipeListView;

import java.util.List;

import org.json.JSONObject;

import unnamed.HttpCallback;
import unnamed.RequestInfo;
import unnamed.TravelRouteAdapter;
import unnamed.ToastUtil;

public class ActivityO2OMyTravelRoute extends BaseO2OActivity implements PullListView.IPullListViewListener {
    private View rootView;
    private SwipeListView listView;
    private TravelRouteAdapter adapter;
    /**
     * Null until the first successful response assigns the server list; load-more responses append
     * to that same list.
     */
    private List<ItemO2OTravelRouteVO> routeList;
    private long userId;
    protected boolean hasMore;
    protected MoreParams moreParams;

    @Override
    protected void initViews() {
        rootView = LayoutInflater.from(this).inflate(R.layout.layout_mytravelroute, null);
        setContentView(rootView);
        listView = (SwipeListView) findViewById(R.id.pullListView);
        listView.setPullLoadEnable(true);
        listView.supportAutoLoad(true);
        listView.setPullListViewListener(this);
    }

    @Override
    protected void initData() {
       // The extra defaults to 0 and is passed to the request unchanged.
       userId = getIntent().getLongExtra("user_id", 0L);
       loadData(0);
    }
    
    /**
     * 刷新adapter
     */  
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new TravelRouteAdapter(this, routeList);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(routeList);
        }
    }

    /**
     * 加载网络数据
     * @param type 0 首次加载，1 刷新，2 加载更多
     */ 
    private void loadData(final int type) {
        // A first load or refresh starts again from the first page; a load-more with no further
        // pages only stops the indicators.
        if (type == 1 || type == 0) {
            moreParams = null;
        } else if (!hasMore) {
            finishLoading();
            return;
        }
        RequestInfo requestInfo = adapterHelper.getTravelRouteListRequest(userId, moreParams);
        o2oHelper.get(requestInfo, new HttpCallback(this) {
            
            @Override
            public void onStart() {
                if (type == 0) {
                    showLoading();
                }
            };
            @Override
            protected void onJsonData(JSONObject jsonObject) {
                O2OTravelRouteVO travelRouteVO = new O2OTravelRouteVO(jsonObject);
                hasMore = travelRouteVO.is_more;
                moreParams = travelRouteVO.more_params;
                List<ItemO2OTravelRouteVO> list = travelRouteVO.travelRouteVOList;
                // Load-more appends the page; otherwise the response's list object replaces
                // routeList, so a refresh drops earlier pages.
                if (type == 2) {
                    routeList.addAll(list);
                } else {
                    routeList = list;
                }
                refreshAdapter();
                hideAllStatusViews();
                if (routeList.size() == 0) {
                    showTip("亲，你还没有任何出行路线哦~");
                }
            }
            
            @Override
            public void onError(Exception e) {
                super.onError(e);
                // Only the first load shows an error view with retry; other failures just end
                // through onFinish.
                if (type == 0) {
                    showErrorView(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            loadData(0);
                        }
                    });
                }
            }
            
            @Override
            protected void onFailed(JSONObject jsonObject) {
                super.onFailed(jsonObject);
                if (type == 0) {
                    showErrorView(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            loadData(0);
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so the pull indicators are always reset.
                hideLoadingView();
                finishLoading();
            };
        });
    }
    
	@Override
	public void styleTitleBar() {
		super.styleTitleBar();
		setTitle("出行路线");
	}

	@Override
	public void onListViewRefresh() {
		loadData(1);
	}

	@Override
	public void onListViewLoadMore(int code) {
		loadData(2);
	}
    
	/**
	 * 停止刷新和停止加载
	 */ 
    public void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // The load-more footer follows hasMore, which keeps its last value when a request fails.
        listView.notifyLoadMore(hasMore);
    }
    
    /**
     * 删除网络数据
     * @param slideView
     * @param item
     */ 
    public void deleteRemote(final SlideView slideView, final ItemO2OTravelRouteVO item) {
        // The delete request is built from the route's scene_id.
        RequestInfo info = adapterHelper.getDeleteTravelRouteRequest(getApplicationContext(), item.scene_id + "");
        o2oHelper.post(info.url, info.params, new HttpCallback(this) {
            
            @Override
            public void onStart() {
            	showDefaultLoading();
            }
            
            @Override
            protected void onJsonData(JSONObject jsonObject) {
            	// The local list and adapter change only after the server reports success; the
            	// item is removed by reference.
            	slideView.resetScroll();
            	routeList.remove(item);
            	refreshAdapter();
            	if (routeList.size() == 0) {
            		showTip("亲，你还没有任何出行路线哦~");
            	}
            	ToastUtil.show(getApplicationContext(), "删除成功！");
            }
            
            @Override
            public void onFailed(JSONObject json) {
            	ToastUtil.show(getApplicationContext(), "删除失败！");
            }
            
            @Override
            public void onError(Exception e) {
            	ToastUtil.show(getApplicationContext(), "删除失败！");
            	super.onError(e);
            }
            
            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }
    
    /**
     * 打开route详情
     * @param item
     */ 
    public void openRoute(ItemO2OTravelRouteVO item) {
        // The route data is passed under the key "linedetail" together with the scene title.
        startActivity(new Intent(this, ActivityMyOutDoorPlanDetail.class).putExtra("linedetail",item.route_data).putExtra("scene_title",item.scene_title)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
