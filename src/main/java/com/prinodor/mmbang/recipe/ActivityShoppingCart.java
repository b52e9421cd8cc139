/*
 * Shows a cart whose items are grouped by supplier, with a total row after each group. The user
 * checks items to build an order amount, or switches to edit mode to change an item's options
 * through a popup or delete it. Items come from the intent or, when none are passed, from
 * CartStorage; a locally loaded cart is rewritten to storage after every edit. On each resume,
 * loadCartProducts either requests product data (flag 1 reply, handleRebuyProducts) or uses the
 * passed list, and bindRebuyProducts then applies prices and regroups. Checkout checks login and
 * fetches addresses (reply handled by handleAddressResult), then opens ActivityOrderConfirm with
 * the checked items; each item's data field holds its checked Boolean.
 */
package com.prinodor.mmbang.recipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.nineoclock.ActivityProductDetail;
import com.prinodor.mmbang.recipe.vo.VOAddress;
import com.prinodor.mmbang.recipe.vo.VOPhoto;
import com.prinodor.mmbang.recipe.vo.VOProductCartItem;
import com.prinodor.mmbang.recipe.vo.VOProductList;
import com.prinodor.mmbang.vo.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CartRebuyHelper;
import unnamed.CartStorage;
import unnamed.CommonUtils;
import unnamed.ImageLoader2;
import unnamed.OrderCallback;
import unnamed.OrderNetworkApi;
import unnamed.OrderStatusInfo;
import unnamed.ResponseChecker;
import unnamed.SafeToast;
import unnamed.SelectProductPopup;
import unnamed.SupplierPackageBuilder;

public class ActivityShoppingCart extends BaseActivity implements SelectProductPopup.OnProductSelectedListener {
	/**
	 * 进入购物车页面.
	 *
	 * @param context the context
	 * @param items 要显示的购物车条目
	 * @param products 重新购买的商品列表，可为空
	 */
	public static void startCart(Context context,
			List<VOProductCartItem> items, List<VOProductList> products) {
		// Items are required; the rebuy list is optional, and without it the cart fetches product
		// prices itself in loadCartProducts.
		Intent intent = new Intent(context, ActivityShoppingCart.class);
		// The cast selects the Serializable overload of putExtra; initData reads the list back
		// under the same key.
		intent.putExtra("KEY_SHPPING_CART_ITEMS", (Serializable) items);
		if (products != null) {
			intent.putExtra("KEY_REBUY_PRODUCT", (Serializable) products);
		}
		context.startActivity(intent);
	}

	/**
	 * Besides answering, it shows the empty tip and disables the edit button, which is why the
	 * delete handler calls it only for these side effects.
	 */
	private boolean isCartEmpty() {
		boolean isEmpty = true;
		if (cartItems == null || cartItems.size() == 0) {
			isEmpty = true;
			tipsLabel.setVisibility(View.VISIBLE);
			rightNavButton.setEnabled(false);
		} else {
			isEmpty = false;
			tipsLabel.setVisibility(View.GONE);
			rightNavButton.setEnabled(true);
		}

		return isEmpty;
	}

	private String chooseThumbnail(String thumbnail, VOPhoto photo) {
		// A null or empty thumbnail falls back to the cover photo's middle image; for example, ""
		// gives photo.middle.
		return thumbnail == null || "".equals(thumbnail) ? photo.middle : thumbnail;
	}

	private List<VOProductCartItem> cartItems;
	
	/**
	 * 购物车条目是否从本地购物车加载
	 */
	private boolean fromShoppingCart = false;
	private ListView listView;
	private ShoppingCartAdapter adapter;
	private TextView amountText;
	private Button orderButton, rightNavButton;
	/**
	 * Rebuilt from cartItems by SupplierPackageBuilder on every updateTotal, so it is never edited
	 * directly.
	 */
	private List<OrderStatusInfo> packages;
	private TextView tipsLabel;
	/**
	 * While true, row clicks are ignored, the order button stays disabled, and rows show the edit
	 * panel and delete button.
	 */
	private boolean editMode;
	private List<VOProductList> products;
	/**
	 * Keyed by product id so the edit popup can find the product behind a cart item.
	 */
	private SparseArray<VOProductList> productById;

	/**
	 * The item whose edit panel was tapped last; onProductSelected replaces it in place.
	 */
	private VOProductCartItem pendingItem;

	// 编辑商品用的弹窗
	private SelectProductPopup productPopup;

	private OrderNetworkApi payRequest;

	private View rootView;

	/**
	 * Handed to ActivityOrderConfirm.sRequestHelper at checkout.
	 */
	public static OrderCallback orderConfirmSource;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		LayoutInflater inflater = LayoutInflater.from(this);
		// The inflated root is kept because productPopup.show needs it as its anchor view.
		rootView = inflater.inflate(R.layout.activity_shopping_cart, null);
		setContentView(rootView); // 弹窗需要使用根视图
		initData();
		
		// Title and buttons are set up before initListView; initData must run first since
		// it looks up rightNavButton.
		setupTitleBar();
		initListView();
	}

	private void loadCartProducts() {
		// For an empty cart, nothing is requested.
		if (isCartEmpty()) {
			listView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			rightNavButton.setEnabled(false);
			return;
		}
		// Without a product list, the edit button stays disabled until handleRebuyProducts
		// re-enables it.
		if (products == null) {
			rightNavButton.setEnabled(false);
			requestCartPrices();
		} else {
			bindRebuyProducts();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadCartProducts();
	}
	
	private void setupTitleBar() {
		showTitle("购物车");
		setLeftButtonResource(R.drawable.btn_navi_back);
		setRightButtonBackground(R.drawable.pink_btn, "编辑");
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		editMode = false;
		cartItems = (List<VOProductCartItem>) getIntent().getSerializableExtra("KEY_SHPPING_CART_ITEMS");
		// No items in the intent means the local cart is shown, and fromShoppingCart makes later
		// edits persist.
		if (cartItems == null) {
			fromShoppingCart = true;
			cartItems = CartStorage.loadCartItems(this);
		}
		packages = new ArrayList<OrderStatusInfo>();

		payRequest = new OrderNetworkApi(this, getDefaultHandler());

		products = (List<VOProductList>) getIntent().getSerializableExtra("KEY_REBUY_PRODUCT");
		productById = new SparseArray<VOProductList>();

		productPopup = new SelectProductPopup(this);
		rightNavButton = (Button) findViewById(R.id.rightBtn);
	}

	@Override
	public void onRightNaviBtnClick(View v) {
		super.onRightNaviBtnClick(v);
		if (editMode == false) {
			setRightButtonBackground(R.drawable.pink_btn, "完成");
		} else {
			setRightButtonBackground(R.drawable.pink_btn, "编辑");
		}
		editMode = !editMode;
		updateTotal();
	}

	@Override
	public void onProductSelected(VOProductCartItem selectedItem) {
		int idx = cartItems.indexOf(pendingItem);
		selectedItem.data	= pendingItem.data;
		cartItems.remove(pendingItem);
		cartItems.add(idx, selectedItem);
		updateTotal();
		if (fromShoppingCart) {
			CartStorage.clearCart(this);
			CartStorage.addToCart(this, cartItems);
		}
	}

	public class ShoppingCartAdapter extends BaseAdapter {

		/**
		 * 由packages生成的列表项。
		 * 元素可以是菜品（VOProductCartItem），也可以是总价对象OrderStatusInfo。
		 * 在packageEndPositions记录的位置上，对应的元素是一个总价对象。
		 * getItemViewType中，0是普通菜品，1是总价行。
		 */
		private List<Object> items;

		/**
		 * items中出现总价行的位置。
		 */
		private List<Integer> packageEndPositions;

		/**
		 * 用packages数据源生成items.
		 * 
		 * @param context
		 * @param packages
		 */
		public ShoppingCartAdapter(Context context, List<OrderStatusInfo> packages) {
			this.context = context;
			this.packages = packages;
			packageEndPositions = new ArrayList<Integer>();
			items = new ArrayList<Object>();
			buildItems();
		}

		/**
		 * Builds the items.
		 */
		private void buildItems() {
			// Example: supplier A with items a1 and a2 and supplier B with b1 give items [a1, a2,
			// A, b1, B] and packageEndPositions [2, 4]. Here count always equals items.size(), so
			// each recorded value is exactly the index of its total row.
			items.clear();
			packageEndPositions.clear();
			int count = 0;
			for (int i = 0; i < packages.size(); i++) {
				OrderStatusInfo pkg = packages.get(i);
				List<VOProductCartItem> pkgItems = pkg.products;
				for (int j = 0; j < pkgItems.size(); j++) {
					items.add(pkgItems.get(j));
					count++;
				}
				packageEndPositions.add(count);
				items.add(pkg);
				count++;
			}
		}

		private Context context;

		private List<OrderStatusInfo> packages;

		/**
		 * 替换packages，重新生成items并刷新列表。
		 *
		 * @param packages
		 *            新的数据
		 */
		public void updateItems(List<OrderStatusInfo> packages) {
			// Callers pass a freshly grouped list, and the rebuild runs before
			// notifyDataSetChanged so the ListView reads the new items.
			this.packages = packages;
			buildItems();
			notifyDataSetChanged();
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
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				final ViewGroup parent) {
			int type = getItemViewType(position);
			// Only a null convertView is inflated; getViewTypeCount returning 2 keeps recycled
			// views matched to their row type, so the tag casts below hold.
			if (convertView == null) {
				switch (type) {
				case 0:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_list_shpingcart_single, null);
					ItemViewHolder viewHolder = new ItemViewHolder();
					viewHolder.cover = (ImageView) convertView
							.findViewById(R.id.imgViewCover);
					viewHolder.title = (TextView) convertView
							.findViewById(R.id.txtTitle);
					viewHolder.price = (TextView) convertView
							.findViewById(R.id.txtPrice);
					viewHolder.desc = (TextView) convertView
							.findViewById(R.id.txtDesc);
					viewHolder.deleteButton = convertView
							.findViewById(R.id.txtDelete);

					viewHolder.checkBox = (CheckBox) convertView
							.findViewById(R.id.chkBox);
					viewHolder.navView = convertView
							.findViewById(R.id.nav);
					viewHolder.selectedDesc = (TextView) convertView
							.findViewById(R.id.txtDesc1);
					viewHolder.editPanel = convertView
							.findViewById(R.id.rlShowinEdit);
					convertView.setTag(viewHolder);
					break;
				case 1:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_list_shpingcart_total, null);
					TotalViewHolder totalHolder = new TotalViewHolder();
					totalHolder.supplier = (TextView) convertView
							.findViewById(R.id.txtSupplier);
					totalHolder.totalPrice = (TextView) convertView
							.findViewById(R.id.txtTotalPrice);
					convertView.setTag(totalHolder);
				}

			}
			switch (type) {
			case 0:
				ItemViewHolder viewHolder = (ItemViewHolder) convertView
						.getTag();
				VOProductCartItem item = (VOProductCartItem) items
						.get(position);
				// Positions are stored on the tagged views so their listeners look up the item
				// currently bound, not the one bound at creation.
				viewHolder.checkBox.setTag(position);
				bindCheckBox(viewHolder.checkBox, (ViewGroup) viewHolder.checkBox.getParent());
				// A null data value counts as unchecked.
				if (item.data != null && ((Boolean)item.data == true)) {
					viewHolder.checkBox.setChecked(true);
				} else {
					viewHolder.checkBox.setChecked(false);
				}
				// The nav strip is shown only on the adapter's first row.
				if (position == 0) {
					viewHolder.navView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.navView.setVisibility(View.GONE);
				}
				viewHolder.title.setText(item.title);
				viewHolder.price.setText("￥" + CommonUtils.formatPrice(item.price));
				viewHolder.desc.setTag(position);
				viewHolder.desc.setText(item.toString());
				viewHolder.selectedDesc.setText("已选：" + item.toString());
				if (editMode) {
					viewHolder.editPanel.setVisibility(View.VISIBLE);
					viewHolder.desc.setVisibility(View.INVISIBLE);

					viewHolder.editPanel.setTag(position);
					// The popup opens with the item's product from productById; until
					// bindRebuyProducts has run for that id, this lookup returns null.
					viewHolder.editPanel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int position = (Integer) v.getTag();
							VOProductCartItem item = (VOProductCartItem) getItem(position);
							VOProductList product = productById.get(item.productId);
							pendingItem = item;
							productPopup.show(product,
									ActivityShoppingCart.this, rootView, item);
						}
					});
					viewHolder.deleteButton.setVisibility(View.VISIBLE);
					viewHolder.deleteButton.setTag(position);
					viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Deleting removes the item from cartItems, regroups, persists a local
							// cart, and refreshes the empty state.
							int position = (Integer) v.getTag();
							VOProductCartItem item = (VOProductCartItem) getItem(position);
							cartItems.remove(item);
							updateTotal();
							if (fromShoppingCart) {
								CartStorage.clearCart(ActivityShoppingCart.this);
								CartStorage.addToCart(ActivityShoppingCart.this,cartItems);
								
							}
							isCartEmpty();
						}
					});
				} else {
					viewHolder.deleteButton.setVisibility(View.INVISIBLE);
					viewHolder.editPanel.setVisibility(View.INVISIBLE);
					viewHolder.desc.setVisibility(View.VISIBLE);
				}
				ImageLoader2.load(context, chooseThumbnail(item.thumbnail, item.cover), viewHolder.cover);
				break;
			case 1:
				OrderStatusInfo pkg = (OrderStatusInfo) items.get(position);
				TotalViewHolder totalHolder = (TotalViewHolder) convertView.getTag();
				totalHolder.supplier.setText(pkg.orderNumber);
				totalHolder.totalPrice.setText("￥" + CommonUtils.formatPrice(pkg.totalPrice));
				break;
			}
			return convertView;
		}

		private void bindCheckBox(final CheckBox view, ViewGroup rootView) {
			// Posted so that getHitRect runs after layout. The area grows by 20 px on the left and
			// top, 30 px on the right and 50 px at the bottom; a hit rect of (100, 10, 140, 50)
			// becomes (80, -10, 170, 100).
			rootView.post(new Runnable() {
				@Override
				public void run() {
					Rect delegateArea = new Rect();
					view.getHitRect(delegateArea);
					delegateArea.left -= 20;
					delegateArea.top -= 20;
					delegateArea.right += 30;
					delegateArea.bottom += 50;
					
					view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							int position = (Integer) buttonView.getTag();
							VOProductCartItem item = (VOProductCartItem) getItem(position);
							// The checked state is stored on the item itself, which updateTotal
							// and handleAddressResult read.
							item.data = isChecked;
							updateTotal();
						}
					});
					// 扩大复选框的点击区域
					TouchDelegate touchDelegate = new TouchDelegate(
							delegateArea, view);
					// TouchDelegate is set on the checkbox's parent, so it must be a View.
					if (View.class.isInstance(view.getParent())) {
						((View) view.getParent())
								.setTouchDelegate(touchDelegate);
					}
				}
			});

		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return packageEndPositions.contains(position) ? 1 : 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return !packageEndPositions.contains(position);
		}

		class ItemViewHolder {
			ImageView cover;
			TextView title;
			TextView price;
			TextView desc;
			CheckBox checkBox;
			View navView;
			View deleteButton;
			TextView selectedDesc;
			View editPanel;
		}

		class TotalViewHolder {
			TextView supplier;
			TextView totalPrice;
		}
	}

	private void updateTotal() {
		// Totals only checked items as price times quantity; for example, a checked item priced
		// 12.5 with quantity 2 adds 25.0, and unchecked items add nothing. Ordering is allowed
		// only when the total is above 0 and edit mode is off.
		packages = SupplierPackageBuilder.groupBySupplier(cartItems);
		adapter.updateItems(packages);
		double total = 0d;
		for (VOProductCartItem item : cartItems) {
			if (item.data != null && (Boolean)item.data == true) {
				total += (item.price * item.quantity);
			}
		}
		amountText.setText("￥" + CommonUtils.formatPrice(total));
		if (total > 0 && !editMode) {
			orderButton.setEnabled(true);
		} else {
			orderButton.setEnabled(false);
		}
	}

	private void initListView() {
		listView = (ListView) findViewById(R.id.lstView);
		adapter = new ShoppingCartAdapter(this, packages);
		View Header = LayoutInflater.from(this).inflate(R.layout.layout_listview_header,null);
		// The header is added as non-selectable; getItemAtPosition on the parent accounts for its
		// offset, so the click handler receives the cart item itself.
		listView.addHeaderView(Header, null, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (editMode) {
					return;
				}
				VOProductCartItem item = (VOProductCartItem) parent
						.getItemAtPosition(position);
				ActivityProductDetail.start(ActivityShoppingCart.this, item.productId,true);
			}
		});
		amountText = (TextView) findViewById(R.id.txtAmount);
		orderButton = (Button) findViewById(R.id.btnToOrderConfirm);
		amountText.setText("￥0.00");
		orderButton.setEnabled(false);
		orderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This guard checks only that the cart is non-empty; the button itself is enabled
				// only for a positive total.
				if (cartItems == null || cartItems.size() == 0) {
					SafeToast.showToast(ActivityShoppingCart.this,"您还没有选择商品.请选择后再结算");
					return;
				}
				submitOrder();
			}
		});
		tipsLabel = (TextView) findViewById(R.id.txtTipsLabel);
	}

	private void handleAddressResult(JSONObject jsonObject) {
		JSONObject dataJson = jsonObject.optJSONObject("data");
		JSONArray jArray = dataJson.optJSONArray("result");
		VOAddress address;
		// With no saved address, an empty VOAddress is sent; otherwise, the first result is used.
		if (jArray.length() == 0) {
			address = new VOAddress();
		} else {
			address = new VOAddress(jArray.optJSONObject(0));
		}
		// Only checked items go to order confirmation.
		List<VOProductCartItem> selectedItems = new ArrayList<VOProductCartItem>();
		for (VOProductCartItem item : cartItems) {
			if (item.data!=null && (Boolean)item.data == true) {
				selectedItems.add(item);
			}
		}
		Intent intent = new Intent(this, ActivityOrderConfirm.class);
		intent.putExtra("KEY_SHPPING_CART_ITEMS",(Serializable) selectedItems);
		intent.putExtra("KEY_ADDRESS", address);
		intent.putExtra("KEY_IS_FROM_SHOPPING_CART", fromShoppingCart);
		startActivityForResult(intent, 10001);
		// A successful result for request 10001 finishes this screen in onActivityResult.
		ActivityOrderConfirm.sRequestHelper = orderConfirmSource;
	}

	private void submitOrder() {
		boolean isLogin = isLogin();
		// When not logged in, the user is sent to login and nothing is requested.
		if (isLogin == false) {
			goLogin();
			return;
		}
		long userId = app.getUserInfo().user_id;
		showDefaultLoading();
		// The last argument, 0, matches the non-1 flag that onResult2 routes to
		// handleAddressResult.
		payRequest.listAddresses(userId, 1, 0);
	}

	/**
	 * Requests the product details for the items in the cart.
	 */
	private void requestCartPrices() {
		// Ids are sent in cart order, one per item, so a product in two cart items is listed
		// twice.
		int[] ids = new int[cartItems.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = cartItems.get(i).productId;
		}
		// The last argument, 1, matches the flag that onResult2 routes to handleRebuyProducts.
		payRequest.reloadProducts(ids, 1);
		showDefaultLoading();
	}

	@Override
	protected void onResult2(BaseResult baseResult, int flag, String url,
			String jsonResult, boolean fromCache) {
		super.onResult2(baseResult, flag, url, jsonResult, fromCache);
		// Loading is dismissed before checking the response, so it also closes on errors that
		// ResponseChecker rejects.
		dismissProgressDialog();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(jsonResult);
			if(!ResponseChecker.check(ActivityShoppingCart.this, jsonObj, true)){
				return;
			}
			if (flag == 1) {
				handleRebuyProducts(jsonObj);
			} else {
				handleAddressResult(jsonObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void handleRebuyProducts(JSONObject jsonObj) {
		rightNavButton.setEnabled(true);
		// Replaces any earlier product list, so later resumes reuse it instead of requesting
		// again.
		products = new ArrayList<VOProductList>();
		JSONObject dataJson = jsonObj.optJSONObject("data");
		JSONArray jsonArray = dataJson.optJSONArray("result");
		int len = jsonArray.length();
		for (int i = 0; i < len; i++) {
			JSONObject jsonProduct = jsonArray.optJSONObject(i);
			VOProductList product = new VOProductList(jsonProduct);
			products.add(product);
		}
		bindRebuyProducts();
	}

	private void bindRebuyProducts() {
		for (VOProductList product : products) {
			// Products sharing an id overwrite each other; the last one in the list wins.
			productById.put(product.id, product);
		}
		CartRebuyHelper.applyProductPrices(cartItems, products);
		updateTotal();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from order confirmation (10001) closes the cart. Any other OK result switches
		// to the local cart and reloads it, and results that aren't OK are ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 10001) {
				finish();
			} else {
				// 重新加载本地购物车条目
				fromShoppingCart = true; 
				cartItems = CartStorage.loadCartItems(this);
				loadCartProducts();
			}

		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
