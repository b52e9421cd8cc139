/*
 * Lists the bangs the user has joined and lets them quit one while in edit mode. loadJoinedBangs
 * posts with request flag 0 and removeBang posts with flag 5. onResult2 tells the two replies
 * apart by that flag. The right navigation button switches the adapter's isEditing field between
 * its two states.
 */
package com.prinodor.mmbang.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.engine.AsyncImgLoadEngine;
import com.prinodor.mmbang.vo.BangItemVO;
import com.prinodor.mmbang.vo.BaseResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.BangMgrListAdapter;
import unnamed.HttpRequest;

/**
 * 帮列表页面
 * 
 */
public class BangMgrListActivity extends BaseActivity {
	private BangMgrListAdapter adapter;
	private ListView listView;
	private ArrayList<BangItemVO> bangItems;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangmgr_list);
		bangItems = new ArrayList<BangItemVO>();
		setupViews();
		loadJoinedBangs();
	}
	
	/**
	 * 初始化界面
	 */
	private void setupViews(){
		showTitle("我加入的帮");
		setLeftButtonResource(R.drawable.btn_navi_back);
		setLeftButtonResource(R.drawable.navi_back);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new BangMgrListAdapter(this, bangItems,new AsyncImgLoadEngine(this),listView);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 加载已经加入帮
	 */
	public void loadJoinedBangs(){
		showDefaultLoading();
		HttpRequest r=new HttpRequest(this);
		BaseResult br=new BaseResult();
		Bundle params=getBaseParams();
		String url=channel+ApiUrls.joinedBangs;
		Handler handler=getDefaultHandler();
		r.setUseCache(false);
		r.doPost(url, 0, params, br, handler);
	}

	/**
	 * Both flags end here; the progress dialog is dismissed whichever request it was.
	 */
	@Override
	protected void onResult2(BaseResult baseResult, int flag, String url,
			String jsonResult, boolean fromCache) {
		super.onResult2(baseResult, flag, url, jsonResult, fromCache);
		dismissProgressDialog();
		if(flag==5){//删除帮
			try {
				JSONObject json=new JSONObject(jsonResult);
				if (json.getBoolean("success")) {
					// The list index is read back from the request url: the text between
					// "position=" and the next "&". For example "...bang_id=7&position=3&k=v"
					// yields 3 and removes item 3. This needs another parameter after position in
					// the url.
					int start=url.indexOf("position=");
					int end=url.indexOf("&", start);
					String positionValue=url.substring(start+"position=".length(),end);
					// parseInt returns an int, so remove(int) drops by index rather than by
					// object; the index must still match the row that was tapped.
					bangItems.remove(Integer.parseInt(positionValue));
					adapter.notifyDataSetChanged();
					showToast("操作成功");
					// Marks the app-wide bang set as changed after a successful quit.
					getApp().bangsChanged=true;
				}else{
					showToast(json.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else{
			//解析我加入的帮
			try {
				JSONObject json=new JSONObject(jsonResult);
				if(json.getBoolean("success")){
					bangItems.clear();
					JSONObject dataObject=json.getJSONObject("data");
					// Bangs are read from data.joined_bangs. Every field here, including online
					// and both icon sizes, is required, and any missing key throws and stops the
					// parse.
					JSONArray joinedArray=dataObject.getJSONArray("joined_bangs");
					int size=joinedArray.length();
					for(int i=0;i<size;i++){
						JSONObject bang=joinedArray.getJSONObject(i);
						BangItemVO bi=new BangItemVO();
						bi.topics=bang.getInt("topics");
						bi.title=bang.getString("title");
						bi._id=bang.getInt("_id");
						bi.members=bang.getInt("members");
						bi.online=bang.getInt("online");
						JSONObject jsonIcon=bang.getJSONObject("icons");
						bi.icons100=jsonIcon.getString("w100");
						bi.icons64=jsonIcon.getString("w64");
						// Every item in this list came from joined_bangs, so it is marked joined
						// without reading a flag.
						bi.isJoined=true;
						bangItems.add(bi);
					}
					adapter.notifyDataSetChanged();
				}else{
					showToast(json.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void onRightNaviBtnClick(View v) {
		Button btn = (Button)v;
		// The trimmed button text is the only edit-mode state here; text other than "编辑" or "完成"
		// makes the click do nothing.
		if (btn.getText().toString().trim().equals("编辑")) {
			adapter.isEditing = true;
			adapter.notifyDataSetChanged();
			btn.setText("完成");
		}else if(btn.getText().toString().trim().equals("完成")){
			adapter.isEditing = false;
			adapter.notifyDataSetChanged();
			btn.setText("编辑");
		}
	}

	/**
	 * 删除帮
	 */
	public void removeBang(int bangid,int position){
		showDefaultLoading();
		HttpRequest r=new HttpRequest(this);
		BaseResult br=new BaseResult();
		Bundle params=getBaseParams();
		params.putString("bang_id", String.valueOf(bangid));
		// The position is sent only so it comes back in the callback url, where onResult2 reads it
		// to know which row to remove.
		params.putString("position", String.valueOf(position));
		String url=channel+ApiUrls.quitBang;
		Handler handler=getDefaultHandler();
		r.setUseCache(false);
		r.doPost(url, 5, params, br, handler);
	}
	
}
