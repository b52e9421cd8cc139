/*
 * Shows the user's travel notes as one list that merges local drafts read from the database with
 * pages fetched from the server, sorted newest first. initData resolves the user id, loads drafts
 * into guideList through loadDbGuides, then calls loadData(0) for the first server page. Refresh
 * (type 1) and load-more (type 2) from the pull list reuse loadData, and moreParams and hasMore
 * carry the paging state from one response to the next request. Server items whose id matches a
 * draft's upload id are dropped so a note is not listed twice. The public delete and open methods
 * act on one item, and a changed result from the editing screen reloads everything through
 * initData.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.o2o.vo.MoreParams;
import com.prinodor.mmbang.o2o.vo.O2OGuideVo;
import com.prinodor.mmbang.o2o.vo.O2OGuideVo.ItemO2OGuideVo;
import com.prinodor.mmbang.o2o.vo.ScenicStrategy;
import com.prinodor.mmbang.o2o.vo.ScenicStrategyItem;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;
import com.prinodor.mmbang.widget.swipelist.SlideView;
import com.prinodor.mmbang.widget.swipelist.SwipeListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpCallback;
import unnamed.RequestInfo;
import unnamed.DbHelper;
import unnamed.GuideListAdapter;
import unnamed.ToastUtil;

public class ActivityO2OMyGuide extends BaseO2OActivity implements PullListView.IPullListViewListener {
    private View rootView;
    private SwipeListView listView;
    private GuideListAdapter adapter;
    /**
     * Combined list handed to the adapter: every converted draft plus every server item currently
     * shown.
     */
    private List<ItemO2OGuideVo> guideList = new ArrayList<ItemO2OGuideVo>();
    /**
     * Only the server items added so far, kept apart so a first load or refresh can remove them
     * from guideList while the drafts stay.
     */
    private List<ItemO2OGuideVo> fetchedList = new ArrayList<ItemO2OGuideVo>();
    protected boolean hasMore;
    protected MoreParams moreParams;
    private long userId;
    private DbHelper dbManager;
    /**
     * Drafts converted to list items; their uploadId values go into dbGuideIds, which filters
     * duplicates out of server pages.
     */
    private List<ItemO2OGuideVo> dbGuideList = new ArrayList<ItemO2OGuideVo>();
    private List<Integer> dbGuideIds = new ArrayList<Integer>();
    /**
     * Request code for the editing screen; onActivityResult reacts only when it comes back with
     * result code 1001.
     */
    private int commentRequestCode = 1000;//请求码
    private MyApplication app;

    @Override
    protected void initViews() {
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_o2o_myguide, null);
        setContentView(rootView);
        listView = (SwipeListView) findViewById(R.id.pullListView);
        listView.setPullLoadEnable(true);
        listView.supportAutoLoad(true);
        listView.setPullListViewListener(this);
    }

    @Override
    protected void initData() {
        // The extra defaults to 0, which is taken to mean no user was passed, so the id of the
        // logged-in user from the application is used instead.
        userId = getIntent().getLongExtra("user_id", 0L);
        if(userId == 0L){
            app = (MyApplication) getApplication();
            userId = app.userInfo.user_id;
        }
        // Drafts are loaded first so dbGuideIds is filled before the first server response is
        // filtered against it.
        loadDbGuides();
        this.loadData(0);
    }

    /**
     * 加载本地草稿数据
     */ 
    private void loadDbGuides() {
        // 加载本地草稿
        dbManager = DbHelper.getInstance(this, false);
        // All draft rows, ordered by their date column; each is then reloaded by findById so its
        // children are available.
        List<ScenicStrategy> dbGuideList = dbManager.queryOrdered(ScenicStrategy.class, "", "date");
        if (dbGuideList.size() > 0) {
            for (int i = 0; i < dbGuideList.size(); i++) {
                ScenicStrategy itemDB = dbGuideList.get(i);
                ItemO2OGuideVo itemNew = new ItemO2OGuideVo(null);
                itemDB = ScenicStrategy.findById(dbManager, itemDB.id);
                // 以子模块为主
                List<ScenicStrategyItem> children = itemDB.children;
                boolean isStopFor = false;
                // The cover picture is the first non-empty "url" in the first child whose urls
                // JSON array has one; isStopFor ends the outer loop once it is found. A child with
                // malformed JSON is skipped after printing the error, and the search moves on to
                // the next child.
                for (int j = 0; j < children.size() && !isStopFor; j++) {
                    String urls = children.get(j).urls;
                    if (!TextUtils.isEmpty(urls)) {
                        try {
                            JSONArray array = new JSONArray(urls);
                            if (array.length() > 0) {
                                for (int k = 0; k < array.length(); k++) {
                                    JSONObject obj = (JSONObject) array.get(k);
                                    if (!TextUtils.isEmpty(obj.optString("url"))) {
                                        // url[j]内部只取一张图片作为封面，并排除url为null的情况
                                        itemNew.pic = obj.optString("url");
                                        isStopFor = true;
                                        break;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                itemNew.title = itemDB.strategyTitle;
                // Draft status 0 becomes list status -5 and any other value becomes -3.
                if (itemDB.status == 0) {
                    itemNew.status = -5;
                } else {
                    itemNew.status = -3;
                }
                itemNew.from = itemDB.type;
                itemNew._id = itemDB.uploadId;
                itemNew.db_id = itemDB.id;
                itemNew.scene_id = itemDB.scene_id;
                // The stored date is in milliseconds and is divided down to seconds, the unit the
                // sort and time labels in loadData use, e.g. 90500 ms becomes 90.
                itemNew.update_time = itemDB.date/1000;
                dbGuideIds.add(itemNew._id);
                this.dbGuideList.add(itemNew);
            }
            // Drafts are only appended here and guideList is never cleared, so callers that reload
            // drafts clear the lists first, as the refresh branch and onActivityResult do.
            guideList.addAll(this.dbGuideList);
        }
    }

    /**
     * 加载网络数据
     * @param type 0 首次加载，1 刷新，2 加载更多
     */  
    private void loadData(final int type) {
        // A first load or refresh drops the paging parameters so the request starts at the first
        // page; a load-more with no further pages only stops the indicators and sends nothing.
        if (type == 1 || type == 0) {
            moreParams = null;
        } else if (!hasMore) {
            finishLoading();
            return;
        }
        
        RequestInfo requestInfo = adapterHelper.getMyGuideListRequest(getApplicationContext(), userId, moreParams);
        o2oHelper.get(requestInfo, new HttpCallback(this) {

            @Override
            public void onStart() {
                if (type == 0) {
                    showLoading();
                }
            }

            @Override
            protected void onJsonData(JSONObject jsonObject) {
                // On refresh the drafts are reread from the database. This only happens when
                // drafts were present; with none, guideList holds only server items, which the
                // fetchedList swap below replaces.
                if (type == 1 && dbGuideIds.size()>0) {
                    //   清除之前的本地草稿数据和缓存数据
                    dbGuideIds.clear();
                    dbGuideList.clear();
                    guideList.clear();
                    // 加载本地草稿
                    loadDbGuides();
                }
                O2OGuideVo guideVo = new O2OGuideVo(jsonObject);
                hasMore = guideVo.is_more;
                moreParams = guideVo.more_params;
                List<ItemO2OGuideVo> list = guideVo.O2OGuideVoList;
                List<ItemO2OGuideVo> tempList = new ArrayList<O2OGuideVo.ItemO2OGuideVo>();

                // 排除已经在草稿中缓存的游记
                for (int i = 0; i < list.size(); i++) {
                    // Server items whose _id equals the uploadId of a local draft are left out, so
                    // the draft version is the one shown.
                    if (!dbGuideIds.contains(list.get(i)._id)) {
                        tempList.add(list.get(i));
                    }
                }
                // Load-more appends the page to fetchedList. Otherwise the previous server items
                // are removed from guideList, leaving only drafts, and the new page becomes
                // fetchedList. In both cases the new items are then added to guideList.
                if (type == 2) {
                    fetchedList.addAll(tempList);
                } else {
                    guideList.removeAll(fetchedList);
                    fetchedList = tempList;
                }
                guideList.addAll(tempList);
                
                // 按update_time排序 
                Collections.sort(guideList, new Comparator<ItemO2OGuideVo>() {
					@Override
					public int compare(ItemO2OGuideVo item1, ItemO2OGuideVo item2) {
						if(item1.update_time < item2.update_time){
							return 1;
						}else if (item1.update_time == item2.update_time){
							return 0;
						}else{
							return -1;
						}
					}
				});
                
                // Each unit is truncated separately from seconds since the epoch, e.g. now 3900 s
                // and item 3600 s give hours 1-1=0 and minutes 65-60=5, so the label is "5分钟前".
                for (int i = 0; i < guideList.size(); i++) {
                    ItemO2OGuideVo item = guideList.get(i);
                    Date date = new Date();
                    long hour = date.getTime()/1000/3600;
                    long hour_item = item.update_time/3600;
                    long min = date.getTime()/1000/60;
                    long min_item = item.update_time/60;
                    long second = date.getTime()/1000;
                    long second_item = item.update_time;
                    int hours = (int)(hour - hour_item); 
                    int minutes = (int)(min - min_item);
                    int seconds = (int)(second - second_item);
                    // At 24 or more hours the label becomes the yyyy-MM-dd date, with update_time
                    // multiplied back to milliseconds; a negative seconds difference, meaning an
                    // item time after now, falls through to "0秒前".
                    if (hours>= 24) {
                        SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
                        item.time =  sdformat.format(new Date(item.update_time*1000));
                    }else if(hours >= 1){
                        item.time = hours+"小时前";
                    }else if (minutes >= 1 ) {
                        item.time = minutes + "分钟前";
                    }else if (seconds >=0) {
                        item.time = seconds + "秒前";
                    }else{
                        item.time = "0秒前";
                    }
                   
                }

                refreshAdapter();
                hideAllStatusViews();
                // The empty tip is shown after the status views are hidden, so it stays visible.
                if (guideList.size() == 0) {
                    showTip("亲，你还没有任何游记记录哦~");
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // Only the first load gets an error view with retry; failed refresh or load-more
                // requests just end through onFinish.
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
                // Runs after success or failure and resets the pull indicators through
                // finishLoading.
                hideLoadingView();
                finishLoading();
            };
        });

    }

    /**
     * 刷新adapter
     */  
    private void refreshAdapter() {
        // The adapter is created on the first result; later calls pass the same guideList object
        // back through setData.
        if (adapter == null) {
            adapter = new GuideListAdapter(this, guideList);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(guideList);
        }
    }
    
	@Override
	public void styleTitleBar() {
		super.styleTitleBar();
		setTitle("我的游记");
	}

    /**
     * 停止刷新和停止加载
     */  
    public void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // The load-more footer follows hasMore, which keeps its previous value when a request
        // fails.
        listView.notifyLoadMore(hasMore);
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
     * 删除网络数据
     * @param slideView
     * @param item
     */  
    public void deleteRemote(final SlideView slideView, final ItemO2OGuideVo item) {
        // Deletion is keyed by the server _id; the list changes only after the server reports
        // success in onJsonData.
        RequestInfo info = adapterHelper.getDeleteGuideRequest(getApplicationContext(), item._id+"");
        o2oHelper.post(info.url, info.params, new HttpCallback(this) {
            @Override
            public void onStart() {
                showDefaultLoading();
            }
            
            @Override
            protected void onJsonData(JSONObject jsonObject) {
            	slideView.resetScroll();
            	// The item is removed by reference, and the swiped row is scrolled back first.
            	guideList.remove(item);
                refreshAdapter();
                if (guideList.size() == 0) {
                    showTip("亲，你还没有任何游记哦~");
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
     * 删除本地数据
     * @param slideView
     * @param item
     */ 
    public void deleteLocal(final SlideView slideView, final ItemO2OGuideVo item) {
        // p is null when the draft row is missing; then nothing is deleted from the database, but
        // the item is still removed from the list. Otherwise the ids of the children whose
        // parentId equals the draft id are collected and passed to update before the draft is
        // deleted. No network request is made.
        ScenicStrategy p = ScenicStrategy.findById(dbManager, item.db_id);
        List<ScenicStrategyItem> children = p == null ? new ArrayList<ScenicStrategyItem>() : dbManager.query(ScenicStrategyItem.class, "parentId=" + p.id);
        List<Integer> deletes= new ArrayList<Integer>();
        for (int i = 0; i < children.size(); i++) {
            deletes.add(children.get(i).id);
        }
        if (p != null) {
            p.update(dbManager, deletes);
            p.delete(dbManager);
        }
        slideView.resetScroll();
        guideList.remove(item);
        refreshAdapter();
        if (guideList.size() == 0) {
            showTip("亲，你还没有任何游记哦~");
        }
        ToastUtil.show(getApplicationContext(), "删除成功！");
    }

    /**
     * 打开草稿或网络数据
     * @param item
     */ 
    public void openItem(ItemO2OGuideVo item) {
        if (item != null) {
            // Items with is_recommend 0 open in the editing screen and the others open the web
            // detail page. An _id of 0 marks a draft that was never uploaded, so db_id is also
            // passed for the editor to load it locally.
            if (item.is_recommend == 0) {
                // item._id-大于0说明是从服务器取得的，item.db_id-说明是草稿。
                if (item._id == 0) {
                    startActivityForResult(new Intent(this, ActivityRaidersCommentInput.class).putExtra("guide_id", item._id).putExtra("db_id", item.db_id)
                            .putExtra("scene_title", item.scene_title).putExtra("from", item.from).putExtra("scene_id", "" + item.scene_id)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), commentRequestCode);
                } else {
                    startActivityForResult(new Intent(this, ActivityRaidersCommentInput.class).putExtra("guide_id", item._id)
                            .putExtra("scene_title", item.scene_title).putExtra("from", item.from).putExtra("scene_id", "" + item.scene_id)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), commentRequestCode);
                }
            } else {
                O2OWebViewActivity.launchStrategyDetail(this, item.share, item.is_favorited, item._id + "");
            }
        }
    }
    
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data); 
    	// A changed result clears the lists and reruns initData, which reloads the drafts and the
    	// first page. With no drafts the lists are left as they are, because the type 0 response
    	// replaces the server items through fetchedList.
    	if (requestCode == commentRequestCode && resultCode == 1001) {
    		boolean isContentChanged = data.getBooleanExtra("isContentChanged", false);
    		if (isContentChanged) {//数据有更改
    	            if (dbGuideIds.size() > 0) {
    	            	dbGuideIds.clear();
    	            	dbGuideList.clear();
    	            	guideList.clear();
    	            }
    	            initData();
    		}
    	}
        // The returned id string is parsed with Integer.valueOf, which throws for a null or
        // non-numeric value; only the first item with that _id has its favorite flag flipped.
        if (requestCode == 201 && resultCode == Activity.RESULT_OK)
        {
            String id = data.getStringExtra("id");
            for(ItemO2OGuideVo item : guideList)
            {
            	if (item._id == Integer.valueOf(id))
            	{
            		item.is_favorited = !item.is_favorited;// 反转收藏状态
            		break;
            	}
            }
        }
    } 
}
