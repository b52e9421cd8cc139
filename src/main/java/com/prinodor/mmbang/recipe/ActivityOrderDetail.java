/*
 * Shows one order's details on an Android screen and lets the user cancel it, pay for it, review
 * it, buy it again or ask for a return or exchange. Each server call through OrderNetworkApi
 * carries an int flag, and onResult2 uses it to route the response: 0 loads the detail, 1 rebuys,
 * 2 cancels, 11 re-reads the order before paying, and 10 returns the payment data. A detail
 * response is parsed into OrderDetail, then split into per-supplier packages, which
 * OrderItemAdapter flattens into product rows and package rows. The same response fills the
 * header, the footer totals and the bottom buttons. Payment goes 11, then 10, then Alipay, and a
 * successful payment calls onActivityResult with request code 99.
 */
package com.prinodor.mmbang.recipe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.nineoclock.ActivityProductDetail;
import com.prinodor.mmbang.pay.PayReultEvent;
import com.prinodor.mmbang.recipe.vo.VOOrderProduct;
import com.prinodor.mmbang.recipe.vo.VOPhoto;
import com.prinodor.mmbang.recipe.vo.VOProductCartItem;
import com.prinodor.mmbang.recipe.vo.VOProductRebuy;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.CacheUtils;
import unnamed.CartRebuyHelper;
import unnamed.CommonUtils;
import unnamed.DensityUtil2;
import unnamed.ImageLoader2;
import unnamed.OrderDetail;
import unnamed.OrderNetworkApi;
import unnamed.OrderStatusInfo;
import unnamed.PayManager;
import unnamed.PayResultAdapter;
import unnamed.PaymentRequest;
import unnamed.ResponseChecker;
import unnamed.SafeToast;
import unnamed.SupplierPackageBuilder;
import unnamed.ViewVisibilityUtils;

public class ActivityOrderDetail extends BaseActivity implements PullListView.IPullListViewListener {

    /**
     * Pull-to-refresh list that holds the header, the products and packages, and the footer; a
     * pull calls onListViewRefresh.
     */
    private PullListView listView;
    
    /**
     * The last order parsed from a flag 0 response; it is null until the first detail load
     * succeeds, so the button and cancel handlers rely on that load.
     */
    private OrderDetail orderDetail;
    
    private OrderNetworkApi orderApi;
    private String orderNumber;
    
    //view hold
    private ViewGroup headerView,footerView;
    private TextView orderNumberView,orderTimeView;
    
    private OrderItemAdapter adapter;
    
    private ViewGroup oneButtonLayout,twoButtonsLayout,payLayout;
    
    /**
     * Flat cart items built from orderDetail; they feed the package grouping and the total
     * quantity in the footer.
     */
    List<VOProductCartItem> cartItems ;
    /**
     * This list is handed to the adapter at construction; buildPackages later points this field at
     * a new list, and updateList copies that list into the adapter's own list.
     */
    private List<OrderStatusInfo> packageList ;
    
    private TextView countView,amountView,freightView,discountView;
    
    private TextView contactPersonView,contactNumberView,addressView,statusView,cancelButton;
    
    /**
     * Stays null until showPayButton runs, so refreshOrderInfo checks it before writing the amount
     * due.
     */
    private TextView payTotalView;
    
    private View rootView;
    /**
     * Item amounts summed over all suppliers, minus the order discount, floored at 0; freight is
     * not added.
     */
    private double payAmount;
    /**
     * Payment request built from the flag 10 response and handed to PayManager.
     */
    private PaymentRequest reqt;
    
   
    
    /**
     * Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is not
     * an Activity, such as a service or the application context.
     */
    public static void start(Context context, String orderNumber) {
        Intent intent = new Intent(context, ActivityOrderDetail.class);
        intent.putExtra("KEY_ORDER_NUMBER", orderNumber);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent();
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_order_detail, null);
        setContentView(rootView);
        
        // initData must run before initViews, because the adapter is built on packageList and the
        // views need orderApi.
        initData();
        initTitleBar();
        initViews();
        
    }
    @Override
    public void onResume() {
        super.onResume();
        // The detail reloads on every resume, so status changes made on screens opened from here
        // (comment, customer service, payment) show up when the user comes back.
        loadOrderDetail();
    }
    
    /**
     * Ends both the refresh and load-more animations, stamps the refresh time, and turns load-more
     * off, since the order arrives in one response.
     */
    private void stopListLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
        listView.notifyLoadMore(false);
    }
    
    private void initData() {
        // Created empty here so the adapter can be built on a list before any data arrives.
        packageList = new ArrayList<OrderStatusInfo>();
        orderApi = new OrderNetworkApi(this, getDefaultHandler());
        orderNumber = getIntent().getStringExtra("KEY_ORDER_NUMBER");
    }
    
    /**
     * 初始化列表、头部和底部视图
     */
    private void initViews() {
        listView = (PullListView) findViewById(R.id.lstView);
        this.setListView(listView);
        listView.setPullListViewListener(this);
        
        footerView = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.layout_footer_order_detail, null);
        headerView = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.layout_header_order_detail, null);
        
        orderNumberView = (TextView)headerView.findViewById(R.id.txtOrderNumber);
        orderTimeView = (TextView)headerView.findViewById(R.id.txtOrderTime);
        
        countView = (TextView)footerView.findViewById(R.id.txtCount);
        amountView = (TextView)footerView.findViewById(R.id.txtAmount);
        freightView = (TextView)footerView.findViewById(R.id.txtFreight);
        discountView = (TextView)footerView.findViewById(R.id.txtDiscountLabel);
        contactPersonView = (TextView)footerView.findViewById(R.id.txtContactPerson);
        contactNumberView = (TextView)footerView.findViewById(R.id.txtContactNumber);
        addressView = (TextView) footerView.findViewById(R.id.txtContactAddress);
        statusView = (TextView) footerView.findViewById(R.id.txtOrderStatus);
        cancelButton = (TextView) footerView.findViewById(R.id.txtCancel);
        
        adapter = new OrderItemAdapter(this,packageList);
        
        listView.addHeaderView(headerView, null, false);
        listView.addFooterView(footerView, null, false);
        listView.setAdapter(adapter);
        this.setListView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VOProductCartItem vo = (VOProductCartItem) parent.getItemAtPosition(position);
                ActivityProductDetail.start(ActivityOrderDetail.this, vo.schedule_id, false);
            }
        });
        
        oneButtonLayout = (ViewGroup)findViewById(R.id.rlLayoutOneBtn);
        twoButtonsLayout = (ViewGroup)findViewById(R.id.rlLayoutTwoBtns);
        
        payLayout = (ViewGroup)findViewById(R.id.rlLayoutFukuan);
        
        // The list, header and footer stay hidden until the first successful flag 0 response shows
        // them, so empty placeholders are never seen.
        ViewVisibilityUtils.setVisibilityRecursive(listView, false);
        ViewVisibilityUtils.setVisibilityRecursive(footerView, false);
        ViewVisibilityUtils.setVisibilityRecursive(headerView, false);
    }
  
    /**
     * Sends the cancel request with flag 2; onResult2 shows a toast and reloads the order when it
     * succeeds.
     */
    private void cancelOrder(){
       long uid =  app.getUserInfo().user_id;
       orderApi.cancelOrder(uid, orderDetail.orderNumber,2);
       this.showDefaultLoading();
    }
    
/**
 * Shows the cancel action only for status 0, which updateButtons also treats as the unpaid state;
 * the button is hidden first so that a reload after a status change removes it.
 */
private void setupCancelButton(int status){
    cancelButton.setVisibility(View.GONE);
    switch (status) {
    case 0:
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Asks for confirmation first, so a single tap cannot cancel the order.
                new AlertDialog.Builder(ActivityOrderDetail.this)
                .setTitle("提示")
                .setMessage("确定要取消订单吗？")
               
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityOrderDetail.this.cancelOrder();

                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
            }
        });
        break;

    default:
        break;
    }
    // The status text is set for every status, including the ones that hide the cancel button.
    statusView.setText("状态："+orderDetail.statusName);
}
    
    /**
     * Adds up quantities rather than counting entries; for example, items with quantities 3 and 1
     * give 4.
     */
    private int countItems(List<VOProductCartItem> itms) {
        int count = 0;
        for (VOProductCartItem i : itms) {
            count += i.quantity;
        }
        return count;
    }
    
    /**
     * Fills the header and footer from orderDetail, and sums amount and freight over every
     * supplier.
     */
    private void refreshOrderInfo() {
        orderNumberView.setText(orderDetail.orderNumber);
        orderTimeView.setText(orderDetail.createdTime);
        contactPersonView.setText(orderDetail.address.contact_person);
        contactNumberView.setText(orderDetail.address.contact_number);
        addressView.setText(orderDetail.address.province + " " + orderDetail.address.city + " "+ orderDetail.address.address);
        double itemAmount = 0;
        double shippingFee = 0;
        //算总金额
        List<OrderDetail.SupplierReturn> suppliers = orderDetail.suppliers;
        for(OrderDetail.SupplierReturn svo:suppliers){
            itemAmount +=  svo.amount;
            shippingFee +=  svo.freight;
        }
        
        // Must come before payTotalView is written below, because showPayButton is what sets
        // payTotalView when the status is 0.
        updateButtons();
        countView.setText("商品总数：" + countItems(cartItems));
        // Shows "free shipping" unless the summed freight is above 0; for example, freights 0 and
        // 8 give the label with ￥8.
        String card = "(免邮)";
        if (shippingFee > 0) {
            card = "(含邮费:￥" + CommonUtils.formatPrice(shippingFee) + "元)";
        }
        freightView.setText(card);
        setupCancelButton(orderDetail.status);//取消
        if (orderDetail.isDiscount) {
            discountView.setVisibility(View.VISIBLE);
            discountView.setText(orderDetail.discountDesc);
        } else {
            discountView.setVisibility(View.GONE);
        }
        // For example, supplier amounts 30 and 20 with a discount of 60 give -10, which is clamped
        // to 0 so a negative price never shows.
        payAmount = itemAmount - orderDetail.discount;
        payAmount = payAmount < 0 ? 0 : payAmount;
        amountView.setText("￥" + CommonUtils.formatPrice(payAmount));
        
        if(payTotalView != null){
            payTotalView.setText("￥" + CommonUtils.formatPrice(payAmount));
        }
    }
    
    /**
     * Uses the app's user id and falls back to the cached user info when that id is 0; if neither
     * has a positive id, it opens login. The fetch uses flag 0.
     */
    private void loadOrderDetail() {
        long uid = app.getUserInfo().user_id;
        isLogin();
        if (uid == 0) {
            UserInfoVO userInfo = CacheUtils.getUserInfo();
            if (userInfo != null && userInfo.user_id > 0) {
                uid = userInfo.user_id;
            } else {
                goLogin();
            }
        }
        AppLogger.log("user id is " + uid);
        orderApi.fetchSingleOrder(uid, orderNumber, 0);
        this.showDefaultLoading();
    }
    
    private void initTitleBar() {
        showTitle("订单详情");
        setLeftButtonResource(R.drawable.navi_back);
    }
    
    

    /**
     * Every response first dismisses the progress dialog. Only responses that pass ResponseChecker
     * are dispatched by their request flag, and a JSON parse failure is only printed.
     */
    @Override
    protected void onResult2(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache) {
        this.dismissProgressDialog();
        super.onResult2(baseResult, flag, url, jsonResult, fromCache);
        AppLogger.log("jsonResult is{} " + jsonResult +  "FLAG IS " + flag);
        try {
            JSONObject result = new JSONObject(jsonResult);
            if (ResponseChecker.check(this, result, true)) {
                if (flag == 0) {
                    JSONObject data = result.optJSONObject("data");
                    handleOrderDetail(data);
                    // Stops the refresh animation only after the data is applied, then reveals the
                    // views that initViews hid.
                    stopListLoading();
                    ViewVisibilityUtils.setVisibilityRecursive(listView, true);
                    ViewVisibilityUtils.setVisibilityRecursive(footerView, true);
                    ViewVisibilityUtils.setVisibilityRecursive(headerView, true);
                } else if (flag == 1) {
                    JSONObject data = result.optJSONObject("data");
                    handleRebuy(data);
                }else if(flag == 2){
                	SafeToast.showToast(this, "取消成功");
                	// Reloads after a cancel so the status, the buttons and the cancel link all
                	// reflect the new state.
                	loadOrderDetail();
                }else if(flag == 11){
                	this.handleFreeOrder(result);
                }else if(flag == 10){
                	this.handleRebuyResult(result);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Turns the rebuy response into a VOProductRebuy and hands it to CartRebuyHelper.
     */
    private void handleRebuy(JSONObject jobj) {
        VOProductRebuy vrp = new VOProductRebuy(jobj);
        this.dismissProgressDialog();
        CartRebuyHelper.rebuy(this, vrp);
    }
    
    /**
     * Order matters here: the packages must be built before the adapter is updated, and
     * refreshOrderInfo needs cartItems from buildPackages for the count.
     */
    private void handleOrderDetail(JSONObject jobj) {
        orderDetail = new OrderDetail(jobj);
        buildPackages();
        adapter.updateList(packageList);
        refreshOrderInfo();
    }
    
    /**
     * Groups the cart items by supplier, then copies the matching supplier's logistics, refund
     * state and tracking number, plus the order status, onto each package. Each package's payType
     * is used as the supplier id for the lookup.
     */
    private void buildPackages() {
        cartItems = CartRebuyHelper.toCartItems(orderDetail);
        packageList = SupplierPackageBuilder.groupBySupplier(cartItems);
        for (OrderStatusInfo packageVO : packageList) {
            OrderDetail.SupplierReturn supplierVo = findSupplier(packageVO.payType);
            packageVO.logisticsCompanyName = supplierVo.logisticsCompany;
            packageVO.orderStatus = orderDetail.status;
            packageVO.refundStatus = supplierVo.returnsType;
            // createdTime receives the supplier's returnsTypeName, which the package row later
            // shows as its right-hand text when a refund is in progress.
            packageVO.createdTime = supplierVo.returnsTypeName;
            packageVO.trackingNumber = supplierVo.trackingNumber;
        }
    }
    
    /**
     * Linear search over the order's suppliers by id; returns null when no supplier has that id.
     */
    private OrderDetail.SupplierReturn findSupplier(int supplierId) {
        List<OrderDetail.SupplierReturn> suppliers = orderDetail.suppliers;
        for (OrderDetail.SupplierReturn supplier : suppliers) {
            if (supplier.supplierId == supplierId) {
                return supplier;
            }
        }
        return null;
    }
    
    /**
     * Uses the item's own thumbnail when it is present and not empty; otherwise it falls back to
     * the middle size of the cover photo.
     */
    private String pickThumbnail(String cover, VOPhoto photo) {
        String cv = null;
        if (cover == null || "".equals(cover)) {
            cv = photo.middle;
        } else {
            cv = cover;
        }
        return cv;
    }
    
    /**
     * true gives a one-element array from the single-button bar, and false gives two buttons from
     * the two-button bar. Either way the pay bar is hidden, so only one bottom bar is visible at a
     * time.
     */
    private Button[] showButtons(boolean flag) {
        payLayout.setVisibility(View.GONE);
        Button[] buttons = null;
        if (flag) {
            oneButtonLayout.setVisibility(View.VISIBLE);
            twoButtonsLayout.setVisibility(View.GONE);
            buttons = new Button[] { (Button) oneButtonLayout.findViewById(R.id.btn11) };
        } else {
            oneButtonLayout.setVisibility(View.GONE);
            twoButtonsLayout.setVisibility(View.VISIBLE);
            buttons = new Button[] { (Button) twoButtonsLayout.findViewById(R.id.btn21),(Button) twoButtonsLayout.findViewById(R.id.btn22) };
        }
        return buttons;
    }
    
    /**
     * Shows only the pay bar. Its button starts the payment chain through payOrder, and the total
     * label is captured here so refreshOrderInfo can fill it.
     */
    private void showPayButton(){
        oneButtonLayout.setVisibility(View.GONE);
        twoButtonsLayout.setVisibility(View.GONE);
        payLayout.setVisibility(View.VISIBLE);
        Button btn = (Button) payLayout.findViewById(R.id.btnFukuan);
        btn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	
                payOrder();
            }
        });
        payTotalView = (TextView)payLayout.findViewById(R.id.txtFukuanTotal);
    }
    
    /**
     * 显示再次购买按钮
     */
    private void showRebuyButton() {
        // Takes the single-button bar; clicking the button sends a rebuy request with flag 1 for
        // this order.
        Button btn = showButtons(true)[0];
        btn.setText("再买");
        btn.setVisibility(View.GONE);
        btn.setBackgroundResource(R.drawable.pink_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rebuyOrder(orderNumber);
            }
        });
    }
    
    /**
     * Gathers every product from every supplier into one flat list and opens the comment screen
     * with it.
     */
    private void showReviewButton(){
        Button btn = showButtons(true)[0];
        btn.setText("评价");
        btn.setBackgroundResource(R.drawable.shape_btn_bg_blue);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<VOOrderProduct> procuList = new ArrayList<VOOrderProduct>();
                List<OrderDetail.SupplierReturn> suppliers = orderDetail.suppliers;
                for(OrderDetail.SupplierReturn svo:suppliers){
                    List<VOOrderProduct> pdl = svo.products;
                    for(VOOrderProduct p:pdl){
                        procuList.add(p);
                    }
                }
                ActivityComment.start(ActivityOrderDetail.this, procuList);
            }
        });
    }
    
    /**
     * Takes the same steps as showReviewButton; updateButtons calls this one when the order cannot
     * be commented on but is on sale.
     */
    private void showReviewButtonAlt(){
        Button btn = showButtons(true)[0];
        btn.setText("评价");
        btn.setBackgroundResource(R.drawable.shape_btn_bg_blue);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<VOOrderProduct> procuList = new ArrayList<VOOrderProduct>();
                List<OrderDetail.SupplierReturn> suppliers = orderDetail.suppliers;
                for(OrderDetail.SupplierReturn svo:suppliers){
                    List<VOOrderProduct> pdl = svo.products;
                    for(VOOrderProduct p:pdl){
                        
                        procuList.add(p);
                    }
                }
                ActivityComment.start(ActivityOrderDetail.this, procuList);
            }
        });
    }
    
    /**
     * Status 0 always gets the pay bar. Otherwise isSale picks review; when isSale is false, an
     * order that cannot be commented on gets rebuy, and one that can gets no bottom bar at all.
     */
    private void updateButtons(){
        if(!orderDetail.canComment){
            //再买、评价
            if(orderDetail.status == 0){
                showPayButton();
            }else if(orderDetail.isSale){
                showReviewButtonAlt();
            }else{
                showRebuyButton();
            }
        }else{
            if(orderDetail.status == 0){
                showPayButton();
            }else if(orderDetail.isSale){
                showReviewButton();
            }else{
                payLayout.setVisibility(View.GONE);
                oneButtonLayout.setVisibility(View.GONE);//去掉买了
                twoButtonsLayout.setVisibility(View.GONE);
            }
           
        }
    }
    
    /**
     * The flag 1 response goes to handleRebuy.
     */
    private void rebuyOrder(String orderNumber) {
        orderApi.rebuyOrder(app.getUserInfo().user_id, orderNumber, 1);
        showDefaultLoading();
    }
    
    @Override
    public void onListViewRefresh() {
        loadOrderDetail();
    }
    
    /**
     * Does nothing, because the whole order arrives in one response.
     */
    @Override
    public void onListViewLoadMore(int type) {
    }
    
    // 商品列表适配器
   class OrderItemAdapter extends BaseAdapter {
        // positions of the package (freight) rows within items
        private List<Integer> itemPositions;
        
        /**
         * Caches the views of a product row.
         */
        class ProductHolder {
            TextView titleView, priceView, descView;
            ImageView coverView;
            View navView;
        }
        
        /**
         * Caches the views of a package row, including the bottom bar for logistics and
         * after-sales.
         */
        class FreightHolder {
            TextView supplierView, freightView, leftView, rightView;
            ViewGroup bottomLayout;
        }
        
        private Context context;
        private List<OrderStatusInfo> packages;
        /**
         * Mixed rows, VOProductCartItem for products and OrderStatusInfo for packages;
         * getItemViewType tells them apart by position.
         */
        private List<Object> items;
        
        public OrderItemAdapter(Context context, List<OrderStatusInfo> packages) {
            this.context = context;
            this.itemPositions = new ArrayList<Integer>();
            this.packages = packages;
            buildItemList();
        }
        
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
        
        /**
         * Copies the new packages into the list this adapter already holds, rebuilds the rows and
         * redraws.
         */
        public void updateList(List<OrderStatusInfo> packages) {
            this.packages.clear();
            this.packages.addAll(packages);
            buildItemList();
            this.notifyDataSetChanged();
        }
        
        /**
         * For example, package A with 2 products and package B with 1 gives the rows [A1, A2, A,
         * B1, B], and 2 and 4 are added to itemPositions.
         */
        private void buildItemList() {
            this.items = new ArrayList<Object>();
            int index = 0;
            
            for (int i = 0; i < packages.size(); i++) {
                OrderStatusInfo packageVO = packages.get(i);
                List<VOProductCartItem> cartItems = packageVO.products;
                for (int j = 0; j < cartItems.size(); j++) {
                    items.add(cartItems.get(j));
                    ++index;
                }
                itemPositions.add(index);
                items.add(packageVO);
                ++index;
            }
        }
        
        @Override
        public int getCount() {
            return this.items.size();
        }
        
        @Override
        public Object getItem(int pos) {
            return this.items.get(pos);
        }
        
        @Override
        public long getItemId(int pos) {
            return pos;
        }
        
        @Override
        public View getView(final int pos, View view, ViewGroup parent) {
            int type = this.getItemViewType(pos);
            if (view == null) {
                switch (type) {
                case 0:
                    view = LayoutInflater.from(context).inflate(R.layout.item_list_confirmorder_single, null);
                    ProductHolder pholder = new ProductHolder();
                    pholder.titleView = (TextView) view.findViewById(R.id.txtTitle);
                    pholder.priceView = (TextView) view.findViewById(R.id.txtPrice);
                    pholder.descView = (TextView) view.findViewById(R.id.txtDesc);
                    pholder.coverView = (ImageView) view.findViewById(R.id.imgViewCover);
                    pholder.navView = view.findViewById(R.id.nav);
                    view.setTag(pholder);
                    break;
                case 1:
                    view = LayoutInflater.from(context).inflate(R.layout.item_list_confirmorder_freight, null);
                    FreightHolder fholder = new FreightHolder();
                    fholder.supplierView = (TextView) view.findViewById(R.id.txtSupplier);
                    fholder.freightView = (TextView) view.findViewById(R.id.txtFreight);
                    fholder.leftView = (TextView) view.findViewById(R.id.txtLeft);
                    fholder.rightView = (TextView) view.findViewById(R.id.txtRight);
                    fholder.bottomLayout = (ViewGroup) view.findViewById(R.id.rlLayoutBottom);
                    view.setTag(fholder);
                    break;
                }
            }
            switch (type) {
            case 0:
                final VOProductCartItem vo = (VOProductCartItem) items.get(pos);
                ProductHolder holder = (ProductHolder) view.getTag();
                holder.titleView.setText(vo.title);
                holder.priceView.setText("￥" + CommonUtils.formatPrice(vo.price));
                holder.descView.setText(vo.toString());
                ImageLoader2.loadThumbnail(context, pickThumbnail(vo.thumbnail, vo.cover), holder.coverView, R.drawable.ic_default_small);
                // The nav view is shown only on the first row, at adapter position 0.
                if (pos == 0) {
                    holder.navView.setVisibility(View.VISIBLE);
                } else {
                    holder.navView.setVisibility(View.GONE);
                }
                break;
            case 1:
                // The package's number is its index among package rows plus 1; in the example [A1,
                // A2, A, B1, B], position 4 gives package 2.
                int num = itemPositions.indexOf(pos) + 1;
                final OrderStatusInfo packageVO = (OrderStatusInfo) items.get(pos);
                FreightHolder fholder = (FreightHolder) view.getTag();
                double fee = packageVO.shippingFee;
                String card = null;
                if (fee == 0) {
                    card = "免邮";
                } else {
                    card = "邮费：￥" + CommonUtils.formatPrice(fee);
                }
                fholder.freightView.setText(card);
                fholder.supplierView.setText("包裹" + num + ":" +packageVO.orderNumber);
                // Clears the text, color and click listener first, because a recycled view may
                // still hold another package's state.
                fholder.leftView.setText("");
                fholder.rightView.setText("");
                fholder.rightView.setTextColor(Color.rgb(128, 128, 128));
                fholder.rightView.setOnClickListener(null);
                
                // Packages with order status 0 or -1 show no logistics or after-sales bar.
                if (packageVO.orderStatus == 0 || packageVO.orderStatus == -1) {
                    fholder.bottomLayout.setVisibility(View.GONE);
                } else {
                    fholder.bottomLayout.setVisibility(View.VISIBLE);
                    // While the refund status is at or below STATUS_CODE_0, the bar shows the
                    // carrier and tracking number, or "awaiting shipment" with the action hidden,
                    // plus a return or exchange action.
                    if (packageVO.refundStatus <= OrderStatusInfo.STATUS_CODE_0) {
                        if (packageVO.logisticsCompanyName != null && !"".equals(packageVO.logisticsCompanyName)) {
                            fholder.leftView.setText(packageVO.logisticsCompanyName + ":" + packageVO.trackingNumber);
                            fholder.rightView.setVisibility(View.VISIBLE);
                        } else {
                            fholder.leftView.setText("状态：待发货");
                            fholder.rightView.setVisibility(View.INVISIBLE);
                        }

                        fholder.rightView.setText("申请退换货");
                        fholder.rightView.setTextColor(Color.rgb(0, 0, 255));
                        fholder.rightView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder ab = new AlertDialog.Builder(context);
                                // These values are captured when the action is tapped, so the
                                // dialog uses the order and package as they are at that moment.
                                final double money = packageVO.totalPrice;
                                final String phone = orderDetail.address.contact_number;
                                final String orderNumber = orderDetail.orderNumber;
                                final int supplierId = packageVO.payType;
                                ab.setItems(new String[] { "退货", "换货", "取消" }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == 0) {
                                            // The third argument is the after-sales kind: 2 for a
                                            // return and 1 for an exchange. Choosing the third
                                            // item just closes the dialog.
                                            ActivityCustomService.start(context, supplierId, 2, orderNumber, money, phone);
                                        } else if (which == 1) {
                                            ActivityCustomService.start(context, supplierId, 1, orderNumber, money, phone);
                                        }
                                    }
                                });
                                ab.create().show();
                            }
                        });
                    } else {
                        if (packageVO.logisticsCompanyName != null && !"".equals(packageVO.logisticsCompanyName)) {
                            fholder.leftView.setText(packageVO.logisticsCompanyName + ":" + packageVO.trackingNumber);
                        }
                        // Once a refund is underway, the right-hand text shows the after-sales
                        // state name stored in createdTime, and it has no click action.
                        fholder.rightView.setText(packageVO.createdTime);
                    }
                }
                break;
            }
            return view;
        }
        
        @Override
        public int getViewTypeCount() {
            // Must match the two types returned by getItemViewType: 0 for products and 1 for
            // packages.
            return 2;
        }
        
        @Override
        public int getItemViewType(int pos) {
            return itemPositions.contains(pos) ? 1 : 0;
        }
        
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }
        
        @Override
        public boolean isEnabled(int pos) {
            // Package rows are disabled, so the item click listener only ever sees product rows
            // and its cast to VOProductCartItem holds.
            return !itemPositions.contains(pos);
        }
    }
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       if(resultCode == Activity.RESULT_OK){
           switch (requestCode) {
           case 99:
               DensityUtil2.showDialog(this, "支付成功,可至个人中心查看订单信息~", "查看","知道了", new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        
                        // The view button opens the order list with CLEAR_TOP when the user is
                        // logged in, and login otherwise; the second button only closes the
                        // dialog.
                        if(isLogin()){
                            Intent i = new Intent(ActivityOrderDetail.this,ActivityOrderGroup.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }else{
                            goLogin();
                        }
                    }
                }, new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {//取消
                        
                        
                    }
                });
           
               break;

           default:
               break;
           }
       }
   }
   
   /**
    * Fetches the order again with flag 11 instead of paying at once, so handleFreeOrder can check
    * the latest status.
    */
   private void payOrder(){
		long uid =  app.getUserInfo().user_id;
		orderApi.fetchSingleOrder(uid, orderDetail.orderNumber, 11);
		this.showDefaultLoading();
	}
   
   /**
    * Requests the payment data with flag 10; handleRebuyResult receives the response.
    */
   private void queryOrderStatus(){
       long uid =  app.getUserInfo().user_id;
       orderApi.fetchPayUrl(uid, orderDetail.orderNumber, 1,10);
   }
   
   
   /**
    * Status 0 means the order still needs payment, so the payment data is requested. Any other
    * status is treated as a free order that needs no payment.
    */
   private void handleFreeOrder(JSONObject result){
       JSONObject data = result.optJSONObject("data");
       OrderDetail _order = new OrderDetail(data);
       if(_order.status==0){
           this.queryOrderStatus();
           
       }else{
           this.dismissProgressDialog();
           SafeToast.showToast(this, "订单已提交，免单订单无需支付");
       }
   }
   
   /**
    * Handles the flag 10 payment response, despite its name. It builds a PaymentRequest from the
    * data field and starts Alipay. Success goes through onActivityResult with code 99, and failure
    * shows a toast.
    */
   private void handleRebuyResult(JSONObject jobj) {
       JSONObject data = jobj.optJSONObject("data");
       this.dismissProgressDialog();
       Handler handler = new Handler(Looper.getMainLooper());
       reqt = new PaymentRequest(data);
       PayManager.payByAlipay(this, reqt, new PayResultAdapter() {
           @Override
           public void paySuccess(PayReultEvent result) {
               onActivityResult(99, RESULT_OK, null);
           }

           @Override
           public void payFailed(PayReultEvent result) {
               SafeToast.showToast(ActivityOrderDetail.this, "支付失败");
           }
       });
   }
   /**
    * The title bar's back button behaves like the system back key.
    */
   @Override
   public void onLeftNaviBtnClick(View v) {
       super.onBackPressed();
   }

}
