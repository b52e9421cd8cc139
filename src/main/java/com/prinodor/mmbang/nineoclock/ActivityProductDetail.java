/*
 * Shows one product's detail page and drives its buy, reminder-alarm and countdown behaviour. The
 * product id and a can-buy flag come from the starting intent. loadProductDetail fetches the
 * product as JSON, fills the header photo pager, prices, stock bar, tag grid and three switchable
 * content sections, then derives buyState, which updateBuyButton turns into the footer's look and
 * the click handler into an action. Two copies of the section tab bar, one floating and one inside
 * the scroll content, stay in sync through selectTopTab and selectDetailTab. A CountdownTimer
 * ticks countdownInterval down once a second and reloads the product when it reaches zero.
 */
package com.prinodor.mmbang.nineoclock;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.albetor.sdk.instrumentation.WebviewInstrumentation;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.recipe.vo.VOAddress;
import com.prinodor.mmbang.recipe.vo.VOPhoto;
import com.prinodor.mmbang.recipe.vo.VOProductCartItem;
import com.prinodor.mmbang.recipe.vo.VOProductDetail;
import com.prinodor.mmbang.widget.FrameTextView;
import com.prinodor.mmbang.widget.OnScrollRefreshListener;
import com.prinodor.mmbang.widget.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppPreferences;
import unnamed.DensityUtil2;
import unnamed.DescriptionItem;
import unnamed.ImageLoader;
import com.bumptech.glide.Glide;
import unnamed.JsonResultHandler;
import unnamed.LogUtil;
import unnamed.OrderCallback;
import unnamed.ProductSelectorPopup;
import unnamed.RecipeDesc;
import unnamed.RequestUrl;
import unnamed.SafeToast;
import unnamed.ScreenUtil;
import unnamed.ShareHelper;
import unnamed.ShareMetrics;

/**
 * The scroll view calls back into onRefresh through the OnScrollRefreshListener registered in
 * initContentView.
 */
@SuppressLint({"SetJavaScriptEnabled"})
public class ActivityProductDetail extends BaseNineOclockActivity implements OrderCallback, OnScrollRefreshListener {

    // Packs the two extras that initData reads back. canBuy only decides whether the footer buy
    // bar is shown once the product has loaded.
    public static void start(Context context, int productId, boolean canBuy) {
        Intent intent = new Intent(context, ActivityProductDetail.class);
        intent.putExtra("KEY_PRODUCT_ID", productId);
        intent.putExtra("KEY_IS_CAN_BUY", canBuy);
        context.startActivity(intent);
    }
	
    private ProgressBar stockProgress;
    // Copied from productDetail.limit_buy when the product is on sale. A footer click in state 0
    // then orders a single item directly instead of opening the SKU popup.
    protected boolean limitBuy = false;
    
    // 1 means waiting for the sale to start, 2 sale running, 3 sale ended, and 0 means not yet
    // set. checkAlarmTimeout acts only while this is 1.
    protected int timerState = 0;
    
	private CustomNineScrollView scrollView;
	
	private View timerContainer;
	
	private TextView nameView;
	private TextView stockText;
	private TextView marketPriceView;
	private TextView priceView;
	private ViewPager headerPager;
	private ProductPagerAdapter pagerAdapter;
	private LinearLayout descContainer;
	private LinearLayout footerLayout;
	private ImageView footerImage;
    private TextView footerText;
    private LinearLayout paramLayout;
    private ProductSelectorPopup skuSelector;
    private View rootView;
    private WebView webView;
    
    private ImageLoader imageLoader;
    
    private RelativeLayout itemRoot;
    private LinearLayout descLayout;
    private TextView timerTip;
    private LinearLayout pagerIndicator;
    private VOProductDetail productDetail;
    private String shareImageUrl;
    // Screen height minus the in-content tab bar height. It is the minimum height given to
    // itemRoot whenever a section tab is chosen, so a short section still fills the space below
    // the bar.
    protected int fixedTopHeight;
    
	private View fixedTopLayout;
	private View fixedBottomLayout;
	private TextView fixedTitle1;
	private ImageView fixedImage1;
	private TextView fixedTitle2;
	private ImageView fixedImage2;
	private TextView fixedTitle3;
	private ImageView fixedImage3;
    // Stays 0 until a page finishes with a nonzero content height; while 0, the third tab sizes
    // itemRoot with WRAP_CONTENT.
    protected int webContentHeight;
    
    private TextView tabTitle1;
	private ImageView tabImage1;
	private TextView tabTitle2;
	private ImageView tabImage2;
	private TextView tabTitle3;
	private ImageView tabImage3;
	
    private int productId;
    private ArrayList<VOProductCartItem> cartItems;
    // Footer state code 0 to 7 read by updateBuyButton. The footer click handler acts only on 0
    // (buy), 1 (set alarm) and 2 (cancel alarm); the others render a disabled gray bar.
    private int buyState = 0;

	// Built with the activity, so stopTimer is safe to call from onRefresh before any load has
	// started it.
	private CountdownTimer countdownTimer = new CountdownTimer();
	private int screenHeight;

	private boolean canBuy;
	// Seconds left in the current phase, taken from productDetail.interval on each load. It is
	// shown and then decremented once per tick, and compared with productDetail.clock_ahead, which
	// is also in seconds.
	private long countdownInterval;


	// Set by one-shot global layout listeners after the description and parameter sections are
	// filled, and used to size itemRoot when their tab is chosen.
	protected int descHeight;
	protected int paramsHeight;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passed to the share metrics listener in share.
		pageName = "nightproductdetail";
	}

	@TargetApi(7)
	@Override
	protected void initContentView() {
		// Inflated with no parent and kept invisible until the first successful load makes it
		// visible, so an empty page is never shown.
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_nineoclock_product_detail, null);
		rootView.setVisibility(View.INVISIBLE);
		setContentView(rootView);
		imageLoader = new ImageLoader(this);
		skuSelector = new ProductSelectorPopup(this);
		scrollView = (CustomNineScrollView) findViewById(R.id.scrView);
		// The detail content lives inside the custom scroll view, which is why most lookups below
		// go through scrollView.findViewById.
		scrollView.addChildView(LayoutInflater.from(this).inflate(R.layout.layout_nineoclock_product_detail, null));
		scrollView.setOnRefreshListener(this);
		timerContainer = scrollView.findViewById(R.id.llLayoutTimerContainer);
		
		nameView = (TextView) scrollView.findViewById(R.id.product_desc_rl_name);
		stockText = (TextView) scrollView.findViewById(R.id.product_desc_rl_num);
        stockProgress = (ProgressBar) scrollView.findViewById(R.id.product_desc_pb);
		marketPriceView = (TextView) scrollView.findViewById(R.id.product_price_rl_price1);
		// Strikes through the market price so it reads as the old price next to priceView.
		marketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        priceView = (TextView) scrollView.findViewById(R.id.product_price_rl_price2);
        timerTip = (TextView) scrollView.findViewById(R.id.txtTimerTip);

		headerPager = (ViewPager) scrollView.findViewById(R.id.view_pager_header);
		headerPager.setCurrentItem(0);
        pagerIndicator = (LinearLayout) scrollView.findViewById(R.id.facePagerIndictor);
		// Keeps the dot row built by updatePageIndicator in step with the pager. Only the dot at
		// the selected position is marked selected.
		headerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
                if(pagerIndicator!=null){
                    for (int i = 0; i < pagerIndicator.getChildCount(); i++) {
                        if(i==position){
                            pagerIndicator.getChildAt(i).setSelected(true);
                        }else {
                            pagerIndicator.getChildAt(i).setSelected(false);
                        }
                    }
                }
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		// The floating bar is looked up on the activity, outside the scroll content, while the
		// in-content bar lives inside it. Both use the same child ids, so each bind method
		// searches only within its own bar.
		fixedTopLayout = findViewById(R.id.llFixed0);
        fixedBottomLayout = scrollView.findViewById(R.id.llFixed1);
    	bindTabBarFixed();
        bindTabBarTop();
    	// Posted so that visibility tracking starts after the scroll view has been laid out. At
    	// any moment exactly one of the two bars is visible.
    	if(scrollView!=null){
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    //内容中的导航栏不可见时显示置浮导航栏
                    scrollView.startCheckViewVisibility(fixedBottomLayout,new CustomNineScrollView.ViewStateListener() {
                        @Override
                        public void onStateChanged(View view, boolean isShow) {
                            if (isShow) {
                                fixedTopLayout.setVisibility(View.GONE);
                            } else {
                                fixedTopLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            });
        }

        itemRoot = (RelativeLayout) findViewById(R.id.nineoclock_item_rl);
        descLayout = (LinearLayout) findViewById(R.id.nineoclock_item_rl_item1);
        paramLayout = (LinearLayout) findViewById(R.id.nineoclock_item_rl_item2);
        webView = (WebView) scrollView.findViewById(R.id.nineoclock_web);
        // Focus is requested on the web view so it can receive touch and key input when its tab is
        // shown.
        if(webView!=null){
            webView.requestFocus();
            webView.requestFocusFromTouch();
        }
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.logError("mira", "url is "+url+" finished size is "+view.getContentHeight()*view.getScale());
                // getContentHeight is in CSS pixels and is multiplied by the scale to get screen
                // pixels, for example 1500 × 2.0 = 3000. A zero height is skipped so the third tab
                // keeps WRAP_CONTENT.
                if(view.getContentHeight()!=0){
                    webContentHeight = (int) (view.getContentHeight()*view.getScale());
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.logError("mira", "url is "+url+" started");
            }
        });
        // Makes the header photo pager exactly one screen tall, using the height measured by the
        // custom scroll view. The same screenHeight is the scroll target that tab clicks use to
        // jump just below the pager.
        headerPager.post(new Runnable() {
            @Override
            public void run() {
                screenHeight = scrollView.mScreenHeight;
                headerPager.getLayoutParams().height = screenHeight;
                LogUtil.logInfo("mira", "image height: "+screenHeight);
            }
        });
        // The name column takes 60% of the screen width and the price box a square 30%; on a 1080
        // px wide screen that is 648 px and 324 × 324 px.
        scrollView.findViewById(R.id.product_desc_rl_name).getLayoutParams().width = DensityUtil2.getScreenWidth((Context) this) * 6 / 10;
        scrollView.findViewById(R.id.product_price_rl).getLayoutParams().width = DensityUtil2.getScreenWidth((Context) this) * 3 / 10;
        scrollView.findViewById(R.id.product_price_rl).getLayoutParams().height = DensityUtil2.getScreenWidth((Context) this) * 3 / 10;
        descContainer = (LinearLayout) scrollView.findViewById(R.id.product_desc_ll);

        footerLayout = (LinearLayout) findViewById(R.id.footer_ll);
        footerImage = (ImageView) findViewById(R.id.footer_ll_image);
        footerText = (TextView) findViewById(R.id.footer_ll_text);

        timerContainer.setBackgroundColor(this.getResources().getColor(R.color.point_color_red));

        // Reads screenHeight, which the header pager's posted runnable sets. On a 1920 px viewport
        // with a 120 px bar this gives 1800.
        fixedBottomLayout.post(new Runnable() {
            @Override
            public void run() {
                fixedTopHeight = screenHeight - DensityUtil2.getViewHeight(fixedBottomLayout);
            }
        });
	}

	// Lays tags out four per row under the name, with the row count rounded up: six tags give two
	// rows, the second holding two cells. Rows are appended to descContainer, so callers clear it
	// before reloading or the tags would be added twice.
	private void addTags(List<String> tags){
		if(tags != null){
			int nameWidth = DensityUtil2.getScreenWidth((Context) this) * 6 / 10;
			int margin = DensityUtil2.dip2px(this, 5);
			// Four cells share the name column's width minus three gaps. With 648 px and a 5 dp
			// gap at 3× density (15 px), each cell is (648 − 45) / 4 = 150 px.
			int specItemWidth = (nameWidth - margin * 3) / 4;
			
			int len = tags.size();
			int row = len / 4 + (len % 4 == 0 ? 0 : 1);
			for(int i = 0; i < row; i++){
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				layout.setLayoutParams(layoutParams);
				for(int j = 0; j < 4; j++){
				    String spec = null;
					// Cells past the end of the list stay null and are skipped, so the last row
					// can hold fewer than four views.
					if((i * 4 + j) < len){
	                    spec = tags.get(i * 4 + j);
					}
                    if(spec!=null){
                        FrameTextView textView = new FrameTextView(this);
                        textView.setText(spec);
                        layout.addView(textView);
                        // The cast holds because addView has just given the child LinearLayout
                        // params. Only the first cell in a row gets no left margin, so a row
                        // starts flush with the name.
                        if (j == 0) {
                            ((LinearLayout.LayoutParams)textView.getLayoutParams()).setMargins(0, margin, 0, 0);
                        } else {
                            ((LinearLayout.LayoutParams)textView.getLayoutParams()).setMargins(margin, margin, 0, 0);
                        }
                        ((LinearLayout.LayoutParams)textView.getLayoutParams()).width = specItemWidth;
                    }
				}
				descContainer.addView(layout);
			}
		}
	}
	
	@Override
	protected void initData() {
		// A missing extra gives product id 0 and a hidden footer.
		productId = getIntent().getIntExtra("KEY_PRODUCT_ID", 0);
		canBuy = getIntent().getBooleanExtra("KEY_IS_CAN_BUY", false);
		// The adapter starts with an empty list, so the pager shows no pages until setPhotos runs
		// after the load.
		pagerAdapter = new ProductPagerAdapter(this);
		headerPager.setAdapter(pagerAdapter);
		
		// The footer is wired before the load. At that point productDetail is null, so state 0
		// renders the plain buy label until the real state is known.
		setupFooter();
		loadProductDetail();
	}
	
	private void setupFooter(){
		footerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Login is checked on every click because the login state can change while the
				// page is open.
				boolean isLogin = isLogin();
				if(!isLogin){
				    goLogin();
				}else {
				    // Limited-sale items skip the SKU choice and order a single unit built from
				    // the product itself. Other items open the selector popup and go to order
				    // confirmation only after a choice is made.
				    if (buyState == 0) {
	                    if(limitBuy){
	                    	cartItems = new ArrayList<VOProductCartItem>();
	                        cartItems.add(createCartItem());
	                        goToOrderConfirm();
	                    }else {
	                        skuSelector.show(productDetail, new ProductSelectorPopup.OnProductSelectedListener() {
	                            @Override
	                            public void onProductSelected(VOProductCartItem cartItem) {
	                                cartItems = new ArrayList<VOProductCartItem>();
	                                cartItems.add(cartItem);
	                                goToOrderConfirm();
	                            }
	                        }, rootView, null);
	                    }

	                    // Reapplies the state 0 look; buyState is not changed by a purchase click.
	                    updateBuyButton(buyState);
	                } else if (buyState == 1) {
	                    setAlarm();
	                } else if (buyState == 2) {
	                	cancelAlarm();
	                }
				}
			}
		});
		updateBuyButton(buyState);
	}
	
	// Builds a quantity-1 cart line from the loaded productDetail, so it needs the product to have
	// loaded.
	private VOProductCartItem createCartItem(){
		VOProductCartItem cartItem = new VOProductCartItem();
        cartItem.productId = productDetail.id;
        cartItem.quantity = 1;
        cartItem.price = productDetail.price;
        cartItem.cover = productDetail.cover;
        cartItem.suppilier = productDetail.supplier;
        cartItem.suppilierId = productDetail.supplier_id;
        cartItem.title = productDetail.title;
        cartItem.thumbnail = productDetail.thumbnail;
        cartItem.freight = productDetail.freight;
        cartItem.free = productDetail.free;
		return cartItem;
	}
	
	// An alarm is allowed only while more than clock_ahead seconds remain. With 3600 s left and
	// clock_ahead 300, it fires 3300 s from now on the elapsed-realtime clock, waking the device,
	// and the toast says 5 minutes. The per-user, per-product preference written here is what a
	// later load reads to restore state 2.
	private void setAlarm(){
		if(countdownInterval > productDetail.clock_ahead){
            long user_id = 0;
            // User id falls back to 0 when no user info is present, and that 0 is also the key for
            // the preference and the alarm extra.
            if(getApp().getUserInfo()!=null){
                user_id = getApp().getUserInfo().user_id;
            }
            AppPreferences.saveAlarmStarted(this, user_id, productId, true);
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(this, AlarmBroadCast.class);
            intent.putExtra("user_id", user_id);
            intent.putExtra("KEY_PRODUCT_ID", productId);
            intent.putExtra("KEY_IS_CAN_BUY", canBuy);
            // FLAG_CANCEL_CURRENT replaces any earlier alarm intent with this product's request
            // code, so only one alarm per product is pending at a time.
            PendingIntent pi = PendingIntent.getBroadcast(this, productId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (countdownInterval - productDetail.clock_ahead) * 1000L, pi);

            View view = getLayoutInflater().inflate(R.layout.custom_toast_style2, null);
            TextView tv = (TextView) view.findViewById(R.id.toastTip);
            ImageView img = (ImageView) view.findViewById(R.id.toastImage);
            img.setImageResource(R.drawable.ic_alarm_red_on);
            // clock_ahead is converted to whole minutes by integer division, so 150 s would read
            // as 2 minutes.
            tv.setText("抢购闹钟已开启，将在抢购前" + (productDetail.clock_ahead / 60) + "分钟提醒您");
            showToastView(view, 1500);

            buyState = 2;
            updateBuyButton(buyState);

        }else{
        	SafeToast.showToast(this, "抢购时间少于"+(productDetail.clock_ahead / 60)+"分钟，不能设置闹钟~");
        }
	}
	
	// Clears the saved flag and cancels the alarm registered under this product's request code,
	// then returns the footer to the set-alarm state 1.
	private void cancelAlarm(){
		long user_id = 0;
        if(getApp().getUserInfo()!=null){
            user_id = getApp().getUserInfo().user_id;
        }
        AppPreferences.saveAlarmStarted(ActivityProductDetail.this, user_id, productId, false);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ActivityProductDetail.this, AlarmBroadCast.class);
        PendingIntent pi = PendingIntent.getBroadcast(ActivityProductDetail.this, productId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(pi);
        
        buyState = 1;
        updateBuyButton(buyState);
        
        View view = getLayoutInflater().inflate(R.layout.custom_toast_style2, null);
        TextView tv = (TextView) view.findViewById(R.id.toastTip);
        ImageView img = (ImageView) view.findViewById(R.id.toastImage);
        img.setImageResource(R.drawable.ic_alarm_red_off);
        tv.setText("抢购闹钟已关闭，您可能会抢不到噢");
        showToastView(view, 1500);
	}
	
	// Fetches the product and rebuilds the page from it. It runs on first open, on the error-view
	// retry, on pull-to-refresh and when the countdown reaches zero. Each success replaces
	// productDetail and recomputes buyState from the server's flags.
	private void loadProductDetail() {
        RequestUrl request = titleBarHelper.getProductDetailRequest(productId, 1);
        get(request.url, request.params, new JsonResultHandler(this) {
            @Override
            public void onJsonData(JSONObject result) {
            	LogUtil.logInfo("mira", "onJsonData jsonObject is "+result);
                productDetail = new VOProductDetail(result);

                // The share image is set only when preview photos exist; otherwise it keeps its
                // earlier value, which is null on a first load.
                if(productDetail.previews != null && productDetail.previews.size()>0){
                    shareImageUrl = productDetail.thumbnail;
                }
                nameView.setText(productDetail.title);
                marketPriceView.setText(productDetail.market_price+"");
                priceView.setText(productDetail.price+"");
                // Font size shrinks as the price's string form gets longer: size = 4 × base ÷
                // length. A two-character price is drawn at twice the base size, a four-character
                // one at the base size.
                priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.0F*getResources().getDimension(R.dimen.ponit_price_size)/String.valueOf(productDetail.price).length());
                // Zero stock hides the stock row. Otherwise the label shows stocks_backend and the
                // bar shows stocks as a percentage of it, for example 30 of 120 gives 25. The
                // nonzero check keeps the division from failing.
                if(productDetail.stocks == 0){
                    stockText.setVisibility(View.GONE);
                    stockProgress.setVisibility(View.GONE);
                }else {
                    stockText.setVisibility(View.VISIBLE);
                    stockProgress.setVisibility(View.VISIBLE);
                    if(productDetail.limit_buy){
                        stockText.setText("限购"+productDetail.stocks_backend+"件");
                    }else {
                        stockText.setText("库存"+productDetail.stocks_backend+"件");
                    }
                    if(productDetail.stocks_backend!=0){
                        stockProgress.setProgress(productDetail.stocks*100/productDetail.stocks_backend);
                    }
                }

                // A null preview list leaves the pager at zero pages and the indicator untouched.
                pagerAdapter.setPhotos(productDetail.previews);
                if(productDetail.previews!=null) {
                    updatePageIndicator(productDetail.previews.size());
                }
                addTags(productDetail.tags);
                // The page loaded here fills the third tab; onPageFinished records its height for
                // sizing itemRoot.
                if(!TextUtils.isEmpty(productDetail.recommend)){
                    WebView view = webView;
                    String recommend = productDetail.recommend;
                    if (!(view instanceof WebView)) {
                        view.loadUrl(recommend);
                    } else {
                        WebviewInstrumentation.loadUrl(view, recommend);
                    }
                }
                // Once the description rows are laid out, their height is measured and itemRoot is
                // sized to the larger of it and fixedTopHeight. Both bars then select tab 1, which
                // is shown while the web view is hidden. The listener removes itself, so it runs
                // once per load.
                final List<RecipeDesc> descs = productDetail.desc;
                if(descs != null && descs.size() > 0){
                	addDescViews(descs);
            		ViewTreeObserver vto = descLayout.getViewTreeObserver();
                	vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							descHeight = descLayout.getHeight();
							if(descHeight > fixedTopHeight){
								itemRoot.getLayoutParams().height = descHeight;
							}else {
								itemRoot.getLayoutParams().height = fixedTopHeight;
							}
							selectTopTab(1);
							selectDetailTab(1);
							descLayout.setVisibility(View.VISIBLE);
							webView.setVisibility(View.GONE);
							descLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
				   });
                }
                
                 // Parameters are measured while still visible so the second tab knows their
                 // height, then hidden so the first tab is what shows.
                 final List<DescriptionItem> params = productDetail.params;
                if(params != null && params.size() > 0){
                	addParamViews(params);
            		ViewTreeObserver vto = paramLayout.getViewTreeObserver();
                	vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							paramsHeight = paramLayout.getHeight();
							paramLayout.setVisibility(View.GONE);
							paramLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
				   });
                }
                

                // On sale and limited: waiting gives timerState 1 and buyState 2 if an alarm was
                // saved, otherwise 1. Running gives 2 and 0; ended gives 3 and 4. On sale but not
                // limited gives no timer and 0, or 3 at zero stock. Not on sale gives 5 if
                // limited, otherwise 6. If both is_start and is_end are true, none of the three
                // inner branches runs, and timerState and buyState keep their earlier values.
                if (productDetail.is_sale) {
                	limitBuy = productDetail.limit_buy;
                	if (productDetail.limit_buy) {
                		if(!productDetail.is_start && !productDetail.is_end){     //等待秒杀
                    		timerState = 1;
                			timerTip.setText("距本场抢购还有");
                			boolean hasSetAlarm = false;
                    		if(getApp().getUserInfo()!=null){
                    			hasSetAlarm = AppPreferences.isAlarmStarted(getApp(), getApp().getUserInfo().user_id, productDetail.id);
                    		}
                			if(hasSetAlarm){
                				buyState = 2;
                			}else {
                        		buyState = 1;
							}
                		}else if(productDetail.is_start && !productDetail.is_end){//正在秒杀
                    		timerState = 2;
                    		buyState = 0;
                			timerTip.setText("距本场结束还有");
                		}else if(!productDetail.is_start && productDetail.is_end){//秒杀结束
                        	timerState = 3;
                        	buyState = 4;
                        	timerTip.setText("抢购结束");
                        	stockText.setVisibility(View.GONE);
                            stockProgress.setVisibility(View.GONE);
                		}
						countdownInterval = productDetail.interval;
						// The six digit labels are bound on every load, before the timer starts,
						// because updateTimerLabels writes to all of them on each tick.
						for (int i = 0; i < countdownTimer.timeLabels.length; i++) {
							countdownTimer.timeLabels[i] = (TextView) findViewById(countdownTimer.timeLabelIds[i]);
						}
						countdownTimer.startTimer();
						timerContainer.setVisibility(View.VISIBLE);
						// Inside the reminder window before the start, this cancels any alarm and
						// moves buyState to 7.
						checkAlarmTimeout((long) productDetail.interval);
				        // Sold out while the sale is running overrides state 0 with the disabled
				        // state 3.
				        if(productDetail.stocks == 0 && productDetail.is_start && !productDetail.is_end){
	                        buyState = 3;
	                    }

	                    if(productDetail.is_sale && productDetail.limit_buy && checkAlarmTimeout(countdownInterval)){  //已经超时
	                        buyState = 7;
	                    }
					}else {                   //不限购，秒杀商品
                        timerContainer.setVisibility(View.GONE);
                        buyState = 0;
                        if (productDetail.stocks == 0){
                        	buyState = 3;
						}
                    }
				} else {                  //非秒杀商品
					timerContainer.setVisibility(View.GONE);
					if (productDetail.limit_buy) {  //非秒杀限购
						buyState = 5;
					} else {              //非秒杀不限购
						 buyState = 6;
					}
				}

                updateBuyButton(buyState);
                
                // Footer visibility comes only from the intent's flag, whatever buyState turned
                // out to be.
                if(canBuy){
                	footerLayout.setVisibility(View.VISIBLE);
                }else {
                	footerLayout.setVisibility(View.GONE);
				}
                // The share button stays disabled until here because share reads productDetail.
                navViews.rightContainer.setEnabled(true);
                rootView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStart() {
                // The full-page loader appears only when nothing has loaded yet; refreshes keep
                // the current content on screen.
                if (productDetail == null) {
                    showLoading();
                }
            }

            @Override
            public void onFinish() {
                // The error view with its retry is shown only when a request failed and there is
                // still no product to display.
                scrollView.stopRefresh();
            	hideLoadingView();
                if (!success && productDetail == null) {
                    showErrorView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadProductDetail();
                        }
                    });
                }
            }
        }
        );
	}
	
	// Login is rechecked because this is reached from the popup callback as well as directly.
	private void goToOrderConfirm(){
		boolean isLogin = isLogin();
		if(!isLogin){
		    goLogin();
		}else {
			long userId = app.getUserInfo().user_id;
            loadAddressAndConfirm(userId);
		}
	}
	
    // Uses the first saved address, or an empty VOAddress when the list is empty, and passes the
    // current cartItems to order confirmation. isSale mirrors limitBuy.
    private void loadAddressAndConfirm(long customId){
        RequestUrl request = titleBarHelper.getAddressListRequest(customId, 1);
        get(request.url, request.params, new JsonResultHandler(this) {
            @Override
            public void onJsonData(JSONObject result) {
            	LogUtil.logInfo("mira", "onJsonData jsonObject is "+result);
            	VOAddress address;
                JSONArray jArray = result.optJSONArray("result");
                if(jArray.length() == 0){
                    address = new VOAddress();
                }else {
                    address = new VOAddress(jArray.optJSONObject(0));
                }
                boolean isSale = limitBuy?true:false;
                ActivityNineOclockOrderConfirm.start(ActivityProductDetail.this, cartItems, address, true, isSale, limitBuy);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
            }

            @Override
            public void onStart() {
                showDefaultLoading();	
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        }
        );
    }
	
	// States 0, 1 and 2 give a red clickable bar: buy, set alarm with its icon, and cancel alarm
	// with its icon. States 3 to 7 give a gray unclickable bar: sold out, ended, and two
	// not-yet-on-sale labels for 5 and 6, and "about to start" for 7. States 5 and 6 leave the
	// timer container's visibility unchanged.
	private void updateBuyButton(int type){
        if(type == 0){
        	footerImage.setVisibility(View.GONE);
        	if(productDetail!=null && productDetail.limit_buy){
				footerLayout.setBackgroundColor(getResources().getColor(R.color.point_color_red));
				footerLayout.setClickable(true);
				footerText.setText("立即抢购");
				timerContainer.setVisibility(View.VISIBLE);
			}else{
				footerLayout.setBackgroundColor(getResources().getColor(R.color.point_color_red));
				footerLayout.setClickable(true);
				footerText.setText("立即购买");
				timerContainer.setVisibility(View.GONE);
			}
        	footerText.setTextColor(getResources().getColor(R.color.white));
        }else if(type == 1){
        	footerLayout.setBackgroundColor(getResources().getColor(R.color.point_color_red));
        	footerLayout.setClickable(true);
        	footerImage.setVisibility(View.VISIBLE);
        	footerImage.setImageResource(R.drawable.ic_alarm_wh_off);
        	footerText.setText("设定闹钟");
        	footerText.setTextColor(getResources().getColor(R.color.white));
			timerContainer.setVisibility(View.VISIBLE);
        }else if(type == 2){
        	footerLayout.setBackgroundColor(getResources().getColor(R.color.point_color_red));
        	footerLayout.setClickable(true);
        	footerImage.setVisibility(View.VISIBLE);
        	footerImage.setImageResource(R.drawable.ic_alarm_wh_on);
        	footerText.setText("关闭闹钟");
        	footerText.setTextColor(getResources().getColor(R.color.white));
        	timerContainer.setVisibility(View.VISIBLE);
        }else if(type == 3){
        	footerLayout.setBackgroundColor(getResources().getColor(R.color.point_gray4));
        	footerLayout.setClickable(false);
        	footerImage.setVisibility(View.GONE);
        	footerText.setText("抢光了");
        	footerText.setTextColor(getResources().getColor(R.color.point_gray2));
			if(productDetail != null && productDetail.limit_buy){
				timerContainer.setVisibility(View.VISIBLE);
			}else{
				timerContainer.setVisibility(View.GONE);
			}
        	
        }else if(type == 4){
        	footerLayout.setBackgroundColor(getResources().getColor(R.color.point_gray4));
        	footerLayout.setClickable(false);
        	footerImage.setVisibility(View.GONE);
        	footerText.setText("抢购已结束");
        	footerText.setTextColor(getResources().getColor(R.color.point_gray2));
        	timerContainer.setVisibility(View.GONE);
        }else if(type == 5){
        	footerLayout.setBackgroundColor(getResources().getColor(R.color.point_gray4));
        	footerLayout.setClickable(false);
        	footerImage.setVisibility(View.GONE);
        	footerText.setText("明日21点开抢");
        	footerText.setTextColor(getResources().getColor(R.color.point_gray2));
        }else if(type == 6){
        	footerLayout.setBackgroundColor(getResources().getColor(R.color.point_gray4));
        	footerLayout.setClickable(false);
        	footerImage.setVisibility(View.GONE);
        	footerText.setText("明日开售");
        	footerText.setTextColor(getResources().getColor(R.color.point_gray2));
        }else if(type == 7){
        	footerLayout.setBackgroundColor(getResources().getColor(R.color.point_gray4));
        	footerLayout.setClickable(false);
        	footerImage.setVisibility(View.GONE);
        	footerText.setText("不要走开，马上开抢");
        	footerText.setTextColor(getResources().getColor(R.color.point_gray2));
        	timerContainer.setVisibility(View.VISIBLE);
        }
	}
	
	// Rebuilds one 12 dp dot per photo with an 8 dp gap and marks the pager's current page. The
	// row is hidden for zero or one photo, since there is nothing to page through.
	private void updatePageIndicator(int num){
		pagerIndicator.removeAllViews();
		for(int i = 0; i < num; i++){
			View v = new View(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil2.dip2px(this, 12), DensityUtil2.dip2px(this, 12));
			lp.setMargins(0, 0, DensityUtil2.dip2px(this, 8), 0);
			v.setBackgroundResource(R.drawable.state_ball_selector3);
			v.setLayoutParams(lp);
			if(i == headerPager.getCurrentItem()){
			    v.setSelected(true);
			}else {
                v.setSelected(false);
            }
			pagerIndicator.addView(v);
		}
		if(num <= 1){
			pagerIndicator.setVisibility(View.GONE);
		}else {
			pagerIndicator.setVisibility(View.VISIBLE);
		}
	}
	
	// Each page is its own view object, so isViewFromObject compares identity and destroyItem
	// removes that view. Note that the constructor assigns a new ImageLoader to the activity's
	// imageLoader field, which addDescViews later uses.
	class ProductPagerAdapter extends PagerAdapter {
		
		private Context context;
		private List<VOPhoto> photos;
		
		public ProductPagerAdapter(Context ctx) {
			context = ctx;
			imageLoader = new ImageLoader(ctx);
			photos = new ArrayList<VOPhoto>();
		}
		
		/**
		 * The list is stored by reference; a null list gives a count of 0.
		 */
		public void setPhotos(List<VOPhoto> previews){
			photos = previews;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if(photos != null && photos.size()>0){
			    return photos.size();
			}else {
                return 0;
            }
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Inflates a frame holding an image and a round progress bar. Glide loads the screen-sized
		 * photo with no fade, fit-centred and disk-cached in every form. When the drawable
		 * arrives, the progress bar is hidden, the image is set, and GIFs are started so they
		 * animate.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			FrameLayout lay = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.round_progress_imageview, null);
			final ImageView imageView = (ImageView) lay.findViewById(R.id.imageview) ;
			final RoundProgressBar prsBar = (RoundProgressBar) lay.findViewById(R.id.prsbar);
			VOPhoto voPhoto = photos.get(position);
			Glide.with(context)
		    .load(voPhoto.getScreenSizePhoto(ActivityProductDetail.this))
		    .dontAnimate()
		    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
		    .diskCacheStrategy(DiskCacheStrategy.ALL)//全部
		    .fitCenter()
		    .into(new ImageViewTarget(imageView){
		        @Override
		        protected void setResource(Object resource) {
		        	setDrawableResource((GlideDrawable)resource);
		        }
		        protected void setDrawableResource(GlideDrawable resource) {
		        	prsBar.setVisibility(View.GONE);
		        	((ImageView)getView()).setImageDrawable(resource);
		        	
		        	if (resource != null && resource instanceof GifDrawable) {
		        		GifDrawable gifDrawable = (GifDrawable) resource;
		        		gifDrawable.start();
		        	}
		        }
		    });
			container.addView(lay);
			return lay;
		}
		
		@Override
		public int getItemPosition(Object object) {
		    //这个函数是当数据改变时，会去load Item，这是由于PagerAdapter的特性，除非让其getItemPosition返回POSITION_NONE，否则它不会重新加载item
			return POSITION_NONE;
		}
	}
	
	//顶部置浮
    private void bindTabBarTop() {
        // Wires the floating bar's three tabs. Each click sizes itemRoot to the larger of that
        // section's height and fixedTopHeight, selects the same tab on both bars, scrolls to just
        // below the header when the floating bar is showing, and shows only that tab's section.
        tabTitle1 = (TextView) fixedTopLayout.findViewById(R.id.nineolock_detail_title1);
        tabImage1 = (ImageView) fixedTopLayout.findViewById(R.id.nineolock_detail_image1);
        tabImage1.setBackgroundColor(getResources().getColor(R.color.point_color_red));

        tabTitle2 = (TextView) fixedTopLayout.findViewById(R.id.nineolock_detail_title2);
        tabImage2 = (ImageView) fixedTopLayout.findViewById(R.id.nineolock_detail_image2);
        tabImage2.setBackgroundColor(getResources().getColor(R.color.point_color_red));

        tabTitle3 = (TextView) fixedTopLayout.findViewById(R.id.nineolock_detail_title3);
        tabImage3 = (ImageView) fixedTopLayout.findViewById(R.id.nineolock_detail_image3);
        tabImage3.setBackgroundColor(getResources().getColor(R.color.point_color_red));
        
        tabTitle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(descHeight > fixedTopHeight){
            		itemRoot.getLayoutParams().height = descHeight;
            	}else {
                    itemRoot.getLayoutParams().height = fixedTopHeight;
				}
                selectTopTab(1);
                selectDetailTab(1);
                if (fixedTopLayout.getVisibility() == View.VISIBLE) {
                    scrollView.smoothScrollTo(0, screenHeight);
                }

                descLayout.setVisibility(View.VISIBLE);
                paramLayout.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
            }
        });
        tabTitle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(paramsHeight > fixedTopHeight){
            		itemRoot.getLayoutParams().height = paramsHeight;
            	}else {
                    itemRoot.getLayoutParams().height = fixedTopHeight;
				}
                selectTopTab(2);
                selectDetailTab(2);
                if (fixedTopLayout.getVisibility() == View.VISIBLE) {
                    scrollView.smoothScrollTo(0, screenHeight);
                }

                descLayout.setVisibility(View.GONE);
                paramLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        });
        tabTitle3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the web page reports a height, the area wraps its content; after that it
                // gets at least fixedTopHeight.
                if(webContentHeight == 0){
                    itemRoot.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else if(webContentHeight > fixedTopHeight){
                    itemRoot.getLayoutParams().height = webContentHeight;
                }else {
                    itemRoot.getLayoutParams().height = fixedTopHeight;
                }

                selectTopTab(3);
            	selectDetailTab(3);
            	if (fixedTopLayout.getVisibility() == View.VISIBLE) {
                    scrollView.smoothScrollTo(0, screenHeight);
                }
            	
            	descLayout.setVisibility(View.GONE);
            	paramLayout.setVisibility(View.GONE);
            	webView.setVisibility(View.VISIBLE);
            }
        });
    }
    
    //非顶部置浮
    private void bindTabBarFixed() {
        // Wires the in-content bar's tabs with the same behaviour as the floating bar, so a tab
        // chosen on either bar leaves both in the same state.
        fixedTitle1 = (TextView) fixedBottomLayout.findViewById(R.id.nineolock_detail_title1);
        fixedImage1 = (ImageView) fixedBottomLayout.findViewById(R.id.nineolock_detail_image1);
        fixedImage1.setBackgroundColor(getResources().getColor(R.color.point_color_red));

        fixedTitle2 = (TextView) fixedBottomLayout.findViewById(R.id.nineolock_detail_title2);
        fixedImage2 = (ImageView) fixedBottomLayout.findViewById(R.id.nineolock_detail_image2);
        fixedImage2.setBackgroundColor(getResources().getColor(R.color.point_color_red));

        fixedTitle3 = (TextView) fixedBottomLayout.findViewById(R.id.nineolock_detail_title3);
        fixedImage3 = (ImageView) fixedBottomLayout.findViewById(R.id.nineolock_detail_image3);
        fixedImage3.setBackgroundColor(getResources().getColor(R.color.point_color_red));
        
        fixedTitle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(descHeight > fixedTopHeight){
            		itemRoot.getLayoutParams().height = descHeight;
            	}else {
                    itemRoot.getLayoutParams().height = fixedTopHeight;
				}
                selectTopTab(1);
                selectDetailTab(1);
                if (fixedTopLayout.getVisibility() == View.VISIBLE) {
                    scrollView.smoothScrollTo(0, screenHeight);
                }

                descLayout.setVisibility(View.VISIBLE);
                paramLayout.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
            }
        });
        fixedTitle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(paramsHeight > fixedTopHeight){
            		itemRoot.getLayoutParams().height = paramsHeight;
            	}else {
                    itemRoot.getLayoutParams().height = fixedTopHeight;
				}
                selectTopTab(2);
                selectDetailTab(2);
                if (fixedTopLayout.getVisibility() == View.VISIBLE) {
                    scrollView.smoothScrollTo(0, screenHeight);
                }

                descLayout.setVisibility(View.GONE);
                paramLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        });
        fixedTitle3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (webContentHeight == 0) {
                    itemRoot.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else if (webContentHeight > fixedTopHeight) {
                    itemRoot.getLayoutParams().height = webContentHeight;
                } else {
                    itemRoot.getLayoutParams().height = fixedTopHeight;
                }
                selectTopTab(3);
                selectDetailTab(3);
                if (fixedTopLayout.getVisibility() == View.VISIBLE) {
                    scrollView.smoothScrollTo(0, screenHeight);
                }

                descLayout.setVisibility(View.GONE);
                paramLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });
    }
    
    // Styles the in-content bar, fixedBottomLayout: the chosen title turns orange with its
    // underline image visible, and the others turn gray with the image invisible so their space is
    // kept. Ids other than 1 to 3 change nothing.
    protected void selectTopTab(int itemID) {
        switch (itemID) {
            case 1:
                fixedTitle1.setTextColor(getResources().getColor(R.color.point_orange));
                fixedImage1.setVisibility(View.VISIBLE);
                fixedTitle2.setTextColor(getResources().getColor(R.color.point_gray));
                fixedImage2.setVisibility(View.INVISIBLE);
                fixedTitle3.setTextColor(getResources().getColor(R.color.point_gray));
                fixedImage3.setVisibility(View.INVISIBLE);
                break;
            case 2:
                fixedTitle1.setTextColor(getResources().getColor(R.color.point_gray));
                fixedImage1.setVisibility(View.INVISIBLE);
                fixedTitle2.setTextColor(getResources().getColor(R.color.point_orange));
                fixedImage2.setVisibility(View.VISIBLE);
                fixedTitle3.setTextColor(getResources().getColor(R.color.point_gray));
                fixedImage3.setVisibility(View.INVISIBLE);
                break;
            case 3:
                fixedTitle1.setTextColor(getResources().getColor(R.color.point_gray));
                fixedImage1.setVisibility(View.INVISIBLE);
                fixedTitle2.setTextColor(getResources().getColor(R.color.point_gray));
                fixedImage2.setVisibility(View.INVISIBLE);
                fixedTitle3.setTextColor(getResources().getColor(R.color.point_orange));
                fixedImage3.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    // Applies the same styling as selectTopTab to the floating bar, fixedTopLayout.
    protected void selectDetailTab(int itemID) {
        switch (itemID) {
            case 1:
                tabTitle1.setTextColor(getResources().getColor(R.color.point_orange));
                tabImage1.setVisibility(View.VISIBLE);
                tabTitle2.setTextColor(getResources().getColor(R.color.point_gray));
                tabImage2.setVisibility(View.INVISIBLE);
                tabTitle3.setTextColor(getResources().getColor(R.color.point_gray));
                tabImage3.setVisibility(View.INVISIBLE);
                break;
            case 2:
                tabTitle1.setTextColor(getResources().getColor(R.color.point_gray));
                tabImage1.setVisibility(View.INVISIBLE);
                tabTitle2.setTextColor(getResources().getColor(R.color.point_orange));
                tabImage2.setVisibility(View.VISIBLE);
                tabTitle3.setTextColor(getResources().getColor(R.color.point_gray));
                tabImage3.setVisibility(View.INVISIBLE);
                break;
            case 3:
                tabTitle1.setTextColor(getResources().getColor(R.color.point_gray));
                tabImage1.setVisibility(View.INVISIBLE);
                tabTitle2.setTextColor(getResources().getColor(R.color.point_gray));
                tabImage2.setVisibility(View.INVISIBLE);
                tabTitle3.setTextColor(getResources().getColor(R.color.point_orange));
                tabImage3.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

	@Override
	protected void initViews() {
		super.initViews();
		setTitleText("商品详情");
		setRightButtonIcon(R.drawable.ic_share_red);
		// Disabled until the first successful load enables it, because share dereferences
		// productDetail.
		navViews.rightContainer.setEnabled(false);
		setNavClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
	}

    // Shares the title, share_url and shareImageUrl, which can be null when there are no preview
    // photos. The metrics listener is tagged with pageName and the product id.
    private void share(){
        String content = "我在亲子汇看了" + productDetail.title +
                         ",小伙伴们还等什么,快来看看吧。";
        ShareHelper.shareWithCopyLink(this, content, productDetail.title, content,
                productDetail.share_url,
                shareImageUrl,
                ShareMetrics.createShareListener(pageName, productDetail.id + "", 1)
        );
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Clears and rebuilds the description rows. A "text" row shows only its text; an "img" row
	// shows a full-width image loaded from the large photo with a default placeholder. A row of
	// any other type is still added with the layout's default visibility.
	private void addDescViews(List<RecipeDesc> descs){
		descLayout.removeAllViews();
		if(descs == null || descs.size() <= 0){
			return;
		}
		for(RecipeDesc desc : descs){
		    View view = LayoutInflater.from(this).inflate(R.layout.item_nineoclock_product_detail1, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.item_nineoclock_d1_imageview);
            TextView textView = (TextView) view.findViewById(R.id.item_nineoclock_d1_textview);
			String type = desc.type;
            if ("text".equals(type)) {
            	textView.setVisibility(View.VISIBLE);
            	imageView.setVisibility(View.GONE);
                textView.setText(desc.data);
            } else if ("img".equals(type)) {
            	textView.setVisibility(View.GONE);
            	imageView.setVisibility(View.VISIBLE);
            	setImageSize(imageView);
            	imageLoader.displayImage(imageView, desc.photoData.large, R.drawable.ic_default_large);
            }
			descLayout.addView(view);
		}
	}
    
	// Clears and rebuilds one title and description row per parameter; an empty or null list
	// leaves the section empty.
	private void addParamViews(List<DescriptionItem> descs){
		paramLayout.removeAllViews();
		if(descs == null || descs.size() <= 0){
			return;
		}
		for(DescriptionItem desc : descs){
		    View view = LayoutInflater.from(this).inflate(R.layout.item_nineoclock_product_detail2, null);
            TextView tv1 = (TextView) view.findViewById(R.id.item_nineoclock_d2_t1);
            TextView tv2 = (TextView) view.findViewById(R.id.item_nineoclock_d2_t2);
            tv1.setText(desc.title);
            tv2.setText(desc.description);
            paramLayout.addView(view);
		}
	}
	   
	
	// Makes the image span the screen width, with its height at a fixed 0.665625 of it: 1080 px
	// wide gives 718 px, truncated from 718.875. It returns 0 and changes nothing when the view
	// has no layout params.
	private int setImageSize(ImageView imageView) {
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		int imageWidth = ScreenUtil.getScreenWidth(this);
		float ratio = 0.665625F;
		int imageHeight = 0;
		if (layoutParams != null) {
			imageHeight = (int) (imageWidth * ratio);
			layoutParams.height = imageHeight;
			layoutParams.width = imageWidth;
			imageView.setLayoutParams(layoutParams);
		}
		return imageHeight;
	}
    @Override
    protected void onPause() {
    	super.onPause();
    }

	@Override
	protected void onDestroy() {
		// Stopping the timer clears the thread's run flag and drops queued ticks, so no tick
		// reaches the views after the activity is gone.
		super.onDestroy();
		if(countdownTimer!=null){
			countdownTimer.stopTimer();
		}
	}

	// True only while waiting for the start, with a nonzero interval below clock_ahead. With
	// clock_ahead 300, 299 s qualifies and 300 s does not. It then clears the saved flag, cancels
	// the alarm and sets buyState 7. It is called on every tick, so inside the window this repeats
	// each second.
	public boolean checkAlarmTimeout(long timerInterval) {
    	boolean ret = false;
    	if(timerState == 1 && timerInterval != 0l && timerInterval < productDetail.clock_ahead){
            long user_id = 0;
            if(getApp().getUserInfo()!=null){
                user_id = getApp().getUserInfo().user_id;
            }
            AppPreferences.saveAlarmStarted(this, user_id, productId, false);
            AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(this, AlarmBroadCast.class);
            // The PendingIntent matches the one built in setAlarm only by component and
            // the product's request code; extras are not part of the match, so this cancels the
            // pending alarm for this product.
            PendingIntent pi = PendingIntent.getBroadcast(this, productId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            am.cancel(pi);
            
            buyState = 7;
            ret = true;
        }
    	return ret;
    }
	
	// startTimer queues a message for one second later. The handler then starts a background
	// thread that posts mTimerRunnable to the main thread about once a second while its flag is
	// set. mTimerRunnable shows countdownInterval and then decrements it, so all view work stays
	// on the main thread.
	class CountdownTimer{
        /**
         * The labels are the tens and units digits of hours, minutes and seconds, in that order.
         */
        int[] timeLabelIds = {R.id.txtTimer0, R.id.txtTimer1, R.id.txtTimer2, R.id.txtTimer3, R.id.txtTimer4, R.id.txtTimer5};
        TextView[] timeLabels = new TextView[6];
        
	    private TimerThread timerRunnable;
	    final static int REFRASH_DELAY = 100;
	    /**
	     * Created with the activity, so it dispatches on the thread that built the activity, which
	     * is where mTimerRunnable touches the views.
	     */
	    Handler timerHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	            case REFRASH_DELAY:
	                LogUtil.logDebug("oskar", "handler REFRASH_DELAY");
	                if(timerRunnable!=null){
	                    timerRunnable.startRunning();
	                    // Each message starts a new thread on the runnable that startTimer made
	                    // for it.
	                    new Thread(timerRunnable).start();
	                }
	                break;
	            default:
	                break;
	            }
	        }
	    };
	    
	    class TimerThread implements Runnable {
	        boolean isRunning = false;

	        public TimerThread() {
	        }

	        public void stopRunning() {
	            isRunning = false;
	        }
	        
	        public void startRunning() {
	        	isRunning = true;
	         }
	        
	        @Override
	        public void run() {
	            while (isRunning) {
	                // Removing any queued tick before posting keeps at most one pending, so a slow
	                // main thread does not take several decrements at once.
	                timerHandler.removeCallbacks(mTimerRunnable);

	                timerHandler.post(mTimerRunnable);

	                try {
	                    // The one-second sleep sets the tick rate, and countdownInterval drops by
	                    // one per tick. If the loop stops, the countdown on screen freezes.
	                    Thread.sleep(1000);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	                LogUtil.logDebug("oskar", "After TimerThreadRunnable isRunning="+isRunning+";holder="+CountdownTimer.this);
	            }
	        }
	    }
	    
	    private void startTimer() {
	      LogUtil.logDebug("mira", "startTimer mTimerThreadRunnable="+timerRunnable+";handler.hasMessages(REFRASH_DELAY)="+timerHandler.hasMessages(REFRASH_DELAY));
	        if (timerRunnable != null) {
	        	// Restarting clears the old thread's flag; the new thread gets a flag of its own,
	        	// so the old one ends after its sleep.
	        	stopTimer();
	        }
	        // A new runnable is created with its flag unset; the handler sets it just before
	        // starting the thread.
	        timerRunnable = new TimerThread();
	        timerHandler.removeMessages(REFRASH_DELAY);
	        timerHandler.sendEmptyMessageDelayed(REFRASH_DELAY, 1000);
	    }

	    /**
	     * Clears the run flag, drops a not-yet-started thread message and any queued tick.
	     */
	    private void stopTimer() {
	        if(timerRunnable!=null){
	            timerRunnable.stopRunning();
	        }
	        timerHandler.removeMessages(REFRASH_DELAY);
	        timerHandler.removeCallbacks(mTimerRunnable);
	    }

	    private Runnable mTimerRunnable = new Runnable() {

	        @Override
	        public void run() {

	            // The value is shown before it is decremented, so the first displayed number is
	            // the loaded interval itself.
	            LogUtil.logDebug("oskar", "mTimerRunnable mTimeInterval="+countdownInterval);
	            updateTimerLabels(countdownInterval);
	            countdownInterval--;
	        }
	    };
	    
	    /**
	     * Splits seconds into six digits. For example, 3725 gives hours 1, minutes (3725 − 3600) /
	     * 60 = 2 and seconds 5, shown as 0 1 0 2 0 5. From 100 hours up, the first label shows
	     * more than one digit.
	     */
	    private void updateTimerLabels(long timeInterval) {
	        int[] timeLabel = new int[6];
	        int seconds = (int) (timeInterval % 60);
	        int hours = (int) (timeInterval / 3600);
	        int minutes = (int) ((timeInterval - hours * 3600) / 60);
	        timeLabel[4] = seconds > 9 ? seconds / 10 : 0;
	        timeLabel[5] = seconds % 10;
	        timeLabel[2] = minutes > 9 ? minutes / 10 : 0;
	        timeLabel[3] = minutes % 10;
	        timeLabel[0] = hours > 9 ? hours / 10 : 0;
	        timeLabel[1] = hours % 10;

	        for (int i = 0; i < timeLabels.length; i++) {
	            timeLabels[i].setText("" + timeLabel[i]);
	        }
	        // Each tick rechecks the reminder window, so the footer switches to state 7 as soon as
	        // the countdown enters it.
	        if(productDetail.is_sale && productDetail.limit_buy && checkAlarmTimeout(timeInterval)){
	            updateBuyButton(7);
	        }
	        // At zero, the waiting and running phases clear the tag rows, stop the timer and
	        // reload, which brings in the next phase's flags and interval. In the ended phase
	        // nothing happens here, so the timer keeps ticking.
	        if(timeInterval <= 0){

		        if(!productDetail.is_start && !productDetail.is_end){     //等待秒杀
					descContainer.removeAllViews();
					countdownTimer.stopTimer();
					loadProductDetail();
				}else if(productDetail.is_start && !productDetail.is_end){//正在秒杀
					descContainer.removeAllViews();
					countdownTimer.stopTimer();
					loadProductDetail();

				}else if(!productDetail.is_start && productDetail.is_end){//秒杀结束

				}
		       
	        }
	    }
	}

	@Override
	public void onRefresh() {
		descContainer.removeAllViews();
		countdownTimer.stopTimer();
		loadProductDetail();
	}
}
