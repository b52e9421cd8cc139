/*
 * Lists the orders of one type in a pull-to-refresh list and lets the user pay, cancel, confirm
 * receipt, comment on or rebuy an order. Each request to orderRequest passes a flag, and onResult2
 * uses that flag to pick the handler: 1 for the list page, 2 for rebuy, 3 for cancel, 4 for
 * confirm, 11 for order detail and 10 for pay info. pageNumber, isRefresh and hasMore are shared
 * between the refresh and load-more callbacks and the flag-1 result, and they decide whether a
 * page replaces or extends orderList. Payment takes two steps: the detail request (flag 11)
 * re-checks the status, and only then is pay info (flag 10) requested and passed to the payment
 * call.
 */
package com.prinodor.mmbang.recipe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.pay.PayReultEvent;
import com.prinodor.mmbang.recipe.vo.VOOrderList;
import com.prinodor.mmbang.recipe.vo.VOOrderProduct;
import com.prinodor.mmbang.recipe.vo.VOProductRebuy;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AddressRequest;
import unnamed.AppLogger;
import unnamed.CartRebuyHelper;
import unnamed.DensityUtil;
import unnamed.ImageLoader;
import unnamed.OrderDetail;
import unnamed.PayManager;
import unnamed.PayResultAdapter;
import unnamed.PaymentRequest;
import unnamed.PhoneValidator;
import unnamed.ResponseChecker;
import unnamed.ScreenUtil;
import unnamed.ToastUtils;

public class ActivityOrderList extends BaseActivity implements PullListView.IPullListViewListener {
	private PullListView listView;
	
	private  OrderListAdapter adapter;

	private  int screenWidth;
	
	private AddressRequest orderRequest;
	//页数
	private int pageNumber;
	//订单类型
	private int orderType;
	//为true时追加数据, 为false时先清空列表
	private boolean isRefresh;
	//是否还有更多数据 
	private boolean hasMore;
	//订单数据集
	private List<VOOrderList> orderList;
	/**
	 * Static and shared by every list tab; ActivityOrderGroup sets it before starting each list,
	 * and any list's onDestroy clears it.
	 */
	public static ActivityOrderGroup parentGroup;
	/**
	 * Set by requestOrderDetail and read later by requestPayment, once the flag-11 reply has
	 * arrived.
	 */
	private String currentOrderNumber;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		// Must run before initListView, because the adapter is built around the orderList
		// created here.
		initData();
		initListView();
		requestOrders();
	}
	
	protected void onResume() {
		super.onResume();
		// Only types 0 and 1 reload here, from page 1 with isRefresh false, so the list is
		// replaced with fresh data; on first display this runs right after onCreate's request, so
		// these types request page 1 twice.
		if(orderType==0||orderType==1){
			pageNumber =1;
			isRefresh=false;
			requestOrders();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Builds a new adapter over the same orderList and requests the current page again.
		super.onNewIntent(intent);
		initListView();
		requestOrders();
	}

	private void initData() {
		orderRequest = new AddressRequest(this,getApp());
		// The default of -1 is the same value the third tab sends.
		orderType = getIntent().getIntExtra("KEY_ORDER_TYPE", -1);
		screenWidth = ScreenUtil.getScreenWidth(this);
		orderList = new ArrayList<VOOrderList>();
		pageNumber =1;
		// true so the first reply is appended to the empty list rather than clearing it.
		isRefresh = true;
		hasMore =true;
	}


	private void initListView() {
		//listview初始化 
		listView= (PullListView) findViewById(R.id.lstView);
		listView.setPullListViewListener(this);
		adapter = new OrderListAdapter(this,orderList );
		setListView(listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long itemId) {
				VOOrderList vo = (VOOrderList) adapterView.getItemAtPosition(position);
				if (vo!=null) {
					Intent it = new Intent(ActivityOrderList.this,ActivityOrderDetail.class);
					it.putExtra("KEY_ORDER_NUMBER", vo.order_number);
					startActivity(it);
				}
			}
		});
	}
	//结束刷新和加载更多
	private void stopListLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		// hasMore comes from the last reply's is_more and tells the list whether to offer loading
		// more.
		listView.notifyLoadMore(hasMore);
	}

	@Override
	public void onListViewRefresh() {
		// isRefresh false makes appendOrders clear the list before adding page 1.
		pageNumber =1;
		isRefresh=false;
		requestOrders();
	}

	@Override
	public void onListViewLoadMore(int type) {
		// The page number is raised before the request; for example, after page 2 this asks for
		// page 3, and isRefresh true appends its rows.
		pageNumber++;
		isRefresh=true;
		requestOrders();
	}
	
	private void requestOrders() {
		long userId = app.getUserInfo().user_id;
		// The final argument 1 is the flag that routes the reply to the list branch of onResult2.
		orderRequest.queryOrderList(userId, pageNumber, orderType, 1);
		//显示进度条	
		if(adapter==null||adapter.isEmpty())showLoading();
	}

	@Override
	protected void onErrorCode(int requestCode, int errorCode) {
		super.onErrorCode(requestCode, errorCode);
		//网络失败重点击回调 
		if(adapter==null||adapter.isEmpty())showErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestOrders();
			}
		});
	}

	@Override
	protected void onResult2(BaseResult baseResult,
			int flag, String url, String jsonResult, boolean fromCache) {
		// Dialogs and status views are hidden for every flag before the body is parsed.
		dismissProgressDialog();
		hideAllStatusViews();
		AppLogger.debug("jsonResult is " + jsonResult);

		super.onResult2(baseResult, flag, url, jsonResult, fromCache);
		try {
			JSONObject json =new JSONObject(jsonResult);
			if (ResponseChecker.check(this, json, true)) {
				if (flag == 1) {
					json = json.optJSONObject("data");
					// getJSONArray throws JSONException when "result" is missing; the catch below
					// only prints it, so the pull indicators stay active.
					JSONArray jArray = json.getJSONArray("result");
					// An empty reply on page 1 clears the list and shows the no-data tip; an empty
					// reply on a later page falls to the else branch, adds nothing and only
					// updates hasMore.
					if((jArray==null||jArray.length()==0)&&pageNumber==1) {
						//显示没有数据 
						orderList.clear();
						adapter.updateData(orderList);
						hasMore = json.optBoolean("is_more");
						stopListLoading();
						showNoDataTip();
					}else {
						//显示更多 
						hasMore = json.optBoolean("is_more");
						//添加列表 
						appendOrders(jArray);
						stopListLoading();
					}
				} else if (flag == 2) {
					json = json.optJSONObject("data");
					showRebuyDialog(json);
				} else if(flag == 3) {
					ToastUtils.showToast(this, "取消成功");
					// After a cancel, the list reloads from page 1 so the order's new state shows.
					onListViewRefresh();
				} else if(flag == 4) {
					ToastUtils.showToast(this, "确认收货成功");
					// Moves the group to the second tab; if this list is that tab, the group's tag
					// check leaves it unchanged.
					parentGroup.cleanup();
				}else if(flag == 11) {//查看订单详情
					// The detail reply decides whether a pay-info request (flag 10) follows.
					handleOrderDetail(json);
				}else if(flag == 10) {//付款信息
					handlePayInfo(json);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理再次购买返回的数据 
	 * @param jobj
	 */
	private void showRebuyDialog(JSONObject jobj) {
		VOProductRebuy vrp =new VOProductRebuy(jobj);
		dismissProgressDialog();
		CartRebuyHelper.rebuy(this, vrp);
	}

	//追加订单 
	private void appendOrders(JSONArray jArray) {
		// isRefresh false means replace: the list is emptied, so the new page is the only content.
		if (!isRefresh) {
			orderList.clear();
		}
		for (int i = 0,len = jArray.length(); i <len; i++) {
			VOOrderList vo = new VOOrderList(jArray.optJSONObject(i));
			orderList.add(vo);
		}
		// The adapter already holds this same list, so this call mainly triggers
		// notifyDataSetChanged.
		adapter.updateData(orderList);
	}
	
	@Override
	protected void onListIdle() {
		adapter.notifyDataSetChanged();
	}
	
	private void requestRebuy(String orderNumber) {
		// Flag 2 routes the reply to showRebuyDialog.
		orderRequest.rebuy(app.getUserInfo().user_id, orderNumber, 2);
		showDefaultLoading();
	}
	
	/**
	 * 取消订单 
	 * @param order_number
	 */
	private void cancelOrder(String order_number) {
		//请求接口 
		long userId = app.getUserInfo().user_id;
		// Flag 3 routes the reply to the cancel branch, which reloads the list.
		orderRequest.cancelOrder(userId, order_number, 3);
		showDefaultLoading();
	}
	
	/**
	 * 确认收货
	 * @param order_number
	 */
	private void confirmReceipt(String order_number) {
		//请求接口 
		long userId = app.getUserInfo().user_id;
		// Flag 4 routes the reply to the confirm branch, which switches the group's tab.
		orderRequest.confirmReceipt(userId, order_number, 4);
		showDefaultLoading();
	}

	/**
	 * Holds a reference to the activity's orderList rather than a copy, so clearing or appending
	 * in the activity changes what the adapter shows.
	 */
	class OrderListAdapter extends BaseAdapter{
		
		private Context context;
		private List<VOOrderList> orders;

		class OrderItemViewHolder{
			TextView packageText;
			TextView amountText;
			TextView orderNumberText;
			TextView orderTimeText;
			TextView stateText;
			LinearLayout photoLayout;
			Button commentButton;//评论
			RelativeLayout rebuyLayout;
			Button rebuyButton;//再次购买
			Button confirmButton;//确认收货
		}
		
		public OrderListAdapter(Context context, List<VOOrderList> orderList) {
			this.context = context;
			this.orders = orderList;
		}
		
		public void updateData(List<VOOrderList> orderList) {
			this.orders = orderList;
			notifyDataSetChanged();
		}

		public int getCount() {
			return orders.size();
		}

		public Object getItem(int position) {
			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		

		@Override
		public View getView(final int position, View convertView, ViewGroup container) {
			System.currentTimeMillis();
			OrderItemViewHolder viewHolder;
			// A holder is built only for a newly inflated row; recycled rows keep the holder in
			// their tag, which is read below for both cases.
			if(convertView==null){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_list_order,null);
				viewHolder = new OrderItemViewHolder();
				viewHolder.packageText = (TextView) convertView.findViewById(R.id.txtPackage);
				viewHolder.amountText = (TextView) convertView.findViewById(R.id.txtAmount);
				viewHolder.orderNumberText = (TextView) convertView.findViewById(R.id.txtOrderNumber);
				viewHolder.orderTimeText = (TextView) convertView.findViewById(R.id.txtOrderTime);
				viewHolder.photoLayout = (LinearLayout) convertView.findViewById(R.id.llLayoutPhoto);
				viewHolder.stateText = (TextView) convertView.findViewById(R.id.txtOrderState);
				viewHolder.rebuyButton = (Button) convertView.findViewById(R.id.btnRebuy);
				viewHolder.commentButton = (Button) convertView.findViewById(R.id.btnComment);
				viewHolder.confirmButton = (Button) convertView.findViewById(R.id.btnConfirm);
				viewHolder.rebuyLayout = (RelativeLayout) convertView.findViewById(R.id.btnRebuyRl);
				convertView.setTag(viewHolder);
			}
			int numberProduct=0;
			int numberPackage=0;
			// Used only as a set of supplier ids. The package count is the number of distinct
			// suppliers, and the item count is the sum of quantities. For example, suppliers 3, 3
			// and 7 with quantities 1, 2 and 1 give "2个包裹（4件商品）".
			Map<Integer,Integer> mapSupAndPro=new HashMap<>();
			final VOOrderList orderListVo = orders.get(position);
			List<VOOrderProduct> orderProducts = orderListVo.products;
			
			//检测不同的供应商 
			for (VOOrderProduct vo: orderProducts) {
				int supplier = vo.supplier_id;
				//设置有几个供应商 
				Set<Integer> keySet = mapSupAndPro.keySet();
				if(!keySet.contains(supplier))mapSupAndPro.put(supplier, 0);
				
				//设置商品数量的和 
				numberProduct +=vo.quantity;
			}
			//根据供应商的数量来确定有几个包裹 				
			numberPackage = mapSupAndPro.keySet().size();
			
			viewHolder = (OrderItemViewHolder) convertView.getTag();
			viewHolder.packageText.setText(numberPackage+"个包裹（" + numberProduct + "件商品）");
			// Clamped at zero, so an amount of 10 with a discount of 12 shows 0.
			double cost= orderListVo.amount - orderListVo.discount;
			if (cost<0.0) 	cost = 0.0;
			viewHolder.amountText.setText("￥"+PhoneValidator.formatPrice(cost));
			viewHolder.orderTimeText.setText(orderListVo.created_time);
			viewHolder.orderNumberText.setText("订单号:" + orderListVo.order_number);
			//设置订单状态 
			viewHolder.stateText.setText(orderListVo.status_name);
			
			// A recycled row still holds the previous order's image rows, so they are removed
			// first.
			viewHolder.photoLayout.removeAllViews();//移除全部再次添加 
			//显示商品图片 
			showProductImages(viewHolder.photoLayout,orderListVo);
			//根据不同类型显示不同的布局  
			if (!orderListVo.is_sale) {
				// Visibility is reset on every bind because rows are recycled; the bind methods
				// below override it.
				viewHolder.commentButton.setVisibility(View.VISIBLE);// 评论
				viewHolder.rebuyButton.setVisibility(View.VISIBLE);// 再次买
				viewHolder.rebuyLayout.setVisibility(View.VISIBLE);
				if (orderListVo.status==0||orderListVo.status==1) {
					bindPayButtons(viewHolder,position);
				} else {
					if (orderListVo.can_comment) {//评论
						bindCommentButtons(viewHolder, position);
					} else {
						//只有确认收货 
						bindReceivedButtons(viewHolder, position);
					}
				}
			} else {
				viewHolder.commentButton.setVisibility(View.VISIBLE);//评论 
				viewHolder.rebuyButton.setVisibility(View.VISIBLE);// 再次买
				viewHolder.rebuyLayout.setVisibility(View.VISIBLE);
				if (orderListVo.status==0) {
					bindPayButtons(viewHolder,position);
				} else if (orderListVo.can_comment) {
					bindCommentOnly(viewHolder,position);
				} else { //剩余的都不能评论 
					// INVISIBLE rather than GONE, so both buttons keep their space beside the
					// confirm button.
					viewHolder.commentButton.setVisibility(View.INVISIBLE);
					viewHolder.rebuyButton.setVisibility(View.INVISIBLE);
					//状态为4时显示确认收货 
					if (orderListVo.status==4) {
						viewHolder.rebuyLayout.setVisibility(View.VISIBLE);
						viewHolder.confirmButton.setText("确认收货");
						viewHolder.confirmButton.setVisibility(View.VISIBLE);
						viewHolder.confirmButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								new AlertDialog.Builder(ActivityOrderList.this).setTitle("提示").setMessage("亲，你确认已经收货了咯？")
									.setPositiveButton("是", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											//发送确认收货的网络请求 
											confirmReceipt(orderListVo.order_number);
										}
									}).setNegativeButton("否", null).create().show();
							}
						});
					}else viewHolder.rebuyLayout.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
		
		//设置不可评价订单的布局
		private void bindReceivedButtons(final OrderItemViewHolder viewHolder,int position){
			final VOOrderList orderListVo = orders.get(position);
			setRebuyLayout(viewHolder, false);
			if (orderListVo.status == 4) {
				viewHolder.rebuyLayout.setVisibility(View.VISIBLE);
				viewHolder.confirmButton.setText("确认收货");
				viewHolder.confirmButton.setVisibility(View.VISIBLE);
				viewHolder.confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(ActivityOrderList.this).setTitle("提示").setMessage("亲，你确认已经收货了咯？")
							.setPositiveButton("是", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									//发送确认收货的网络请求 
									confirmReceipt(orderListVo.order_number);
								}
							}).setNegativeButton("否", null).create().show();
					}
				});
			}else viewHolder.rebuyLayout.setVisibility(View.GONE);

			viewHolder.rebuyButton.setBackgroundResource(R.drawable.pink_btn);
			viewHolder.rebuyButton.setText("再买");
			viewHolder.rebuyButton.setVisibility(View.GONE);
			viewHolder.rebuyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    requestRebuy(orderListVo.order_number);
				}
			});
		}
		
		//设置订单支持评论的时候的布局 
		private void bindCommentButtons(final OrderItemViewHolder viewHolder,int position) {
			final VOOrderList orderListVo = orders.get(position);
			// Lays out the comment and rebuy buttons side by side at 65dp each; the comment button
			// opens the comment screen, and the confirm and rebuy buttons are hidden.
			setRebuyLayout(viewHolder, true);
			viewHolder.commentButton.setText("评价");
			viewHolder.commentButton.setBackgroundResource(R.drawable.shape_btn_bg_blue);
			viewHolder.rebuyLayout.setVisibility(View.VISIBLE);
			viewHolder.confirmButton.setVisibility(View.GONE);
			
			viewHolder.rebuyButton.setVisibility(View.GONE);
			viewHolder.rebuyButton.setText("再买");
			viewHolder.commentButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityComment.start(ActivityOrderList.this, orderListVo.products);
				}
			});
			//再次购买点击的时候 
			viewHolder.rebuyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestRebuy(orderListVo.order_number);
				}
			});
		}
		
		//用再买按钮作为评价按钮
		private void bindCommentOnly(final OrderItemViewHolder viewHolder,int position){
			final VOOrderList orderListVo = orders.get(position);
			// The comment button is hidden and the 80dp rebuy button takes its place, opening the
			// comment screen with this order's products.
			setRebuyLayout(viewHolder, false);
			viewHolder.rebuyButton.setBackgroundResource(R.drawable.shape_btn_bg_blue);
			viewHolder.rebuyButton.setText("评价");
			viewHolder.rebuyLayout.setVisibility(View.VISIBLE);
			viewHolder.confirmButton.setVisibility(View.GONE);
			
			viewHolder.rebuyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityComment.start(ActivityOrderList.this, orderListVo.products);
				}
			});
		}
		
		//显示付款和取消订单按钮 
		private void bindPayButtons(final OrderItemViewHolder viewHolder,int position){
			final VOOrderList orderListVo = orders.get(position);
			// The rebuy button becomes the pay button, but its click first requests the order
			// detail (flag 11); payment starts only if that reply's status is still 0 or 1.
			setRebuyLayout(viewHolder, false);
			viewHolder.rebuyButton.setBackgroundResource(R.drawable.shape_btn_bg_green);
			viewHolder.rebuyButton.setText("付款");
			viewHolder.rebuyLayout.setVisibility(View.VISIBLE);
			viewHolder.confirmButton.setText("取消订单");
			viewHolder.confirmButton.setVisibility(View.VISIBLE);
			viewHolder.confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(ActivityOrderList.this).setTitle("提示").setMessage("确定要取消订单吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								cancelOrder(orderListVo.order_number);
							}
						}).setNegativeButton("取消", null).create().show();
				}
			});
			
			viewHolder.rebuyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestOrderDetail(orderListVo.order_number);
				}
			});
		}
		
		//根据是否显示评价按钮调整按钮的宽度和边距
		private void setRebuyLayout(OrderItemViewHolder viewHolder,boolean isShow) {
			// The casts require both buttons to sit in a LinearLayout. Widths are converted from
			// dp to pixels because LayoutParams take pixels.
			LinearLayout.LayoutParams lpComment = (android.widget.LinearLayout.LayoutParams) viewHolder.commentButton.getLayoutParams();
			LinearLayout.LayoutParams lpRebuy = (android.widget.LinearLayout.LayoutParams) viewHolder.rebuyButton.getLayoutParams();
			if (isShow) {
				lpComment.width = DensityUtil.dp2px(context, 65);
				lpRebuy.width = DensityUtil.dp2px(context, 65);
				lpRebuy.leftMargin = DensityUtil.dp2px(context, 10);
				viewHolder.commentButton.setLayoutParams(lpComment);
				viewHolder.commentButton.setBackgroundResource(R.drawable.shape_btn_bg_green);
				viewHolder.rebuyButton.setLayoutParams(lpRebuy);
				viewHolder.commentButton.setVisibility(View.VISIBLE);
			} else {
				lpRebuy.width = DensityUtil.dp2px(context, 80);
				lpRebuy.leftMargin =0;
				viewHolder.rebuyButton.setLayoutParams(lpRebuy);
				viewHolder.commentButton.setVisibility(View.GONE);
			}
		}
		
		private void showProductImages(LinearLayout linearLayout,VOOrderList orderListVo){
			//产品图片
			List<VOOrderProduct> orderProducts = orderListVo.products;
			//获取容器的params参数 
			LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) linearLayout.getLayoutParams();
			
			//剩余的宽度 
			int imageContainerWidth = screenWidth - (lp.leftMargin + lp.rightMargin+linearLayout.getPaddingLeft()+linearLayout.getPaddingRight());
			// Each image uses 65dp of the budget. For example, with a 300px budget and 130px per
			// image, two images fit (300 to 170 to 40), and the third starts a new row.
			int currentWidth = imageContainerWidth;

			int length = orderProducts.size();
			// The first row is added before the loop, so an order with no products still gets one
			// empty row.
			LinearLayout directParent = addImageRow(linearLayout);
			//遍历产品列表 
			for (int i = 0; i < length; i++) {
				VOOrderProduct pvo = orderProducts.get(i);
				int imageWidth=DensityUtil.dp2px(context, 65);
				if(currentWidth<imageWidth){
					directParent=addImageRow(linearLayout);
					currentWidth=imageContainerWidth;
				}
				ImageView imgView= addProductImage(directParent);
				currentWidth -=imageWidth;
				// Loads the middle-size cover, with a placeholder until it arrives.
				ImageLoader.loadThumbnail(context, pvo.cover.middle,imgView,R.drawable.ic_default_small);
			}
		}
		
		private LinearLayout addImageRow(LinearLayout linearLayout) {
			LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout llLayout =new LinearLayout(context);
			llLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.addView(llLayout,lp);
			return llLayout;
		}
		
		/**
		 * Wraps a 50dp square, center-cropped image in a frame with 1dp padding and a background,
		 * then adds it to the row with 15dp right and 5dp bottom margins.
		 */
		private ImageView addProductImage(LinearLayout llLayout){
			//创建父类布局放置imageView
			int padding=DensityUtil.dp2px(context, 1);
			LinearLayout imgParentView =new LinearLayout(context);
			imgParentView.setBackgroundResource(R.drawable.shape_bg_cartitem_normal);
			imgParentView.setPadding(padding, padding, padding, padding);
			//创建imageview
			ImageView imageView =new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			int	sideLen = DensityUtil.dp2px(context, 50);
			//设置图片的params参数 
			LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(sideLen, sideLen);
			imgParentView.addView(imageView,lp);
			LinearLayout.LayoutParams lp1= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			lp1.rightMargin = DensityUtil.dp2px(context, 15);
			lp1.bottomMargin = DensityUtil.dp2px(context, 5);
			llLayout.addView(imgParentView,lp1);
			return imageView;
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 99 also arrives directly from the paySuccess callback below. "查看" reopens
		// the group with FLAG_ACTIVITY_CLEAR_TOP when logged in and otherwise goes to login; the
		// second listener does nothing.
		if (resultCode == RESULT_OK&&requestCode==99) {
			DensityUtil.showDialog(ActivityOrderList.this, "支付成功,可至个人中心查看订单信息~", "查看", "知道了",new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isLogin()) {
						Intent it = new Intent(ActivityOrderList.this, ActivityOrderGroup.class);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(it);
					}else {
						goLogin();
					}
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {}
			});
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// All tabs share this one static field, so destroying any list clears it for all of them.
		if (parentGroup!=null) {
			parentGroup=null;
		}
	}

	/**
	 * 请求订单详情
	 * @param orderNumber
	 */
	private void requestOrderDetail(String orderNumber){
		currentOrderNumber=orderNumber;
		orderRequest.queryOrderDetail(app.getUserInfo().user_id, orderNumber, 11);
		showDefaultLoading();
	}
	
	private PaymentRequest payInfo;
	
	private void requestPayment() {
		// Flag 10 routes the reply to handlePayInfo.
		orderRequest.queryPayInfo(app.getUserInfo().user_id,currentOrderNumber,1, 10);
	}

	private void handleOrderDetail(JSONObject jsonObj) {
		JSONObject dataJson = jsonObj.optJSONObject("data");
		OrderDetail orderDetail =new OrderDetail(dataJson);
		// The progress dialog stays up while the pay-info request runs; it is dismissed here only
		// on the path that stops.
		if (orderDetail.status==0||orderDetail.status==1) {
			//支付 
			requestPayment();
		}else {
			dismissProgressDialog();
			ToastUtils.showToast(this, "订单已提交，免单订单无需支付");
		}
	}
	
	/**
	 * 处理支付信息 
	 * @param jsonObj
	 */
	private void handlePayInfo(JSONObject jsonObj) {
		JSONObject dataJson = jsonObj.optJSONObject("data");
		dismissProgressDialog();
		new Handler(Looper.getMainLooper());
		payInfo = new PaymentRequest(dataJson);
		// On success, the result goes through onActivityResult with code 99 so the same success
		// dialog is shown.
		PayManager.payByAlipay(this, payInfo, new PayResultAdapter() {
			@Override
			public void paySuccess(PayReultEvent result) {
				onActivityResult(99, RESULT_OK, null);
			}

			@Override
			public void payFailed(PayReultEvent result) {
				ToastUtils.showToast(ActivityOrderList.this, "支付失败");
			}
		});
	}
}
