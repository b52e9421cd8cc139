/*
 * Shows one baby-food recipe and lets the user favorite it, share it, and buy its recommended
 * products. onCreate reads the recipe id and name from the intent, builds the views and listeners,
 * hides the content and requests the detail. onResult2 dispatches each server response by the flag
 * given with its request: 10 fills the tags, cook steps, products, descriptions and cover, 11
 * opens order confirmation, and 13 or 14 update the favorite state. Products picked in the
 * selection popup collect in noremalProductList, which drives the product row icons, add-to-cart
 * and buy-now. Two tab bars share one ItemScrollSync, and fixedLayout0 is hidden while
 * fixedLayout1 is on screen.
 */
package com.prinodor.mmbang.recipe;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.PhotoViewActivity;
import com.prinodor.mmbang.common.NavagationActivity;
import com.prinodor.mmbang.nineoclock.ActivityProductDetail;
import com.prinodor.mmbang.recipe.vo.VOAddress;
import com.prinodor.mmbang.recipe.vo.VOPhoto;
import com.prinodor.mmbang.recipe.vo.VOProductCartItem;
import com.prinodor.mmbang.recipe.vo.VOProductList;
import com.prinodor.mmbang.recipe.widget.CartItemButton;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.widget.CopyView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CommonUtils;
import unnamed.CookStep;
import com.bumptech.glide.Glide;
import unnamed.ItemScrollSync;
import unnamed.OrderCallback;
import unnamed.OrderNetworkApi;
import unnamed.RecipeApi;
import unnamed.RecipeDesc;
import unnamed.RecipeDetail;
import unnamed.RecipeTag;
import unnamed.ResponseChecker;
import unnamed.ScreenUtil;
import unnamed.SelectProductPopup;
import unnamed.ShareHelper;
import unnamed.ShareMetrics;
import unnamed.CartStorage;
import unnamed.ToastUtils;

/**
 * 辅食详情Activity
 * 
 */
public class ActivityBabyFoodDetail extends NavagationActivity implements OrderCallback,SelectProductPopup.OnProductSelectedListener{

	private int unselectedIconRes = R.drawable.product_unselected_icon;// 未选中图标资源
	/**
	 * selectedIconRes is also the value stored in the cart icon's tag, which
	 * ProductHolder.isSelected compares against to tell whether a row is selected.
	 */
	private int selectedIconRes = R.drawable.product_selected_icon;// 选中图标资源
	private int selectedColor = Color.rgb(129, 198, 58);// 选中时颜色
	private int unselectedColor = Color.rgb(255, 147, 0);// 未选中颜色
	
	/**
	 * Set from the logged-in user in initData and set again by the favorite listener before each
	 * request; 0 when nobody is logged in.
	 */
	private long userId;
	private int foodId; // 辅食食谱id
	private String foodName; // 辅食食谱名

	private View fixedLayout0;// 第一个固定选项栏
	private View fixedLayout1;// 第二个固定选项栏
	private LinearLayout descriptionLayout;// 描述内容布局
	private LinearLayout cookStepLayout; //烹调步骤布局
	private LinearLayout tagsLayout; //标签内容布局
	private LinearLayout productsLayout; //商品内容布局
	private ImageView coverImage;
	private Button addToCartButton; //添加到购物车按钮
	private Button buyButton; //购买按钮
	private ImageView favIcon; //收藏图标
	private TextView favLabel; //收藏文字
	private TextView shareLabel; //分享文字
	private TextView productTitleText; //商品标题名称上容器
	private TextView knowledgeText; //知识
	
	private ViewGroup contentContainer; //内容布局
	private View contentView;// 原始的内容布局
	private boolean isFav;//收藏状态
	private RecipeDetail foodDetail; // 辅食食谱对象
	private ItemScrollSync tabSwitcher;
	private ImageView shareIcon;//分享图标
	private String shareImageUrl;//分享的图片链接
	
	private CustomRecipeScrollView scrollView;// 滚动控制
	/**
	 * Items chosen through the popup, in the order chosen; the same product id can appear more
	 * than once. Add-to-cart, buy-now and the row icons all read this list.
	 */
	private List<VOProductCartItem> noremalProductList;//制定购买的商品列表
	private SelectProductPopup productPopup;// 商品选择窗口
	private RecipeApi detailPresenter;//网络API
	private OrderNetworkApi orderPresenter;//网络API
	/**
	 * Large image URLs of the cook steps, in step order; a step's index in this list is the
	 * selectIndex passed to PhotoViewActivity.
	 */
	private List<String> imageUrls=new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// pageName is set before super.onCreate and is also the page name that shareFood passes to
		// the share metrics listener.
		pageName = "recipedetail";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_food_detail);

		contentView=findViewById(R.id.llLayoutContent);//原始的内容布局

		// initData must run before initContentViews, because the nav bar title set there reads
		// foodName, and the click listeners call the presenters and popup created here. loadDetail
		// comes last so its response finds every view in place.
		initData();// 初始化数据/接口/变量
		initContentViews();// 初始化布局对象

		loadDetail();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so cart changes made in the shopping cart or order screens show on
		// the badge when the user returns.
		updateCartBadge(CartStorage.getCartNumber(this));
	}

	// 处理导航事件
	@Override
	public void onRightNaviBtnClick(View v) {
		if (!isLogin()) {
			goLogin();
		} else {
			super.onRightNaviBtnClick(v);
			Intent intent = new Intent(this, ActivityShoppingCart.class);
			startActivity(intent);
			// The static source is assigned after startActivity; the cart screen reads it later,
			// not during the call.
			ActivityShoppingCart.orderConfirmSource=this;
		}
	}

	/**
	 * Both tab bars hold buttons with the same three ids in the same order as the sections in
	 * views. As a result, button i of either bar is tied to section i: description, cook steps,
	 * products.
	 */
	private void initViews() {
		List<CartItemButton> btns = new ArrayList<CartItemButton>();
		Button btn1 = (Button) fixedLayout1
				.findViewById(R.id.btnFoodDetail);
		btns.add((CartItemButton) btn1);
		Button btn2 = (Button) fixedLayout1
				.findViewById(R.id.btnCookStep);
		btns.add((CartItemButton) btn2);
		Button btn3 = (Button) fixedLayout1
				.findViewById(R.id.btnProducts);
		btns.add((CartItemButton) btn3);

		List<View> views = new ArrayList<View>();
		views.add(descriptionLayout);
		views.add(cookStepLayout);
		views.add(productsLayout);

		// productsLayout is added last, so scrollToLastItem, used when the product list is empty,
		// scrolls to the products section.
		tabSwitcher = new ItemScrollSync(views, scrollView);

		Button btn11 = (Button) fixedLayout0
				.findViewById(R.id.btnFoodDetail);
		Button btn21 = (Button) fixedLayout0
				.findViewById(R.id.btnCookStep);
		Button btn31 = (Button) fixedLayout0
				.findViewById(R.id.btnProducts);

		tabSwitcher.bindButtons(btns, 0);

		List<CartItemButton> btns1 = new ArrayList<CartItemButton>();
		btns1.add((CartItemButton) btn11);
		btns1.add((CartItemButton) btn21);
		btns1.add((CartItemButton) btn31);
		// Both button groups are bound to the same switcher, with group indices 1 and 0, so the
		// two bars move together.
		tabSwitcher.bindButtons(btns1, 1);
	}

	// 主要用于处理接口请求类/变量等
	private void initData() {
		detailPresenter=new RecipeApi(this,getDefaultHandler());
		
		Intent intent = getIntent();
		// Defaults to -1 when the intent carries no id; that value is still sent with the detail
		// request.
		foodId = intent.getIntExtra("DATA_FOOD_ID_KEY", -1);//辅食食谱id
		foodName = intent.getStringExtra("DATA_FOOD_NAME_KEY");//辅食食谱名
		
		noremalProductList=new ArrayList<VOProductCartItem>();
		
		productPopup=new SelectProductPopup(this);
		
		orderPresenter=new OrderNetworkApi(this,getDefaultHandler());
		
		// userId stays 0 for a logged-out user and is refreshed from the user info before each
		// favorite request.
		if(isLogin()){
			userId=app.getUserInfo().user_id;
		}else{
			userId=0;
		}
	}

	private void initContentViews() {	
		scrollView=(CustomRecipeScrollView)findViewById(R.id.scrView);
		
		tagsLayout = (LinearLayout) findViewById(R.id.llLayoutTags);//标签内容布局
		cookStepLayout = (LinearLayout) findViewById(R.id.llLayoutCookStep); //烹调步骤
		productsLayout=(LinearLayout)findViewById(R.id.llLayoutProducts);// 商品布局
		descriptionLayout = (LinearLayout) findViewById(R.id.llLayoutFoodCookDescption); //描述布局
		knowledgeText=(TextView)findViewById(R.id.txtKnowledge);
		coverImage=(ImageView)findViewById(R.id.imgViewCover);
		
		fixedLayout0 = findViewById(R.id.llLayoutFixed0);// 第0个固定选项栏
		fixedLayout1 = findViewById(R.id.llLayoutFixed1);// 第1个固定选项栏

		// 展示商品
		productTitleText=(TextView)findViewById(R.id.txtProductTitle);//商品标题名称上容器

		buyButton=(Button)findViewById(R.id.btnBuy);
		addToCartButton=(Button)findViewById(R.id.btnAddToCart);
		
		favIcon=(ImageView)findViewById(R.id.imgViewFav);
		shareIcon=(ImageView)findViewById(R.id.imgViewShare);
		favLabel=(TextView)findViewById(R.id.txtLabelFav);
		shareLabel=(TextView)findViewById(R.id.txtShareLabel);
		
		contentContainer=(ViewGroup)findViewById(R.id.llLayoutContent);
				
		// Action codes 13 (add) and 14 (remove) come back as the flag in onResult2. favIcon stays
		// disabled until onResult2 handles that flag, which blocks a second tap. A logged-out user
		// is sent to login in either case.
		View.OnClickListener favListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 菜谱收藏or取消收藏
				if(isFav){
					if(isLogin()){
						userId=app.getUserInfo().user_id;
						detailPresenter.removeFavorite(userId, foodId, 14);
						favIcon.setEnabled(false);
						showDefaultLoading();
					}else{
						goLogin();
					}
				}else{
					if(isLogin()){
						userId=app.getUserInfo().user_id;
						String nickname=app.getUserInfo().user_name;
						detailPresenter.addFavorite(userId, nickname, foodId, 13);
						favIcon.setEnabled(false);
						showDefaultLoading();
					}else{
						goLogin();
					}
				}
			}
		};
		favIcon.setOnClickListener(favListener);
		favLabel.setOnClickListener(favListener);
		shareIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// foodDetail is null until the detail response arrives; shareFood then shares
				// nothing.
				shareFood(foodDetail);
			}
		});//分享
		shareLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareFood(foodDetail);
			}
		});
		
		addToCartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				if(!isLogin()){
					goLogin();
				}else{
					// When nothing is selected, a toast is shown and the page scrolls to the
					// products section so the user can pick one.
					if(noremalProductList==null||noremalProductList.size()==0){
						ToastUtils.showToastRes(ActivityBabyFoodDetail.this, R.string.cartEmpty);
						tabSwitcher.scrollToLastItem();
					}else{
						// The badge is refreshed whether or not addToCart reports success; only
						// the success toast depends on ret.
						boolean ret=CartStorage.addToCart(ActivityBabyFoodDetail.this, noremalProductList);
						updateCartBadge(CartStorage.getCartNumber(ActivityBabyFoodDetail.this));
						if(ret){
							ToastUtils.showToastRes(ActivityBabyFoodDetail.this, R.string.addCartSuccess);
						}
					}
				}
			}
		});
		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isLogin()){
					goLogin();
				}else{
					// Same empty-list rule as add-to-cart. Otherwise buyNow starts the address
					// request, which ends in openOrderConfirm.
					if(noremalProductList==null||noremalProductList.size()==0){
						ToastUtils.showToastRes(ActivityBabyFoodDetail.this, R.string.cartEmptyForOrderConfirm);
						tabSwitcher.scrollToLastItem();
					}else{
						buyNow();
					}
				}
			}
		});

		initViews();
		setLeftButtonResource(R.drawable.btn_navi_back);
		showTitle(foodName);
		setRightButtonImages(R.drawable.basket_icon_normal, R.drawable.basket_icon_pressed);
		
		// Every child of the content container stays hidden until bindFoodDetail shows them, so no
		// empty sections appear while loading.
		setContentVisible(false);
		
		setupNavBar();
	}

	/**
	 * Restyles the base navigation bar for this screen and replaces its click handlers. The badge
	 * starts GONE, so the first updateCartBadge with a positive number runs the grow animation.
	 */
	private void setupNavBar() {
		
		titleContainer.setBackgroundColor(0xFFF2E7D1);
		
		navViews.rightIcon.setImageResource(R.drawable.basket_icon_pressed);
		navViews.titleText.setText(foodName);
		navViews.titleText.setTextSize(22);
		navViews.titleText.setTextColor(0xFF46331A);
		navViews.leftIcon.setImageResource(R.drawable.baby_food_detail_back_icon);
		
		dividerView.setBackgroundColor(0xFFDDD4C3);
		
		navViews.rightBadge.setTextColor(Color.WHITE);
		navViews.rightBadge.setTextSize(10);
		navViews.rightBadge.setBackgroundResource(R.drawable.fill_circle);
		navViews.rightBadge.setVisibility(View.GONE);
		
		navViews.rightContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isLogin()) {
					goLogin();
				} else {
					Intent intent = new Intent(
							ActivityBabyFoodDetail.this,
							ActivityShoppingCart.class);
					startActivity(intent);
					ActivityShoppingCart.orderConfirmSource=ActivityBabyFoodDetail.this;
				}
			}
		});

		navViews.leftContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Examples: 0 or less hides the badge; 7 shows "7"; 150 shows "...". The to_big animation
	 * plays only when the badge goes from hidden to shown, not when the number changes while it is
	 * already visible.
	 */
	protected void updateCartBadge(int number) {
		TextView txtToast=navViews.rightBadge;
		if (number <= 0) {
			txtToast.setVisibility(View.INVISIBLE);
		} else {
			if (number > 99) {
				txtToast.setText("...");
			} else {
				txtToast.setText(number+"");
			}
			if (txtToast.getVisibility() == View.INVISIBLE
					|| txtToast.getVisibility() == View.GONE) {
				txtToast.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.to_big);
				txtToast.startAnimation(animation);
			}
		}
	}
	
	/**
	 * Applies to direct children only; their own visibility settings, such as the hidden product
	 * title, are left alone.
	 */
	private void setContentVisible(boolean isVisible){
		int viewCount = contentContainer.getChildCount();
		for (int i = 0; i < viewCount; i++) {
			View view = contentContainer.getChildAt(i);
			if(isVisible){
				view.setVisibility(View.VISIBLE);				
			}else{
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The login check is repeated here, though the buy button has already checked it. The address
	 * list request uses flag 11, and onResult2 hands its response to openOrderConfirm.
	 */
	private void buyNow() {
		boolean isLogin = isLogin();

		if (!isLogin) {
			goLogin();
		} else {
			long user_id = app.getUserInfo().user_id;
			showDefaultLoading();
			orderPresenter.listAddresses(user_id, 1, 11);
		}
	}
	
	/**
	 * The local userId hides the field; it is 0 for a logged-out user, and the server gets that
	 * value with flag 10.
	 */
	private void loadDetail(){
		showDefaultLoading();
		long userId=0;
		if(isLogin()){
			userId=app.getUserInfo().user_id;
		}
		detailPresenter.fetchRecipeDetail(userId, foodId, 10);
	}

	/**
	 * Each flag matches the last argument of the request that produced it. Responses that fail
	 * ResponseChecker.check are dropped here. Any exception while parsing or binding is caught and
	 * printed, which stops processing of that response.
	 */
	@Override
	protected void onResult2(BaseResult baseResult, int flag, String url,
			String jsonResult, boolean fromCache) {
		super.onResult2(baseResult, flag, url, jsonResult, fromCache);// 父类处理
		
		dismissProgressDialog();
		
		try {
			JSONObject jsonObj = new JSONObject(jsonResult);
			if (ResponseChecker.check(this, jsonObj, true)) {
				if (flag == 10) {//辅食食谱详情
					bindFoodDetail(jsonObj);
				} else if(flag==11){//订单地址列表获取
					openOrderConfirm(jsonObj);
				}else if (flag == 13) {
					ToastUtils.showToastRes(this, R.string.favSuccess);
					updateFavState(true);
					favIcon.setEnabled(true);
				} else if (flag == 14) {
					ToastUtils.showToastRes(this, R.string.cancelFavSuccess);
					updateFavState(false);
					favIcon.setEnabled(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An empty result array gives a blank VOAddress; otherwise only the first address is used.
	 * noremalProductList is an ArrayList, so the Serializable cast holds.
	 */
	private void openOrderConfirm(JSONObject jsonObject) {
		JSONArray jArray = jsonObject.optJSONObject("data").optJSONArray(
				"result");
		VOAddress address=null;
		
		if (jArray.length()==0) {// 返回的地址信息为空
			address=new VOAddress();
		}else{
			address=new VOAddress(jArray.optJSONObject(0));
		}
		
		Intent intent = new Intent(this,ActivityOrderConfirm.class);
		intent.putExtra("KEY_SHPPING_CART_ITEMS", (Serializable)noremalProductList);
		intent.putExtra("KEY_ADDRESS", address);
		startActivity(intent);
		// The static helper is assigned after startActivity, so the confirm screen reads it later,
		// not while the intent is being delivered.
		ActivityOrderConfirm.sRequestHelper = ActivityBabyFoodDetail.this;
	}
	
	/**
	 * Keeps the isFav field, the icon and the label in step; the click listener reads isFav to
	 * decide between add and remove.
	 */
	private void updateFavState(boolean isFav){
		if(isFav){
			favIcon.setImageResource(R.drawable.recipe_fav_button);
			this.isFav=true;
			favLabel.setText("已收藏");
		}else{
			favIcon.setImageResource(R.drawable.recipe_not_fav_button);
			this.isFav=false;
			favLabel.setText("收藏");
		}
	}

	/**
	 * Content is made visible first so the sections can lay out. updateFixedBarVisibility runs
	 * last, so section positions are recorded after every section has been filled.
	 */
	private void bindFoodDetail(JSONObject jsonObject) {
		setContentVisible(true);
		
		JSONObject dataObj = jsonObject.optJSONObject("data");
		
		foodDetail = new RecipeDetail(dataObj);
		
		updateFavState(foodDetail.isFav==1);
		
		// Stored for shareFood, which reads this field rather than foodDetail.
		shareImageUrl=foodDetail.coverPhoto.middle;//分享用中等尺寸封面图
		
		// 展开食谱标签
		addTags(foodDetail.tags);
		// 展开烹调步骤
		addCookSteps(foodDetail.cookSteps);
		// 展开推荐商品
		addProducts(foodDetail.products);
		// 展开描述内容
		addDescriptions(foodDetail.descs);
		// 知识
		knowledgeText.setText(foodDetail.knowledge);
		// Adds 6 px of extra spacing between lines, with a multiplier of 1.
		knowledgeText.setLineSpacing(6, 1);
		// 展开封面
		loadLargeImage(coverImage,foodDetail.coverPhoto.large);
		
		updateFixedBarVisibility();
	}
	
	/**
	 * Section positions are recorded now. The visibility check is posted to the scroll view, so it
	 * runs after the pending layout pass, when the new children have their sizes.
	 */
	private void updateFixedBarVisibility(){
		//重新记录各分组位置，再检查第二个固定选项栏是否可见
		tabSwitcher.recordItemPositions();
		if(scrollView!=null){
			// Called once after binding and again after each image load; each call starts a new
			// visibility check on fixedLayout1.
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.startCheckViewVisibility(fixedLayout1, new CustomRecipeScrollView.OnStateChangeListener() {

						@Override
						public void onStateChanged(View view, boolean isShow) {
							if(isShow){
								fixedLayout0.setVisibility(View.GONE);
							}else{
								fixedLayout0.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			});
		}
	}
	
	/**
	 * Only the types "title", "text" and "img" produce views; entries of any other type are
	 * skipped. Views are added in list order, with 10 px of margin above and below text entries.
	 */
	private void addDescriptions(List<RecipeDesc> descriptions){
		for (RecipeDesc description : descriptions) {
			String type=description.type;
			String value=description.data;
			
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.bottomMargin=10;
			lp.topMargin=10;
			if("title".equals(type)){
				TextView  textViewTitle = new TextView(this);
				textViewTitle.setText(value);
				textViewTitle.setTextSize(15);
				textViewTitle.setTextColor(0xFF666666);
				//add icon
				Drawable left=getResources().getDrawable(R.drawable.shape_small_circle);
				// The bullet drawable is drawn at 20x20 px to the left of the title text, with 15
				// px of padding before the text.
				left.setBounds(0, 0,20, 20);
				textViewTitle.setCompoundDrawables(left, null, null, null);
				textViewTitle.setCompoundDrawablePadding(15);
				descriptionLayout.addView(textViewTitle,lp);
			}else if("text".equals(type)){
				CopyView textViewValue = new CopyView(this);
				textViewValue.setText(value);
				textViewValue.setTextSize(13);
				textViewValue.setLineSpacing(6, 1);
				textViewValue.setTextColor(0xFF666666);
				descriptionLayout.addView(textViewValue,lp);
			}else if("img".equals(type)){
				ImageView imageView=new ImageView(this);
				// Description images use a fixed 300x200 px box, centered, and are cropped to fill
				// it.
				LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(300, 200);
				lp2.gravity=Gravity.CENTER;
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				descriptionLayout.addView(imageView, lp2);
				loadLargeImage(imageView, description.photoData.middle);
			}
		}
	}
	
	//标签信息设置
	private void addTags(List<RecipeTag> tags) {
		// Adds one inflated row per tag, in list order, with its icon loaded through loadImage.
		for (RecipeTag tagVo : tags) {
			View view = LayoutInflater.from(this).inflate(R.layout.item_babyfood_detail_list_tag, null);

			ImageView imageViewIcon = (ImageView) view
					.findViewById(R.id.imgIcon);
			
			TextView textTitle = (TextView) view.findViewById(R.id.txtTitle);
			TextView txtValue = (TextView) view.findViewById(R.id.txtValue);

			textTitle.setText(tagVo.title);
			txtValue.setText(tagVo.value);

			loadImage(imageViewIcon, tagVo.icon);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			tagsLayout.addView(view, lp);
		}
	}
	
	//烹调步骤
	private void addCookSteps(List<CookStep> cookSteps) {
		// Cleared first so that a second bind does not append URLs and shift the step indices.
		imageUrls.clear();
		int i=0;
		for (CookStep fcs : cookSteps) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.item_babyfood_detail_list_cookstep, null);
			
			TextView txtStepNumber = (TextView) view
					.findViewById(R.id.txtStepNumber);
			TextView txtStepDesc = (TextView) view
					.findViewById(R.id.txtStepDescript);
			ImageView imgViewCover = (ImageView) view
					.findViewById(R.id.imgViewPicture);
			
			//迭代线
			View navBottom=view.findViewById(R.id.navBottom);
			
			txtStepNumber.setText("" + fcs.order);
			txtStepDesc.setText(fcs.text);
			txtStepDesc.setLineSpacing(6, 1);
			// Hidden until loadImage's target sets the drawable and makes it visible; a step whose
			// image fails to load keeps an empty slot.
			imgViewCover.setVisibility(View.INVISIBLE);
			
			loadImage(imgViewCover, fcs.img.middle);
			
			imageUrls.add(fcs.img.large);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			cookStepLayout.addView(view, lp);
			
			// Only the last step hides its connector line. For 3 steps, i runs 0 to 2, and only i
			// == 2 matches size()-1.
			if(i==cookSteps.size()-1){//最后一个时去掉迭代线
				navBottom.setVisibility(View.INVISIBLE);
			}
			
			// Each step adds exactly one URL, so step i matches index i in imageUrls.
			final int step=i;
			imgViewCover.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i=new Intent();
					i.setClass(ActivityBabyFoodDetail.this, PhotoViewActivity.class);
					i.putExtra("imgUrlList", (Serializable)imageUrls);
					i.putExtra("selectIndex", step);
					startActivity(i);
				}
			});
			
			i++;
		}
	}
	
	/**
	 * A null or empty list hides the product title and adds no rows, so refreshProductStates then
	 * finds no children.
	 */
	private void addProducts(List<VOProductList> products){
		if(products==null||products.size()==0){
			productTitleText.setVisibility(View.GONE);
			return;
		}
		
		for(final VOProductList product:products){
			View view = LayoutInflater.from(this).inflate(R.layout.item_babyfood_detail_list_product, null);
			
			TextView txtTitle=(TextView)view.findViewById(R.id.txtTitle);
			TextView txtPrice=(TextView)view.findViewById(R.id.txtPrice);
			TextView txtSupplier=(TextView)view.findViewById(R.id.txtSupplier);
			TextView txtSelected=(TextView)view.findViewById(R.id.txtSelected);
			ImageView imgViewCover=(ImageView)view.findViewById(R.id.imgViewCover);
			ImageView imgViewCartState=(ImageView)view.findViewById(R.id.imgViewCartState);
			
			ProductHolder productHolder=new ProductHolder();
			productHolder.titleText=txtTitle;
			productHolder.priceText=txtPrice;
			productHolder.priceLabel=txtPrice;
			productHolder.selectedText=txtSelected;
			productHolder.coverImage=imgViewCover;
			productHolder.cartStateIcon=imgViewCartState;
			productHolder.product=product;
			
			//默认未选择
			productHolder.setSelectIcon(unselectedIconRes);
			txtSelected.setVisibility(View.INVISIBLE);
			
			// The icon's plain tag holds the icon resource id set by setSelectIcon, so the holder
			// is stored under the R.id.icon_ind key instead. The row's plain tag holds the same
			// holder for refreshProductStates.
			imgViewCartState.setTag(R.id.icon_ind,productHolder);
			view.setTag(productHolder);
			
			imgViewCartState.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					ProductHolder productHolder=(ProductHolder)view.getTag(R.id.icon_ind);
					// An unselected product opens the selection popup, and the chosen item arrives
					// later in onProductSelected. A selected product is removed from the list by
					// product id.
					if(!productHolder.isSelected()){
						productPopup.show(product,ActivityBabyFoodDetail.this,contentView,null);
					}else{
						removeCartItem(productHolder.product.id);
					}
				}
			});
			
			//跳转商品详情
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					ActivityProductDetail.start(ActivityBabyFoodDetail.this, product.id, false);
				}
			});
			
			txtTitle.setText(product.title);
			txtPrice.setText("\uffe5"+CommonUtils.formatPrice(product.price));
			txtSupplier.setText(""+product.supplier);
			// The thumbnail is preferred; the cover's middle size is the fallback.
			loadImage(imgViewCover,pickThumbnail(product.thumbnail,product.cover));
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			productsLayout.addView(view, lp);
		}
	}
	
	//选择图片链接
	private String pickThumbnail(String thumbnail,VOPhoto photo){
		// Both null and "" fall back to photo.middle.
		if(thumbnail==null||"".equals(thumbnail)){
			return photo.middle;
		}else{
			return thumbnail;
		}
	}
	
	/**
	 * Glide.clear cancels any earlier request on this view first. Each successful load re-runs
	 * updateFixedBarVisibility, because a loaded image changes the heights that section positions
	 * depend on.
	 */
	private void loadImage(ImageView imageView,String imgUrl){
		Glide.clear(imageView);
		Glide.with(this).load(imgUrl).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().into(new ImageViewTarget(imageView) {
			@Override
			protected void setResource(Object o) {
				applyResource((GlideDrawable) o);
			}

			protected void applyResource(GlideDrawable resource){
				ImageView iv = ((ImageView) getView());
				iv.setImageDrawable(resource);
				iv.setVisibility(View.VISIBLE);
				updateFixedBarVisibility();//图片加载完毕，刷新一次group view view状态
			}
		});
	}
	
	/**
	 * The bitmap is shown at full screen width and the height keeps the aspect ratio. For example,
	 * an 800x600 bitmap on a 1080 px wide screen gets 600/800*1080 = 810 px. The placeholder is
	 * set directly in onLoadStarted, because a SimpleTarget does not draw into the view itself.
	 */
	private void loadLargeImage(final ImageView imageView,String imgUrl){
		final int screenWidth=ScreenUtil.getScreenWidth(this);
		
		Glide.with(this).load(imgUrl)
			.asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.ic_default_large).dontAnimate()
			.into(new SimpleTarget<Bitmap>() {

				@Override
				public void onResourceReady(Bitmap resource,
						GlideAnimation<? super Bitmap> glideAnimation) {
					applyBitmap(resource, glideAnimation);
				}
				
				@Override
				public void onLoadStarted(Drawable placeholder) {
					super.onLoadStarted(placeholder);
					imageView.setImageDrawable(placeholder);
				}

				public void applyBitmap(Bitmap resource,
						GlideAnimation<? super Bitmap> animation){
					imageView.setImageBitmap(resource);
					
					//设置布局大小
					ViewGroup.LayoutParams lp = imageView.getLayoutParams();
					lp.height=(int) (((float)resource.getHeight())/resource.getWidth()*screenWidth);
					lp.width=screenWidth;
					imageView.setLayoutParams(lp);
				}
			});
	}
	
	/**
	 * Holds one product row's views and its product. setSelectIcon writes the tag, and isSelected
	 * reads it back.
	 */
	class ProductHolder{
		TextView titleText;
		TextView priceText;
		TextView priceLabel;
		TextView selectedText;
		ImageView coverImage;
		ImageView cartStateIcon;
		VOProductList product;
		
		public void setSelectIcon(int resource) {
			cartStateIcon.setImageResource(resource);
			cartStateIcon.setTag(resource);
		}
		
		public boolean isSelected(){
			// The stored tag is a boxed Integer, and equals compares it with selectedIconRes boxed
			// to Integer as well.
			return cartStateIcon.getTag().equals(selectedIconRes);
		}
	}

	@Override
	public void onProductSelected(VOProductCartItem item) {
		noremalProductList.add(item);
		refreshProductStates(noremalProductList);
	}
	
	/**
	 * Iterator.remove lets entries be removed during the loop without a
	 * ConcurrentModificationException.
	 */
	private void removeCartItem(int pid){
		Iterator<VOProductCartItem> iterator=noremalProductList.iterator();
		while(iterator.hasNext()){
			VOProductCartItem vo=iterator.next();
			// Every entry with this product id is removed, not just the first, because
			// onProductSelected can add the same product more than once.
			if(pid==vo.productId){
				iterator.remove();
			}
		}
		
		refreshProductStates(noremalProductList);
	}
	
	/**
	 * Each row is first reset to unselected, then marked selected for every cart item with its
	 * product id. When one id appears twice, the label shows the later item's toSimpleString. For
	 * example, cart items [A1, A2] for product A leave the text of A2.
	 */
	private void refreshProductStates(List<VOProductCartItem> cartProducts){
		int childCount=productsLayout.getChildCount();
		for(int i=0;i<childCount;i++){
			ProductHolder productHolder=(ProductHolder)productsLayout.getChildAt(i).getTag();
			
			productHolder.setSelectIcon(unselectedIconRes);
			productHolder.selectedText.setVisibility(View.INVISIBLE);
			productHolder.cartStateIcon.setImageResource(unselectedIconRes);
			productHolder.cartStateIcon.setBackgroundColor(unselectedColor);
			
			int pid=productHolder.product.id;
			for(VOProductCartItem cartItem:cartProducts){
				if(pid==cartItem.productId){//已购买
					productHolder.cartStateIcon.setImageResource(selectedIconRes);
					productHolder.cartStateIcon.setBackgroundColor(selectedColor);
					productHolder.cartStateIcon.setTag(selectedIconRes);
					productHolder.selectedText.setText(cartItem.toSimpleString());
					productHolder.selectedText.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Returns without sharing until the detail has loaded. The link substitutes the recipe id for
	 * the %@@ placeholder, and the title is used as both title and content.
	 */
	private void shareFood(RecipeDetail food) {
		if(food==null){
			return;
		}
		String url_format="http://share.example/fushi/r/%@@/";
		String share_url=url_format.replace("%@@", food.id+"");
		
		String share_title = food.title;
		String share_content = food.title;
		String share_image = shareImageUrl;
		String share_desc=food.summary;
		String sourceId=food.id+"";
		
		ShareHelper.shareWithCopyLink(ActivityBabyFoodDetail.this,
				share_title, share_content, share_desc, share_url,
				share_image,ShareMetrics.createShareListener(pageName, sourceId, 1));
	}

}
