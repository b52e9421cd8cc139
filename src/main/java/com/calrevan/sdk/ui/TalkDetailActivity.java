/*
 * Shows the chat history of one consultation, passed in as the "diagnoseInfo" intent extra.
 * onCreate loads any cached messages for that consultation from ChatMessageCache, binds a
 * MsgListAdapter over messageCollection and fills the patient summary line. It then starts a
 * ChatNetClient request whose result is delivered to netListener. The static loadMessages either
 * shows the cache, when it is complete, or asks MessageSyncManager for the messages. Both
 * loadMessages and showCachedMessages end in refreshMessages, which sorts the shared collection
 * and scrolls to the newest row.
 */
package com.calrevan.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrevan.sdk.R;
import com.calrevan.sdk.adapter.MsgListAdapter;
import com.calrevan.sdk.cache.ChatMessageCache;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.coreflow.message.MessageCollection;
import com.calrevan.sdk.coreflow.order.OrderBusiness;
import com.calrevan.sdk.coreflow.order.OrderTabManager;
import com.calrevan.sdk.entity.DiagnoseInfo;
import com.calrevan.sdk.net.ChatNetClient;
import com.calrevan.sdk.net.DiagnoseCallback;
import com.calrevan.sdk.speex.recoder.AudioRecorder;
import com.calrevan.sdk.ui.manager.MessageSyncManager;
import com.calrevan.sdk.utils.CameraDialog;
import com.calrevan.sdk.utils.EkuClientLog;
import com.calrevan.sdk.utils.Rms;

import java.util.ArrayList;
import java.util.Collections;

public class TalkDetailActivity extends EkuActivity implements
		View.OnClickListener {
	
	/**
	 * Built with this activity, and handed to netClient.request at the end of onCreate, so the
	 * request's result comes back through it.
	 */
	private DiagnoseCallback netListener = new TalkDetailCallback(this);
	
	private CameraDialog cameraDialog;
	private Rms settings;
	private TextView titleText;
	private TextView leftText;
	private RelativeLayout leftLayout;
	private ViewStub talkViewStub;
	private ViewStub statusViewStub;
	private ViewStub followUpBarStub;
	// 客户端网络会话。
	private ChatNetClient netClient;
	private TextView sickerInfoText;
	private MsgListAdapter adapter;
	private ListView listView;
	/**
	 * These three fields are package-private so that the static helpers below can reach them
	 * through the activity argument.
	 */
	DiagnoseInfo diagnoseInfo;
	MessageCollection messageCollection;
	ArrayList<BaseMessage> messages;

	/**
	 * Appends the cached list as it stands, with no count check and no read marking, then sorts
	 * and redraws.
	 */
	static void showCachedMessages(TalkDetailActivity activity) {
		activity.messageCollection.addCollection(activity.messages);
		activity.refreshMessages();
	}

	/**
	 * The cache is used only when it is non-empty and holds at least the server's message count.
	 * For example, 5 cached against 7 on the server goes to the network. 0 cached against 0 on the
	 * server also goes to the network, because of the size != 0 test.
	 */
	static void loadMessages(TalkDetailActivity activity) {
		EkuClientLog.d("database_count", activity.messages.size()
				+ ":serverCount:" + activity.diagnoseInfo.getMsgCount());
		// 本地缓存的消息已完整时直接显示，否则向服务器请求
		if (activity.messages.size() >= activity.diagnoseInfo.getMsgCount()
				&& activity.messages.size() != 0) {
			for (int i = 0; i < activity.messages.size(); i++) {
				// Marks as read only unread messages that are not audio and were not sent by this
				// user. Audio messages keep their read state.
				if (activity.messages.get(i).getMsgType() != BaseMessage.MSG_AUDIO
						&& activity.messages.get(i).getUserType() != BaseMessage.MessageStatusUserSend
						&& activity.messages.get(i).getReadStatus() != BaseMessage.MessageStatusRead) {
					activity.messages.get(i).setReadStatus(BaseMessage.MessageStatusRead);
				}
				// Every cached message, whatever its type, is given the MsgEndSend status.
				activity.messages.get(i).setMsgStatus(BaseMessage.MsgEndSend);
			}
			activity.messageCollection.addCollection(activity.messages);
			activity.showDoctorInfo();
			activity.refreshMessages();
		} else {
			// The listener is set before the request so that the reply reaches TalkMessageListener
			// for this activity.
			MessageSyncManager.getInstance().setListener(
					new TalkMessageListener(activity));
			MessageSyncManager.getInstance().requestMessages(
					Long.valueOf(activity.diagnoseInfo.getId()), activity);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_layout_activity);
		setActionBarLayout(R.layout.common_title);
		// 清除全局订单。
		OrderBusiness.getInstance().clearUpdateOrder();

		// 创建网络会话。
		netClient = new ChatNetClient();
		messageCollection = new MessageCollection();
		cameraDialog = new CameraDialog();
		diagnoseInfo = (DiagnoseInfo) this.getIntent().getSerializableExtra(
				"diagnoseInfo");
		// The cache may return null when nothing is stored for this id. In that case an empty list
		// is used so that later size() calls work.
		messages = (ArrayList) ChatMessageCache.getMessages(diagnoseInfo.getId());
		if (messages == null) {
			messages = new ArrayList<BaseMessage>();
		}

		leftText = (TextView) findViewById(R.id.left_text);
		leftText.setText("返回");
		leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
		leftLayout.setOnClickListener(this);

		statusViewStub = (ViewStub) findViewById(R.id.status_view_stub);// 视图间切换的Viewstub
		followUpBarStub = (ViewStub) findViewById(R.id.vs_follow_up_talk_bar);
		titleText = (TextView) findViewById(R.id.common_title_name);

		listView = (ListView) findViewById(R.id.lv_talk_content);
		if (android.os.Build.VERSION.SDK_INT >= 9) {
			// 滑到顶部屏幕保持一个固定的位置，不再因为overscroll出现阴影效果
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		talkViewStub = (ViewStub) findViewById(R.id.talk_viewstub);

		// The adapter reads messageCollection, which refreshMessages sorts and then reports as
		// changed.
		adapter = new MsgListAdapter(this, this.messageCollection, null,
				diagnoseInfo);
		listView.setAdapter(adapter);

		sickerInfoText = (TextView) getView(R.id.sicker_info);

		OrderTabManager tabManager = new OrderTabManager();
		tabManager.parseTabJSON();
		String type = tabManager.getTabName(diagnoseInfo.getPreType());
		String sex = "";
		// A gender of 1 gives "男"; any other value, 0 included, gives "女".
		if (diagnoseInfo.getGender() == 1) {
			sex = "男";
		} else {
			sex = "女";
		}
		// The tab name is followed by "预诊" only when getTabName returned a non-empty string;
		// otherwise the line ends after the age.
		sickerInfoText.setText(diagnoseInfo.getName() + "  " + sex + "  "
				+ diagnoseInfo.getAgeStr() + "  "
				+ (!TextUtils.isEmpty(type) ? type + "预诊" : ""));
		// Starts the network request for this order; its result arrives through netListener.
		Constants.CURR_DIAGNOSE_ID = diagnoseInfo.getId();
		netClient.request(this, netListener);
	}

	/**
	 * Sets the doctor's name as the title and hides all three stubs. A stub that has not been
	 * inflated is simply marked GONE.
	 */
	final void showDoctorInfo() {
		titleText.setText(diagnoseInfo.getDoctorName());
		talkViewStub.setVisibility(View.GONE);
		statusViewStub.setVisibility(View.GONE);
		followUpBarStub.setVisibility(View.GONE);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera file path across activity recreation so that a pending capture still
		// knows where its file is. It is read back in onRestoreInstanceState.
		if (cameraDialog != null && !TextUtils.isEmpty(cameraDialog.getPath())) {
			outState.putString("filePath", cameraDialog.getPath());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// getString returns null when no path was saved, and that null is passed to setPath.
		cameraDialog.setPath(savedInstanceState.getString("filePath"));
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The preferences wrapper is created on the first stop only. Each stop then clears
		// SilenceNotify and stops the shared audio recorder.
		if (settings == null) {
			settings = new Rms(this, "eku_sp");
		}
		settings.saveBoolean("SilenceNotify", false);
		AudioRecorder.getInstance().stop();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	final void refreshMessages() {
		// An empty collection skips the sort, redraw and scroll. Collections.sort sorts the list
		// returned by getCollection in place, using BaseMessage's natural order.
		if (messageCollection.getCount() > 0) {
			Collections.sort(messageCollection.getCollection());
			adapter.notifyDataSetChanged();
			// Jumps to the last row; with 10 rows that is position 9.
			listView.setSelection(adapter.getCount() - 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout: {
			this.finish();
		}
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
}
