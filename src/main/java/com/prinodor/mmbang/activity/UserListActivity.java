/*
 * Shows a fixed list of users passed in the launching intent and opens PersonalActivityNew for the
 * tapped user. Pull-to-refresh and load-more are both turned off, so the list stays as it was
 * handed in.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;

import unnamed.UserListAdapter;

public class UserListActivity extends BaseActivity{

	private UserListAdapter userAdapter;
	private ArrayList<UserInfoVO> userInfos;
	private PullListView userListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_list);

		initViews();
	}

	public void initViews() {

		setLeftButtonResource(R.drawable.btn_navi_back);

		showTitle("相关用户");

		// The "datalist" extra is cast without a check; when it is missing the null is replaced by
		// an empty list, so the adapter and click handler always get a non-null list.
		userInfos = (ArrayList<UserInfoVO>) getIntent().getSerializableExtra(
				"datalist");

		if (userInfos == null) {

			userInfos = new ArrayList<UserInfoVO>();
		}

		userListView = (PullListView) findViewById(R.id.listView);

		userAdapter = new UserListAdapter(this, userInfos);

		userListView.setAdapter(userAdapter);

		// With both pull actions off, this screen never fetches or adds users itself.
		userListView.setPullLoadEnable(false);

		userListView.setPullRefreshEnable(false);

		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Click positions run one ahead of list indexes: position 1 reads
				// userInfos.get(0), position 2 reads index 1.
				UserInfoVO ti = userInfos.get(position - 1);

				if (ti != null) {
					
					// All three branches open PersonalActivityNew with the same userid, username
					// and avatar_url extras; only the tap on the signed-in user's own row adds
					// FLAG_ACTIVITY_CLEAR_TOP, which reuses an existing instance in the task and
					// closes the activities above it.
					if (isLogin()) {
						
						if (ti.user_id == getApp().getUserInfo().user_id) {
							
							Intent i = new Intent();
							
							i.setClass(UserListActivity.this, PersonalActivityNew.class);
							
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							
							i.putExtra("userid", ti.user_id);
							
							i.putExtra("username", ti.user_name);
							
							i.putExtra("avatar_url", ti.avatar100);
							
							startActivity(i);
						} else {
							
							startActivity(new Intent(UserListActivity.this,
									PersonalActivityNew.class)
									.putExtra("userid", ti.user_id)
									.putExtra("username", ti.user_name)
									.putExtra("avatar_url", ti.avatar100));
						}
					} else {
						
						startActivity(new Intent(UserListActivity.this,
								PersonalActivityNew.class)
								.putExtra("userid", ti.user_id)
								.putExtra("username", ti.user_name)
								.putExtra("avatar_url", ti.avatar100));
					}
				}
			}
			
		});
	}
}
