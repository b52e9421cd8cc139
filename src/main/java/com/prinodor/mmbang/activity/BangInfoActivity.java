/*
 * Shows one bang's details. onCreate wires the title bar, image loader and managers grid, then
 * requests the bang named by the "bangId" intent extra. The base class delivers the reply to
 * onRequestResult, which parses it into a BangItemVO, fills the text views and thumbnail, and
 * hands the manager list to the grid adapter.
 */
package com.prinodor.mmbang.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.engine.AsyncImgLoadEngine;
import com.prinodor.mmbang.vo.BangItemVO;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.CustomGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.AvatarParser;
import unnamed.BangQueneAdapter;
import unnamed.HttpRequest;

public class BangInfoActivity extends BaseActivity {
	private AsyncImgLoadEngine imgLoadEngine;
	private CustomGridView bangQueneContainer;
	private BangQueneAdapter bangQueneAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bang_info);
		initViews();
		loadBangInfo();
	}

	private void initViews() {
		setNaviTitle("帮信息");
		setTitleColor(getResources().getColor(R.color.font_text_button_title));
		setBackIcon(R.drawable.ic_cost_back);

		imgLoadEngine = new AsyncImgLoadEngine(this);
		bangQueneContainer = (CustomGridView) findViewById(R.id.bangQueneContainer);
		bangQueneAdapter = new BangQueneAdapter(this);
		bangQueneContainer.setAdapter(bangQueneAdapter);
	}

	private void loadBangInfo() {
		showLoading();
		HttpRequest httpRequest = new HttpRequest(this);
		BaseResult baseResult = new BaseResult();
		Bundle params = getRequestParams();
		// A missing extra yields null here, and that null is still put into the params.
		String bangId = getIntent().getStringExtra("bangId");
		params.putString("bang_id", bangId);
		String url = hostUrl + ApiUrls.BANG_INFO;
		Handler handler = getResultHandler();
		httpRequest.setCacheEnabled(false);
		httpRequest.request(url, 0, params, baseResult, handler);
	}

	@Override
	protected void onRequestResult(BaseResult baseResult, int result_type, String url,
			String data, boolean cache) {
		super.onRequestResult(baseResult, result_type, url, data, cache);

		hideLoading();
		BangItemVO bio = new BangItemVO();
		try {
			// On a JSONException, the fields assigned before it keep their parsed values and the
			// rest keep their BangItemVO values; the view update below still runs.
			JSONObject s = new JSONObject(data);
			if (s.getBoolean("success")) {
				JSONObject json = s.getJSONObject("data");
				bio.members = json.getInt("members");
				bio.topics = json.getInt("topics");
				bio._id = json.getInt("bang_id");
				bio.createDate = json.getString("time_str");
				bio.desc = json.getString("desc");
				bio.title = json.getString("title");
				JSONArray managers = json.getJSONArray("managers");
				int count = managers.length();
				for (int i = 0; i < count; i++) {
					JSONObject mananger = managers.getJSONObject(i);
					UserInfoVO uio = new UserInfoVO();
					uio.user_name = mananger.getString("user_name");
					// user_id arrives as a string and is parsed, so a non-numeric value raises
					// NumberFormatException, which the JSONException catch does not handle.
					uio.user_id = Integer.parseInt(mananger
							.getString("user_id"));
					JSONObject jsonAvatar = mananger.optJSONObject("icons");
					uio.avatar100 = AvatarParser.parse(jsonAvatar);
					bio.bangQueneList.add(uio);
				}
				bio.icons100 = AvatarParser.parse(json.optJSONObject("icons"));
			} else {
				showToast(s.getString("message"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// bio is created before the try, so this branch runs even after a failed or unsuccessful
		// reply and fills the views from whatever was parsed.
		if(bio != null){
			TextView title = (TextView)findViewById(R.id.bangTitle);
			// Concatenating with an empty string turns the int counts into text, and a null title
			// would show as "null".
			title.setText("" + bio.title);
			TextView createdate = (TextView)findViewById(R.id.createdate);
			createdate.setText("创建于：" + bio.createDate);
			TextView members = (TextView)findViewById(R.id.membercount);
			members.setText("" + bio.members);
			TextView topics = (TextView)findViewById(R.id.topiccount);
			topics.setText("" + bio.topics);
			TextView desc = (TextView)findViewById(R.id.shortDesc);
			desc.setText(bio.desc);
			
			final ImageView iv = (ImageView)findViewById(R.id.thumb);
            // A non-null return is shown at once; otherwise the default image set below stays
            // until onImageLoaded replaces it, and a failed load leaves it in place.
            Bitmap imagebitmap = imgLoadEngine.loadImage(bio.icons100, iv, new AsyncImgLoadEngine.ImageLoadCallback() {
				
				@Override
				public void onImageLoadFailed(Bitmap bitmap, String imageUrl) {
					
				}
				
				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					if(iv != null)iv.setImageBitmap(bitmap);
				}
			} ,1.0f);
            if (imagebitmap != null) {
            	iv.setImageBitmap(imagebitmap);
            } else {
            	iv.setImageResource(R.drawable.ic_default_small);
            }
            // The grid gets only the managers parsed before any failure.
            bangQueneAdapter.setData(bio.bangQueneList);
		}

	}

}
