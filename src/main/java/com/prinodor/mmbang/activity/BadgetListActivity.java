/*
 * Lists every badge defined in resource arrays and overlays the ones returned for a user by the
 * badges endpoint. onCreate builds and sorts the local catalog and shows it at once, then posts
 * user_id. The reply with flag 1 is parsed and handed to BadgetAdapter.updateBadges, which puts
 * the returned badges first, fills in their local asset and description, and appends the unmatched
 * catalog entries after them. Rows use the colored asset or remote picture for items with a pic,
 * and the gray asset otherwise.
 */
package com.prinodor.mmbang.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BadgetItemVO;
import com.prinodor.mmbang.vo.BaseResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.ImageLoader;
import unnamed.BaseRequestProxy;
import unnamed.ImageLoader2;
import unnamed.BadgeItemComparator;
import unnamed.UserInfoParser;
import unnamed.LogUtil;

public class BadgetListActivity extends BaseActivity {
	ListView badgeListView;
	BadgetAdapter adapter;
	String userId;
	String userName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_badge_list);
		userId = getIntent().getStringExtra("user_id");
		userName = getIntent().getStringExtra("user_name");
		// The title depends on whose badges these are: a logged-in user with no user_id extra
		// views their own, while a different id, or no login, uses the user_name extra.
		if (isLogin()) {
			if (TextUtils.isEmpty(userId)) {
				userId = "" + getApp().getUserInfo().user_id;
			}
			if (userId.equals("" + getApp().getUserInfo().user_id)) {
				showTitle("我的徽章");
			} else {
				showTitle(userName + "的徽章");
			}
		} else {
			showTitle(userName + "的徽章");
		}
		setLeftButtonResource(R.drawable.btn_navi_back);

		// The five arrays are read in parallel by index, so each must have at least as many
		// entries as badgets or the loop throws.
		String[] badgets = getResources().getStringArray(R.array.badgets);
		String[] badget_descs = getResources()
				.getStringArray(R.array.badget_descs);
		int[] badget_ids = getResources().getIntArray(R.array.badget_ids);
		String[] badget_asserts = getResources().getStringArray(
				R.array.badget_asserts);
		String[] badget_gray_asserts = getResources().getStringArray(
				R.array.badget_gray_asserts);
		List<BadgetItemVO> list = new ArrayList<BadgetItemVO>();
		for (int i = 0; i < badgets.length; i++) {
			BadgetItemVO item = new BadgetItemVO();
			item.title = badgets[i];
			item.badget_id = badget_ids[i];
			item.desc = badget_descs[i];
			item.badget_assert = badget_asserts[i];
			item.badget_gray_assert = badget_gray_asserts[i];
			list.add(item);
			BadgeItemComparator comparatorBadgetList = new BadgeItemComparator();
			Collections.sort(list, comparatorBadgetList);
		}
		badgeListView = (ListView) findViewById(R.id.badge_listview);
		// Both adapter lists start as the same catalog object, so the catalog is visible before
		// the request returns.
		adapter = new BadgetAdapter(this, list, list);
		badgeListView.setAdapter(adapter);
		loadBadgets();
	}

	public void loadBadgets() {
		showDefaultLoading();
		BaseRequestProxy request = new BaseRequestProxy(this);
		BaseResult result = new BaseResult();
		Bundle bundle = new Bundle();
		bundle.putString("user_id", userId);
		String url = channel + ApiUrls.badgetsUrl;
		Handler handler = getDefaultHandler();
		request.setAttachAuthId(false);
		// Flag 1 tags this request so onResult2 handles only its reply.
		request.requestPost(url, 1, bundle, result,
				handler);
	}

	@Override
	protected void onResult2(BaseResult baseResult, int flag, String url,
			String jsonResult, boolean fromCache) {
		super.onResult2(baseResult, flag, url, jsonResult, fromCache);
		dismissProgressDialog();
		if (flag == 1) {
			// A null reply leaves the catalog on screen; a null parse result makes updateBadges
			// restore the catalog.
			if (jsonResult != null) {
				adapter.updateBadges(UserInfoParser.parseBadgetList(jsonResult));
			}
		}
	}

	public class BadgetAdapter extends BaseAdapter {
		/**
		 * totalList is the local catalog; displayList is what the rows show, either the catalog or
		 * the merged server list.
		 */
		List<BadgetItemVO> totalList, displayList;
		Context context;
		LayoutInflater inflater;
		private ImageLoader imageLoader;

		@Override
		public Object getItem(int i) {
			return getItemAt(i);
		}

		public BadgetAdapter(Context context, List<BadgetItemVO> totalList,
				List<BadgetItemVO> list) {
			this.totalList = totalList;
			this.displayList = list;
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
			this.imageLoader = new ImageLoader(this.context);
		}

		@Override
		public int getCount() {
			return (displayList != null && displayList.size() > 0) ? displayList
					.size() : 0;
		}

		public BadgetItemVO getItemAt(int position) {
			return (displayList != null && displayList.size() > 0) ? displayList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return (displayList != null && displayList.size() > 0) ? position
					: 0;
		}

		/**
		 * Merges the returned badges with the catalog by badget_id: each match takes the catalog's
		 * asset and description, and the matched catalog entry is removed, with whatever remains
		 * appended. For example, a returned [7] against catalog [3, 7, 9] becomes [7, 3, 9]. A
		 * null list restores the catalog.
		 */
		public void updateBadges(List<BadgetItemVO> list) {
			if (list != null) {
				BadgeItemComparator comparatorBadgetList = new BadgeItemComparator();
				Collections.sort(list, comparatorBadgetList);
				if (displayList != null) {
					// tempList is the same object as totalList, so removals shrink the catalog
					// held by this adapter.
					List<BadgetItemVO> tempList = totalList;
					for (int i = 0; i < list.size(); i++) {
						for (int j = 0; j < tempList.size(); j++) {
							if (list.get(i).badget_id == tempList.get(j).badget_id) {
								list.get(i).badget_assert = tempList.get(j).badget_assert;
								list.get(i).desc = tempList.get(j).desc;
								tempList.remove(j);
							}
						}
					}
					list.addAll(tempList);
				}
				displayList = list;
			} else {
				displayList = totalList;
			}
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_badget_list, null);
				BadgeViewHolder holder = new BadgeViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.item_badge_list_img);
				holder.descView = (TextView) convertView
						.findViewById(R.id.item_badge_list_desc);
				holder.dateView = (TextView) convertView
						.findViewById(R.id.item_badge_list_time);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.item_badge_list_title);
				convertView.setTag(holder);
			}
			BadgetItemVO item = getItemAt(position);
			LogUtil.logInfo("log", item.badget_id + "");
			BadgeViewHolder holder = (BadgeViewHolder) convertView.getTag();
			holder.dateView.setText(item.date);
			holder.descView.setText(item.desc);
			holder.titleView.setText(item.title);
			// Icon choice: an item with a pic uses its colored asset when one is set, else the
			// remote pic. An item without a pic gets the gray asset, and with neither the icon is
			// cleared so a recycled row keeps no old image.
			if (item.pic != null && !item.pic.equals("")) {
				if (item.badget_assert != null && !item.badget_assert.equals("")) {
					ImageLoader2.loadAsset(context, item.badget_assert,
							holder.icon);
				} else {
					ImageLoader2.load(context, item.pic, holder.icon);
				}
			} else if (item.badget_gray_assert != null
					&& !item.badget_gray_assert.equals("")) {
				ImageLoader2.loadAsset(context, item.badget_gray_assert,
						holder.icon);
			} else {
				holder.icon.setImageBitmap(null);
			}

			return convertView;
		}

		class BadgeViewHolder {
			ImageView icon;
			TextView dateView, titleView, descView;
		}
	}
}
