/*
 * Edits a titled guide for one scene, made of up to 20 records that each hold text and up to 6
 * photos, keeping it as a local draft through DbHelper and publishing it to the server. initData
 * picks the starting content: an empty new draft, a stored draft (loadStrategy) or a server guide
 * (loadGuide). Each of these fills the index-aligned lists items and picLists, which
 * StrategyAdapter renders and edits in place, with contentCache holding typed text. Handler
 * message 0 autosaves the draft every 20 seconds. Publishing runs onPublishClick, then
 * uploadRecords: it first posts the guide header to get guideId, then uploads the selected records
 * one by one, saving the draft after each and deleting it once the last succeeds.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.antenatal.ActivitySelectPhoto;
import com.prinodor.mmbang.antenatal.PickPhotoUtil;
import com.prinodor.mmbang.login.ActivitySetName;
import com.prinodor.mmbang.o2o.vo.GuideDetailVo;
import com.prinodor.mmbang.o2o.vo.GuideRecord;
import com.prinodor.mmbang.o2o.vo.ScenicStrategy;
import com.prinodor.mmbang.o2o.vo.ScenicStrategyItem;
import com.prinodor.mmbang.trialcenter.widget.PhotoAddLayout;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DbHelper;
import unnamed.HttpCallback;
import unnamed.RequestHandle;
import unnamed.RequestInfo;
import unnamed.ResponseChecker;
import unnamed.DensityUtil;
import unnamed.UploadProgressDialog;
import unnamed.JsonParser;
import unnamed.ToastUtil;
import unnamed.ListDialogUtil;

public class ActivityRaidersCommentInput extends BaseO2OActivity implements View.OnClickListener {
	private ListView listView;
	private StrategyAdapter adapter;
	private EditText titleEdit;
	private LinearLayout footView;
	private TextView scenicNameView;
	private Button addItemButton;
	private UploadProgressDialog uploadDialog;
	protected File photoFile;
	private PhotoAddLayout photoAddLayout;
	private DbHelper dbHelper;
	private RequestHandle<String> requestHandle;
	private String sceneId, sceneTitle;
	/**
	 * One photo list per record, kept at the same index as items; every add, delete and reload
	 * must update both lists together, or the urls JSON rebuilt from picLists lands on the wrong
	 * record.
	 */
	private List<List<PicInfo>> picLists = new ArrayList<List<PicInfo>>();
	/**
	 * Latest text typed per adapter position; getView prefers it over item.content, and
	 * removeCachedContent shifts its keys down when a row is removed.
	 */
	private HashMap<Integer, String> contentCache = new HashMap<Integer, String>();
	private List<ScenicStrategyItem> items = new ArrayList<ScenicStrategyItem>();
	/**
	 * Records picked by onPublishClick for this publish; uploadIndex walks this list, not items.
	 */
	private List<ScenicStrategyItem> uploadItems = new ArrayList<ScenicStrategyItem>();
	/**
	 * Row ids handed to ScenicStrategy.update on the next saveDraft when the list is non-empty;
	 * the delete paths clear it first and add exactly one id.
	 */
	private List<Integer> deleteIds = new ArrayList<Integer>();
	/**
	 * True until the first saveDraft or a loadStrategy; selects the insert branch of saveDraft
	 * over the update branch.
	 */
	private boolean newDraft = true;
	/**
	 * guideId is -1 for a guide not yet on the server, 0 for a local draft found by dbId, and the
	 * server guide id otherwise; the header publish response overwrites it.
	 */
	private int guideId, dbId;
	/**
	 * Database id of the draft row, used by the update branch of saveDraft to reload it.
	 */
	private int strategyId = 0;
	/**
	 * Set by any edit to the title, text, photos or record list; decides whether going back offers
	 * to save a draft.
	 */
	private boolean contentChanged;
	/**
	 * Lets a publish that has no records to upload still post the header when only the title was
	 * edited.
	 */
	private boolean titleChanged;
	/**
	 * Remembers that publish was tapped, so a positive dialog answer later saves the draft with
	 * publishStatus 1.
	 */
	private boolean publishRequested;
	/**
	 * Must be the same list object stored in picLists for the row whose photo button was tapped,
	 * because onActivityResult appends new photos to this reference.
	 */
	private List<PicInfo> currentPics = new ArrayList<PicInfo>();
	/**
	 * Row that the photo picker result belongs to; onActivityResult marks this row changed.
	 */
	private int photoPosition;
	/**
	 * With 19, the footer's add button is hidden once the list reaches 20 records (maxItems + 1).
	 */
	private int maxItems = 19;
	/**
	 * Set when the user confirms cancel; the next record response reads it to stop instead of
	 * continuing.
	 */
	private boolean cancelUpload;
	/**
	 * Message 0 saves the draft and then reposts itself 20 seconds later, so the autosave loop
	 * keeps running until onDestroy removes message 0.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				saveDraft();
				Message message = Message.obtain();
				message.what = 0;
				handler.sendMessageDelayed(message, 20000);
			}
		}
	};
	/**
	 * Index into uploadItems of the record being sent; reset to 0 by onPublishClick.
	 */
	private int uploadIndex = 0;
	/**
	 * True while the record-by-record upload should continue; cleared by cancel.
	 */
	private boolean uploading;
	/**
	 * The draft row in memory, with children loaded from the database; null until a draft is
	 * loaded or saved.
	 */
	private ScenicStrategy currentStrategy;
	/**
	 * True while one record upload is in flight, so a second uploadRecords call in phase 1 does
	 * nothing.
	 */
	private boolean recordSaving;
	/**
	 * publishStatus 0 makes uploadRecords post the guide header, 1 makes it upload records;
	 * saveDraft also stores it as the draft status.
	 */
	private int fromType, publishStatus = 0;
	/**
	 * Blocks further publish taps while a request runs; reset on completion, on failure or when
	 * the upload dialog is dismissed.
	 */
	private boolean canSubmit = true;
	/**
	 * Key given to photos picked on the device; uploadRecords sends photos whose key parses to 0
	 * as new images and keeps those with a positive key as server images.
	 */
	private String defaultPicKey = "0";
	private int uploadProgress = 0;
	/**
	 * Last accepted title, compared in the title watcher to tell a real change from a re-set of
	 * the same text.
	 */
	private String lastTitle = "";
	/**
	 * Result code used for every setResult, carrying the isContentChanged extra.
	 */
	private int editResultCode = 1001;
	/**
	 * Adapter position whose text box regains focus when the list is rebuilt; -1 means none.
	 */
	private Integer focusPosition = -1;

	/**
	 * Builds the list with a header holding the scene name and title and a footer holding the add
	 * button; the adapter gets the activity's items list itself, so notifyDataSetChanged shows any
	 * change made to items.
	 */
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_raiders_comment_input);
		LinearLayout headView = (LinearLayout) View.inflate(this, R.layout.o2o_writestrategy_headview, null);
		footView = (LinearLayout) View.inflate(this, R.layout.o2o_writestrategy_footview, null);
		scenicNameView = (TextView) headView.findViewById(R.id.scenic_name);
		titleEdit = (EditText) headView.findViewById(R.id.strategy_title);
		addItemButton = (Button) footView.findViewById(R.id.add_item);
		listView = (ListView)findViewById(R.id.listview);
		// Hides the soft keyboard as soon as the list is dragged or flung.
		ScrollListener l = new ScrollListener();
		listView.setOnScrollListener(l);
		listView.addHeaderView(headView);
		listView.addFooterView(footView);
		adapter = new StrategyAdapter(this, items);
		listView.setAdapter(adapter);
		addItemButton.setOnClickListener(this);
		dbHelper = DbHelper.getInstance(this, false);
	}

	/**
	 * Reads the launch extras: guide_id -1 starts or resumes a draft for scene_id, 0 opens a local
	 * draft by db_id, and a positive id opens the server guide when from is 0 or its local draft
	 * otherwise.
	 */
	@Override
	protected void initData() {
		sceneId = getIntent().getStringExtra("scene_id");
		sceneTitle = getIntent().getStringExtra("scene_title");
		guideId = getIntent().getIntExtra("guide_id", -1);
		// db_id is read only when guide_id is 0; otherwise dbId stays 0 until a draft is found.
		if(guideId == 0){
			dbId = getIntent().getIntExtra("db_id", -1);
		}
		fromType = getIntent().getIntExtra("from", -1);
		titleEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// An empty title never counts as a change, so clearing the title does not by
				// itself set contentChanged.
				if(s != null && !"".equals(s.toString())){
					if(!lastTitle.equals(titleEdit.getText().toString().trim())){
						// Shows the 30-character notice only when the trimmed title grows from 29
						// to exactly 30 characters.
						if(lastTitle != null && lastTitle.length() == 29 && titleEdit.getText().toString().trim().length() == 30){
							ToastUtil.show(getApplicationContext(),"标题最多只能输入30个字");
						}
						titleChanged = true;
						contentChanged = true;
						lastTitle = titleEdit.getText().toString();
					}
				}
			}
			
		});
		if(guideId == -1){//guideId默认为-1，表示直接写新游记
			scenicNameView.setText(sceneTitle);
			titleEdit.setFocusable(true);
			titleEdit.setFocusableInTouchMode(true);
			titleEdit.requestFocus();
			// Shows the keyboard for the title about 998 ms later, from the Timer's own thread.
			Timer timer = new Timer(); 
			timer.schedule(new TimerTask() { 

			@Override 
			public void run() { 
				InputMethodManager inputManager= (InputMethodManager) titleEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.showSoftInput(titleEdit, 0); 
			} 
			}, 998); 
			// Looks up drafts already stored for this scene; with none, starts one empty record
			// paired with currentPics as its photo list.
			List<ScenicStrategy> children = dbHelper.findAllByWhere(ScenicStrategy.class, "scene_id=" + sceneId);
			if(children.size() == 0){
				picLists.add(currentPics);
				ScenicStrategyItem item = new ScenicStrategyItem();	
				items.add(item);
				adapter.notifyDataSetChanged();
				handler.sendEmptyMessageAtTime(0, 20000);
			}else{
				// Resumes the first stored draft; its uploadId becomes guideId, so an unpublished
				// draft with uploadId 0 is then loaded by its row id.
				ScenicStrategy item = children.get(0);
				guideId = item.uploadId;
				dbId = item.id;
				loadStrategy();
			}
		} else {
			// from 0 loads the guide from the server; any other value loads the local draft, and
			// if nothing was loaded the screen closes with isContentChanged true.
			if(fromType == 0){
				loadGuide();
			}else {
				loadStrategy();
				if(items.size() == 0){
					setResult(editResultCode, new Intent().putExtra("isContentChanged", true));
					finish();	
				}
			}
		}
	}
	
	/**
	 * 从本地数据库加载攻略草稿
	 */
	private void loadStrategy(){//加载本地数据库
		// With guideId 0 the draft is found by its row id, otherwise by uploadId; when no row
		// matches uploadId the method returns with nothing loaded and no autosave started.
		if(guideId == 0){
			currentStrategy = dbHelper.findById(dbId, ScenicStrategy.class);
		}else{
			List<ScenicStrategy> list = dbHelper.findAllByWhere(ScenicStrategy.class,"uploadId='"+guideId+"'");
			if(list.size() == 0){
				return ;
			}
			currentStrategy = dbHelper.findAllByWhere(ScenicStrategy.class,"uploadId='"+guideId+"'").get(0);
		}
		// Record rows are linked to the draft by parentId and are copied into fresh items below,
		// not used directly.
		List<ScenicStrategyItem> children = dbHelper.findAllByWhere(ScenicStrategyItem.class,"parentId="+currentStrategy.id);
		currentStrategy.children = children;
		scenicNameView.setText(currentStrategy.scenicName);
		lastTitle = currentStrategy.strategyTitle;
		titleEdit.setText(currentStrategy.strategyTitle);
		titleEdit.setSelection(currentStrategy.strategyTitle.length());
		if(children.size() > 0){
			// Each stored record becomes a new item; its urls JSON of key and url pairs is parsed
			// into a photo list, and an empty list is still added so picLists stays aligned with
			// items. A JSON error keeps the photos parsed before it.
			for(int i = 0;i<children.size();i++){
			ScenicStrategyItem child = children.get(i);
				ScenicStrategyItem newItem = new ScenicStrategyItem();
				newItem.setContent(child.content);
				if(!TextUtils.isEmpty(child.urls)){
					List<PicInfo> infos = new ArrayList<PicInfo>();
					String key = "";
					String url = "";
					JSONArray array;
					try {
						array = new JSONArray(child.urls);
						for(int j=0;j<array.length();j++){
							JSONObject obj = (JSONObject) array.get(j);
							key = obj.optString("key");
							url = obj.optString("url");
							PicInfo info = new PicInfo(key, url);
							infos.add(info);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					picLists.add(infos);
				}else{
					List<PicInfo> infos = new ArrayList<PicInfo>();
					picLists.add(infos);
				}
				newItem.setStatus(child.status);
				newItem.setUrls(child.urls);
				// Keeps the row id and server id so later saves update the same rows and uploads
				// replace the same server records.
				newItem.id = child.id;
				newItem.uploadId = child.uploadId;
				newItem.override = child.override;
				items.add(newItem);
			}
		}
		// Hides the add button when the draft already holds 20 records.
		if(items.size() == maxItems + 1){
			footView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
		strategyId = currentStrategy.id;
		// Marks the draft unpublished in memory and switches saveDraft to the update branch for
		// row strategyId.
		currentStrategy.status = 0;
		newDraft = false;
		handler.sendEmptyMessageAtTime(0, 20000);
	}
	
	/**
	 * 从服务器加载攻略详情
	 */
	private void loadGuide() {
		// Fetches the guide from the server and turns each server record into an item with status
		// 1 and uploadId set to the record id, so it is re-sent only after it is edited.
		RequestInfo requestInfo =
				adapterHelper.getGuideDetail(getApplicationContext(), guideId + "");
		o2oHelper.request(requestInfo, new HttpCallback(this) {
			@Override
			public void onStart() {
				showDefaultLoading();
			}
			@Override
			protected void onJsonData(JSONObject jsonObject) {
				GuideDetailVo guideDetailVo = JsonParser.parse(jsonObject.toString(), GuideDetailVo.class);
				String key = "";
				String url = "";
				if (guideDetailVo != null) {
					List<GuideDetailVo.Record> records = guideDetailVo.getRecords();
					scenicNameView.setText(sceneTitle);
					lastTitle = guideDetailVo.getTitle();
					titleEdit.setText(guideDetailVo.getTitle());
					titleEdit.setSelection(guideDetailVo.getTitle().length());
					// Builds both the photo list and the same key and url JSON the drafts use;
					// each resource id becomes the key, which uploadRecords later sends back as a
					// reserved image.
					if(records.size() > 0){
						for(int i = 0;i<records.size();i++){
						GuideDetailVo.Record record = records.get(i);
							ScenicStrategyItem newItem = new ScenicStrategyItem();
							newItem.setContent(record.getDesc());
							List<GuideDetailVo.Record.Resource> resources = record.resources;
							List<PicInfo> picInfos = new ArrayList<PicInfo>();
							JSONArray jsonArray = new JSONArray();
							if(resources.size() > 0){
								for(int j = 0;j<resources.size();j++){
									key = resources.get(j)._id+"";
									url = resources.get(j).pic;
									PicInfo info = new PicInfo(key, url);
									picInfos.add(info);
									JSONObject obj = new JSONObject();
									try {
										obj.put("key", key);
										obj.put("url", url);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									jsonArray.put(obj);
								}
							}
							picLists.add(picInfos);
							newItem.setUrls(jsonArray.toString());
							newItem.uploadId = record._id;
							newItem.status = 1;
							items.add(newItem);
						}
					}
					// Hides the add button when the guide already holds 20 records.
					if(items.size() == maxItems + 1){
						footView.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
					handler.sendEmptyMessageAtTime(0, 20000);
				}
			}
			@Override
			public void onError(Exception exception) {
				super.onError(exception);
				// Replaces the screen with an error view whose click retries the same request.
				showErrorView(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadGuide();
					}
				});
			}

			@Override
			protected void onFailed(JSONObject jsonObject) {
				super.onFailed(jsonObject);
				showErrorView(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadGuide();
					}
				});
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
			}

		});
	}
	
	/**
	 * 保存草稿到本地数据库
	 */
	protected void saveDraft(){
		// On first save, builds a new draft from the header fields and copies of every item,
		// stores it, then copies the stored row ids back into items by index.
		if(newDraft){
			String name = scenicNameView.getText().toString();
			String title = titleEdit.getText().toString();
			Date date = new Date();
			if(guideId == -1){
				// The last argument is 0 for a guide not yet on the server and 1 for an existing
				// one; uploadId is 0 or guideId in the same way.
				currentStrategy = new ScenicStrategy(name, title, date.getTime()/1000, 1, 0,(int)Integer.valueOf(sceneId), 0);
			}else{
				currentStrategy = new ScenicStrategy(name, title, date.getTime()/1000, 1, guideId,(int)Integer.valueOf(sceneId), 1);
			}
				// Copies are stored instead of the items themselves, so the database objects do
				// not share state with the list being edited.
				List<ScenicStrategyItem> children =  new ArrayList<ScenicStrategyItem>();
				for(int i=0;i<items.size();i++){
					ScenicStrategyItem child = new ScenicStrategyItem();
					child.content = items.get(i).content;
					child.urls = items.get(i).urls;
					child.status = items.get(i).status;
					child.uploadId = items.get(i).uploadId;
					children.add(child);
				}
				currentStrategy.children = children;
			// When save reports true, the draft is re-read by uploadId; otherwise it is inserted
			// and the new row id becomes strategyId.
			boolean saved = currentStrategy.save(dbHelper);
			if(saved){
				currentStrategy = dbHelper.findAllByWhere(ScenicStrategy.class,"uploadId='"+guideId+"'").get(0);
				strategyId = currentStrategy.id;
				currentStrategy.children = dbHelper.findAllByWhere(ScenicStrategyItem.class,"parentId="+currentStrategy.id);
			}else{
				//第一次保存草稿
				strategyId = dbHelper.insert(currentStrategy);
				currentStrategy.children = dbHelper.findAllByWhere(ScenicStrategyItem.class,"parentId="+strategyId);
			}
			// Row ids are copied back by index, on the assumption that the stored children come
			// back in the same order as items.
			if(currentStrategy.children.size() != 0){
				for(int i = 0;i<currentStrategy.children.size();i++){
					if(i < items.size()){
						items.get(i).id = currentStrategy.children.get(i).id;
					}
				}
			}
			newDraft = false;
		}else{
			//修改草稿
			currentStrategy = ScenicStrategy.findById(dbHelper, strategyId);
			if(currentStrategy != null){
				String name = scenicNameView.getText().toString();
				String title = titleEdit.getText().toString();
				Date date = new Date();
				currentStrategy.scenicName = name;
				currentStrategy.strategyTitle = title;
				currentStrategy.date = date.getTime();
				currentStrategy.status = publishStatus;
				if(guideId == -1){
					currentStrategy.uploadId = 0;
				}else{
					currentStrategy.uploadId = guideId;
				}
				List<ScenicStrategyItem> children = currentStrategy.children;
				List<Integer> dbchildrenIds = new ArrayList<Integer>();
				for(int k = 0;k<children.size();k++){
					dbchildrenIds.add(children.get(k).id);
				}
				List<ScenicStrategyItem> tempAdd = new ArrayList<ScenicStrategyItem>();
				for(int j = 0;j<items.size();j++){
					// An id of 0 marks an item never saved; it is appended as a new record, and
					// the contains check stops the same object being appended twice.
					int pid = items.get(j).getId();
					if(pid == 0){
						if(!tempAdd.contains(items.get(j))){
							tempAdd.add(items.get(j));
						}
					}
					// Items with a known row id overwrite that row's text, photos, status, server
					// id and override flag.
					if(dbchildrenIds.contains(pid)){
						int position = dbchildrenIds.indexOf(pid);
						children.get(position).urls = items.get(j).urls;
						children.get(position).content = items.get(j).content;
						children.get(position).status = items.get(j).status;
						children.get(position).uploadId = items.get(j).uploadId;
						children.get(position).override = items.get(j).override;
					}
				}
				for(int i = 0;i<tempAdd.size();i++){
					children.add(tempAdd.get(i));
				}
				currentStrategy.children = children;
				List<Integer> savedChildIds;
				// Rows listed in deleteIds are removed as part of this update; null is passed when
				// there are none.
				if(deleteIds.size() > 0){
					savedChildIds = currentStrategy.update(dbHelper,deleteIds);
				}else{
					savedChildIds = currentStrategy.update(dbHelper,null);
				}
				// Re-reads the draft and copies the stored record ids back into items by index, so
				// new rows get their ids for the next save.
				ScenicStrategy p2 = ScenicStrategy.findById(dbHelper, strategyId);
				if(savedChildIds.size() != 0 && p2.children.size() != 0){
					for(int i = 0;i<p2.children.size();i++){
						items.get(i).id = p2.children.get(i).id;
					}
				}
			}
		}
	}
	
	/**
	 * Runs one step of publishing, chosen by publishStatus: 0 posts the guide header, 1 uploads
	 * the record at uploadIndex, and each successful response calls this method again for the next
	 * step.
	 */
	private void uploadRecords() {
		String title = titleEdit.getText().toString();
		// seqs holds 0 to n-1 for the n records about to be sent; reserved_records lists the
		// server ids of every item already on the server, changed or not. Example: items with
		// uploadId 0, 57, 0 and two records to send give seqs [0, 1] and reserved [57].
		if(publishStatus == 0){//一键上传 时候需要更新title标题到远端
			List<Integer> seqs = new ArrayList<Integer>();
			for (int i = 0; i < uploadItems.size(); i++) {
				seqs.add(i);
			}
			List<Integer> reserved_records = new ArrayList<Integer>();
			for(int i = 0;i<items.size();i++){
				if(items.get(i).uploadId > 0){
					reserved_records.add(items.get(i).uploadId);
				}
			}
			RequestInfo info;
			// A guide not yet on the server is sent with guide id "0".
			if(guideId == -1){
				info = adapterHelper.publishGuide(getApplicationContext(), sceneId, "0", title, seqs, "1", reserved_records);
			}else{
				info = adapterHelper.publishGuide(getApplicationContext(), sceneId, ""+guideId, title, seqs, "1", reserved_records);
			}
			Log.v("seq", "reserved_records="+reserved_records.toString()+"::yjListUpload="+uploadItems.size());
			o2oHelper.post(info.url, info.params, new HttpCallback(this) {
				@Override
				public void onStart() {
				}
				@Override
				public void onResult(String string) {
					try {
						JSONObject jsonObject = new JSONObject(
								string);
						if (ResponseChecker.isSuccess(context, jsonObject, true)) {
							JSONObject obj = (JSONObject) jsonObject.opt("data");
							if(obj != null){
								// The returned guide_id replaces guideId, so a new guide's records
								// are then uploaded under its server id.
								guideId = obj.optInt("guide_id");
								if (guideId > 0) {
									// No records to send means only the title changed: every item
									// row is queued for deletion, the draft is saved and deleted,
									// and the screen closes.
									if(uploadItems.size() == 0){
										//如果有的话 把guideId获取到,删除本地草稿
										for (int i = 0; i < items.size(); i++) {
											deleteIds.add(items.get(i).id);
										}
										saveDraft();
										if (currentStrategy != null) {
											currentStrategy.delete(dbHelper);
										}
										contentChanged = true;
										setResult(editResultCode, new Intent().putExtra("isContentChanged", contentChanged));
										canSubmit = true;
										ToastUtil.show(context, "恭喜您的游记已经上传成功咯，管管审核通过后，大家就能看到了，快去我的好玩er里看看吧");
										finish();
										return;
									}else{//上传列表不为空
										//如果有的话 把guideId获取到
										publishStatus = 1;
										saveDraft();
										uploading = true;
										uploadRecords();
									}
								}
							}
							// When the server reports a missing user name, the upload dialog
							// closes and the name screen opens with request code 1000.
							if (jsonObject.optBoolean("empty_username")) {
								if (uploadDialog != null) {
									uploadDialog.dismiss();
								}
								ActivitySetName.startForResult(
										ActivityRaidersCommentInput.this, 1000);
							}
							if (!TextUtils.isEmpty(jsonObject
									.optString("message"))) {
								ToastUtil.show(context,
										jsonObject.optString("message"));
							}
						} else {
							ToastUtil.show(context,
									jsonObject.optString("message"));
						}
					} catch (JSONException e) {
						// An unreadable response re-enables publishing but leaves publishStatus as
						// it was.
						canSubmit = true;
						ToastUtil.show(context, "上传失败，请稍候再试！");
					}
				}
				@Override
				protected void onFailed(JSONObject jsonObject) {
					super.onFailed(jsonObject);
					publishStatus = 0;
					canSubmit = true;
					ToastUtil.show(context, jsonObject.optString("message"));
				}

				@Override
				public void onError(Exception exception) {
					super.onError(exception);
					publishStatus = 0;
					recordSaving = false;
					if (uploadDialog != null) {
						uploadDialog.dismiss();
					}
					canSubmit = true;
					ToastUtil.show(context, "上传失败，请稍候再试！");
				}

				@Override
				public void onFinish() {

				}
			});
		}else if(!cancelUpload && !recordSaving){
			recordSaving = true;
			Log.v("seq", "seq="+uploadIndex);
			GuideRecord guideRecord = new GuideRecord();
			guideRecord.scene_id = sceneId;
			// With no items left, the draft is deleted and the screen closes.
			if(items.size() == 0){
				if (currentStrategy != null) {
					currentStrategy.delete(dbHelper);
				}
				finish();
			}else{
				// uploadIndex equal to the number of queued records means there is nothing left to
				// send.
				if(uploadIndex != uploadItems.size()){
					//下面的列表的图片
					List<Integer> reserved_images = new ArrayList<Integer>();
					// Splits the stored photos: a positive key is a server image kept by id,
					// anything else is a local file sent as a new image. Example: keys "12" and
					// "0" give reserved_images [12] and one path in images.
					if(uploadItems.get(uploadIndex).urls !=null && !TextUtils.isEmpty(uploadItems.get(uploadIndex).urls)){
						List<String> urls = new ArrayList<String>();
						JSONArray array;
						try {
							array = new JSONArray(uploadItems.get(uploadIndex).urls);
							for(int j=0;j<array.length();j++){
								JSONObject obj = (JSONObject) array.get(j);
								int key = obj.optInt("key");
								if(key>0){
									reserved_images.add(key);//图片的key
								}else{
									urls.add(obj.optString("url"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(guideRecord.images != null){
							guideRecord.images.clear();
						}
						guideRecord.images = urls;
						Log.v("seq", "urls="+urls.size()+"::guideRecord.images="+guideRecord.images.size());
					}
					guideRecord.desc = uploadItems.get(uploadIndex).content;
					guideRecord.guide_id = ""+guideId;
					// record_id is the item's server id, 0 for a new record; seq is its index
					// among the records being sent.
					guideRecord.record_id = uploadItems.get(uploadIndex).uploadId+"";
					guideRecord.seq = uploadIndex+"";
					guideRecord.deleted_images = uploadItems.get(uploadIndex).deleted_images;
					guideRecord.reserved_images = reserved_images;
					guideRecord.override = uploadItems.get(uploadIndex).override+"";
					Log.v("seq", "override="+guideRecord.override+"::reserved_images="+reserved_images.toString()+"::record_id="+guideRecord.record_id);
					RequestInfo info = adapterHelper.uploadGuideRecord();
					requestHandle = o2oHelper.upload(info.url, guideRecord.buildGuideRecordParams(getApplicationContext()),
							new HttpCallback(ActivityRaidersCommentInput.this) {
						// Progress is the share of records counting this one as done, capped below
						// 100 on the last. Example with 3 records: index 0 gives 1/3, formatted
						// ".33", shown as 33; index 2 gives 2.98/3, formatted ".99", shown as 99.
						// Locale.US keeps the decimal point parseable by Float.parseFloat.
						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
							float t;
							DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
							if(uploadIndex == uploadItems.size() -1){
								t = (float)(uploadIndex+0.98)/uploadItems.size();
						    }else if(uploadIndex == uploadItems.size()){
						    	t = (float)uploadIndex/uploadItems.size();
						    }else {
						    	t = (float) (uploadIndex+1)/ uploadItems.size();
						    }
							uploadProgress = (int)(Float.parseFloat(df.format(t))*100);
							uploadDialog.updateProgress(uploadProgress);
						}
						@Override
						public void onResult(String string) {
							try {
								JSONObject jsonObject = new JSONObject(string);
								if (ResponseChecker.isSuccess(context, jsonObject, true)) {
									JSONObject object = jsonObject.optJSONObject("data");
									int record_id = object.optInt("record_id");
									// A positive record_id confirms the record; the matching item,
									// found by row id, gets the server id and override 1 and is
									// marked sent, unless cancel was confirmed meanwhile.
									if(record_id > 0){
										recordSaving = false;
										contentChanged = true;
										for (int i = 0; i < items.size(); i++) {
											if(uploadIndex < uploadItems.size()){
												if(uploadItems.get(uploadIndex).id == items.get(i).id){
													if(cancelUpload){
														items.get(i).status = 0;
													}else{
														items.get(i).status = 1;
													}
													items.get(i).uploadId = record_id;
													items.get(i).override = 1;
												}
											}
										}
										// Saves after every record, so a cancel or failure later
										// keeps the server ids already received.
										saveDraft();
										contentChanged = true;
										// A cancel was requested while this record was uploading.
										// Once it returns, the flag is cleared and uploadRecords
										// is called again only if a new publish has started.
										if(cancelUpload){
											cancelUpload = false;
											if(uploading){
												uploadRecords();
											}
											return ;
										}
										// After the last queued record, all item rows are queued
										// for deletion and the draft is removed, since the guide
										// now lives on the server.
										if(uploadIndex+1 >= uploadItems.size()){
											for (int i = 0; i < items.size(); i++) {
												deleteIds.add(items.get(i).id);
											}
											saveDraft();
											if (currentStrategy != null) {
												currentStrategy.delete(dbHelper);
											}
											contentChanged = true;
											ToastUtil.show(context, "恭喜您的游记已经上传成功咯，管管审核通过后，大家就能看到了，快去我的好玩er里看看吧");
											setResult(editResultCode, new Intent().putExtra("isContentChanged", contentChanged));
											finish();
											return ;
										}
										// Moves to the next record only while uploading is still
										// true.
										if(uploading){
											//上传下一条消息
											uploadIndex ++;
											uploadRecords();
										}
									}
									if (!TextUtils.isEmpty(jsonObject
											.optString("message"))) {
										ToastUtil.show(context,
												jsonObject.optString("message"));
									}
								}else{
									uploadDialog.dismiss();
									cancelUpload = false;
									publishStatus = 0;
									recordSaving = false;
									canSubmit = true;
									ToastUtil.show(context,
											jsonObject.optString("message"));
								}
							} catch (JSONException e) {
								uploadDialog.dismiss();
								canSubmit = true;
								cancelUpload = false;
								ToastUtil.show(context, "上传失败，请稍候再试！");
							}
						}
						// A failed record closes the dialog, marks the current item unsent with
						// override 1 and saves the draft, so the next publish includes it again.
						@Override
						protected void onFailed(JSONObject jsonObject) {
							super.onFailed(jsonObject);
							uploadDialog.dismiss();
							cancelUpload = false;
							publishStatus = 0;
							recordSaving = false;
							canSubmit = true;
							ToastUtil.show(context, jsonObject.optString("message"));
							//停止上传，保存状态
							for (int i = 0; i < items.size(); i++) {
								if(uploadIndex < uploadItems.size()){
									if(uploadItems.get(uploadIndex).id == items.get(i).id){
										items.get(i).status = 0;
										items.get(i).override = 1;
									}
								}
							}
							saveDraft();
						}

						@Override
						public void onError(Exception exception) {
							super.onError(exception);
							Log.v("onerror", exception.toString());
							cancelUpload = false;
							publishStatus = 0;
							recordSaving = false;
							uploadDialog.dismiss();
							canSubmit = true;
							//停止上传，保存状态
							for (int i = 0; i < items.size(); i++) {
								if(uploadIndex < uploadItems.size()){
									if(uploadItems.get(uploadIndex).id == items.get(i).id){
										items.get(i).status = 0;
										items.get(i).override = 1;
									}
								}
							}
							saveDraft();
							ToastUtil.show(context, "上传失败，请稍候再试！");
						}
						@Override
						public void onFinish() {
						}
					});
				}
			}
		}
	}

	/**
	 * Opens the progress dialog; any dismissal re-enables publish. Confirming cancel stops the
	 * sequence, sets override 1 on every item and saves the draft, while the record already in
	 * flight still finishes.
	 */
	private void showUploadDialog() {
		uploadDialog = new UploadProgressDialog(this);
		uploadDialog.setCanceledOnTouchOutside(false);
		uploadDialog.show();
		uploadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				canSubmit = true;
			}
		});
		uploadDialog.setOnCancelUploadListener(new UploadProgressDialog.OnCancelUploadListener() {
			@Override
			public void onCancelUpload() {// 取消上传，立即保存状态
				AlertDialog.Builder builder = new AlertDialog.Builder(ActivityRaidersCommentInput.this);
		        builder.setMessage("确认取消上传吗？");
		        builder.setTitle("提示");
		        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	// uploading false stops the next record from starting; cancelUpload tells
		            	// the pending response to mark its item unsent and stop.
		            	uploading = false;
		            	cancelUpload = true;
		            	dialog.dismiss();
		            	uploadDialog.dismiss();
		            	recordSaving = false;
	            		canSubmit = true;
						for(int i = 0;i<items.size();i++){
							items.get(i).override = 1;
						}
						saveDraft();
		            }
		        });
		        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		            }
		        });

		        Dialog dg = builder.create();
	    		dg.setCanceledOnTouchOutside(false);
	    		dg.show();
			}
		});
	}
	
	/**
	 * Views of one record row, stored as the row view's tag and reused when the row view is
	 * recycled.
	 */
	public static class ItemHolder {
		public PhotoAddLayout photoLayout;
		public TextView countText;
		public ImageView deleteButton;
		public EditText contentEdit;
	}
	
	/**
	 * Hides the soft keyboard whenever the list is dragged or flung, if some view has focus.
	 */
	class ScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState){
			case SCROLL_STATE_IDLE:
				break;
			case SCROLL_STATE_TOUCH_SCROLL://即手触摸屏幕并滑动
				if(getCurrentFocus()!= null){
					InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				break;
			case SCROLL_STATE_FLING:
				//fling手指沿Y轴靠惯性滑动
				if(getCurrentFocus()!= null){
					InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
		
	}

	/**
	 * Adapter over the activity's items list; getItem and getItemId return placeholders because
	 * rows read items by position directly.
	 */
	public class StrategyAdapter extends BaseAdapter {
		private Context context;
		private List<ScenicStrategyItem> items;

		public StrategyAdapter(Context context, List<ScenicStrategyItem> list) {
			this.context = context;
			this.items = list;
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Binds one record row; listeners are created on every bind and capture position, so they
		 * act on the record currently shown in that row.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ItemHolder holder;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = View.inflate(context,
						R.layout.o2o_write_strategy_item, null);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			// Views are looked up on every bind even when the holder is reused.
			holder.photoLayout = (PhotoAddLayout) convertView
					.findViewById(R.id.add_photo_layout);
			holder.countText = (TextView) convertView
					.findViewById(R.id.img_comment_advice_text);
			holder.deleteButton = (ImageView) convertView
					.findViewById(R.id.delete);
			final ItemHolder finalHolder = holder ;
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A record can be removed only when more than one exists and its text box is
					// not empty; a confirmation dialog is shown first.
					if(items.size() != 1){
						if(!TextUtils.isEmpty(finalHolder.contentEdit.getText().toString())){
							final ScenicStrategyItem item = items.get(position);
							AlertDialog.Builder builder = new AlertDialog.Builder(ActivityRaidersCommentInput.this);
						    builder.setMessage("亲，写的这些可都是您的心血啊，确定要连文字带图片都删了嘛？");
						    builder.setTitle("提示");
						    builder.setPositiveButton("删吧，真心不要了", new android.content.DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) {
									contentChanged = true;
									// Records already on the server are removed there first, and
									// the lists are trimmed in deleteRecord's callback; local-only
									// records are trimmed at once.
									if(item.uploadId > 0){
										deleteRecord(item.uploadId,position);
									}else{
										// picLists, contentCache and items are trimmed at the same
										// position to keep them aligned. contentCache keys after
										// this position move down by one.
										deleteIds.clear();
										deleteIds.add(items.get(position).id);
										picLists.remove(position);
										removeCachedContent(position);
										items.remove(position);
										adapter.notifyDataSetChanged();
										saveDraft();
									}
									// Shows the add button again once there is room for another
									// record.
									if(items.size() <= maxItems){
										footView.setVisibility(View.VISIBLE);
									}
						        }
						    });
						    builder.setNegativeButton("我再考虑考虑", new android.content.DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) {
						            dialog.dismiss();
						        }
						    });
						    AlertDialog dg = builder.create();
						    dg.show();
						}
					}
				}
			});
			holder.contentEdit = (EditText) convertView
					.findViewById(R.id.img_comment_advice_edit);
			// The position tag lets the touch listener and the text watcher find the record this
			// row now shows.
			holder.contentEdit.setTag(position);
			holder.contentEdit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (v.getId()) {
					case R.id.img_comment_advice_edit:
						switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
	                        // Remembers the tapped row so its text box is focused again after the
	                        // list rebuilds.
	                        focusPosition = (Integer) v.getTag();
							return false;
						default:
							break;
						}
					}
					return false;
				}
			});
			holder.photoLayout
					.setOnAddPhotoClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finalHolder.contentEdit.clearFocus();
							focusPosition = -1;
							// Points currentPics at this row's own photo list, so the picker
							// result is appended to the right record.
							if(picLists.size() > 0){
								currentPics = picLists.get(position);
							}
							photoAddLayout = finalHolder.photoLayout;
							photoPosition = position;
							showPhotoPicker();
						}
					});
			//监听删除图片
			holder.photoLayout.setOnRemovePhotoListener(new PhotoAddLayout.OnRemovePhotoListener() {
						@Override
						public void onPhotoRemove(View view, final String picPath) {
							contentChanged = true;
							items.get(position).status = 0;//有修改盖章
							//select 删除图片 添加 deleted_images 提交
							if(URLUtil.isNetworkUrl(picPath)){
								List<PicInfo> list = picLists.get(position);
								for(int i = 0;i<list.size();i++){
									PicInfo picInfo = list.get(i);
									if(picPath.equals(picInfo.url)){
										items.get(position).deleted_images.add(Integer.valueOf(picInfo.key));
									}
								}
							}
							// Filters the list and refills the same list object, so currentPics
							// stays pointed at picLists. Then the urls JSON of every record is
							// rebuilt. Example: removing /sdcard/a.jpg from [12 http…, 0
							// /sdcard/a.jpg] leaves one entry with key 12.
							List<PicInfo> tempList = new ArrayList<PicInfo>();
							List<PicInfo> list = picLists.get(position);
							for(int i = 0;i<list.size();i++){
								PicInfo picInfo = list.get(i);
								if(!picInfo.url.equals(picPath)){
									tempList.add(picInfo);
								}
							}
							picLists.get(position).clear();
							picLists.get(position).addAll(tempList);
							for (int i = 0; i < picLists.size(); i++) {
								List<PicInfo> infos = picLists.get(i);
								JSONArray array = new JSONArray();
								for (int j = 0; j < infos.size(); j++) {
									JSONObject obj = new JSONObject();
									try {
										obj.put("key", infos.get(j).key);
										obj.put("url", infos.get(j).url);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									array.put(obj);
								}
								items.get(i).urls = array.toString();
							}
						}
					});
			//监听输入字符
			holder.contentEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Reads the row's position from its tag; a tag equal to the record count, left
					// from a removed row, is moved to the last record.
					int p = (Integer) finalHolder.contentEdit.getTag();
					if(p == items.size()){
						p = items.size()-1;
					}
					String saveBefore = contentCache.get(p);
					if(saveBefore != null){
						// Warns once, when the text grows from 499 to 500 characters.
						if (saveBefore.length() == 499 && finalHolder.contentEdit.getText().toString().length() == 500) {
							ToastUtil.show(getApplicationContext(),"最多只能输入500个字");
						}
					}
					contentCache.put(p, s.toString());
					//有修改盖章
					if(items.get(p).content != null && !items.get(p).content.equals(contentCache.get(p))){
						items.get(p).status = 0;
						contentChanged = true;
					}
					items.get(p).content = contentCache.get(p);
					finalHolder.countText.setText(getString(R.string.o2o_comment_limit, s.toString().length()));
				}
			});
			
			
			ScenicStrategyItem item = items.get(position);
			holder.contentEdit.setText(item.content);
			if(TextUtils.isEmpty(item.content)){
				holder.countText.setText("已经输入 0个字");
			}else{
				holder.countText.setText("已经输入 "+item.content.length()+"个字");
			}
			holder.photoLayout.reset();
			if(!TextUtils.isEmpty(item.urls)){
				JSONArray array;
				try {
					array = new JSONArray(item.urls);
					for (int j = 0; j < array.length(); j++) {
						JSONObject obj = (JSONObject) array.get(j);
						holder.photoLayout.onPhotoAdd(obj.optString("url"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Cached typed text overrides the stored content when the row is rebound.
			if (contentCache.get(position) != null) {
				holder.contentEdit.setText(contentCache.get(position));
			}
			// Only the row recorded in focusPosition keeps focus after a rebuild.
			holder.contentEdit.clearFocus();
	        if (focusPosition != -1 && focusPosition == position) {
	          holder.contentEdit.requestFocus();
	        }
			return convertView;
		}
	}
	
	/**
	 * Deletes a server record; a positive record_id in the response trims items, picLists and
	 * contentCache at position and saves the draft with that row queued for deletion.
	 */
	public void deleteRecord(int guide_record_id,final int position){
		RequestInfo requestInfo = adapterHelper.deleteGuideRecord(
				getApplicationContext(), guide_record_id);
		o2oHelper.request(requestInfo,
				new HttpCallback(this) {

					@Override
					public void onStart() {

					}

					@Override
					protected void onJsonData(JSONObject jsonObject) {
						int record_id = jsonObject.optInt("record_id");
						if (record_id > 0) {
							ToastUtil.show(getApplicationContext(), "删除成功！");
							deleteIds.clear();
							deleteIds.add(items.get(position).id);
							picLists.remove(position);
							removeCachedContent(position);
							items.remove(position);
							adapter.notifyDataSetChanged();
							saveDraft();
						}
					}

					@Override
					public void onError(Exception exception) {
						ToastUtil.show(getApplicationContext(), "删除失败！");
						super.onError(exception);
					}

					@Override
					protected void onFailed(JSONObject jsonObject) {
						ToastUtil.show(getApplicationContext(), "删除失败！");
						super.onFailed(jsonObject);
					}

					@Override
					public void onFinish() {
						dismissProgressDialog();
					}

				});
	}
	
	/**
	 * Must run before items.remove, since it reads the current size. Example with 3 records,
	 * removing position 1: key 1 is dropped and key 2's text moves to key 1.
	 */
	private void removeCachedContent(int position) {
		int size = items.size();
		contentCache.remove(position);
		for (int i = position + 1; i < size; i++) {
			String text = contentCache.remove(i);
			if (text != null) {
				contentCache.put(i - 1, text);
			}
		}
	}

	/**
	 * Stops the autosave loop and closes the upload dialog.
	 */
	@Override
	protected void onDestroy() {
		if (handler != null) {
			handler.removeMessages(0);
		}
		if (uploadDialog != null) {
			uploadDialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Picker entry 0 opens the camera, entry 1 the album.
	 */
	protected void showPhotoPicker() {
		Dialog dialog = ListDialogUtil.create(ActivityRaidersCommentInput.this,
				getResources().getStringArray(R.array.photoSelectList), "",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Dialog dlg = (Dialog) v.getTag(R.id.tag_first);
						dlg.dismiss();

						int idx = (Integer) v.getTag();
						switch (idx) {
						case 0:
							takePhoto();
							break;
						case 1:
							selectFromAlbum();
							break;
						default:
							break;
						}
					}
				});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * The camera result comes back with request code 10011 and the file kept here.
	 */
	protected void takePhoto() {
		File file = PickPhotoUtil.captureToCameraDir(this, 10011);
		setPhotoFile(file);
	}

	/**
	 * Allows up to 6 photos per record, minus those the row already shows; results return with
	 * request code 10010.
	 */
	protected void selectFromAlbum() {
		int max_count = 6;
		Intent intent = new Intent(this, ActivitySelectPhoto.class);
		intent.putExtra("max_count", max_count - photoAddLayout.getSelectedPaths().size());
		startActivityForResult(intent, 10010);
	}
	
	/**
	 * A null file means storage is unavailable; otherwise any earlier capture file that still
	 * exists is deleted first.
	 */
	protected void setPhotoFile(File file) {
		if (file == null) {
			ToastUtil.show(this, "SD卡暂不可用~");
			this.photoFile = null;
		} else {
			if (this.photoFile != null && this.photoFile.exists()) {
				this.photoFile.delete();
			}
			this.photoFile = file;
		}
	}
	
	class PicInfo {
		/**
		 * A positive key is a server image id; local photos carry "0".
		 */
		public String key;//key 被删除的时候作为key传递
		public String url;

		public PicInfo(String key, String url) {
			this.key = key;
			this.url = url;
		}
	}

	/**
	 * Wires the send icon to publishing and the back arrow to the same handling as the back key.
	 */
	@Override
	public void styleTitleBar() {
		super.styleTitleBar();
		setTitle("写游记");
		navViews.rightIcon.setImageResource(R.drawable.ic_o2o_comment_send);
		navViews.rightContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPublishClick();
			}
		});
		navViews.leftContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClick();
			}
		});
	}

	/**
	 * Publishes only when the title is not blank. Server records are queued only if edited (status
	 * 0); new records are queued if their trimmed text is not empty or their photo list is
	 * non-empty, with override 1.
	 */
	private void onPublishClick() {
		if(canSubmit){
			publishRequested = true; // 记录已点击过发送
			if(TextUtils.isEmpty(titleEdit.getText().toString().trim())){
				ToastUtil.show(getApplicationContext(), "亲，游记可不能没有标题！");
			}else{
				// A guide opened from the server with no edits since it was last sent is refused.
				if (fromType == 0 && !contentChanged && currentStrategy.status > 0) {
					ToastUtil.show(getApplicationContext(), "亲，已经发送过此条游记，请修改后再次发送！");
				}else{
					uploadItems.clear();
					for(int i = 0;i<items.size();i++){
						if(items.get(i).uploadId > 0){
							if(items.get(i).status == 0){
								uploadItems.add(items.get(i));
							}
						}else{
							if(!TextUtils.isEmpty(items.get(i).content.trim())){
								items.get(i).override = 1;
								uploadItems.add(items.get(i));
							}else if(items.get(i).urls != null){
								JSONArray array;
									try {
										array = new JSONArray(items.get(i).urls);
										if(array.length()>0){
											items.get(i).override = 1;
											uploadItems.add(items.get(i));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
							}
						}
					}
					// With nothing to send: an empty first record gives the no-content notice, a
					// changed title posts only the header, and otherwise the repeat-send notice is
					// shown.
					if(uploadItems.size() == 0){
						if(TextUtils.isEmpty(items.get(0).urls) && TextUtils.isEmpty(items.get(0).content.trim())){
							ToastUtil.show(getApplicationContext(), "亲，游记可不能没有内容！");
						}else{
							if(titleChanged){//只有标题有改动
								canSubmit = false;
								uploadRecords();
							}else{
								contentChanged = false;
								ToastUtil.show(getApplicationContext(), "亲，已经发送过此条游记，请修改后再次发送！");
							}
						}
					}else{
						// Without a network the publish is refused at once and re-enabled;
						// otherwise the dialog opens and the header post starts.
						canSubmit = false;
						uploadIndex = 0;
						if (DensityUtil.isNetworkAvailable(this)) {
							showUploadDialog();
							uploading = true;
							uploadRecords();
						}else{
							canSubmit = true;
							ToastUtil.show(ActivityRaidersCommentInput.this, "上传失败，请稍候再试！");
						}
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// A camera result is turned into an images extra holding the captured path, so both
			// codes resolve the same way.
			if (requestCode == 10011 || requestCode == 10010) {
				if (requestCode == 10011) {
					data = new Intent();
					data.putExtra("images", photoFile.getAbsolutePath());
				}
				showLoading();
				final Intent finalIntent = data;
				// Images are resolved off the UI thread, one at a time under the activity lock;
				// results are applied only if the activity is not finishing.
				new Thread() {
					@Override
					public void run() {
						synchronized (ActivityRaidersCommentInput.this) {
							final List<File> list = PickPhotoUtil.resolveImages(ActivityRaidersCommentInput.this, requestCode, resultCode, finalIntent);
							if (!ActivityRaidersCommentInput.this.isFinishing()) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// New photos get key "0", are appended to currentPics, and
										// every record's urls JSON is rebuilt from picLists.
										contentChanged = true;
										items.get(photoPosition).status = 0;//有修改就盖章
										for (File path : list) {
											if (!TextUtils.isEmpty(path.getAbsolutePath())) {
												PicInfo info = new PicInfo(defaultPicKey,path.getAbsolutePath());
												currentPics.add(info);
											}
										}
										for (int i = 0; i < picLists.size(); i++) {
											List<PicInfo> infos = picLists
													.get(i);
											JSONArray array = new JSONArray();
											for (int j = 0; j < infos.size(); j++) {
												JSONObject obj = new JSONObject();
												try {
													obj.put("key",infos.get(j).key);
													obj.put("url", infos.get(j).url);
												} catch (JSONException e) {
													e.printStackTrace();
												}
												array.put(obj);
											}
											items.get(i).urls = array.toString();
										}
										adapter.notifyDataSetChanged();
										hideLoadingView();
									}
								});
							}
							return;
						}
					}	
				}.start();
			} else if (requestCode == 1005) {
				uploadRecords();
			}
		}
	}

	/** Tells that the unpublished guide goes to the drafts; yes saves it and closes the screen. */
	private void showDraftTip(String message) {
		showConfirmDialog2("提示", null, message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				saveDraft();
				finish();
			}
		}, null);
	}

	/**
	 * Without edits, the local draft is deleted when the guide came from the server, or when the
	 * title is empty for a new guide, then the screen closes. With edits, a non-empty title or
	 * first record asks to save a draft; otherwise the draft rows are deleted.
	 */
	private void onBackClick() {
		if (!contentChanged) {
			if (fromType == 0) {
				for (int i = 0; i < items.size(); i++) {
					deleteIds.add(items.get(i).id);
				}
				saveDraft();
				if (currentStrategy != null) {
					currentStrategy.delete(dbHelper);
				}
			}
			if(fromType == -1){
				if(TextUtils.isEmpty(titleEdit.getText().toString())){
					for (int i = 0; i < items.size(); i++) {
						deleteIds.add(items.get(i).id);
					}
					saveDraft();
					if (currentStrategy != null) {
						currentStrategy.delete(dbHelper);
					}
				}
			}
			setResult(editResultCode, new Intent().putExtra("isContentChanged", contentChanged));
			finish();
		} else {
			//确保写和编辑的title不为空，可以存到本地
			if(!TextUtils.isEmpty(titleEdit.getText().toString())){
				showDraftTip("还没有发布成功，返回会自动保存到草稿箱");
			}else{
				// When the title is empty and there are no records, nothing happens and the screen
				// stays open.
				if(items.size() > 0){
					if(!TextUtils.isEmpty(items.get(0).content) || !TextUtils.isEmpty(items.get(0).urls)){
						showDraftTip("还没有发布成功，返回会自动保存到草稿箱");
					}else{
						if (currentStrategy != null) {
							List<ScenicStrategyItem> children = dbHelper.findAllByWhere(ScenicStrategyItem.class,
									"parentId=" + currentStrategy.id);
							for (int i = 0; i < children.size(); i++) {
								dbHelper.deleteById(ScenicStrategyItem.class,
										children.get(i).id);
							}
							currentStrategy.delete(dbHelper);
						}
						finish();
					}
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		onBackClick();
	}

	/**
	 * On a positive answer: with edits, the draft is saved with publishStatus 1 if publish was
	 * tapped, else 0 with every record marked unsent; without edits, a server guide's local draft
	 * is deleted. The screen then closes.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);
		if(which == DialogInterface.BUTTON_POSITIVE){
			if (contentChanged) {
				if (publishRequested) {// 点击了发送，但是又退出
					publishStatus = 1;
				} else {
					publishStatus = 0;
					for (int i = 0; i < items.size(); i++) {
						items.get(i).status = 0;
					}
				}
				saveDraft();
			} else {
				if (fromType == 0) {
					for (int i = 0; i < items.size(); i++) {
						deleteIds.add(items.get(i).id);
					}
					saveDraft();
					if (currentStrategy != null) {
						currentStrategy.delete(dbHelper);
					}
				}
			}
			setResult(editResultCode, new Intent().putExtra("isContentChanged", contentChanged));
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_item:
			// A new record is refused while the last record has neither text nor photos.
			boolean canAdd = true;
			if (items.size() > 0) {
				ScenicStrategyItem strategyItem = items.get(items.size() - 1);
				if (TextUtils.isEmpty(strategyItem.content) && TextUtils.isEmpty(strategyItem.urls)) {
					ToastUtil.show(getApplicationContext(), "请完善上一条游记记录");
					canAdd = false;
				}
			}
			if (canAdd) {
				// Hides the add button when this record will be the 20th.
				if(items.size() == maxItems){
					footView.setVisibility(View.GONE);
				}
				contentChanged = true;
				// A fresh photo list is appended with the record, keeping picLists aligned with
				// items.
				currentPics = new ArrayList<PicInfo>();
				picLists.add(currentPics);
				ScenicStrategyItem item = new ScenicStrategyItem();	
				items.add(item);
				focusPosition = items.size() -1;
				adapter.notifyDataSetChanged();
				// Toggles the keyboard 100 ms later, after the list has rebuilt and focused the
				// new row.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}, 100);
			}
			break;
		default:
			break;
		}
	}

}
