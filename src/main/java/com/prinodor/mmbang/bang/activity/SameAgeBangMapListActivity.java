/*
 * Shows age-based groups in an expandable list, one heading for each key of each object in the
 * reply's "data" array. loadBangs sends a list request with flag 0, and joinBang sends a join
 * request with flag 2 after a login check. Both replies come back through the base class into
 * onResult2, which branches on the flag. A successful join reloads the list and broadcasts
 * "REFERSH_BANG_RECVER". On receiving that action, the screen marks itself for a reload on its
 * next onResume. groupTitles and groupBangs are parallel lists shared with BangGroupAdapter, and
 * index i of each describes the same group.
 */
package com.prinodor.mmbang.bang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BangItemVO;
import com.prinodor.mmbang.vo.BaseResult;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.BangGroupAdapter;
import unnamed.BaseRequestProxy;

/**
 * 同龄帮列表页面
 */
public class SameAgeBangMapListActivity extends BaseActivity
{
	private ExpandableListView groupListView;
	
	private BangGroupAdapter adapter;
	
	private ArrayList<String> groupTitles;
	
	private ArrayList<ArrayList<BangItemVO>> groupBangs;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bang_map_same_city_list);
		initViews();
		loadBangs();
		
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("REFERSH_BANG_RECVER");
		// Registered here and unregistered in onDestroy; since this screen also sends the action
		// after a join, that join causes one more reload at its next onResume.
		registerReceiver(refreshReceiver, myIntentFilter);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		if (this.refreshReceiver != null)
		{
			unregisterReceiver(this.refreshReceiver);
		}
	}
	
	/**
	 * Set only by the receiver and cleared after the reload in onResume, so at most one reload is
	 * queued however many broadcasts arrive.
	 */
	boolean refreshNeeded;
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		if (refreshNeeded)
		{
			loadBangs();
			refreshNeeded = false;
		}
	}
	
	/**
	 * 刷新当前页面
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver()
	{
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			refreshNeeded = true;
		}
	};
	
	/**
	 * 刷新当前页面
	 */
	@Override
	protected void refreshByManualLogin()
	{
		super.refreshByManualLogin();
		// Reloads after a manual login so that join states match the logged-in user.
		loadBangs();
	}
	
	/**
	 * 初始化界面组件
	 */
	public void initViews()
	{
		groupTitles = new ArrayList<String>();
		groupBangs = new ArrayList<ArrayList<BangItemVO>>();
		groupListView = (ExpandableListView) findViewById(R.id.listView);
		rootView = (ViewGroup) findViewById(R.id.bang_content);
		
		// Naver bar
		setLeftButtonImages(R.drawable.navi_back, R.drawable.navi_back_pressed);
		showTitle("同龄宝宝");
		
		adapter = new BangGroupAdapter(this, groupTitles, groupBangs, groupListView);
		groupListView.setAdapter(adapter);
		// A null indicator removes the default expand arrow.
		groupListView.setGroupIndicator(null);
		
		groupListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				adapter.notifyDataSetChanged();
				
				// Returning false lets the list expand or collapse the group as usual after the
				// refresh.
				return false;
			}
		});
	}
	
	/**
	 * 加载诞生日列表
	 */
	public void loadBangs()
	{
		showLoading();
		BaseRequestProxy request = new BaseRequestProxy(this);
		BaseResult result = new BaseResult();
		Bundle bundle = new Bundle();
		// String.valueOf turns a missing extra into the text "null" rather than omitting the
		// parameter.
		bundle.putString("catid", String.valueOf(getIntent().getStringExtra("bangId")));
		String url = channel + ApiUrls.allBangsUrl;
		Handler handler = getDefaultHandler();
		request.setAttachAuthId(false);
		// Flag 0 sends the reply to the default branch of onResult2.
		request.requestGet(url, 0, bundle, result, handler);
	}
	
	/**
	 * 加入同龄帮
	 */
	public void joinBang(BangItemVO bi)
	{
		// When checkLogin returns false, no request is sent and no loading is shown.
		if (checkLogin())
		{
			showDefaultLoading();
			BaseRequestProxy request = new BaseRequestProxy(this);
			BaseResult result = new BaseResult();
			Bundle bundle = new Bundle();
			bundle.putString("bang_id", String.valueOf(bi._id));
			String url = channel + ApiUrls.joinBangUrl;
			Handler handler = getDefaultHandler();
			request.setAttachAuthId(false);
			request.requestGet(url, 2, bundle, result, handler);
		}
	}
	
	/**
	 * 同龄帮详情页面
	 */
	public void openBangDetail(BangItemVO bi)
	{
        Intent i = new Intent();
        i.setClass(SameAgeBangMapListActivity.this, BangItemListActivityNew.class);
        i.putExtra("bangId", String.valueOf(bi._id));
        i.putExtra("bangTitle", bi.title);
        i.putExtra("bangIsJoined", bi.isJoined);
        i.putExtra("fromType", 0);
        SameAgeBangMapListActivity.this.startActivity(i);
	}
	
	@Override
	protected void onErrorCode(int requestCode, int errorCode)
	{
		super.onErrorCode(requestCode, errorCode);
		// The retry view reloads the list for any failed request, including a failed join.
		showErrorView(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				loadBangs();
			}
		});
	}
	
	@Override
	protected void onResult2(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache)
	{
		super.onResult2(baseResult, flag, url, jsonResult, fromCache);
		
		// Both progress views are cleared before the branch, whichever request finished.
		dismissProgressDialog();
		hideAllStatusViews();
		
		switch (flag)
		{
			case 2 :
				
				try
				{
					JSONObject json = new JSONObject(jsonResult);
					if (json.getBoolean("success"))
					{
						showToast("已成功加入帮!");
						// 加入成功后重新刷新列表数据
						loadBangs();
						
						// 通知更新帮列表数据
						Intent i = new Intent("REFERSH_BANG_RECVER");
						sendBroadcast(i);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				
				break;
			
			default :
				try
				{
					JSONObject json = new JSONObject(jsonResult);
					
					// The lists are cleared before success is checked, so a reply with success
					// false leaves the list empty.
					groupTitles.clear();
					groupBangs.clear();
					
					if (json.getBoolean("success"))
					{
						JSONArray jsonData = json.getJSONArray("data");
						int size = jsonData.length();
						
						for (int i = 0; i < size; i++)
						{
							JSONObject jsonObj = jsonData.getJSONObject(i);
							
							// 按照分组字段依次取出
							Iterator iter = jsonObj.keys();
							
							while (iter.hasNext())
							{
								String groupTitle = iter.next().toString();
								groupTitles.add(groupTitle);
								
								JSONArray jsonBangs = jsonObj.getJSONArray(groupTitle);
								
								int size_ = jsonBangs.length();
								
								// 转化每个分组下的同龄帮列表
								ArrayList<BangItemVO> bangList = new ArrayList<BangItemVO>();
								for (int j = 0; j < size_; j++)
								{
									JSONObject bang = jsonBangs.getJSONObject(j);
									BangItemVO bi = new BangItemVO();
									// topics, title, _id, members, icons and desc are required and
									// throw JSONException if absent; online, w100, w64, is_join
									// and can_join keep their defaults when missing.
									bi.topics = bang.getInt("topics");
									bi.title = bang.getString("title");
									bi._id = bang.getInt("_id");
									bi.members = bang.getInt("members");
									
									if (bang.has("online"))
									{
										bi.online = bang.getInt("online");
									}
									
									JSONObject jsonIcon = bang.getJSONObject("icons");
									if (jsonIcon.has("w100"))
									{
										bi.icons100 = jsonIcon.getString("w100");
									}
									
									if (jsonIcon.has("w64"))
									{
										bi.icons64 = jsonIcon.getString("w64");
									}
									
									if (bang.has("is_join"))
									{
										int joinFlag = bang.getInt("is_join");
										// Only is_join equal to 1 counts as joined; any other
										// value gives false.
										bi.isJoined = joinFlag == 1 ? true : false;
									}
									
									if (bang.has("can_join"))
									{
										int canJoinFlag = bang.getInt("can_join");
										bi.canJoin = canJoinFlag;
									}
									
									bi.desc = bang.getString("desc");
									bangList.add(bi);
								}
								groupBangs.add(bangList);
								
							}
						}
						// 更新数据
						adapter.notifyDataSetChanged();
						
					}
					else
					{
						showToast(json.getString("message"));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				// A failed or broken reply has emptied or partly refilled the lists.
				adapter.notifyDataSetChanged();
		}
		
	}
}
