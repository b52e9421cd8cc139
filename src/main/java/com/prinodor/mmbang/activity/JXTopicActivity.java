/*
 * Shows one topic collection for the id passed in the "bang_id" extra, as a paged list under an
 * image-and-description header, and opens the topic detail screen when a row is tapped. loadData
 * sends the request, bindResult parses it into the adapter, and stopLoading updates the footer
 * from hasMore. The paging fields hasMore and params are shared between responses, so each
 * load-more request carries the paging values from the previous reply. As the list scrolls, the
 * navigation bar fades from a transparent bar with white icons to an opaque bar with dark icons.
 */
package com.prinodor.mmbang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.business.bang.model.model.TopicQuality;
import com.prinodor.mmbang.topicdetail.TopicDetailActivity;
import com.prinodor.mmbang.widget.NewRatioImageView;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ApiRequestFactory;
import unnamed.BangTracker;
import unnamed.HttpClient2;
import unnamed.ImageLoader2;
import unnamed.JsonResultHandler;
import unnamed.JsonUtils;
import unnamed.RequestUrl;
import unnamed.SafeToast;
import unnamed.ViewStateUtil;

public class JXTopicActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullListView.IPullListViewListener {

	private ApiRequestFactory api;
	private HttpClient2 loader;
	private QualityAdapter adapter;
	private ViewGroup headerContainer;
	private ViewGroup refreshContainer;
	private PullListView listView;
	private ImageView imageView;
	private TextView descView;
	
	private int titleColor;
	/**
	 * Paging values from the last response's more_params, merged into the next request; cleared
	 * for type 0 and 3 loads so they start from the first page.
	 */
	public Map<String, String> params;
	View footerView;
	
	private String title;
	private String bangId;
	
	private View headerView;
	private boolean hasMore = true;
	/**
	 * Stays false until the first successful response, so scroll events before then leave the
	 * navigation bar alone.
	 */
	private boolean headerLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are read before initViews, because its loadData(0) call needs bangId and
		// initTitleBar shows this title until the server's title replaces it.
		title = getIntent().getStringExtra("title");
		bangId = getIntent().getStringExtra("bang_id");
		setContentView(R.layout.activity_jx);
		// api and loader must exist before initViews, which starts the first request.
		api = new ApiRequestFactory(this);
		loader = new HttpClient2(this);
		initTitleBar();
		initViews();
	}

	private void initTitleBar() {
		titleColor = Color.parseColor("#333333");
		// The navigation bar whose background alpha updateHeaderAlpha and bindResult change.
		headerView = getNaviBarView();
		showTitle(title);
	}
	
	private void initViews() {
		headerContainer = (ViewGroup) findViewById(R.id.ll_header);
		refreshContainer = (ViewGroup) findViewById(R.id.ll_refresh);
		listView = (PullListView) findViewById(R.id.list);
		listView.supportAutoLoad(true);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.supportFootHitRefersh(true);
		listView.setPullListViewListener(this);
		adapter = new QualityAdapter(this);
		listView.setAdapter(adapter);
		// Added as a list header rather than a fixed view, so the image scrolls away with the rows
		// and drives the fade in updateHeaderAlpha.
		View header = LayoutInflater.from(this).inflate(R.layout.jx_header, null);
		imageView = (ImageView) header.findViewById(R.id.image);
		descView = (TextView) header.findViewById(R.id.desc);
		listView.addHeaderView(header);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				System.out.println("onScroll, firstVisibleItem="+firstVisibleItem);
				if (headerLoaded && imageView != null) updateHeaderAlpha(imageView.getHeight(), headerView, listView.getChildAt(0), firstVisibleItem);
			}
		});
		loadData(0);
	}

	/**
	 * type 0 is the first load with a full-screen spinner and a retry view, 3 is a refresh, and 2
	 * fetches the next page; only 0 and 3 reset the header and clear the adapter.
	 */
	public void loadData(final int type) {
		if (type == 3 || type == 0) params = null;
		RequestUrl requestInfo = api.buildBangRequest(bangId);
		// For type 2 the stored more_params go into the request; for a fresh load params was just
		// nulled, so nothing is merged.
		if (params != null) requestInfo.params.putAll(params);
		loader.sendRequest(requestInfo, new JsonResultHandler(this, -1){

			@Override
			public void onStart() {
				super.onStart();
				if (type == 0) {
					showFullLoading();
				}
			}
			
			@Override
			public void onJsonData(JSONObject jsonResult) {
				super.onJsonData(jsonResult);
				hideAllStatusViews();
				headerLoaded = true;
				bindResult(type, jsonResult.toString());
				stopLoading();
				// showFullLoading stretched the header container to fill the screen; it is shrunk
				// back only after a type 0 load succeeds.
				if (type == 0) {
					collapseHeader();
				}
			}
			
			@Override
			public void onFailed(JSONObject jsonObject,	String messageFromServer) {
				super.onFailed(jsonObject, messageFromServer);
				SafeToast.showToast(JXTopicActivity.this, messageFromServer);
				hideAllStatusViews();
				stopLoading();
				// Only the first load replaces the screen with a retry view; later loads keep
				// their rows and show just the server message toast.
				if (type == 0) {
					showErrorViewIn(refreshContainer, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadData(0);
						}
					});
				}
			}
			
			@Override
			public void onError(Exception e) {
				super.onError(e);
				hideAllStatusViews();
				stopLoading();
				if (type == 0) {
					showErrorViewIn(refreshContainer, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadData(0);
						}
					});
				}else if(type == 2) {
					listView.setBottomHintText(ViewStateUtil.getListBottomTip(JXTopicActivity.this));
				} else {
					SafeToast.showToast(JXTopicActivity.this,
							ViewStateUtil.getListBottomTip(JXTopicActivity.this));
				}
			}
		});
	}

	private void showNoMoreFooter() {
		// A count of one means only the list's own loading footer is present, so it is hidden and
		// replaced by the "no more" footer.
		if (listView.getFooterViewsCount() <= 1) {
			listView.mFooterView.hide();
			// The id set on the footer marks it as added, so repeated calls add it once; it is
			// added as not selectable.
			if (listView.findViewById(R.id.tag_type_home_feed) == null) {
				footerView = LayoutInflater.from(this).inflate(R.layout.footer_no_more, null);
				footerView.setId(R.id.tag_type_home_feed);
				listView.addFooterView(footerView, null, false);
			}
		}
	}

	private void showFullLoading() {
		ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		headerContainer.setLayoutParams(lp);
		showLoadingIn(refreshContainer);
	}

	private void collapseHeader() {
		ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
		// Only undoes the MATCH_PARENT set by showFullLoading, leaving any other height as it was.
		if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		headerContainer.setLayoutParams(lp);
	}
	
	/**
	 * Runs after every response, success or failure, so the footer reflects the hasMore value from
	 * the last successful parse.
	 */
	public void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		if (hasMore) {
			listView.notifyLoadMore(hasMore);  
		} else {
			showNoMoreFooter();
		}
	}

	private void bindResult(int type, String jsonResult) {
		TopicQuality topicVo = JsonUtils.fromJson(jsonResult, TopicQuality.class);
		// hasMore and params are overwritten by each successful response, including refreshes.
		hasMore = topicVo.is_more;
		params = topicVo.more_params;
		if (type == 3 || type == 0) {
			if(headerView != null)
				headerView.getBackground().mutate().setAlpha(0);
			setTitleDividerVisibility(View.GONE);
			setBackIconWhite(true);
			showTitle(topicVo.title);
			if (topicVo.img != null) {
				if (imageView instanceof NewRatioImageView) {
					int w = topicVo.img.width;
					int h = topicVo.img.height;
					// The ratio is height over width, e.g. a 600x300 image gives 0.5; a zero size
					// skips setRatio to avoid dividing by zero.
					if (h!=0 && w !=0) {
						float ratio = (float) (h * 1.0 / w);
						((NewRatioImageView) imageView).setRatio(ratio);
					}
				}
				ImageLoader2.loadThumbnail(this, topicVo.img.url, imageView, R.drawable.ic_default_normal);
			}
			if (!TextUtils.isEmpty(topicVo.desc)) {
				descView.setVisibility(View.VISIBLE);
				descView.setText(topicVo.desc);
			} else {
				descView.setVisibility(View.GONE);
			}
			// Clearing only on fresh loads means a type 2 response appends to the rows already
			// shown.
			adapter.clear();
		}
		if (topicVo.items != null) {
			adapter.addItems(topicVo.items);
		}
		adapter.notifyDataSetChanged();
	}
	
	// Fades the navigation bar in as the header image scrolls out of view.
	private void updateHeaderAlpha(int maxHeight, View header, View firstViewOfListView, int firstVisibleItem) {
		// How far the first visible row has scrolled above the list top, as a positive number.
		int top = -(firstViewOfListView.getTop());
		// The scroll range for the fade: image height minus the bar height, e.g. 600 - 120 = 480.
		int headerHeight = maxHeight - header.getHeight();
		// Applies only while row 1, the inflated header added in initViews, is the first
		// visible row and partly scrolled off; the list's own row 0 comes before it.
		if(top > 0 && top <= headerHeight && firstVisibleItem == 1) {
			if (top > 30) {
				setBackIconWhite(false);
			} else {
				setBackIconWhite(true);
			}
			// With range 480, top 240 gives scale 0.5 and alpha 127; top 50 gives about 0.10,
			// raised to the 0.2 floor, so alpha 51.
			float scale = top / (float) headerHeight;
			if (scale < 0.2) {
				scale = 0.2f;
			}
			int alpha = (int) (scale * 255);
			getLeftButton().setAlpha(scale);
			getNaviTitleView().setAlpha(scale);
			header.getBackground().mutate().setAlpha(alpha);
		} else if(top == 0) {
			setBackIconWhite(true);
			getLeftButton().setAlpha(1f);
			getNaviTitleView().setAlpha(1f);
			header.getBackground().mutate().setAlpha(0);
		} else if (firstVisibleItem > 1) {
			setBackIconWhite(false);
			getLeftButton().setAlpha(1f);
			getNaviTitleView().setAlpha(1f);
			header.getBackground().mutate().setAlpha(255);
		}
	}
	
	/**
	 * true gives white title and back icon for use over the image; false gives the dark title
	 * color saved in initTitleBar.
	 */
	private void setBackIconWhite(boolean white) {
		if (white) {
			setNaviTitleColor(Color.WHITE);
			setLeftButtonResource(R.drawable.c_back_white);
		} else {
			setNaviTitleColor(titleColor);
			setLeftButtonResource(R.drawable.c_back);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list wraps the adapter with its header rows, so position counts headers and a header
		// tap returns null data, which is skipped.
		TopicQuality.QualityItem ti = (TopicQuality.QualityItem) parent.getItemAtPosition(position);
		if (ti != null) {
			Intent i = new Intent();
			i.putExtra("topicId", String.valueOf(ti.topic_id));
			i.putExtra("topicTitle", String.valueOf(ti.title));
			i.putExtra("isFromBang", false);
			i.setClass(this, TopicDetailActivity.class);
			i.putExtra("fromType", 0);
			startActivity(i);
			// Subtracting the two header rows and adding one gives the item's 1-based rank, e.g.
			// position 2 is rank 1, which matches the position + 1 used in getView.
			BangTracker.trackJxTopic(this, bangId, ti.topic_id, position - 2 + 1, true);
		}
	}

	@Override
	public void onListViewRefresh() {
		loadData(3);
	}

	@Override
	public void onListViewLoadMore(int type) {
		// When the last response said there is no more, the footer is settled without sending a
		// request.
		if (!hasMore) {
			stopLoading();
		} else {
			loadData(2);
		}
	}
	
	public class QualityAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<TopicQuality.QualityItem> items = new ArrayList<TopicQuality.QualityItem>();

		@Override
		public Object getItem(int i) {
			return getQualityItem(i);
		}

		public QualityAdapter(Context ctx) {
			this.context = ctx;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public TopicQuality.QualityItem getQualityItem(int position) {
			// Returns null for a position beyond the stored items.
			return position < items.size() ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_jx, null);
				holder.image = (ImageView) convertView.findViewById(R.id.iv_image_single);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tag = (TextView) convertView.findViewById(R.id.tv_tag);
				holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
				holder.flowers = (TextView) convertView.findViewById(R.id.flowerCount);
				holder.comments = (TextView) convertView.findViewById(R.id.reply_num);
				holder.divider = convertView.findViewById(R.id.view_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The divider is hidden only under the last row.
			if (position != getCount() - 1) {
				holder.divider.setVisibility(View.VISIBLE);
			} else {
				holder.divider.setVisibility(View.GONE);
			}
			TopicQuality.QualityItem vo = getQualityItem(position);
			ImageLoader2.loadThumbnail(context, vo.img, holder.image, R.drawable.ic_default_normal);
			holder.title.setText(vo.title);
			holder.desc.setText(vo.content);
			if (!TextUtils.isEmpty(vo.tag)) {
				holder.tag.setText(vo.tag);
				holder.tag.setVisibility(View.VISIBLE);
			} else {
				holder.tag.setVisibility(View.GONE);
			}
			// A zero count hides its view instead of showing "0"; flowers below works the same
			// way.
			if (vo.comments != 0) {
				holder.comments.setText(String.valueOf(vo.comments));
				holder.comments.setVisibility(View.VISIBLE);
			} else {
				holder.comments.setVisibility(View.GONE);
			}
			if (vo.flowers != 0) {
				holder.flowers.setText(String.valueOf(vo.flowers));
				holder.flowers.setVisibility(View.VISIBLE);
			} else {
				holder.flowers.setVisibility(View.GONE);
			}
			// Tracks each row as it is bound, with the flag false; onItemClick tracks taps with
			// the flag true.
			BangTracker.trackJxTopic(context, bangId, vo.topic_id, position + 1, false);
			return convertView;
		}
		
		public class ViewHolder {
			ImageView image;
			TextView title;
			TextView tag;
			TextView desc;
			TextView flowers;
			TextView comments;
			View divider;
		}

		public void clear() {
			items.clear();
		}

		public void addItems(ArrayList<TopicQuality.QualityItem> list) {
			if (list != null) {
				items.addAll(list);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops requests still pending on loader once the activity is torn down.
		if (loader != null)
			loader.cancelRequests();
	}
}
