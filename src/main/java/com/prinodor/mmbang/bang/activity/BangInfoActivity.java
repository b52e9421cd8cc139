/*
 * Loads one bang's details from the server and shows them. onCreate finds the views and sends a
 * GET with request code 0, keyed by the "bangId" intent extra, through the default handler. The
 * reply is parsed in onResult2 into a BangItemVO, whose fields fill the text views, the thumbnail
 * and the manager grid. A failed request lands in onErrorCode, which shows an error view whose
 * click repeats the request.
 */
package com.prinodor.mmbang.bang.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BangItemVO;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.CustomGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.BaseRequestProxy;
import unnamed.ImageLoader2;
import unnamed.UserInfoParser;
import unnamed.UserQueueAdapter;

public class BangInfoActivity extends BaseActivity {

    private CustomGridView gridView;

    private UserQueueAdapter queueAdapter;

    private RelativeLayout contentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bang_info);
        initViews();
        loadBangInfo();
    }

    private void initViews() {
        showTitle("帮信息");
        setTitleColor(getResources().getColor(R.color.font_text_button_title));
        setLeftButtonResource(R.drawable.ic_cost_back);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        gridView = (CustomGridView) findViewById(R.id.bangQueneContainer);
        queueAdapter = new UserQueueAdapter(this);
        gridView.setAdapter(queueAdapter);
    }

    private void loadBangInfo() {
        // The loading view sits inside contentLayout and stays up until onResult2 or onErrorCode
        // calls hideAllStatusViews.
        showLoadingIn(contentLayout);
        BaseRequestProxy request = new BaseRequestProxy(this);
        BaseResult result = new BaseResult();
        Bundle bundle = new Bundle();
        // The intent extra is camelCase "bangId", while the server parameter is "bang_id"; a
        // missing extra puts null into the bundle.
        String bangId = getIntent().getStringExtra("bangId");
        bundle.putString("bang_id", bangId);
        String url = channel + ApiUrls.getBangUrl;
        Handler handler = getDefaultHandler();
        request.setAttachAuthId(false);
        request.requestGet(url, 0, bundle, result, handler);
    }

    @Override
    protected void onResult2(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache) {
        super.onResult2(baseResult, flag, url, jsonResult, fromCache);
        hideAllStatusViews();
        // Created before parsing, so the binding block below runs on this object in every case:
        // when parsing succeeds, stops partway on a JSONException, or the server reports failure.
        // Fields not reached keep whatever the constructor gave them.
        BangItemVO bio = new BangItemVO();
        try {
            JSONObject json = new JSONObject(jsonResult);
            if (json.getBoolean("success")) {
                JSONObject jsonData = json.getJSONObject("data");
                bio.members = jsonData.getInt("members");
                bio.topics = jsonData.getInt("topics");
                bio._id = jsonData.getInt("bang_id");
                bio.createDate = jsonData.getString("time_str");
                bio.desc = jsonData.getString("desc");
                bio.title = jsonData.getString("title");

                JSONArray managers = jsonData.getJSONArray("managers");
                int n = managers.length();
                for (int i = 0; i < n; i++) {
                    JSONObject mananger = managers.getJSONObject(i);
                    UserInfoVO uio = new UserInfoVO();
                    uio.user_name = mananger.getString("user_name");
                    // The server sends user_id as a string, so it is read as text and parsed to an
                    // int.
                    uio.user_id = Integer.parseInt(mananger.getString("user_id"));
                    // icon

                    JSONObject jsonAvatar = mananger.optJSONObject("icons");
                    // The "icons" object is optional; optJSONObject yields null when it is absent,
                    // and that null is handed to pickAvatar100 as is.
                    uio.avatar100 = UserInfoParser.pickAvatar100(jsonAvatar);
                    bio.bangQueneList.add(uio);
                }
                // The bang's own icon is read from its optional "icons" object in the same way as
                // the managers' avatars.
                bio.icons100 = UserInfoParser.pickAvatar100(jsonData.optJSONObject("icons"));
            } else {
                // On a server-side failure only the message is shown; bio keeps its constructor
                // values and is still bound below.
                showToast(json.getString("message"));
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        if (bio != null) {
            TextView bangTitle = (TextView) findViewById(R.id.bangTitle);
            // String concatenation turns a null title into the text "null" instead of throwing.
            bangTitle.setText("" + bio.title);

            TextView tv = (TextView) findViewById(R.id.createdate);
            tv.setText("创建于：" + bio.createDate);

            TextView tv1 = (TextView) findViewById(R.id.membercount);
            // The concatenation with an empty string turns the int into its decimal text, so 42
            // members shows as "42".
            tv1.setText("" + bio.members);

            TextView tv2 = (TextView) findViewById(R.id.topiccount);
            tv2.setText("" + bio.topics);

            TextView tv3 = (TextView) findViewById(R.id.shortDesc);
            tv3.setText(bio.desc);

            ImageView iv = (ImageView) findViewById(R.id.thumb);
            ImageLoader2.loadThumbnail(this, bio.icons100, iv, R.drawable.ic_default_small);

            // The managers collected in the loop become the grid's items.
            queueAdapter.setUsers(bio.bangQueneList);
        }
    }

    @Override
    protected void onErrorCode(int requestCode, int errorCode) {
        super.onErrorCode(requestCode, errorCode);
        hideAllStatusViews();
        // The retry view goes into the same contentLayout, and its click runs loadBangInfo, which
        // shows the loading view again.
        showErrorViewIn(contentLayout, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadBangInfo();
            }
        });
    }
}
