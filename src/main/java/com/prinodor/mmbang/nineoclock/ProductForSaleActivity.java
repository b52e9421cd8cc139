/*
 * Shows one supplier's sale products in a pull-to-refresh list and lets the user like a product or
 * start a one-item purchase. onCreate reads the title, the supplier id and a started flag from the
 * intent, builds the title bar and the list, then requests the product index. Every network reply
 * arrives in onResult2, which routes it by request id: 0 fills the list from a SaleIndexVO, 1
 * marks the product held in pendingProductId as liked, and 2 takes the first returned address and
 * opens order confirmation with selectedItems. The row buttons start those requests through
 * likeProduct and through the popup's onProductSelected callback.
 */
package com.prinodor.mmbang.nineoclock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.NavagationActivity;
import com.prinodor.mmbang.nineoclock.vo.SaleIndexVO;
import com.prinodor.mmbang.nineoclock.vo.SaleIndexVO.SaleProduct;
import com.prinodor.mmbang.recipe.ActivityOrderConfirm;
import com.prinodor.mmbang.recipe.vo.VOAddress;
import com.prinodor.mmbang.recipe.vo.VOProductCartItem;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView.IPullListViewListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ResponseChecker;
import unnamed.SaleProductMapper;
import unnamed.SelectProductPopup;
import unnamed.SelectProductPopup.OnProductSelectedListener;
import unnamed.ViewStateUtils;
import unnamed.NineProductApi;
import unnamed.OrderNetworkApi;
import unnamed.CommonUtils;
import unnamed.ImageLoader2;
import unnamed.DensityUtil2;

public class ProductForSaleActivity extends NavagationActivity implements
		OnProductSelectedListener, IPullListViewListener {
	/**
	 * Taken from the intent, not from the fetched index; when true, rows outside the ready list
	 * get a purchase button instead of a like button.
	 */
	private boolean isStart;
	private PullListView listView;
	private ProductAdapter adapter;
	private NineProductApi saleApi;
	private OrderNetworkApi orderApi;
	private SaleIndexVO saleIndex;
	/**
	 * Id of the product whose like request is in flight; updateInterest matches the reply against
	 * it, so after two quick likes only the later id gets updated.
	 */
	private int pendingProductId;
	/**
	 * The combined list last shown; updateInterest edits its elements in place and then hands it
	 * back to the adapter.
	 */
	private List<SaleProduct> products;
	private View contentView;
	private String title;
	private int supplierId;
	private SelectProductPopup cartHelper;
	/**
	 * Holds at most one item, replaced on each popup selection and sent whole to order
	 * confirmation.
	 */
	private List<VOProductCartItem> selectedItems = new ArrayList<VOProductCartItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_trialcenter_tab_list, null);
		setContentView(contentView);
		// initData must run before initTitleBar, which reads title, and the adapter from
		// initListView must exist before any loadData reply reaches showProducts.
		initData();
		initTitleBar();
		initListView();
		loadData();
	}

	@Override
	protected void onListIdle() {
		super.onListIdle();
		adapter.notifyDataSetChanged();
	}

	private void stopListLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		listView.notifyLoadMore(false);
	}

	private void showProducts() {
		stopListLoading();
		// Sale products come first, then ready products; the adapter copies these references into
		// its own list.
		products = new ArrayList<SaleIndexVO.SaleProduct>();
		products.addAll(saleIndex.getSales());
		products.addAll(saleIndex.getReadyProducts());
		adapter.setProducts(products);
	}

	@Override
	public void onListViewRefresh() {
		// A pull-down refresh repeats the whole index request and replaces the list when the id 0
		// reply arrives.
		loadData();
	}

	@Override
	public void onListViewLoadMore(int what) {

	}

	private void initData() {
		title = getIntent().getStringExtra("KEY_TITLE");
		// Defaults to 0 when the extra is missing, and the value goes straight into the index
		// request.
		supplierId = getIntent().getIntExtra("KEY_SUPPLIER_ID", 0);
		isStart = getIntent().getBooleanExtra("KEY_IS_START", false);
		saleApi = new NineProductApi(this, getDefaultHandler());
		orderApi = new OrderNetworkApi(this, getDefaultHandler());
		cartHelper = new SelectProductPopup(this);
	}

	private void initListView() {
		listView = (PullListView) findViewById(R.id.lstView);
		setListView(listView);
		listView.setPullListViewListener(this);
		adapter = new ProductAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SaleProduct product = (SaleProduct) parent
						.getItemAtPosition(position);
				ActivityProductDetail.start(ProductForSaleActivity.this, product.id, true);
			}
		});
	}

	private void loadData() {
		showDefaultLoading();
		// Guests request with user id 0; logged-in users send their own id.
		long pUserId = 0;
		if (isLogin()) {
			pUserId = app.getUserInfo().user_id;
		}
		// Inherited state from initData (saleApi, supplierId) must already be set, which is
		// why onCreate calls it first.
		saleApi.fetchLists(pUserId, supplierId, 0);
	}

	private void initTitleBar() {
		// Titles longer than 12 characters are cut to their first 11 plus an ellipsis, so a
		// 15-character title shows as 14 characters.
		if (title != null && title.length() > 12) {
			title = title.substring(0, 11) + "...";
		}
		navViews.titleText.setText(title);
		navViews.titleText.setTextSize(22);
		navViews.titleText.setTextColor(Color.WHITE);
		navViews.leftIcon.setImageDrawable(ViewStateUtils.createStateDrawable(this,
				R.drawable.night_back_icon, R.drawable.night_back_pressed));
		titleContainer.setBackgroundColor(0xFFFF840F);
		navViews.leftIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void likeProduct(int id) {
		showDefaultLoading();
		// Reads the user info without a login check, so callers check isLogin first; the trailing
		// 1 matches the id == 1 branch of onResult2.
		long usre_id = app.getUserInfo().user_id;
		saleApi.fetchInterest(usre_id, id, 1);
	}

	private void confirmOrder() {
		boolean isLogin = isLogin();
		// A guest is sent to log in and selectedItems keeps the chosen item, but no address
		// request is made, so order confirmation is not opened.
		if (!isLogin) {
			goLogin();
		} else {
			long user_id = app.getUserInfo().user_id;
			showDefaultLoading();
			// The trailing 2 matches the id == 2 branch of onResult2, which opens order
			// confirmation with the first address returned.
			orderApi.listAddresses(user_id, 1, 2);
		}
	}

	@Override
	public void onProductSelected(VOProductCartItem obj) {
		// Clearing first limits the order to the single item just chosen in the popup.
		selectedItems.clear();
		selectedItems.add(obj);
		confirmOrder();
	}

	@Override
	protected void onResult2(BaseResult result, int id, final String url, String originStr,
			boolean cache) {
		super.onResult2(result, id, url, originStr, cache);
		dismissProgressDialog();
		try {
			JSONObject json = new JSONObject(originStr);
			// Replies that fail checkResult are dropped after the loading dialog closes; any parse
			// exception is only printed, and the list stays as it was.
			if (ResponseChecker.checkResult(this, json, true)) {
				if (id == 0) {
					saleIndex = new SaleIndexVO(json.optJSONObject("data"));
					showProducts();
				} else if (id == 2) {
					openOrderConfirm(json);
				} else if (id == 1) {
					updateInterest(json);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateInterest(JSONObject json) {
		JSONObject dataObj = json.optJSONObject("data");
		dataObj.optInt("id");
		// The count from the reply replaces the local one; the loop stops at the first product
		// whose id matches pendingProductId, and no match leaves the list unchanged.
		int interest_len = dataObj.optInt("interest_len");

		for (SaleProduct product : products) {
			if (product.id == pendingProductId) {
				product.is_interest = 1;
				product.interest_len = interest_len;
				adapter.setProducts(products);
				break;
			}
		}
	}

	private void openOrderConfirm(JSONObject json) {
		JSONObject jsonObject = json.optJSONObject("data");
		JSONArray result = jsonObject.optJSONArray("result");
		VOAddress address = null;
		// With no saved address an empty VOAddress is sent; otherwise the first entry of result is
		// used.
		if (result.length() == 0) {
			address = new VOAddress();
		} else {
			address = new VOAddress(result.optJSONObject(0));
		}
		Intent intent = new Intent(this, ActivityOrderConfirm.class);
		// selectedItems is an ArrayList, so the cast to Serializable holds.
		intent.putExtra("KEY_SHPPING_CART_ITEMS", (Serializable) selectedItems);
		intent.putExtra("KEY_ADDRESS", address);
		intent.putExtra("KEY_IS_NEED_COUPON", true);
		intent.putExtra("KEY_IS_SALE", true);
		startActivity(intent);
	}

	class ProductAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;;
		private List<SaleProduct> products;

		public ProductAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			products = new ArrayList<SaleProduct>();
		}

		/**
		 * Copies references into the adapter's own list, so later changes to the caller's list do
		 * not show in the rows until the next call.
		 */
		public void setProducts(List<SaleProduct> products) {
			this.products.clear();
			for (SaleProduct product : products) {
				this.products.add(product);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			return products.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are list positions, not product ids.
			return position;
		}

		class ViewHolder {
			ImageView cover;

			TextView likeButton;

			TextView priceText;

			TextView titleText;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_sale_product, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.cover = (ImageView) convertView
						.findViewById(R.id.imgViewCover);
				viewHolder.priceText = (TextView) convertView
						.findViewById(R.id.txtPrice);
				viewHolder.titleText = (TextView) convertView
						.findViewById(R.id.txtTitle);
				viewHolder.likeButton = (TextView) convertView
						.findViewById(R.id.txtLike);
				// Set once when the row is inflated, since no binding path changes the title
				// color.
				viewHolder.titleText.setTextColor(0xFF333333);
				convertView.setTag(viewHolder);
			}
			bindView(position, convertView);

			return convertView;
		}

		private void bindView(int position, View convertView) {
			// Recycled rows keep the previous product's button state, so each branch below sets
			// the text, background, enabled state and listener again.
			final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			final SaleProduct product = products.get(position);
			viewHolder.priceText.setText("￥"
					+ CommonUtils.formatPrice(product.price));
			viewHolder.titleText.setText(product.title);
			ImageLoader2.loadThumbnail(context, product.cover.large, viewHolder.cover,
					R.drawable.ic_default_small);
			// contains uses SaleProduct.equals, which compares only id, so any product whose id
			// appears in the ready list gets one of the like states.
			if (isStart && !saleIndex.readyProducts.contains(product)) {
				viewHolder.likeButton.setText("立即抢购");
				viewHolder.likeButton.setBackgroundResource(R.drawable.shape_bg_likebtn);
				viewHolder.likeButton.setEnabled(true);
				// Padding of 10 dp horizontally and 3 dp vertically, converted to pixels for the
				// device density.
				int horiPadding = DensityUtil2.dip2px(ProductForSaleActivity.this, 10);
				int verPadding = DensityUtil2.dip2px(ProductForSaleActivity.this, 3);
				viewHolder.likeButton.setPadding(horiPadding, verPadding, horiPadding,
						verPadding);
				viewHolder.likeButton.setCompoundDrawables(null, null, null, null);
				viewHolder.likeButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isLogin()) {
							// The popup is given this activity as its listener, and the user's
							// choice comes back through onProductSelected.
							cartHelper.show(SaleProductMapper.toProductList(product),
									ProductForSaleActivity.this, contentView, null);
						} else {
							goLogin();
						}
					}
				});
			} else if (product.is_interest == 1) {
				viewHolder.likeButton.setText("已喜欢");
				viewHolder.likeButton.setBackgroundResource(R.drawable.shape_bg_likebtn_disable);
				viewHolder.likeButton.setEnabled(false);
				viewHolder.likeButton.setOnClickListener(null);

			} else {
				viewHolder.likeButton.setText("我喜欢");
				viewHolder.likeButton.setBackgroundResource(R.drawable.shape_bg_likebtn);
				viewHolder.likeButton.setEnabled(true);
				// The click handler reads the product id back from this tag.
				viewHolder.likeButton.setTag(product.id);
				viewHolder.likeButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isLogin()) {
							int id = (Integer) v.getTag();
							// Recorded before the request so that updateInterest knows which row
							// to mark when the id 1 reply arrives.
							pendingProductId = id;
							likeProduct(id);
						} else {
							goLogin();
						}
					}
				});
			}
		}
	}
}
