/*
 * Shows a confirmation screen for cart items grouped into per-supplier packages, with a delivery
 * address header, a coupon picker and a totals footer, then submits the order. onCreate reads the
 * intent extras and builds packageList, and initOrderViews then wires the list, header, footer,
 * totals, an optional forced address pick and an optional coupon load. Picking a coupon recomputes
 * totalCost from productCost and freight. Submitting sends cartItems, the address id and
 * selectedCouponId through orderSubmitter. onResult2 handles replies: flag 0 opens the payment
 * screen and finishes, and flag 1 parses coupons.
 */
package com.prinodor.mmbang.nineoclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.recipe.ActivityPay;
import com.prinodor.mmbang.recipe.vo.VOAddress;
import com.prinodor.mmbang.recipe.vo.VOOrderState;
import com.prinodor.mmbang.recipe.vo.VOPhoto;
import com.prinodor.mmbang.recipe.vo.VOProductCartItem;
import com.prinodor.mmbang.user.address.RecipientAddressActivity;
import com.prinodor.mmbang.vo.BaseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CartStorage;
import unnamed.CommonUtils;
import unnamed.AppLogger;
import unnamed.Coupon;
import unnamed.ImageLoader2;
import unnamed.JsonResultHandler;
import unnamed.LogUtil;
import unnamed.NineProductApi;
import unnamed.OrderCallback;
import unnamed.OrderNetworkApi;
import unnamed.OrderStatusInfo;
import unnamed.RequestUrl;
import unnamed.ResponseChecker;
import unnamed.SupplierPackageBuilder;

public class ActivityNineOclockOrderConfirm extends BaseNineOclockActivity {

    @Override
    protected void initContentView() {

    }

    @Override
    protected void initData() {

    }

    private boolean isFromShoppingCart;
    private VOAddress address;
    private List<OrderStatusInfo> packageList;

    /**
     * Static, so it is shared across instances and holds whichever launching activity last
     * implemented OrderCallback.
     */
    public static OrderCallback orderListener;

    private OrderNetworkApi orderSubmitter;
    private NineProductApi orderPresenter;

    private ListView listView;
    private View headerView;
    private ViewGroup contactLayout;
    private TextView contactNameView;
    private TextView contactPhoneView;
    private TextView contactAddressView;
    private TextView submitButton;
    private TextView costView;
    private TextView freightView;

    private RelativeLayout couponLayout;
    private RelativeLayout freightLayout;
    private TextView couponText;
    /**
     * Stays 0 until a coupon is picked, and is passed unchanged to createOrder on submit.
     */
    private int selectedCouponId;
    private OrderItemAdapter orderAdapter;
    private View footerView;
    private double lastItemPrice;

    private List<VOProductCartItem> cartItems;

    private boolean needCoupon;

    private boolean onSale;

    /**
     * Sum of every package's shippingFee, added up by calculateTotals.
     */
    private double freight;
    /**
     * Mirrors the amount last shown in costView; onResult2 uses it to choose between the pay
     * message and the free-order message.
     */
    private double totalCost;
    /**
     * Sum of package totalPrice without freight; every coupon type computes from it, so picking
     * another coupon starts again from the undiscounted cost instead of stacking discounts.
     */
    private double productCost;
    private List<Coupon> coupons;

    private boolean limitBuy;

    /**
     * readIntent must run first because initOrderViews reads address, the flags and the API
     * objects it sets.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order2);
        readIntent();
        initOrderViews();
    }

    /**
     * Stores every extra under the key readIntent reads. KEY_IS_FROM_SHOPPING_CART is not set
     * here, so launches through this method read it as false and leave the stored cart untouched.
     */
    public static void start(Activity context, ArrayList<VOProductCartItem> mShoppingCartItems, VOAddress vo,
                             boolean is_need_coupon, boolean isSale, boolean limit_buy) {
        Intent intent = new Intent(context, ActivityNineOclockOrderConfirm.class);
        intent.putExtra("KEY_SHPPING_CART_ITEMS", mShoppingCartItems);
        intent.putExtra("KEY_ADDRESS", vo);
        intent.putExtra("KEY_IS_NEED_COUPON", is_need_coupon);
        intent.putExtra("KEY_IS_SALE", isSale);
        intent.putExtra("KEY_IS_LIMIT_BUY", limit_buy);
        if (context != null && context instanceof OrderCallback) {
            orderListener = (OrderCallback) context;
        }
        context.startActivity(intent);
    }

    /**
     * On success, a returned address replaces the current one and the header is rebound; if none
     * came back, the picker is reopened as a forced pick. Cancelling the forced pick (101) closes
     * this screen, while cancelling 102 keeps the current address.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == Activity.RESULT_OK) {
            // 101 comes from the forced address pick in pickAddressIfMissing, 102 from tapping the
            // contact header.
            if (requestCode == 101 || requestCode == 102) {

                VOAddress address = (VOAddress) intent.getSerializableExtra("KEY_ADDRESS");
                if (address != null) {
                    this.address = address;
                    bindContact();
                } else {
                    RecipientAddressActivity.startForResult(this, 4, 101);
                }
            }
        } else {
            if (requestCode == 101) {
                finish();
            }
        }
    }

    private void readIntent() {

        // The unchecked cast expects the ArrayList of VOProductCartItem that start puts under this
        // key.
        cartItems = (List<VOProductCartItem>) getIntent().getSerializableExtra("KEY_SHPPING_CART_ITEMS");
        // packageList must be built here, before initOrderViews creates the adapter and totals from
        // it.
        packageList = SupplierPackageBuilder.groupBySupplier(cartItems);

        address = (VOAddress) getIntent().getSerializableExtra("KEY_ADDRESS");
        orderSubmitter = new OrderNetworkApi(this, getDefaultHandler());
        isFromShoppingCart = getIntent().getBooleanExtra("KEY_IS_FROM_SHOPPING_CART", false);
        needCoupon = getIntent().getBooleanExtra("KEY_IS_NEED_COUPON", false);
        orderPresenter = new NineProductApi(this, getDefaultHandler());
        onSale = getIntent().getBooleanExtra("KEY_IS_SALE", false);
        limitBuy = getIntent().getBooleanExtra("KEY_IS_LIMIT_BUY", false);
    }

    /**
     * Requests the user's coupon list and hands the reply JSON to parseCoupons; the loading
     * indicator is shown on start and dismissed on finish or error.
     */
    private void loadCoupons() {
        showDefaultLoading();
        long user_id = app.getUserInfo().user_id;
        RequestUrl info = titleBarHelper.buildCouponListRequest(user_id, 0);
        get(info.url, info.params,
                new JsonResultHandler(this) {

                    @Override
                    public void onJsonData(JSONObject jsonObject) {
                        LogUtil.logInfo("dev", "onJsonData jsonObject is " + jsonObject);
                        parseCoupons(jsonObject);
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onStart() {
                        showDefaultLoading();
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Treats an id of -1 or 0 as no usable address and opens the picker with request 101, whose
     * cancellation finishes this activity.
     */
    private void pickAddressIfMissing() {
        if (address.id == -1 || address.id == 0)
            RecipientAddressActivity.startForResult(this, 4, 101);
    }

    /**
     * Order matters here: header and footer must exist before bindContact and the footer lookups,
     * and costView and freightView must be found before calculateTotals writes to them.
     */
    private void initOrderViews() {
        submitButton = (TextView) findViewById(R.id.btnSubmitOrder);
        submitButton.setBackgroundResource(R.color.point_color_red);
        listView = (ListView) findViewById(R.id.lstView);
        orderAdapter = new OrderItemAdapter(this, packageList);

        headerView = LayoutInflater.from(this).inflate(R.layout.list_header_order_confirm2, null);
        // Passing false for isSelectable keeps header and footer taps from being list item clicks;
        // the contact layout and coupon row handle their own clicks.
        listView.addHeaderView(headerView, null, false);

        footerView = LayoutInflater.from(this).inflate(R.layout.layout_footer_confirm_order2, null);
        listView.addFooterView(footerView, null, false);
        listView.setAdapter(orderAdapter);

        couponLayout = (RelativeLayout) footerView.findViewById(R.id.couponsll);

        couponText = (TextView) footerView.findViewById(R.id.couponsll_text);

        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only after parseCoupons has filled coupons; entries are
                // labelled by categoryDesc, and a null entry leaves a null label at its index.
                if (coupons != null && coupons.size() > 0) {
                    String[] couponNames = new String[coupons.size()];
                    for (int i = 0; i < coupons.size(); i++) {
                        if (coupons.get(i) != null)
                            couponNames[i] = coupons.get(i).categoryDesc;
                    }

                    new AlertDialog.Builder(ActivityNineOclockOrderConfirm.this).setTitle("请选择优惠券")
                            .setItems(couponNames, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Coupon couponVO = coupons.get(which);
                                    int type = couponVO.category;
                                    // Type 1 subtracts value times the price of the last row in
                                    // the item list.
                                    if (type == 1) {
                                        // Example: productCost 100, freight 10, value 2 and a
                                        // last-row price of 15 give 100 - 30 + 10 = 80.
                                        double value = couponVO.value
                                                * ((VOProductCartItem) orderAdapter.getItem(orderAdapter.getCount() - 1)).price;
                                        showTotalCost(productCost - value + freight);
                                    } else if (type == 2) {
                                        showTotalCost((productCost * couponVO.value) + freight);
                                    } else if( type == 3){
                                        double value = productCost - couponVO.value;
                                        if (value < 0) value = 0;
                                        showTotalCost(freight + value);
                                    } else {
                                        showTotalCost(productCost + freight);
                                    }

                                    // Label and id are updated on every choice, so
                                    // selectedCouponId always follows the latest pick.
                                    couponText.setText(couponVO.categoryDesc);
                                    selectedCouponId = couponVO.id;

                                }
                            }).create().show();

                }
            }
        });

        bindContact();
        costView = (TextView) footerView.findViewById(R.id.txtCost);

        freightView = (TextView) footerView.findViewById(R.id.txtFreight);
        freightLayout = (RelativeLayout) footerView.findViewById(R.id.freightll);

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showDefaultLoading();
                // Sends the raw cart items rather than packageList, with onSale encoded as 1 or 0
                // and the last picked coupon id.
                orderSubmitter.createOrder(app.getUserInfo().user_id, cartItems, address.id, onSale ? 1 : 0, selectedCouponId, 0);
            }
        });

        // Runs only after costView and freightView are looked up, since it writes both.
        calculateTotals();

        // Runs after the header exists, so the forced pick's result can rebind it through
        // bindContact.
        pickAddressIfMissing();

        if (needCoupon)
            loadCoupons();
    }

    /**
     * Example: two packages with totalPrice 50 and 30 and shippingFee 10 and 0 give productCost
     * 80, freight 10 and a shown total of 90. Freight of zero or below is displayed as a plain ￥0.
     */
    private void calculateTotals() {
        double totalProductCost = 0;
        for (OrderStatusInfo packageVo : packageList) {
            totalProductCost += packageVo.totalPrice;
            freight += packageVo.shippingFee;
        }
        showTotalCost(freight + totalProductCost);
        productCost = totalProductCost;
        if (freight <= 0) {
            freightView.setText("￥0");
        } else {
            freightView.setText("￥" + CommonUtils.formatPrice(freight));
        }
    }

    /**
     * Keeps totalCost in step with the displayed text, which onResult2 later checks.
     */
    private void showTotalCost(double cost) {
        costView.setText(CommonUtils.formatPrice(cost));
        totalCost = cost;
    }

    /**
     * Removes the submitted items from the stored cart only when the screen was opened with the
     * from-cart flag.
     */
    private void syncShoppingCart(List<VOProductCartItem> cartItems) {
        if (isFromShoppingCart) {
            CartStorage.removeFromCart(this, cartItems);
        }
    }

    /**
     * A reply that fails ResponseChecker or cannot be parsed as JSON only hides the progress
     * dialog and leaves the screen open.
     */
    @Override
    protected void onResult2(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache) {
        super.onResult2(baseResult, flag, url, jsonResult, fromCache);
        dismissProgressDialog();
        try {
            JSONObject jsonObj = new JSONObject(jsonResult);
            if (ResponseChecker.checkResponse(this, jsonObj, true)) {

                if (flag == 0) {
                    Intent intent = new Intent();
                    // The result is set before finish so the caller receives RESULT_OK.
                    setResult(Activity.RESULT_OK, intent);

                    jsonObj = jsonObj.optJSONObject("data");

                    VOOrderState orderStateVo = new VOOrderState(jsonObj);

                    // A total of zero or less counts as a free order, so the pay screen opens with
                    // false and the free-order message.
                    if (totalCost > 0) {
                        ActivityPay.startPayWithLimit(ActivityNineOclockOrderConfirm.this, orderStateVo.order_number,
                                "订单已提交！\n快去支付吧", true, limitBuy);
                    } else {
                        ActivityPay.startPayWithLimit(ActivityNineOclockOrderConfirm.this, orderStateVo.order_number,
                                "订单已提交！\n免单订单无需支付", false, limitBuy);
                    }
                    // The cart is cleared only after the pay screen has been started, then this
                    // screen closes.
                    syncShoppingCart(cartItems);
                    finish();
                } else if (flag == 1) {
                    // Flag 1 passes the whole reply object, not its data member, to parseCoupons.
                    parseCoupons(jsonObj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any previous list; a missing "valid" array counts as no coupons.
     */
    private void parseCoupons(JSONObject jsonObj) {
        coupons = new ArrayList<Coupon>();
        JSONArray validJson = jsonObj.optJSONArray("valid");
        int len = validJson == null ? 0 : validJson.length();
        AppLogger.debug("Coupon list is " + validJson);
        for (int i = 0; i < len; i++) {
            Coupon couponVO = new Coupon(validJson.optJSONObject(i));
            coupons.add(couponVO);
        }
        // With no valid coupons the footer row is hidden, so its click handler is out of reach.
        if (coupons.size() == 0) {
            couponLayout.setVisibility(View.GONE);
        } else {
            // A blank Coupon is put first whenever at least one valid coupon exists; for example,
            // two valid coupons yield three dialog entries.
            Coupon coupon = new Coupon();
            coupons.add(0, coupon);
            couponLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adapts the packages to the ListView as one flat list of products; package boundaries are
     * kept only as positions that isEnabled reports as disabled.
     */
    class OrderItemAdapter extends BaseAdapter {

        private List<OrderStatusInfo> packages;
        /**
         * Holds only VOProductCartItem objects despite the Object type; getView and the type-1
         * coupon branch cast them back.
         */
        private List<Object> items;

        /**
         * Appended to once per package by flattenPackages in the constructor and read by
         * isEnabled.
         */
        private List<Integer> packageEndPositions;
        private Context context;

        public OrderItemAdapter(Context context, List<OrderStatusInfo> packages) {
            this.context = context;
            this.packageEndPositions = new ArrayList<Integer>();
            this.packages = packages;
            flattenPackages();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

        }

        /**
         * The running count advances once per product and once more after each package. Example:
         * packages of 2 and 1 products put items at 0 to 2 and record end positions 2 and 4.
         */
        private void flattenPackages() {
            items = new ArrayList<Object>();
            int count = 0;
            for (int i = 0; i < packages.size(); i++) {
                OrderStatusInfo packageVO = packages.get(i);
                List<VOProductCartItem> cartItems = packageVO.products;
                for (int j = 0; j < cartItems.size(); j++) {
                    items.add(cartItems.get(j));
                    count++;
                }
                // the position after each package is treated as disabled
                packageEndPositions.add(count);
                count++;
            }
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
        public View getView(int position, View convertView, ViewGroup container) {
            // Rows are recycled through the ItemViewHolder tag, and each bind below rewrites every
            // field, so a reused row shows none of its old data.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_confirmorder_single2, null);
                ItemViewHolder holder = new ItemViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.txtTitle);
                holder.priceText = (TextView) convertView.findViewById(R.id.txtPrice);
                holder.descText = (TextView) convertView.findViewById(R.id.txtDesc);
                holder.coverImage = (ImageView) convertView.findViewById(R.id.imgViewCover);
                convertView.setTag(holder);
            }

                VOProductCartItem vo = (VOProductCartItem) items.get(position);

                ItemViewHolder holder = (ItemViewHolder) convertView.getTag();

                holder.titleText.setText(vo.title);
                holder.priceText.setText("￥" + CommonUtils.formatPrice(vo.price));
                // Records the price of the last bound row.
                lastItemPrice = vo.price;
                holder.descText.setText(" x " + vo.quantity);
                ImageLoader2.loadThumbnail(context, pickThumbnail(vo.thumbnail, vo.cover), holder.coverImage,
                        R.drawable.ic_default_small);

            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // contains is a linear scan over one entry per package.
            return !packageEndPositions.contains(position);
        }

        class ItemViewHolder {
            ImageView coverImage;
            TextView titleText;
            TextView priceText;
            TextView descText;
        }

    }

    /**
     * Falls back to the cover's middle image when thumbnail is null or empty, so cover must be
     * non-null in that case.
     */
    private String pickThumbnail(String thumbnail, VOPhoto cover) {
        return (thumbnail == null || "".equals(thumbnail)) ? cover.middle : thumbnail;
    }

    /**
     * Looks up the header views again and replaces the click listener on each call, so it can be
     * rerun after an address change. A tap opens the picker with request 102 and the current
     * address id.
     */
    private void bindContact() {
        contactNameView = (TextView) headerView.findViewById(R.id.txtContactName);
        contactPhoneView = (TextView) headerView.findViewById(R.id.txtContactPhone);
        contactAddressView = (TextView) headerView.findViewById(R.id.txtContactAddress);
        contactLayout = (ViewGroup) headerView.findViewById(R.id.rlLayoutContact);
        contactNameView.setText(address.contact_person);
        contactPhoneView.setText(address.contact_number);
        contactAddressView.setText(address.province + " " + address.city + " " + address.address);
        contactLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityNineOclockOrderConfirm.this, RecipientAddressActivity.class);
                intent.putExtra("KEY_REQUEST_CODE", 5);
                intent.putExtra("KEY_REQUEST_ADDRESS_ID", address.id);
                startActivityForResult(intent, 102);
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText("商品清单确认");
    }

}
