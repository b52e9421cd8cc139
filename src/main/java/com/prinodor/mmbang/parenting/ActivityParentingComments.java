/*
 * Shows the discussion comments for one pregnancy week, read from the intent extra "week", in a
 * pull-to-refresh list with paging. Every fetch goes through loadComments with a load type: 0 for
 * the first page, 2 for loading more, 3 for a pull refresh. The server returns a more_params map
 * and an is_more flag, which are stored and sent back on the next request, so the map works as a
 * paging cursor that first load and refresh reset to empty. Replying opens
 * CreateTopicInputActivity with request code 0, and a RESULT_OK return triggers a refresh.
 * CommentAdapter renders each comment and sends flowers.
 */
package com.prinodor.mmbang.parenting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.CreateTopicInputActivity;
import com.prinodor.mmbang.activity.PersonalActivityNew;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.weight.model.GetCommentsRequest;
import com.prinodor.mmbang.business.weight.model.GetCommentsResponse;
import com.prinodor.mmbang.business.weight.model.PostFlowerRequest;
import com.prinodor.mmbang.business.weight.model.PostFlowerResponse;
import com.prinodor.mmbang.business.weight.model.model.CommentContentItem;
import com.prinodor.mmbang.business.weight.model.model.CommentItem;
import com.prinodor.mmbang.common.NavagationActivity;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.widget.JellyBeanSpanFixTextView;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiUrls;
import unnamed.AppConfig2;
import unnamed.ActivityLauncher;
import unnamed.EmoticonTextUtil;
import unnamed.EmptyResultCallback;
import unnamed.ImageLoader;
import unnamed.SafeToast;
import unnamed.UserInfoParser;
import unnamed.ViewStateUtil;
import unnamed.WeightApi;

/**
 * Implements the list's pull callbacks itself, so refresh and load-more gestures land in
 * onListViewRefresh and onListViewLoadMore.
 */
public class ActivityParentingComments extends NavagationActivity implements PullListView.IPullListViewListener {
	private PullListView			 listView;
	private CommentAdapter			 adapter;
	private ImageLoader				 imageLoader;
	/**
	 * Week key sent with every comment request and passed on to the reply screen; an empty value
	 * closes this screen.
	 */
	private String					 week;
	/**
	 * Server's is_more flag from the last fetch that returned data; when false, load-more only
	 * stops the list's loading state.
	 */
	private boolean					 hasMore		= false;
	/**
	 * Paging cursor returned by the server; replaced with an empty map before a first load or
	 * refresh so the request carries no paging state.
	 */
	private Map<String, String>		 moreParams		= new HashMap<String, String>();
	/**
	 * Full save endpoint, host plus comment path, handed to the reply screen so it can post the
	 * comment.
	 */
	private String					 postCommentUrl;
	/**
	 * Set when the first load fails; onResume uses it to retry when the user comes back to the
	 * screen.
	 */
	private boolean					 loadFailed		= false;
	/** 加载与错误提示视图的容器 */
	private View					 rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as a field because the loading and error views are placed inside this root layout.
		rootView = getLayoutInflater().inflate(R.layout.activity_parenting_comments, null);
		setContentView(rootView);
		imageLoader = new ImageLoader(this);
		postCommentUrl = AppConfig2.getInstance(MyApplication.getInstance()).getHostUrl() + ApiUrls.weightCommentSaveUrl;
		initTitleBar();
		initListView();
		loadFirstPage();
		LogMetricsUtils.reportMetric(getString(R.string.mt_weight_home_discuss));
	}

	private void initListView() {
		listView = (PullListView) findViewById(R.id.parenting_comments_listview);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.supportFootHitRefersh(true);
		listView.supportAutoLoad(true);
		listView.addHeader();
		listView.setPullListViewListener(this);
		// The bottom reply button starts a new comment that quotes nothing.
		findViewById(R.id.btnReply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openReplyInput();
			}
		});
		adapter = new CommentAdapter(this);
		listView.setAdapter(adapter);
	}

	private void initTitleBar() {
		titleContainer.setBackgroundColor(Color.WHITE);
		dividerView.setBackgroundColor(getResources().getColor(R.color.home_gary5));
		navViews.titleText.setTextSize(18);
		navViews.titleText.setText("妈妈讨论");
		navViews.titleText.setTextColor(getResources().getColor(R.color.font_text_button_title));
		navViews.leftIcon.setImageResource(R.drawable.an_back);
		navViews.leftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Reads the week, resets the cursor and fetches the first page with load type 0.
	 */
	private void loadFirstPage() {
		showLoading();
		if (getIntent() != null) {
			week = getIntent().getStringExtra("week");
		}
		if (TextUtils.isEmpty(week)) {
			finish();
		}
		moreParams = new HashMap<String, String>();
		loadComments(0);// 拉取数据
	}

	/**
	 * 重新加载 1.隐藏错误视图 2.加载数据 3.清除首次加载失败的标志
	 */
	private void retryLoad() {
		// Takes down the error page left by a failed first load before reloading from the first
		// page.
		hideErrorView();
		loadFirstPage();
		loadFailed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (loadFailed) {// 首次加载失败后回到页面时重新加载
			retryLoad();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both reply paths start CreateTopicInputActivity with request code 0, so a successful
		// post from either one refreshes the list.
		if (resultCode == RESULT_OK && requestCode == 0) {
			onListViewRefresh();
		}
	}

	@Override
	public void onListViewRefresh() {
		// Refresh drops the cursor and uses load type 3, which replaces the list contents on
		// success.
		moreParams = new HashMap<String, String>();
		loadComments(3);
	}

	@Override
	public void onListViewLoadMore(int adapterCount) {
		// With no more pages nothing is requested; stopping the states clears the footer indicator
		// the gesture started.
		if (!hasMore) {
			stopLoadingState();
		} else {
			loadComments(2);
		}
	}

	/**
	 * Ends both pull animations and tells the footer whether more pages exist, so it can show or
	 * hide load-more.
	 */
	private void stopLoadingState() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		listView.notifyLoadMore(hasMore);
	}
	
	private void openReplyInput() {
		// checkLogin gates the reply; when it returns false no screen opens.
		if (checkLogin()) {
			Intent intent = new Intent();
			intent.setClass(ActivityParentingComments.this,CreateTopicInputActivity.class);
			// Without quote_id and isReply, the input screen posts a top-level comment for this
			// week.
			intent.putExtra("fromType", 8);
			intent.putExtra("cat", "parenting");
			intent.putExtra("week", week);
			intent.putExtra("post_comment_url", postCommentUrl);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * The load type decides how the result is used: 0 shows the full-screen loader and the error
	 * page on failure, 2 appends and changes the footer hint on failure, 3 replaces the list.
	 * Example: a first load of 20 items and one load-more of 20 give 40 rows; a refresh then
	 * replaces all 40 with the new first page.
	 */
	private void loadComments(final int loadType) {
		GetCommentsRequest request = new GetCommentsRequest();
		request.week = week;
		request.more_params = moreParams;
		WeightApi.getComments(request, new EmptyResultCallback<GetCommentsResponse>() {

			@Override
			public void onStart() {
				// Only the first load covers the screen; refresh and load-more use the list's own
				// header and footer indicators.
				if (loadType == 0) {
					showLoadingIn((ViewGroup) rootView);
				}
			}

			@Override
			public void onSuccess(GetCommentsResponse response) {
				if (response.data != null) {
					// Paging state is updated even when items is null, so the next load-more sends
					// the newest cursor.
					hasMore = response.data.is_more;
					moreParams = response.data.more_params;
					if (response.data.items != null) {
						// First load and refresh start a new list; load-more (type 2) keeps the
						// existing rows and appends.
						if (loadType == 0 || loadType == 3) {
							adapter.getItems().clear();
						}
						adapter.getItems().addAll(response.data.items);
						adapter.notifyDataSetChanged();
					}
				} else {
					// A response without data shows the server message if there is one and leaves
					// the list unchanged.
					if (!TextUtils.isEmpty(response.message)) {
						SafeToast.showToast(ActivityParentingComments.this, response.message);
					}
				}
			}

			@Override
			public void onFailed(GetCommentsResponse response, Exception ex) {
				stopLoadingState();
				if (loadType == 0) {// 首次加载失败时显示错误页，点击重试
					loadFailed = true;
					showErrorViewIn((ViewGroup) rootView, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							retryLoad();
						}
					});
				} else if (loadType == 2) {
					// A failed load-more keeps the rows and only changes the footer text.
					listView.setBottomHintText(ViewStateUtil.getListBottomTip(ActivityParentingComments.this));
				}
			}

			@Override
			public void onFinish() {
				hideLoadingView();// 隐藏拉取数据时中心的progressBar
				// Stops the pull indicators once the request is over.
				stopLoadingState();
			}
		});
	}
	
	
	

	/**
	 * Adapter over a mutable list that the activity fills directly through getItems, so whoever
	 * changes it must call notifyDataSetChanged.
	 */
	class CommentAdapter extends BaseAdapter {
		private Context				 context;
		private LayoutInflater		 inflater;
		private List<CommentItem>	 items;

		public CommentAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			items = new ArrayList<CommentItem>();
		}

		public List<CommentItem> getItems() {
			return items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the row id, so ids do not follow a comment across a refresh.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Children are looked up once when a row is inflated; the holder lives in the tag and
			// is reused when the list recycles the row.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.parenting_comment_item_layout, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
				viewHolder.usernameView = (TextView) convertView.findViewById(R.id.tv_username);
				viewHolder.babyInfoView = (TextView) convertView.findViewById(R.id.tv_userweek);
				viewHolder.floorView = (TextView) convertView.findViewById(R.id.tv_floor);
				viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.layout_content);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.replyButton = convertView.findViewById(R.id.ibtn_reply);
				viewHolder.flowButton = convertView.findViewById(R.id.btnFlow);
				viewHolder.flowerCount = (TextView) convertView.findViewById(R.id.flowerCount);
				viewHolder.flowerIcon = (ImageView) convertView.findViewById(R.id.flower);
				viewHolder.quoteLayout = (RelativeLayout) convertView.findViewById(R.id.layout_quote);
				viewHolder.quoteUsername = (TextView) convertView.findViewById(R.id.tv_quote_username);
				viewHolder.quoteContent = (TextView) convertView.findViewById(R.id.tv_quote_content);
				viewHolder.separatorLine = convertView.findViewById(R.id.seperator_line);
				convertView.setTag(viewHolder);
			}
			bindView(position, convertView);
			return convertView;
		}

		/** 把评论数据绑定到item视图，首个item不显示顶部分割线 */
		private void bindView(final int position, View convertView) {
			final CommentItem item = items.get(position);
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			// 根据是否已献花设置献花按钮的样式
			if (item.is_flowered) {
				holder.flowButton.setEnabled(false);
				holder.flowerCount.setText("已献花");
				holder.flowerIcon.setImageResource(R.drawable.ic_dynamic_flower_selected1);
			} else {
				holder.flowButton.setEnabled(true);
				holder.flowerCount.setText("献花");
				holder.flowerIcon.setImageResource(R.drawable.ic_dynamic_flower_normal);
			}
			// Listeners are set on every bind, since a recycled row would otherwise still act on
			// the comment it showed before.
			holder.flowButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendFlower(item,holder);
				}
			});
			holder.avatarView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Looks the comment up again by position at click time and opens the author's
					// profile with id, name and avatar URL.
					CommentItem item = (CommentItem) getItem(position);
					if (item != null) {
						Bundle bundle = new Bundle();
						bundle.putLong("userid", item.user_id);
						bundle.putString("username", item.user_name);
						bundle.putString("avatar_url", UserInfoParser.pickAvatarUrl(item.avatar));
						ActivityLauncher.launchActivity(ActivityParentingComments.this, PersonalActivityNew.class.getName(), bundle, true);
					}
				}
			});
			holder.replyButton.setTag(Integer.valueOf(position));
			holder.replyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A reply carries quote_id and isReply so the new comment quotes this one, and
					// uses request code 0 like a top-level comment.
					if (checkLogin() && item != null) {
						Intent intent = new Intent();
						intent.setClass(ActivityParentingComments.this,CreateTopicInputActivity.class);
						intent.putExtra("fromType", 8);
						intent.putExtra("cat", "parenting");
						intent.putExtra("quote_id", "" + item._id);
						intent.putExtra("isReply", true);
						intent.putExtra("username", item.user_name);
						intent.putExtra("week", week);
						intent.putExtra("post_comment_url", postCommentUrl);
						startActivityForResult(intent, 0);
					}
				}
			});
			// The quote block shows only when the quote has both a user name and content;
			// otherwise it is hidden so a recycled row does not keep an old quote.
			if (item.quote != null && !TextUtils.isEmpty(item.quote.content) && !TextUtils.isEmpty(item.quote.user_name)) {
				holder.quoteLayout.setVisibility(View.VISIBLE);
				holder.quoteUsername.setText(item.quote.user_name);
				holder.quoteContent.setText(item.quote.content);
			} else {
				holder.quoteLayout.setVisibility(View.GONE);
			}
			imageLoader.displayImage(holder.avatarView, UserInfoParser.pickAvatarUrl(item.avatar));// 完成用户头像的加载显示
			holder.usernameView.setText(item.user_name);
			holder.babyInfoView.setText(item.baby_info);
			// The floor number gets the floor suffix, so floor_id 12 shows as 12楼.
			holder.floorView.setText(item.floor_id + "楼");
			holder.timeView.setText(item.timestr);
			// Content views are rebuilt on every bind because a recycled row still holds the
			// previous comment's views.
			holder.contentLayout.removeAllViews();
			//针对多个content元素，按照其类型依次添加相应的View
			if (item.content != null && item.content.size() > 0) {
				for (CommentContentItem contentVO : item.content) {
					// Only parts of type text produce a view; any other type is skipped. Each text
					// part becomes its own 16sp view, with its data passed through the emoticon
					// replacement.
					if ("text".equals(contentVO.type)) {
						JellyBeanSpanFixTextView tvTitle = new JellyBeanSpanFixTextView(context);
						LinearLayout.LayoutParams layoutPara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						tvTitle.setLayoutParams(layoutPara);
						tvTitle.setGravity(Gravity.BOTTOM);
						tvTitle.setTextSize(16);
						tvTitle.setText(EmoticonTextUtil.replaceWithEmoticons(contentVO.data, context, 16));
						tvTitle.setTextColor(0xFF333333);
						tvTitle.setLineSpacing(5, 1.2f);
						holder.contentLayout.addView(tvTitle);
					}
				}
			}
			// The top row has no separator line; the others show one, reset on every bind for
			// recycled rows.
			if (position == 0) {
				holder.separatorLine.setVisibility(View.GONE);
			} else {
				holder.separatorLine.setVisibility(View.VISIBLE);
			}
		}
		/**
		 * 送花逻辑
		 */
		private void sendFlower(final CommentItem item, final ViewHolder holder) {
			// Posts a flower for this comment id; on success the button is updated through the
			// holder and the item is marked flowered.
			PostFlowerRequest request = new PostFlowerRequest();
			request.comment_id = item._id;
			WeightApi.postFlower(request, new EmptyResultCallback<PostFlowerResponse>() {
				@Override
				public void onStart() {
					showDefaultLoading();
				}

				@Override
				public void onSuccess(PostFlowerResponse response) {
					holder.flowButton.setEnabled(false);
					holder.flowerCount.setText("已献花");
					holder.flowerIcon.setImageResource(R.drawable.ic_dynamic_flower_selected1);
					// Marking the model keeps the flowered look when the row is bound again after
					// scrolling.
					item.is_flowered = true;
					if (!TextUtils.isEmpty(response.message)) {
						Toast.makeText(ActivityParentingComments.this, response.message, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ActivityParentingComments.this, "送人玫瑰，手有余香~", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailed(PostFlowerResponse response, Exception ex) {
					// The default text is used when the failure carries no response or no message.
					String errorMessage = "献花失败，请重试~";
					if (response != null && !TextUtils.isEmpty(response.message)) {
						errorMessage = response.message;
					}
					SafeToast.showToast(ActivityParentingComments.this, errorMessage);
				}

				@Override
				public void onFinish() {
					// Closes the loading dialog opened in onStart.
					dismissProgressDialog();
				}
			});
		}
		/**说明： ViewHolder内的成员可以是ImageView或TextView或View*/
		class ViewHolder {
			ImageView	avatarView;
			TextView	usernameView;
			TextView	babyInfoView;
			TextView	floorView;
			LinearLayout contentLayout;
			TextView	timeView;
			View		replyButton;
			View		flowButton;
			RelativeLayout quoteLayout;
			TextView	quoteUsername;
			TextView	quoteContent;
			TextView	flowerCount;
			ImageView	flowerIcon;
			View		separatorLine;
		}
	}

}
