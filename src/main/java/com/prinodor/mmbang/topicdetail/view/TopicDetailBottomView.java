/*
 * Bottom bar for a topic detail screen that switches between an action row (flower, collect, share
 * and a reply button) and an InputView for writing replies. Clicks on the row go to an
 * OnItemClickListener. The host must call initParams before showing the input, so that drafts and
 * requests carry the right bang, topic and post ids. Reply text is kept as a draft in
 * AppPreferences keyed by bangId, topicId and postId, and showInputView, hideInputView and
 * saveDraft move text between the input and that store. checkAndRequest posts the reply through
 * HttpClient2, guarded by isReplying, and reports the start and the raw result to
 * OnReplyEventListener.
 */
package com.prinodor.mmbang.topicdetail.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.Draft;
import com.prinodor.mmbang.vo.TopicItemVO;
import com.prinodor.mmbang.widget.InputView;

import java.util.ArrayList;

import unnamed.ApiUrls;
import unnamed.AppConfig2;
import unnamed.ErrorHintHelper;
import unnamed.HttpClient2;
import unnamed.AppPreferences;
import unnamed.RequestParams;
import unnamed.ToastUtils;

public class TopicDetailBottomView extends LinearLayout implements View.OnClickListener {

	/**
	 * Callbacks for the four action-row controls; onClick maps each view id to one of them and
	 * drops the click when no listener is set.
	 */
	public interface OnItemClickListener {
		public void onFlowerClick();

		public void onCollectClick();

		public void onShareClick();

		public void onReplyClick();
	}

	/**
	 * Raised from dispatchKeyEventPreIme when Back is released, before the input method gets to
	 * handle the key.
	 */
	public interface OnBackPressedEventListener {
		public void onBackPressed();
	}

	public interface OnReplyEventListener {

		/**
		 * Called by checkAndRequest just before the request is built, after the busy check and the
		 * empty-text check have passed.
		 */
		public void onReplyStart();

		/**
		 * 回复结果的接口回调，result 为回复结果
		 */
		public void onReplyResult(String result);
	}

	/**
	 * 收藏栏
	 */
	private ImageView mIv_flower;
	private TextView mTv_flower_cnt;
	private ImageView mIv_collect;
	private TextView mTv_collect_count;
	private ImageView mIv_share;

	/**
	 * 回复
	 */
	private LinearLayout ll_bottom;
	private InputView my_inputView;
	private Button mBtnReply;

	/**
	 * Set by showInputView and never reset to false, so clear removes the stored draft only once
	 * the input has been shown at least once.
	 */
	private boolean fromMemo = false;
	/**
	 * True from the moment a reply is sent until the request's onFinish; while it is set,
	 * checkAndRequest refuses another send.
	 */
	private boolean isReplying = false;
	/**
	 * The constructor context is cast to BaseActivity, so this view must be inflated inside a
	 * BaseActivity; it is used for toasts, the progress dialog and the HTTP client.
	 */
	private BaseActivity mContext;

	private HttpClient2 httpTools;

	private OnItemClickListener onItemClickListener;

	private OnBackPressedEventListener onBackPressedEventListener;

	private OnReplyEventListener onReplyEventListener;

	/**
	 * Key for drafts and request fields. A postId of 0 is the key refreshHint reads, and it is the
	 * case where the request omits quote_post_id.
	 */
	private String bangId, topicId;
	private int postId;

	public void setOnBackPressedEventListener(OnBackPressedEventListener onBackPressedEventListener) {
		this.onBackPressedEventListener = onBackPressedEventListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setOnReplyEventListener(OnReplyEventListener onReplyEventListener) {
		this.onReplyEventListener = onReplyEventListener;
	}

	/**
	 * 初始化需要的参数
	 * 
	 * @param bangId
	 * @param topicId
	 * @param postId
	 */
	public void initParams(String bangId, String topicId, int postId) {
		// Must run before showInputView, saveDraft or a send, since all of them read these ids;
		// nothing here checks them.
		this.bangId = bangId;
		this.postId = postId;
		this.topicId = topicId;
	}

	/**
	 * Pass-through lifecycle hooks; the host screen has to call them from its own onResume and
	 * onDestroy.
	 */
	public void onResume() {
		my_inputView.onResume();
	}

	public void onDestroy() {
		my_inputView.onDestroy();
	}

	public void setImages(ArrayList<String> list) {
		my_inputView.setImages(list);
	}

	public void addImage() {
		my_inputView.addImage();
	}

	public TopicDetailBottomView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public void showFlowerInfo(TopicItemVO tivMain) {
		// The count is hidden at zero or below and capped at 9999+ from 10000 up, so 12345 shows
		// 9999+ and 42 shows 42. Once the topic is flowered, the icon is selected and disabled, so
		// it can't be tapped again.
		if (tivMain.flowers <= 0) {
			mTv_flower_cnt.setVisibility(View.GONE);
		} else {
			mTv_flower_cnt.setVisibility(View.VISIBLE);
		}
		if (tivMain.flowers >= 10000) {
			mTv_flower_cnt.setText("9999+");
		} else {
			mTv_flower_cnt.setText(tivMain.flowers + "");
		}
		if (tivMain.is_flowered) {
			mIv_flower.setSelected(true);
			mIv_flower.setEnabled(false);
			mTv_flower_cnt.setTextColor(Color.parseColor("#FF7E6D"));
		} else {
			mIv_flower.setSelected(false);
			mIv_flower.setEnabled(true);
			mTv_flower_cnt.setTextColor(Color.parseColor("#444444"));
		}
	}

	public void showFavInfo(TopicItemVO tivMain) {
		// Hidden only when favs is exactly zero, with the same 9999+ cap as showFlowerInfo;
		// collected means is_fav == 1, and unlike the flower icon this one stays enabled.
		if (tivMain.favs == 0) {
			mTv_collect_count.setVisibility(View.GONE);
		} else {
			mTv_collect_count.setVisibility(View.VISIBLE);
		}
		if (tivMain.favs >= 10000) {
			mTv_collect_count.setText("9999+");
		} else {
			mTv_collect_count.setText(tivMain.favs + "");
		}
		if (tivMain.is_fav == 1) {
			mIv_collect.setSelected(true);
			mTv_collect_count.setTextColor(Color.parseColor("#FF7E6D"));
		} else {
			mIv_collect.setSelected(false);
			mTv_collect_count.setTextColor(Color.parseColor("#444444"));
		}
	}

	/**
	 * 隐藏收藏按钮及收藏数
	 */
	public void disableCollect() {
		mIv_collect.setVisibility(View.GONE);
		mTv_collect_count.setVisibility(GONE);
	}

	@Override
	public void onClick(View v) {
		// Only the four controls wired in initViews send clicks here; any other id is ignored.
		switch (v.getId()) {
		case R.id.btnReply:
			if (onItemClickListener != null) {
				onItemClickListener.onReplyClick();
			}
			break;
		case R.id.iv_flower:
			if (onItemClickListener != null) {
				onItemClickListener.onFlowerClick();
			}
			break;
		case R.id.iv_collect:
			if (onItemClickListener != null) {
				onItemClickListener.onCollectClick();
			}
			break;
		case R.id.iv_share:
			if (onItemClickListener != null) {
				onItemClickListener.onShareClick();
			}
			break;
		}
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Acting only on ACTION_UP gives one callback per press; the event still goes to super, so
		// the Back key reaches the input method and the window as usual.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (onBackPressedEventListener != null) {
				onBackPressedEventListener.onBackPressed();
			}
		}
		return super.dispatchKeyEventPreIme(event);
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(background);
	}

	/**
	 * 显示回复框
	 * 
	 * @param position
	 *            要回复的楼层位置
	 * @param postId
	 *            向哪层回复
	 * @param replyName
	 */
	public void showInputView(int position, int postId, String replyName) {
		// When moving to another floor, the text typed for the old postId is saved under the old
		// key first and the input is then cleared, so drafts don't mix floors. For the same postId
		// the text stays and the stored draft is loaded again.
		if (this.postId != postId) {
			saveDraft();
			my_inputView.clearInput();
		}
		this.postId = postId;
		// Read after postId is updated, so the draft comes from the new floor's key; when none was
		// saved, initTextValue gets null.
		Draft oldDraft = AppPreferences.getReplyDraft(MyApplication.getInstance(), bangId, topicId, postId);
		my_inputView.initTextValue(oldDraft, replyName);
		ll_bottom.setVisibility(View.GONE);
		my_inputView.setVisibility(View.VISIBLE);
		fromMemo = true;
	}

	public void hideInputView() {
		ll_bottom.setVisibility(View.VISIBLE);
		my_inputView.setVisibility(View.GONE);
		// saveDraft runs before refreshHint, so the button label reflects the draft just written.
		saveDraft();
		refreshHint();
	}

	public void clear() {
		// The draft for the current postId is removed only if the input has been shown; the input
		// text is cleared in every case.
		if (fromMemo) {
			AppPreferences.removeReplyDraft(MyApplication.getInstance(), bangId, topicId, postId);
		}
		my_inputView.clearInput();
	}

	/**
	 * 输入了正文，判断是否可以发送回复
	 * 
	 * @param showProgressBar
	 */
	public void checkAndRequest(boolean showProgressBar) {
		// Order of checks: busy, then empty text, then the start callback. A single character is
		// enough to pass.
		if (isReplying) {
			ToastUtils.showToast(mContext, "正在发送中，请稍后");
			return;
		}

		String content = my_inputView.getInputText();
		if (content.length() < 1) {
			mContext.showToast("内容长度不能小于1个汉字");
			return;
		}
		if (onReplyEventListener != null) {
			onReplyEventListener.onReplyStart();
		}
		// Set before the request, so a second tap while it is running gets the busy toast;
		// onFinish clears it.
		isReplying = true;
		doSendReply2Server(content, showProgressBar);
	}

	private void doSendReply2Server(String content, boolean showProgressBar) {
		if (showProgressBar) {
			mContext.showProgressDialog("正在提交数据", 1);
		}
		RequestParams requestInfo = new RequestParams();
		requestInfo.url = AppConfig2.getInstance(mContext).getHostUrl() + ApiUrls.postEditUrl;

		requestInfo.params.put("bang_id", bangId);
		// The text is HTML-escaped before sending, e.g. a<b is sent as a&lt;b.
		if (!TextUtils.isEmpty(content)) {
			requestInfo.params.put("content", TextUtils.htmlEncode(content));
		} else {
			// 如果是空的
			requestInfo.params.put("content", "");
		}
		requestInfo.params.put("topic_id", topicId);
		// The input's upload image list is sent as one JSON array string.
		requestInfo.params.put("images", JSON.toJSONString(my_inputView.getUploadImgs()));
		// A reply to the topic itself (postId 0) is sent without quote_post_id.
		if (postId != 0) {
			requestInfo.params.put("quote_post_id", String.valueOf(postId));
		}
		httpTools.doPost(requestInfo, new ErrorHintHelper(mContext) {

			@Override
			public void onResult(String jsonResult) {
				// The raw JSON goes to the listener unparsed; the stored draft is not removed
				// here.
				super.onResult(jsonResult);
				if (onReplyEventListener != null) {
					onReplyEventListener.onReplyResult(jsonResult);
				}
			}

			@Override
			public void onError(Exception e, int hintStyle) {
				super.onError(e, hintStyle);
				my_inputView.showUploadSumitFailDialog(mContext.getString(R.string.upload_fail));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Called even when showProgressBar was false and no dialog was shown; isReplying
				// is cleared after success or error alike.
				mContext.dismissProgressDialog();
				isReplying = false;
			}
		});
	}

	/**
	 * 保存草稿
	 */
	public void saveDraft() {
		// Empty text deletes the stored draft rather than saving an empty one. The key uses the
		// current postId, so this must run before postId changes.
		if (my_inputView != null) {
			if (TextUtils.isEmpty(my_inputView.getInputText())) {
				AppPreferences.removeReplyDraft(MyApplication.getInstance(), bangId, topicId, postId);
			} else {
				Draft draft = new Draft();
				draft.setBangId(bangId);
				draft.setTopicId(topicId);
				draft.setPostId(postId);
				draft.setTitle("");
				draft.setContent(my_inputView.getInputText());
				AppPreferences.saveReplyDraft(MyApplication.getInstance(), draft);
			}
		}
	}

	public void refreshHint() {
		// Only the draft for postId 0 is checked, so drafts for replies to other floors never
		// change the button label.
		if (AppPreferences.getReplyDraft(MyApplication.getInstance(), bangId, topicId, 0) == null) {
			mBtnReply.setText("回复楼主");
		} else {
			mBtnReply.setText("[草稿待发送]");
		}
	}

	private void initViews(Context context) {
		mContext = (BaseActivity) context;
		httpTools = new HttpClient2(mContext);

		// Inflates the layout into this LinearLayout; the findViewById calls below need it to have
		// run first.
		View.inflate(context, R.layout.include_topicdetail_bottom_layout, this);

		mIv_flower = (ImageView) findViewById(R.id.iv_flower);
		mTv_flower_cnt = (TextView) findViewById(R.id.tv_flower_cnt);
		mIv_collect = (ImageView) findViewById(R.id.iv_collect);
		mTv_collect_count = (TextView) findViewById(R.id.tv_collect_cnt);
		mIv_share = (ImageView) findViewById(R.id.iv_share);

		ll_bottom = (LinearLayout) findViewById(R.id.activity_topic_detail_list_ll_bottom);
		my_inputView = (InputView) findViewById(R.id.activity_topic_detail_list_my_inputView);
		// The InputView gets the activity here, before any other call on it.
		my_inputView.initValue(mContext);
		mBtnReply = (Button) findViewById(R.id.btnReply);

		mIv_flower.setVisibility(VISIBLE);
		mIv_flower.setOnClickListener(this);
		// The flower count starts hidden until showFlowerInfo has data, while the collect count
		// starts visible.
		mTv_flower_cnt.setVisibility(GONE);
		mIv_share.setVisibility(VISIBLE);
		mIv_share.setOnClickListener(this);
		mIv_collect.setVisibility(VISIBLE);
		mTv_collect_count.setVisibility(VISIBLE);
		mIv_collect.setOnClickListener(this);
		mBtnReply.setOnClickListener(this);
	}
}
