/*
 * Shows a paged, pull-to-refresh list of the current user's orders of one type, taken from the
 * fragment arguments. onViewCreated builds an adapter over the shared orders list and sends the
 * first request. A refresh resets page to 1, and load-more advances it. Both go through
 * requestOrders, whose result handler parses data.result and the is_more flag and then calls
 * loadOrders and resetState. loadOrders uses the loadingMore flag, set before the request, to
 * choose between replacing and appending. The inner adapter renders each order's package and item
 * counts, its payable amount, rows of product images and action buttons chosen by is_sale, status
 * and can_comment.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.recipe.ActivityComment;
import com.prinodor.mmbang.recipe.ActivityPay;
import com.prinodor.mmbang.recipe.vo.VOOrderList;
import com.prinodor.mmbang.recipe.vo.VOOrderProduct;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListFragment extends BaseFragment3 implements PullListView.IPullListViewListener{

	
	private OrderListAdapter adapter;
	private List<VOOrderList> orders; 
	private ImageLoader imageLoader;
	private PullListView listView;
	/**
	 * -1 when the argument is missing; it is sent unchanged as the type parameter of every
	 * request.
	 */
	private int orderType; //订单类型
	private OrderListUrlBuilder urlBuilder;
	/**
	 * 1-based page number sent with each request.
	 */
	private int page;
	private boolean loadingMore;
	private boolean hasMore;
	/**
	 * Screen width in pixels, the starting point for how many product images fit in one row.
	 */
	private int containerWidth;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("Ralston", "onActivityCreated");
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("Ralston", "FragmentOrderList----------onActivityResult");
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// getArguments must be non-null here, so the fragment has to be created with an arguments
		// Bundle.
		orderType = getArguments().getInt("KEY_ORDER_TYPE", -1);
	}

	// 创建Fragment子视图
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("Ralston", "onCreateView");
		return inflater.inflate(R.layout.activity_order_list, null);  // 返回视图资源
	}
	//当装载View的viewGroup改变引起这个Fragment onCreateView()中会填充的view被destroy时调用
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.e("Ralston", "onDestroyView");
	}


	// 完成了fragment实例化，各用户界面简单的初始化
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.e("Ralston", "onViewCreated");
		urlBuilder = new OrderListUrlBuilder(activity);
		containerWidth = ScreenUtil.getScreenWidth(activity);
		orders = new ArrayList<VOOrderList>();
		page = 1;
		listView = (PullListView) view.findViewById(R.id.lstView);
		listView.setPullListViewListener(this);
		adapter = new OrderListAdapter(activity,orders);
		listView.setAdapter(adapter);	
		
		imageLoader = new ImageLoader(activity);
		requestOrders();
	}
	
	//无须再次创建——当fragment从不可见之后变为可见时调用
	@Override
	public void onStart() {
		super.onStart();
	}
	//为新状态做初始化
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void resetState() {
		listView.stopRefresh();		
		listView.stopLoadMore();
		listView.setRefreshTime("\u521a\u521a");
		// Uses hasMore just parsed from the response, so this must run after that field is set, as
		// onResult does.
		listView.notifyLoadMore(hasMore);
	}
	
	
	@Override
	public void onListViewLoadMore(int pageIndex) {
		// The page is advanced before the request so the built URL asks for the next page; the
		// listener's pageIndex argument is not consulted.
		page++;
		loadingMore = true;
		requestOrders();
	}

	@Override
	public void onListViewRefresh() {
		page = 1;
		loadingMore = false;
		requestOrders();
	}
	//每次加载数据，之前的数据是否要放到list中

	private void loadOrders(JSONArray jArray) {
		// orders is the same list the adapter holds, so clearing it here empties what the list
		// shows. For example, with 10 orders shown and 5 returned, a refresh leaves 5 and a
		// load-more leaves 15.
		if (!loadingMore) {
			orders.clear();
		}
		int len = jArray.length();
		for (int i = 0; i < len; i++) {
			VOOrderList vo = new VOOrderList(jArray.optJSONObject(i));
			orders.add(vo);
		}
		adapter.updateOrders(orders);
	}
	
	private void requestOrders(){
		// Reads user_id from the app's current user info on each call, so a refreshed page uses
		// whatever user is current at that time.
		long userId = activity.getApp().getUserInfo().user_id;
		OrderListUrlBuilder.OrderListUrlInfo urlInfo = urlBuilder.buildOrderListUrl(userId, page, orderType);
		sendRequest(urlInfo.url, urlInfo.params, new JsonResultHandler2(activity){
			// Only stops the pull indicators; the orders already shown are kept.
			public void onError(Exception e){
				SafeToast.showToastById(activity, R.string.error_network_fail);
				listView.stopRefresh();
				listView.stopLoadMore();
			}
			public void onCancelled(){
				dismissLoading();
			}
			public void onStart(){
				showLoading();
			}
			public void onFinish() {
				dismissLoading();
			}
			@Override
			public void onLoading(long count, long current) {
			}
			public void onResult(String jsonResult) {
				super.onResult(jsonResult);
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(jsonResult);
					// Data is read only when the checker accepts the response. A missing result
					// array throws JSONException, which is caught and printed, leaving the list
					// unchanged and the indicators running. A missing is_more reads as false.
					if (ResponseChecker.check(activity, jsonObj, true)) {
						jsonObj = jsonObj.optJSONObject("data");
						JSONArray jArray = jsonObj.getJSONArray("result");
						hasMore = jsonObj.optBoolean("is_more");
						loadOrders(jArray);
						resetState();
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	class OrderListAdapter extends BaseAdapter{
		
		private Context context;
		private List<VOOrderList> orders;
		
		public OrderListAdapter(Context context, List<VOOrderList> orderList) {
			this.context = context;
			this.orders = orderList;
		}

		public void updateOrders(List<VOOrderList> orderList) {
			// From the fragment this is the same list instance, so the call mainly serves to
			// notify the list view.
			this.orders = orderList;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int position) {
			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {		
			System.currentTimeMillis();
			// A new row view is inflated and its views cached in a holder only when there is no
			// recycled view; recycled rows reuse the holder from their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_list_order, null);
				OrderListViewHolder viewHolder = new OrderListViewHolder();
				viewHolder.packageName = (TextView) convertView
						.findViewById(R.id.txtPackage);
				viewHolder.amount = (TextView) convertView
						.findViewById(R.id.txtAmount);
				viewHolder.orderNumber = (TextView) convertView
						.findViewById(R.id.txtOrderNumber);
				viewHolder.orderTime = (TextView) convertView
						.findViewById(R.id.txtOrderTime);
				viewHolder.photoLayout = (LinearLayout) convertView
						.findViewById(R.id.llLayoutPhoto);
				viewHolder.stateText = (TextView) convertView
						.findViewById(R.id.txtOrderState);
				viewHolder.rebuyButton = (Button) convertView
						.findViewById(R.id.btnRebuy);
				viewHolder.commentButton = (Button) convertView
						.findViewById(R.id.btnComment);				
				convertView.setTag(viewHolder);
			}
			
			int numberProduct = 0;
			// Used only as a set of distinct supplier ids, which gives the package count. For
			// example, products from suppliers 1, 1 and 3 with quantities 2, 1 and 4 give 2
			// packages and 7 items.
			Map<Integer, Integer> mapSupAndPro = new HashMap<Integer, Integer>();
			
			final VOOrderList orderListVo = orders.get(position);
			List<VOOrderProduct> orderProducts = orderListVo.products;
			for (VOOrderProduct opvo : orderProducts) {
				int supplier = opvo.supplier_id;
				Set<Integer> keySet = mapSupAndPro.keySet();
				if (!keySet.contains(supplier))
						mapSupAndPro.put(supplier, 0);
				numberProduct += opvo.quantity;
			}
			
			int numberPackage = mapSupAndPro.keySet().size();			
			OrderListViewHolder viewHolder = (OrderListViewHolder)convertView.getTag();
			viewHolder.packageName.setText(numberPackage + "\u4e2a\u5305\u88f9\uff08" + numberProduct + "\u4ef6\u5546\u54c1\uff09");	
			double cost = orderListVo.amount - orderListVo.discount;
			// The discount can exceed the amount; for example, amount 50 with discount 60 shows 0
			// rather than a negative price.
			if (cost < 0) cost = 0.0;
			viewHolder.amount.setText("\uffe5" + CommonUtils.formatPrice(cost));
			viewHolder.orderTime.setText(orderListVo.created_time);			
			viewHolder.orderNumber.setText("\u8ba2\u5355\u53f7:" + orderListVo.order_number);		
			viewHolder.stateText.setText(orderListVo.status_name);			
			
			// Recycled rows still hold the previous order's image rows, so they are cleared before
			// new ones are added.
			viewHolder.photoLayout.removeAllViews();			
			fillProductImages(viewHolder.photoLayout, orderListVo);
			
			// Both buttons are made visible first because a recycled row may have had them hidden
			// by an earlier order. Unpaid orders (status 0) get the pay button in either branch.
			// Otherwise, non-sale orders get comment plus rebuy, or rebuy alone. Sale orders get a
			// comment action in the rebuy slot, or both buttons hidden while keeping their space.
			if (!orderListVo.is_sale) {
				viewHolder.commentButton.setVisibility(View.VISIBLE);
				viewHolder.rebuyButton.setVisibility(View.VISIBLE);
				if (orderListVo.status == 0) {//待付款
					bindPayButton(viewHolder, position);
				}
				else {
					if(orderListVo.can_comment){ //能评价，则同时显示评价和再买
						bindCommentAndRebuy(viewHolder, position);
					}	else {
						bindRebuyOnly(viewHolder, position);
					}
				}
			}else{ //有售后
				viewHolder.commentButton.setVisibility(View.VISIBLE);
				viewHolder.rebuyButton.setVisibility(View.VISIBLE);
				if (orderListVo.status == 0) {//待付款
					bindPayButton(viewHolder, position);
				}
				else {
					if(orderListVo.can_comment){
						bindCommentOnly(viewHolder, position);
					}else{
						viewHolder.commentButton.setVisibility(View.INVISIBLE);
						viewHolder.rebuyButton.setVisibility(View.INVISIBLE);
					}
				}
			}
			return convertView;
		}

		private void bindRebuyOnly(OrderListViewHolder viewHolder, int position) {
			final VOOrderList orderListVo = orders.get(position);
			layoutActionButtons(viewHolder, false);
			viewHolder.rebuyButton.setBackgroundResource(R.drawable.pink_btn);
			viewHolder.rebuyButton.setText("\u518d\u4e70");
			viewHolder.rebuyButton.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
				}
			});
		}
		
		private void bindCommentAndRebuy(OrderListViewHolder viewHolder, int position) {
			final VOOrderList orderListVo = orders.get(position);
			// The shared layout sets the comment background to green, so the blue background below
			// has to come after this call to take effect.
			layoutActionButtons(viewHolder, true);
			viewHolder.commentButton.setText("\u8bc4\u4ef7");
			viewHolder.commentButton.setBackgroundResource(R.drawable.shape_btn_bg_blue);
			viewHolder.rebuyButton.setText("\u518d\u4e70");
			viewHolder.commentButton.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					ActivityComment.start(getActivity(), orderListVo.products);
				}
			});
			viewHolder.rebuyButton.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
				}
			});
		}
			
		private void bindCommentOnly(OrderListViewHolder viewHolder, int position) {
			// The comment action is placed in the rebuy button's slot, so it gets the single wide
			// layout while the real comment button is gone.
			final VOOrderList orderListVo = orders.get(position);
			layoutActionButtons(viewHolder, false);
			viewHolder.rebuyButton.setBackgroundResource(R.drawable.shape_btn_bg_blue);
			viewHolder.rebuyButton.setText("\u8bc4\u4ef7");
			viewHolder.rebuyButton.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					ActivityComment.start(getActivity(), orderListVo.products);
				}
			});
		}

		private void bindPayButton(OrderListViewHolder viewHolder, int position) {
			final VOOrderList orderListVo = orders.get(position);
			layoutActionButtons(viewHolder, false);
			viewHolder.rebuyButton.setBackgroundResource(R.drawable.shape_btn_bg_green);
			viewHolder.rebuyButton.setText("\u4ed8\u6b3e");
			viewHolder.rebuyButton.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					// The adapter's context is cast to Activity, so the adapter must be built with
					// an Activity.
					ActivityPay.startPay((Activity)context, orderListVo.order_number, "\u8bf7\u5b8c\u6210\u652f\u4ed8....", true);
				}
			});
		}
		
		/**
		 * With isShow true, both buttons are 65dp wide with a 10dp gap. Otherwise, only the rebuy
		 * slot shows at 80dp with no margin, and the comment button is GONE. Both buttons' layout
		 * params must be LinearLayout params.
		 */
		private void layoutActionButtons(OrderListViewHolder viewHolder, boolean isShow) {
			LinearLayout.LayoutParams lpComment = (LinearLayout.LayoutParams) viewHolder.commentButton.getLayoutParams();
			LinearLayout.LayoutParams lpRebuy = (LinearLayout.LayoutParams) viewHolder.rebuyButton.getLayoutParams();
			if (isShow) {
				lpComment.width = DensityUtil2.dpToPx(context, 65);
				lpRebuy.width = DensityUtil2.dpToPx(context, 65);
				lpRebuy.leftMargin = DensityUtil2.dpToPx(context, 10);
				viewHolder.commentButton.setLayoutParams(lpComment);
				viewHolder.commentButton.setBackgroundResource(R.drawable.shape_btn_bg_green);
				viewHolder.rebuyButton.setLayoutParams(lpRebuy);
				viewHolder.commentButton.setVisibility(View.VISIBLE);
			} else {
				lpRebuy.width = DensityUtil2.dpToPx(context, 80);
				lpRebuy.leftMargin = 0;
				viewHolder.rebuyButton.setLayoutParams(lpRebuy);
				viewHolder.commentButton.setVisibility(View.GONE);
			}
		}			
		/**
		 * Wraps product images into horizontal rows, reserving 65dp per image from the width left
		 * after the container's margins and padding. For example, with 300px available and 130px
		 * per image, the first two fit (300, 170, 40 left), and the third starts a new row. One
		 * row is always added, even with no products.
		 */
		private void fillProductImages(LinearLayout linearLayout,
				VOOrderList orderListVo) {
			List<VOOrderProduct> orderProducts = orderListVo.products;
			
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)linearLayout.getLayoutParams();
			int imageContainerWidth = containerWidth - (lp.leftMargin + lp.rightMargin + linearLayout.getPaddingLeft() + linearLayout.getPaddingRight());  //可容纳图片区域的宽度
			int currentWidth = imageContainerWidth;  //剩余的尚未使用的宽度
			int length = orderProducts.size();
			LinearLayout directContainer = addImageRow(linearLayout);
			for (int i = 0; i < length; i++) {
				VOOrderProduct pvo = orderProducts.get(i);	

				int imageWidth = DensityUtil2.dpToPx(context, 65);
				if (currentWidth < imageWidth) {			
					directContainer = addImageRow(linearLayout);
					currentWidth = imageContainerWidth;
				}
				ImageView imgView = createImageView(directContainer);		
				currentWidth -= imageWidth;
				imageLoader.display(imgView, pvo.cover.middle, imageWidth, imageWidth, R.drawable.ic_default_small, R.drawable.ic_default_small);
			}
		}
		//添加一行图片——填满一行后，会升起一行
		private LinearLayout addImageRow(LinearLayout linearLayout) {
			// Each row spans the container width and is appended below the earlier rows.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);	
			LinearLayout newLayout = new LinearLayout(context);
			newLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.addView(newLayout, lp);
			return newLayout;
		}
		
		private ImageView createImageView(LinearLayout llLayout) {
			// Builds a 50dp square, centre-cropped image inside a frame with 1dp padding and a
			// bordered background. The frame has a 15dp right margin and a 5dp bottom margin, and
			// the inner ImageView is returned so the loader fills it.
			int padding = DensityUtil2.dpToPx(context, 1);
			LinearLayout imgParentView = new LinearLayout(context);
			imgParentView.setBackgroundResource(R.drawable.shape_bg_cartitem_normal);
			imgParentView.setPadding(padding, padding, padding, padding);
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			int sideLen = DensityUtil2.dpToPx(context, 50);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(sideLen, sideLen);
			imgParentView.addView(imageView, lp);
			
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp1.rightMargin = DensityUtil2.dpToPx(context, 15);
			lp1.bottomMargin = DensityUtil2.dpToPx(context, 5);
			llLayout.addView(imgParentView, lp1);
			return imageView;
		}
		
		class OrderListViewHolder {
			TextView packageName;
			TextView amount;
			TextView orderNumber;
			TextView orderTime;
			TextView stateText;
			LinearLayout photoLayout;
			Button rebuyButton;
			Button  commentButton;			
		}
	}


	
}
