/*
 * Builds a text box and a send button in code. Sending trims the text and rejects an empty one
 * with a toast. Otherwise it posts the form through the shared upload helper, with a loading
 * dialog shown from the start of the request to its end.
 */
package com.prinodor.mmbang.o2o;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.prinodor.mmbang.o2o.vo.ScenicComment;
import com.prinodor.mmbang.o2o_old.BaseO2OActivity;

import org.json.JSONObject;

import unnamed.HttpCallback;
import unnamed.RequestInfo;
import unnamed.ToastUtil;

/**
 * Writes a text comment on a scenic area: the comment goes through the same upload as a picture
 * comment (ScenicComment), without pictures. A sent comment closes the screen with RESULT_OK.
 */
public class ActivityScenicCommentInput extends BaseO2OActivity {

	protected EditText commentEdit;

	/**
	 * Puts only "scene_id" in the intent, so the comment carries no spot id.
	 */
	public static void start(Activity context, String scenicTitle, String sceneId) {
		context.startActivity(new Intent(context, ActivityScenicCommentInput.class)
				.putExtra("title", scenicTitle).putExtra("scene_id", sceneId));
	}

	@Override
	protected void initViews() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		commentEdit = new EditText(this);
		commentEdit.setHint("说说你的感受吧");
		commentEdit.setMinLines(5);
		root.addView(commentEdit);
		Button sendButton = new Button(this);
		sendButton.setText("发布");
		root.addView(sendButton);
		setContentView(root);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	@Override
	protected void initData() {
		setTitle(getIntent().getStringExtra("title"));
	}

	/** The comment with the ids this screen was started for. */
	protected ScenicComment buildComment() {
		ScenicComment comment = new ScenicComment();
		comment.scene_id = getIntent().getStringExtra("scene_id");
		// Each id is null when its extra is absent. The form builder leaves out empty ids, so one
		// screen serves both areas and spots.
		comment.spot_id = getIntent().getStringExtra("spot_id");
		comment.content = commentEdit.getText().toString().trim();
		return comment;
	}

	private void submit() {
		ScenicComment comment = buildComment();
		// content is already trimmed, so whitespace alone also shows the toast and sends nothing.
		if (TextUtils.isEmpty(comment.content)) {
			ToastUtil.show(this, "写点什么吧~");
			return;
		}
		RequestInfo requestInfo = adapterHelper.imgCommentUpload();
		// No pictures are set on the comment, so the form holds only the ids and the text.
		o2oHelper.upload(requestInfo.url, comment.buildImgCommentParams(), new HttpCallback(this) {
			@Override
			public void onStart() {
				showDefaultLoading();
			}

			@Override
			protected void onJsonData(JSONObject data) {
				ToastUtil.show(ActivityScenicCommentInput.this, "评论成功");
				// RESULT_OK is set before finish, so the closing screen carries it back.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
			}
		});
	}
}
