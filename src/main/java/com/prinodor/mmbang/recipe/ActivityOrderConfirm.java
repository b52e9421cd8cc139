/*
 * Shows the order confirmation screen for a set of cart items and submits the order. Intent extras
 * carry the items, address and flags; the items are grouped into packages, which feed both the
 * list adapter and the price summary in the footer. Network replies come back through onResult2,
 * which either opens the payment screen after an order is created or fills the coupon spinner.
 * Picking a coupon recomputes the shown total from productTotal, freightTotal and lastItemPrice.
 * initData must run before initViews, and refreshPriceSummary must run before any coupon is
 * chosen, since it sets productTotal and freightTotal.
 */
package com.prinodor.mmbang.recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.nineoclock.ActivityProductDetail;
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

import unnamed.AppLogger;
import unnamed.Coupon;
import unnamed.CommonUtils;
import unnamed.ImageLoader2;
import unnamed.NineProductApi;
import unnamed.OrderCallback;
import unnamed.OrderNetworkApi;
import unnamed.OrderStatusInfo;
import unnamed.ResponseChecker;
import unnamed.CartStorage;
import unnamed.SupplierPackageBuilder;

public class ActivityOrderConfirm extends BaseActivity {
    static public OrderCallback sRequestHelper;

    private NineProductApi couponLoader;
    private OrderNetworkApi orderSubmitter;
    private ListView listView;
    private CartAdapter cartAdapter;

    private TextView typeCountView;
    private TextView costView;
    private TextView contactNameView;
    private TextView contactPhoneView;
    private TextView contactAddressView;

    private TextView freightView;
    private TextView priceSummaryView;
    private Button submitButton;
    private View headerView;
    private View footerView;

    private VOAddress address;
    private ViewGroup contactLayout;
    /**
     * Set from KEY_IS_FROM_SHOPPING_CART; only when true are the ordered items removed from
     * CartStorage after the order is created.
     */
    private boolean fromShoppingCart;
    private List<VOProductCartItem> cartItems;
    private double freightTotal;
    private List<OrderStatusInfo> packageList;

    /**
     * Price of the last product row built by CartAdapter.buildDisplayItems; only the category 1
     * coupon rule reads it.
     */
    private double lastItemPrice;
    /**
     * Total last passed to showTotalCost; after an order is created it decides whether the payment
     * screen opens as payable or as a free order.
     */
    private double payableCost;
    private Spinner couponSpinner;
    private ImageView dropDownImage;

    /**
     * Coupons are fetched only when the intent sets KEY_IS_NEED_COUPON.
     */
    private boolean needCoupon = false;
    private List<Coupon> couponList;
    private boolean isSale;
    private CouponAdapter couponAdapter;
    /**
     * Product sum without freight, stored by refreshPriceSummary so the coupon rules can recompute
     * the total from it.
     */
    private double productTotal;
    /**
     * Id of the chosen coupon sent with createOrder; stays 0 when nothing or the placeholder entry
     * is picked.
     */
    private int selectedCouponId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);

        // The extras must be read first, because initViews builds the adapter from
        // packageList and fills the header from address.
        initData();
        setupTitleBar();
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ( resultCode == RESULT_OK ) {
            if ( requestCode == 101 || requestCode == 102 ) {
                VOAddress a = (VOAddress)data.getSerializableExtra("KEY_ADDRESS");
                if ( a != null ) {
                    this.address = a;
                    refreshContactInfo();

                } else {
                    RecipientAddressActivity.startForResult(this, 4, 101);
                }
            }

        } else {
            if ( requestCode == 101 ) {
                finish();
            }
        }
    }

    /**
     * Reads every intent extra and creates both network helpers. Callers must pass KEY_ADDRESS,
     * because pickAddressIfMissing and refreshContactInfo read its fields directly.
     */
    private void initData() {
        cartItems = (List<VOProductCartItem>)getIntent().getSerializableExtra("KEY_SHPPING_CART_ITEMS");
        // These packages drive both the list rows and the price summary; their itemCount,
        // totalPrice, shippingFee and products fields are read later.
        packageList = SupplierPackageBuilder.groupBySupplier(cartItems);
        address = (VOAddress)getIntent().getSerializableExtra("KEY_ADDRESS");
        orderSubmitter = new OrderNetworkApi(this, getDefaultHandler());
        fromShoppingCart = getIntent().getBooleanExtra("KEY_IS_FROM_SHOPPING_CART", false);
        needCoupon = getIntent().getBooleanExtra("KEY_IS_NEED_COUPON", false);
        couponLoader = new NineProductApi(this, getDefaultHandler());
        isSale = getIntent().getBooleanExtra("KEY_IS_SALE", false);
    }

    /**
     * The loading dialog shown here is dismissed in onResult2, whose requestId 1 branch builds the
     * coupon spinner from the reply.
     */
    private void loadCoupons() {
        showDefaultLoading();
        long userId = app.getUserInfo().user_id;
        couponLoader.fetchPreferential(userId, 0, 1);
    }

    /**
     * An id of 0 or -1 means the passed address is not a saved one, so the picker opens with
     * request 101 and its reply lands in onActivityResult.
     */
    private void pickAddressIfMissing() {
        if ( address.id == -1 || address.id == 0 ) {
            RecipientAddressActivity.startForResult(this, 4, 101);
        }
    }

    /**
     * Builds the list with a contact header and a price and coupon footer, then fills both.
     * refreshContactInfo needs headerView, and refreshPriceSummary needs typeCountView, costView,
     * freightView and priceSummaryView, so those lookups come before each call.
     */
    private void initViews(){
        priceSummaryView = (TextView)findViewById(R.id.txtPriceSummary);
        submitButton = (Button)findViewById(R.id.btnSubmitOrder);
        listView = (ListView)findViewById(R.id.lstView);
        cartAdapter = new CartAdapter(this, packageList);
        headerView = LayoutInflater.from(this).inflate(R.layout.list_header_order_confirm, null);
        // Header and footer are added as not selectable, so only adapter rows report clicks.
        listView.addHeaderView(headerView, null, false);
        footerView = LayoutInflater.from(this).inflate(R.layout.layout_footer_confirm_order, null);
        listView.addFooterView(footerView, null, false);
        couponSpinner = (Spinner)footerView.findViewById(R.id.couponSpinner);

        dropDownImage = (ImageView)footerView.findViewById(R.id.imgViewDropDown);
        dropDownImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                couponSpinner.performClick();
            }
        });
        listView.setAdapter(cartAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Only product rows can reach here, because CartAdapter disables freight rows; the
                // cast relies on that.
                VOProductCartItem cartItem = (VOProductCartItem)parent.getItemAtPosition(position);
                ActivityProductDetail.start(ActivityOrderConfirm.this, cartItem.productId, false);
            }

        });

        refreshContactInfo();
        typeCountView = (TextView)footerView.findViewById(R.id.txtTypeCount);
        costView = (TextView)footerView.findViewById(R.id.txtCost);
        freightView = (TextView)footerView.findViewById(R.id.txtFreight);

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the current selectedCouponId, which is 0 when no coupon is picked, and the
                // sale flag as 1 or 0; the reply comes back as requestId 0 in onResult2.
                showDefaultLoading();
                orderSubmitter.createOrder(app.getUserInfo().user_id, cartItems, address.id,
                        isSale ? 1 : 0, selectedCouponId, 0);
            }
        });

        refreshPriceSummary();

        // The picker opens only after the views exist, since handling its result calls
        // refreshContactInfo.
        pickAddressIfMissing();
        if ( needCoupon ) {
            loadCoupons();
        }
    }


    /**
     * Sums item counts, product prices and shipping fees over all packages, then shows the type
     * count, the freight note and the total, and keeps the product sum for coupon math. Example:
     * packages priced 30 and 20 with fees 5 and 0 give productTotal 50, freightTotal 5, a freight
     * note built from formatPrice(5), and a shown total of 55.
     */
    private void refreshPriceSummary() {
        int typeCount = 0;
        double totalProduct = 0;

        //Get the total product and freight fee
        for (OrderStatusInfo packageVo : packageList) {
            typeCount += packageVo.itemCount;
            totalProduct += packageVo.totalPrice;
            // This adds onto the field rather than a local. The field starts at 0, and this method
            // runs once from initViews.
            freightTotal += packageVo.shippingFee;
        }

        String freightStr = "";
        double freight = freightTotal;
        // Zero freight across all packages shows the free-shipping note instead of an amount.
        if ( freight == 0 ) {
            freightStr = "(免邮)";

        } else {
            freightStr = "(含邮费：￥" + CommonUtils.formatPrice(freight) + ")";
        }
        typeCountView.setText(typeCount + "");
        showTotalCost(freightTotal + totalProduct);
        freightView.setText(freightStr);

        productTotal = totalProduct;
    }

    /**
     * Single place that sets the shown total: it writes both the footer cost and the bottom
     * summary and records payableCost, so every coupon change also changes how onResult2 opens
     * payment.
     */
    private void showTotalCost( double cost ) {
        costView.setText("￥" + CommonUtils.formatPrice(cost));
        priceSummaryView.setText("￥" + CommonUtils.formatPrice(cost));
        payableCost = cost;
    }


    private void removeFromShoppingCart(List<VOProductCartItem> items) {
        if ( fromShoppingCart ) {
            CartStorage.removeFromCart(this, items);
        }
    }

    @Override
    protected void onResult2(BaseResult result, int requestId, String url,
            String jsonString, boolean isFromAdapter) {

        super.onResult2(result, requestId, url, jsonString, isFromAdapter);
        dismissProgressDialog();

        JSONObject jo = null;
        try {
            jo = new JSONObject(jsonString);
            if ( ResponseChecker.checkResult(this, jo, true) ) {
                if ( requestId == 0 ) {
                    Intent data = new Intent();
                    // RESULT_OK is set before finish so the calling screen learns that an order
                    // was created.
                    setResult(RESULT_OK, data);

                    jo = jo.optJSONObject("data");
                    VOOrderState vo = new VOOrderState(jo);

                    // A total brought down to 0 by a coupon opens payment in the free-order mode.
                    if ( payableCost > 0 ) {
                        ActivityPay.startPay(this, vo.order_number, "订单已提交！\n快去支付吧", true);
                    } else {
                        ActivityPay.startPay(this, vo.order_number, "订单已提交！\n免单订单无需支付", false);
                    }

                    // Cart cleanup runs only after the order succeeded, and then the screen
                    // closes.
                    removeFromShoppingCart(cartItems);
                    finish();
                    
                } else if ( requestId == 1 ) {
                    handleCouponList(jo);
                }
            }
        } catch (JSONException e ) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds couponList from data.valid. An empty list hides the spinner and its arrow.
     * Otherwise CouponAdapter prepends a placeholder, so spinner position 0 means no coupon and
     * real coupons start at 1.
     */
    private void handleCouponList(JSONObject result) {
        couponList = new ArrayList<Coupon>();
        // A reply without a data.valid array counts as no coupons.
        JSONArray array = result.optJSONObject("data").optJSONArray("valid");
        int len = array == null ? 0 : array.length();
        AppLogger.debug("Coupon list is "+array);
        for ( int i = 0; i < len; i++) {
            Coupon couponVO = new Coupon(array.optJSONObject(i));
            couponList.add(couponVO);
        }

        if ( couponList.size() == 0 ) {
            couponSpinner.setVisibility(View.GONE);
            dropDownImage.setVisibility(View.GONE);

        } else {
            couponAdapter = new CouponAdapter(this);
            couponAdapter.setCoupons(couponList);

            couponSpinner.setVisibility(View.VISIBLE);
            dropDownImage.setVisibility(View.VISIBLE);
            couponSpinner.setAdapter(couponAdapter);
            couponSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Placeholder entry: restore the undiscounted total and clear the coupon id.
                    if ( position == 0 ) {
                        showTotalCost(productTotal + freightTotal);
                        selectedCouponId = 0;

                    } else {
                        // Freight is added back after each rule, so no category reduces it.
                        Coupon couponVO = (Coupon)parent.getItemAtPosition(position);
                        int cat = couponVO.category;
                        if ( cat == 1 ) {
                            // Category 1 takes value times lastItemPrice off the product total.
                            // lastItemPrice is the price of the last product row in the list. For
                            // example, a value of 0.5 and a last price of 20 takes 10 off.
                            double off = couponVO.value * lastItemPrice;
                            showTotalCost(productTotal - off + freightTotal);

                        } else if ( cat == 2 ) {
                            // Category 2 multiplies the product total by value; for example, 0.8
                            // on 50 gives 40, plus freight.
                            showTotalCost(productTotal * couponVO.value + freightTotal);

                        } else if ( cat == 3 ) {
                            // Category 3 subtracts value from the product total with a floor of 0;
                            // for example, 50 minus 60 gives 0, so the total is freight alone.
                            double off = productTotal - couponVO.value >= 0 ?
                                    productTotal - couponVO.value : 0; 
                            showTotalCost(off + freightTotal);
                        } else {
                            // Other categories leave the total unchanged but still record the
                            // coupon id.
                            showTotalCost(productTotal + freightTotal);
                        }
                        selectedCouponId = couponVO.id;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

            });
        }
    }

    /**
     * Looks up the header views on each call, rewrites them from the current address and registers
     * the tap listener again, so it serves both the first setup and later address changes.
     */
    private void refreshContactInfo() {
        contactNameView = (TextView)headerView.findViewById(R.id.txtContactName);
        contactPhoneView = (TextView)headerView.findViewById(R.id.txtContactPhone);
        contactAddressView = (TextView)headerView.findViewById(R.id.txtContactAddress);
        contactLayout = (ViewGroup)headerView.findViewById(R.id.rlLayoutContact);

        contactNameView.setText(address.contact_person);
        contactPhoneView.setText(address.contact_number);
        contactAddressView.setText(address.province + " " + address.city + " " + address.address);
        contactLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The current address id is sent along, and the reply arrives as request 102 in
                // onActivityResult.
                Intent intent = new Intent(ActivityOrderConfirm.this, RecipientAddressActivity.class);
                intent.putExtra("KEY_REQUEST_CODE", 5);
                intent.putExtra("KEY_REQUEST_ADDRESS_ID", address.id);
                startActivityForResult(intent, 102);
            }
        });
    }


    private void setupTitleBar() {
        showTitle("确认订单");
        setLeftButtonResource(R.drawable.btn_navi_back);
    }

    /**
     * Flattens packages into one row list: each package's product rows followed by one freight row
     * for that package. headerPositions records the freight row indices, which decide the view
     * type, the enabled state and the package number shown.
     */
    class CartAdapter extends BaseAdapter {
        private List<Object> items;
        private Context context;
        // positions of the per-package freight rows within items
        private List<Integer> headerPositions;
        private List<OrderStatusInfo> packages;

        public CartAdapter( Context ctx, List<OrderStatusInfo> pkgs ){
            this.context = ctx;
            headerPositions = new ArrayList<Integer>();
            packages = pkgs;
            buildDisplayItems();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Example: packages with 2 and 1 products give the rows product, product, freight,
         * product, freight, and headerPositions [2, 4]. lastItemPrice ends as the price of the
         * final product row of the final package.
         */
        private void buildDisplayItems() {
            items = new ArrayList<Object>();

            int count = 0;
            for ( int i = 0; i < packages.size(); i++ ) {
                OrderStatusInfo packageVO = packages.get(i);
                List<VOProductCartItem> cartItems = packageVO.products;

                for ( int j = 0; j < cartItems.size(); j++ ) {
                    items.add( cartItems.get(j) );
                    lastItemPrice = cartItems.get(j).price; // get the last price
                    count++;
                }
                headerPositions.add(count);
                items.add( packageVO );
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Type 0 is a product row and type 1 a freight row; because getViewTypeCount returns
            // 2, the list only hands back a recycled convertView of the same type.
            int itemType = getItemViewType(position);
            if ( convertView == null ) {
                switch( itemType ) {
                case 0:
                    convertView = LayoutInflater.from(this.context).inflate(R.layout.item_list_confirmorder_single, null);
                    ItemHolder holder = new ItemHolder();
                    holder.titleView = (TextView)convertView.findViewById(R.id.txtTitle);
                    holder.priceView = (TextView)convertView.findViewById(R.id.txtPrice);
                    holder.descView = (TextView)convertView.findViewById(R.id.txtDesc);
                    holder.coverView = (ImageView)convertView.findViewById(R.id.imgViewCover);
                    holder.navView = convertView.findViewById(R.id.nav);
                    convertView.setTag(holder);

                    break;
                case 1:
                    convertView = LayoutInflater.from(this.context).inflate(R.layout.item_list_confirmorder_freight, null);
                    FreightHolder holder2 = new FreightHolder();
                    holder2.supplierView = (TextView)convertView.findViewById(R.id.txtSupplier);
                    holder2.freightView = (TextView)convertView.findViewById(R.id.txtFreight);
                    convertView.setTag(holder2);

                    break;
                }
            }

            switch( itemType ) {
            case 0:
                VOProductCartItem vo = (VOProductCartItem)items.get(position);
                ItemHolder holder = (ItemHolder)convertView.getTag();

                holder.titleView.setText(vo.title);
                holder.priceView.setText("￥" + CommonUtils.formatPrice(vo.price));
                holder.descView.setText(vo.toString());
                ImageLoader2.loadThumbnail(context, pickThumbnailUrl(vo.thumbnail, vo.cover), holder.coverView,
                        R.drawable.ic_default_small);
                // Only the first adapter row shows the nav view.
                if ( position == 0 ) {
                    holder.navView.setVisibility(View.VISIBLE);
                } else {
                    holder.navView.setVisibility(View.GONE);
                }

                break;
            case 1:
                // The package number is the freight row's index in headerPositions plus 1; with
                // headerPositions [2, 4], row 4 is package 2.
                int si = headerPositions.indexOf(position) + 1;

                OrderStatusInfo packageVO = (OrderStatusInfo)items.get(position);
                FreightHolder holder2 = (FreightHolder)convertView.getTag();
                double freight= packageVO.shippingFee;
                String text = "";
                if ( freight == 0 ) {
                    text = "免邮";
                } else {
                    text = "邮费：￥" + CommonUtils.formatPrice(freight);
                    // A positive paidAmount adds the threshold note, cast to int, so 99.5 shows as
                    // 99.
                    if ( packageVO.paidAmount > 0 ) {
                        text += "(满" + (int)packageVO.paidAmount + "包邮)";
                    }
                }
                holder2.freightView.setText(text);
                holder2.supplierView.setText("包裹"+si+":"+packageVO.orderNumber);
                break;
            }


            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Freight rows are exactly the recorded positions.
            return (headerPositions.contains(position) ? 1 : 0);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Disabling freight rows keeps them from reaching the list's item click handler, which
            // casts every clicked item to VOProductCartItem.
            return !headerPositions.contains(position);
        }


        class ItemHolder {
            ImageView coverView;
            TextView titleView;
            TextView priceView;
            TextView descView;
            View navView;
        }

        class FreightHolder {
            TextView supplierView;
            TextView freightView;
        }

    }

    /**
     * Uses the thumbnail URL when it is present and otherwise the middle size of the cover photo,
     * so photo must be non-null in that case.
     */
    private String pickThumbnailUrl( String original, VOPhoto photo ) {
        return (original == null || "".equals(original) ? photo.middle : original);
    }
    /**
     * Backs the coupon spinner. Through BaseAdapter's default drop-down view, both the closed
     * spinner and its drop-down entries are plain grey TextViews showing categoryDesc.
     */
    class CouponAdapter extends BaseAdapter{

        private List<Coupon> coupons;
        private Context context;

        public CouponAdapter(Context con){
            this.context = con;
        }

        // the first entry is an empty coupon standing for "no coupon"
        public void setCoupons( List<Coupon> cs ) {
            // The placeholder is inserted into the given list itself, so the caller's couponList
            // also grows by one and spinner positions match its indices.
            coupons = cs;
            Coupon c = new Coupon();
            coupons.add(0, c);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if ( convertView == null ) {
                TextView textView = new TextView(context);
                textView.setTextSize(13f);
                textView.setTextColor(0xff999999);
                convertView = textView;

            }

            Coupon coupon = coupons.get(position);
            TextView textview = (TextView)convertView;
            textview.setText(coupon.categoryDesc);

            return convertView;
        }

    }
}
