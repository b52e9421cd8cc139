/*
 * Shows the chapters of one parenting knowledge point as swipeable pages under a row of tabs with
 * a sliding indicator. onCreate reads the intent extras and requests chapter data with flag 2.
 * onResult2 parses that data, then calls computeTabSizes, buildTabs, createFragments and
 * setupViewPager in that order, because each step uses sizes, views or fragment references set by
 * the one before. Tab clicks and page swipes drive each other, and two shared flags stop one user
 * action from being handled twice. The title button loads a section list with flag 1 for a picker
 * dialog whose choice requests chapters again, and the right button shares the current chapter.
 */
package com.prinodor.mmbang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.KnowledgeChapterVO;
import com.prinodor.mmbang.vo.SectionVO;
import com.prinodor.mmbang.widget.CustomDialogTools;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ShareHelper;
import unnamed.ShareMetrics;
import unnamed.DensityUtils;
import unnamed.YuerApi;
import unnamed.KnowledgeCommentFragment;

public class KnowledgeActivity extends BaseActivity {
	
	private YuerApi knowledgeRequest;//网络请求控制器
	
	private String babyId;//宝宝id
	/**
	 * Stays 0 when no info_id extra is given; case 2 of onResult2 then replaces 0 with the
	 * server's select_id.
	 */
	public int infoId;//孕育知识点id
	
	public ArrayList<KnowledgeChapterVO> chapters;//章节信息
	
	private ChapterPagerAdapter pagerAdapter;//章节的pager，滑动切换
	private ViewPager viewPager;//装入章节内容的pager
	/**
	 * One soft reference per chapter, where list index equals pager position; getChapterFragment
	 * rebuilds any fragment that has been collected.
	 */
	private List<SoftReference<KnowledgeCommentFragment>> fragmentRefs;//缓存fragments
	
	private LinearLayout tabLayout;//标签切换的线性布局
	private HorizontalScrollView tabScroll;
	private int tabWidth;//标签宽度
	private int tabHeight;//选项卡高度
	private ImageView indicatorView;//指示器
	private int dividerWidth;//分割线宽度
	/**
	 * Tab views get ids 1000 + chapter index, so 1000 is the first tab and getSelectedTabId - 1000
	 * gives the page.
	 */
	private int selectedTabId = 1000;//选择的卡片
	
	/**
	 * getCount of the adapter returns this value; resetView sets it back to 1.
	 */
	private int chapterCount = 1;//章节个数
	/**
	 * A user tab click calls setCurrentItem, which fires onPageSelected; this flag makes that
	 * callback skip calling performClick on the tab again.
	 */
	private boolean suppressPageSelect = false;//忽略由tab点击引起的下一次页面切换事件
	/**
	 * Set before a performClick made by code, so onClick clears it instead of setting
	 * suppressPageSelect.
	 */
	private boolean suppressTabClick = false;//tab点击由页面切换触发时置位
	
	/**
	 * Insertion order keeps the server's title order for the picker dialog, and a repeated title
	 * replaces its section list.
	 */
	private LinkedHashMap<String, ArrayList<SectionVO>> sectionMap;//标题和sectionmap的映射
	
	private Dialog dialog;//孕期选择对话框
	
	private String catTitle = null;//知识点中的指定标题，因为进入孕育知识的时候会有个指定的catTitle（如：叶酸）

    @Override
	public void onCreate(Bundle savedInstanceState) {
    	//指定PageName，用于上报
    	pageName = "knowledge";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge);
		initViews();
	}

	/**
	 * 控件的初始化统一在这里
	 * */
	private void initViews() {
		showTitle("育儿知识");
		setLeftButtonImages(R.drawable.navi_back, R.drawable.navi_back_pressed);
		setRightButtonImages(R.drawable.share_icon, R.drawable.share_icon_pressed);
		findViewById(R.id.title_divider).setVisibility(View.GONE);
		showIconIndicator(R.drawable.icon_date);
		findViewById(R.id.naviBar).setBackgroundColor(Color.WHITE);
		// A missing or empty babyId becomes "", so the requests never receive null.
		babyId = getIntent().getStringExtra("babyId");
		if(TextUtils.isEmpty(babyId)){
			babyId = "";
		}
		knowledgeRequest = new YuerApi(channel);
		chapters = new ArrayList<KnowledgeChapterVO>();
		sectionMap = new LinkedHashMap<String, ArrayList<SectionVO>>();
		showDefaultLoading();
		// If info_id is present but not a number, the page is closed.
		if(getIntent().hasExtra("info_id")){
			try {
				infoId = Integer.parseInt(getIntent().getStringExtra("info_id"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				finish();//如果无法获取知识点的ID则关闭页面
			}
		}
		
		if(getIntent().hasExtra("cat_title")){
			catTitle = getIntent().getStringExtra("cat_title");
		}
		// Flag 2 routes the response to case 2 of onResult2.
		knowledgeRequest.fetchYuerKnowledge(KnowledgeActivity.this, babyId, infoId, getDefaultHandler(), 2);
	}

	/**构建滑动窗口的相关信息*/
	private void computeTabSizes() {
		dividerWidth = DensityUtils.dip2px(this, 1);
		
		// At most 5 tabs share the screen width, and more tabs scroll. For example, with a 1080 px
		// screen, dividerWidth 2 and 8 chapters, i = 5 and tabWidth = (1080 - 8) / 5 = 214. With 3
		// chapters, tabWidth = (1080 - 4) / 3 = 358.
		int i = 5;
		if (this.chapterCount <= 5) {
			i = this.chapterCount;
		}
		if (i <= 0) {//没有章节时避免除以0
			i = 1;
		}
	
		tabWidth = getApp().getScreenWidth() - dividerWidth * (i - 1);
		tabWidth = tabWidth / i;
		
		tabHeight = DensityUtils.dip2px(this, 42);
	}

	/**动态添加外层响应布局容器框*/
	@SuppressLint("InlinedApi")
	private void buildTabs() {
		//获取主场景对象、选项卡layout
		tabScroll = ((HorizontalScrollView) this.findViewById(R.id.horizontalScrollView));
		tabScroll.setVisibility(View.VISIBLE);
		tabLayout = ((LinearLayout) findViewById(R.id.ll_tabs));
		indicatorView = ((ImageView) findViewById(R.id.img_indicator));
		// Clears the translation kept by the last animation, so the indicator starts again at x 0
		// over the first tab.
		indicatorView.clearAnimation();
		//设置指示器的尺寸和位置
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tabWidth, DensityUtils.dip2px(this, 4));
		// A top margin of 38 dp plus a height of 4 dp puts the indicator on the bottom edge of the
		// 42 dp tabs.
		int top = DensityUtils.dip2px(this, 38);
		lp.setMargins(0, top, 0, 0);
		indicatorView.setLayoutParams(lp);
		
		// Removing the old tabs first keeps a reload from adding a second set.
		tabLayout.removeAllViews();
		//加载选项卡信息
		if (this.chapterCount < 2){//少于两个章节时隐藏选项卡和指示器
			indicatorView.setVisibility(View.GONE);
			tabLayout.setVisibility(View.GONE);
		} else{
			tabLayout.setVisibility(View.VISIBLE);
			indicatorView.setVisibility(View.VISIBLE);
		}

		for (int i = 0; i < chapterCount; i++) {
			TextView tabTextView = new TextView(this);
			tabTextView.setId(1000 + i);
			tabTextView.setLayoutParams(new ViewGroup.LayoutParams(tabWidth, tabHeight));
			tabTextView.setGravity(Gravity.CENTER);
			tabTextView.setTextColor(0xFF909090);
			tabTextView.setBackgroundColor(Color.WHITE);
			if (i == 0){
				tabTextView.setTextColor(0xFFFF5E90);//第一个选项卡初始高亮显示		
			}

			tabTextView.setSingleLine();
			tabTextView.setText(this.chapters.get(i).chapter_title);
			tabTextView.setClickable(true);
			tabTextView.setOnClickListener(tabClickListener);
			
			// A divider goes before every tab except the first, so children alternate tab,
			// divider, tab. Code therefore finds tabs by id, not by child index.
			if (i != 0){
				View dividerView = new View(this);
				LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(dividerWidth, LinearLayout.LayoutParams.MATCH_PARENT);
				lpp.setMargins(0, DensityUtils.dip2px(this, 4), 0, DensityUtils.dip2px(this, 4));
				dividerView.setLayoutParams(lpp);
				dividerView.setBackgroundResource(R.color.gray1);
				tabLayout.addView(dividerView);//选项卡中间的分割线显示
			}

			tabLayout.addView(tabTextView);//选项卡加载
		}
	}

	/**为每个章节创建fragment并缓存*/
	private void createFragments() {
		// Creates one fragment per chapter up front, each with its position and infoId, at the
		// same index the adapter reads.
		this.fragmentRefs = new ArrayList<SoftReference<KnowledgeCommentFragment>>();
		for (int i = 0; i < chapterCount; i++) {
			KnowledgeCommentFragment guideFragment = new KnowledgeCommentFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("position", i);
			bundle.putInt("info_id", infoId);
			guideFragment.setArguments(bundle);
			SoftReference<KnowledgeCommentFragment> softReference = new SoftReference<KnowledgeCommentFragment>(guideFragment);
			this.fragmentRefs.add(softReference);
		}
	}
	
	private OnClickListener tabClickListener =  new OnClickListener(){

		@Override
		public void onClick(View v) {
			// suppressPageSelect is set only when the clicked page differs from the current one.
			// setCurrentItem on the same page fires no onPageSelected, so a flag left set would
			// swallow the next real swipe.
			if(!suppressTabClick){//用户点击时，忽略随后由setCurrentItem触发的页面切换事件
				suppressPageSelect = v.getId() - 1000 != viewPager.getCurrentItem();
			}else{
				suppressTabClick = false;
			}
			int checkedId  = v.getId();
			int selectedIndex = checkedId - 1000;
			selectedTabId = checkedId;
			// Scans all children, dividers included, and colours only the TextViews: pink for the
			// clicked tab, grey for the rest.
			int i = KnowledgeActivity.this.tabLayout.getChildCount();
			for (int j = 0; j < i; j++) {
				View tabView = KnowledgeActivity.this.tabLayout.getChildAt(j);
				if (tabView == v){
					if (tabView instanceof TextView){//用户选中的卡片，高亮显示
						((TextView)tabView).setTextColor(0xFFFF5E90);
					}
				 } 
				else{
						if (tabView instanceof TextView) {//未被选中的卡片文字颜色
							((TextView)tabView).setTextColor(0xFF909090);
						}
					}
			}

			// The indicator target x is index × (tabWidth + dividerWidth). For index 2, tabWidth
			// 214 and divider 2: 428 + 4 = 432.
			int left = selectedIndex * tabWidth;//选中卡片之前所有卡片的宽度
			int right = selectedIndex * dividerWidth + left;//加上分割线宽度，即指示器的目标位置
			// 更新指示器
			animateIndicator(getSelectedTabLeft(), right);//移动指示器

			// 更新主内容界面
			viewPager.setCurrentItem(selectedIndex); 
			// Where the tab sits in the window picks how many tab widths to keep left of it after
			// scrolling. Under 2 widths keeps one, under 3 keeps two, otherwise three.
			int[] location = {0, 0};
			v.getLocationInWindow(location);
			int x = location[0];
			if (x < tabWidth * 2){
				tabScroll.smoothScrollTo(getSelectedTabLeft() - tabWidth, 0);
			} else {
				if (x < tabWidth * 3) {
					tabScroll.smoothScrollTo(getSelectedTabLeft() - tabWidth * 2, 0);
				} else {
					tabScroll.smoothScrollTo(getSelectedTabLeft() - tabWidth * 3, 0);
				}
			}
			
		}
		
	};
	
	private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Consumes the single event caused by a tab click. A swipe instead clicks the matching
			// tab, so the colours, indicator and scroll follow the page.
			if(suppressPageSelect){
				suppressPageSelect = false;
			}else{
				suppressTabClick = true;
				TextView tv = (TextView) tabLayout.findViewById(position+1000);
				tv.performClick();
			}
		}
		
	};

	/**为主场景设置pager adapter，作为滑动切页*/
	private void setupViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setVisibility(View.VISIBLE);
		
		// A new adapter is made on every chapter load, so getCount picks up the new chapterCount
		// and the new fragmentRefs.
		pagerAdapter = new ChapterPagerAdapter(this.getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setCurrentItem(0);
	}
	
	/**重置界面*/
	private void resetView(){
		// Runs after a failed or unparsable chapter response. It hides the tabs and pager, drops
		// the fragment references and shows the empty tip.
		if(indicatorView != null){
			indicatorView.clearAnimation();
		};
		
		if(tabLayout != null){
			tabLayout.removeAllViews();
		}
		
		if(tabScroll != null){
			tabScroll.setVisibility(View.GONE);
		}
		
		if(fragmentRefs != null){
			fragmentRefs.clear();
		}
		
		if(viewPager != null){
			viewPager.setVisibility(View.GONE);
		}
		
		if(pagerAdapter != null){
			pagerAdapter.notifyDataSetChanged();
		}
		
		// Restores the values the fields start with, so a later successful load behaves like the
		// first one.
		chapterCount = 1;
		selectedTabId = 1000;
		findViewById(R.id.noneTipText).setVisibility(View.VISIBLE);
	}
	
	/**获取当前选中选项卡的左边坐标*/
	private int getSelectedTabLeft() {
		// Gives the x of the selected tab inside tabLayout. It needs buildTabs to have created the
		// view with id selectedTabId.
		View view = tabLayout.findViewById(this.selectedTabId);
		return view.getLeft();
	}

	/**
	 * 为指示器添加平移动画
	 * */
	protected void animateIndicator(float fromXDelta, float toXDelta) {
		TranslateAnimation tt = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
		// fillAfter keeps the indicator at the end position, because a TranslateAnimation moves
		// only the drawing and not the layout. The move lasts 100 ms.
		tt.setFillAfter(true);
		tt.setDuration(100);
		indicatorView.setAnimation(tt);
		indicatorView.startAnimation(tt);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(fragmentRefs != null){
			fragmentRefs.clear();
		}
	}
	
	@Override
	protected void onResult2(BaseResult baseResult, int flag, String url,String jsonResult, boolean fromCache) {
		super.onResult2(baseResult, flag, url, jsonResult, fromCache);
		dismissProgressDialog();
		switch (flag) {
			// Parses the data array, where each item is a title with a list of sections, each
			// having a title and an id. The sections go into sectionMap for the period picker.
			case 1:{//获取标题列表
				try {
					JSONObject json = new JSONObject(jsonResult);
					if(json.getBoolean("success")){
						JSONArray jsonData = json.getJSONArray("data");
						int len = jsonData.length();
						
						for(int i = 0 ;i < len ; i++){
							JSONObject item = jsonData.getJSONObject(i);
							String title = item.getString("title");
							JSONArray sectionArray = item.getJSONArray("data");
							int l = sectionArray.length();
							ArrayList<SectionVO> list = new ArrayList<SectionVO>();
							for(int j = 0 ; j < l ; j++){
								JSONObject v = sectionArray.getJSONObject(j);
								SectionVO svo = new SectionVO();
								svo.section_title = v.getString("title");
								svo.id = v.getInt("id");
								list.add(svo);
							}
							this.sectionMap.put(title, list);
						}
						
						this.dialog = CustomDialogTools.createCustomYuerDateDialog(KnowledgeActivity.this, "",this.sectionMap, 
								getNaviTitleText(), new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();

								// The picked row carries its SectionVO as the view tag. Its id
								// becomes the new infoId, and chapters are fetched again with flag
								// 2.
								SectionVO svo = (SectionVO) v.getTag();
								infoId = Integer.valueOf(svo.id);
								showTitle(svo.section_title);
								showDefaultLoading();
								knowledgeRequest.fetchYuerKnowledge(KnowledgeActivity.this, babyId, infoId, getDefaultHandler(), 2);
							}
						});
					}else{
						this.showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				break;
			case 2:{//获取所有章节信息列表
				try {
					JSONObject json = new JSONObject(jsonResult);
					if(json.getBoolean("success")){
						JSONObject jsonData = json.getJSONObject("data");
						// Takes the server title only on the first load. Later loads keep the
						// title set by the picker.
						if (this.chapters.size() <= 0){
							showTitle(jsonData.getString("title"));
						}
						chapters.clear();
						if(infoId == 0){
							infoId = jsonData.optInt("select_id");
						}
						JSONArray chapterArray = jsonData.getJSONArray("chapters");
						int len = chapterArray.length();
						int select_idx = 0;//选中的下标
						for(int i = 0; i < len ;i++){
							JSONObject jsonItem = chapterArray.getJSONObject(i);
							KnowledgeChapterVO kvo = new KnowledgeChapterVO();
							
							kvo.chapter_title = jsonItem.getString("chapter_title");
							kvo.url = jsonItem.optString("url");
							// Picks the chapter whose title equals the cat_title extra. If several
							// match, the last one wins; with no match the first page stays
							// selected.
							if(catTitle != null && kvo.chapter_title.equals(catTitle)){
								select_idx = i;
							}
							
							
							JSONArray jsonSection = jsonItem.getJSONArray("sections");
							int l = jsonSection.length();
							for(int j=0;j< l ;j++){
								JSONObject section = jsonSection.getJSONObject(j);
								SectionVO svo = new SectionVO();
								svo.section_content = section.getString("section_content");
								svo.section_title = section.getString("section_title");
								kvo.section_list.add(svo);
							}
							
							this.chapters.add(kvo);
						}
						// These four steps must run in this order: sizes, then tab views, then
						// fragment references, then the pager that reads them.
						chapterCount = this.chapters.size();
  					    computeTabSizes();
						buildTabs();
						createFragments();
						setupViewPager();

						if (chapterCount <= 0){
							findViewById(R.id.noneTipText).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.noneTipText).setVisibility(View.GONE);
						}
						// Index 0 is already shown and highlighted, so only a later chapter needs
						// a click made by code.
						if (select_idx > 0) {
							suppressTabClick = true;
							TextView tv = (TextView) tabLayout.findViewById(select_idx+1000);
							tv.performClick();
						}
					} else{//请求失败，重置界面
						showToast(json.getString("message"));
						resetView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resetView();
				}
			};
		break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from a started activity makes the fragment on the current page reload its
		// data.
		if(resultCode == Activity.RESULT_OK){
			// 刷新当前章节内容
			int cur_idx = viewPager.getCurrentItem();
			KnowledgeCommentFragment fragment = (KnowledgeCommentFragment) pagerAdapter.getChapterFragment(cur_idx);
			if (fragment != null) {
				fragment.loadData();
			}
		}
	}

	@Override
	public void onTitleNaviBtnClick(View v) {
		super.onTitleNaviBtnClick(v);
		// Builds the picker from sectionMap once it has been loaded. Before that, it fetches the
		// list with flag 1, and case 1 builds the dialog.
		if(sectionMap != null && sectionMap.size()>0){
			dialog = CustomDialogTools.createCustomYuerDateDialog(KnowledgeActivity.this, "",sectionMap, 
					getNaviTitleText(), new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					SectionVO svo = (SectionVO) v.getTag();
					infoId = Integer.valueOf(svo.id);
					showTitle(svo.section_title);
					showDefaultLoading();
					knowledgeRequest.fetchYuerKnowledge(KnowledgeActivity.this, babyId, infoId, getDefaultHandler(), 2);
				}
			});
		}else{
			showDefaultLoading();
			knowledgeRequest.fetchYuerList(KnowledgeActivity.this,babyId, getDefaultHandler(), 1);
		}
	}

	@Override
	public void onRightNaviBtnClick(View v) {
		super.onRightNaviBtnClick(v);
		if(chapters != null && chapters.size()>0){
			int cur_idx = viewPager.getCurrentItem();
			// Share text comes from the first section of the current chapter; a chapter with no
			// sections is not shared.
			if (chapters.get(cur_idx).section_list.isEmpty()) {
				return;
			}
			// The share text comes from the first section. The weibo text keeps up to 39
			// characters plus "...". The title keeps 19 characters when the text is longer than
			// 20. For example, 50 characters give 39 + "..." and 19.
			String s = chapters.get(cur_idx).section_list.get(0).section_content;
			if (s.length() > 39) {
				s = s.substring(0, 39) + "...";
			}
			String share_url = chapters.get(cur_idx).url;
			String share_weibo_content = getNaviTitleText()+" "+s;
			s = chapters.get(cur_idx).section_list.get(0).section_content;
			if (s.length() > 20) {
				s = s.substring(0, 19);
			}
			String share_normal_title = getNaviTitleText()+" "+s+"  @示例官方账号 ";

			String id = "" + chapters.get(cur_idx).section_list.get(0).id;
			ShareHelper.shareWithCopyLink(KnowledgeActivity.this, share_weibo_content, share_normal_title, share_normal_title, share_url, 
					null, ShareMetrics.createShareListener(pageName, id, 1));
		}
	}

	/**章节页面的适配器*/
	public class ChapterPagerAdapter extends FragmentStatePagerAdapter{

		public ChapterPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return chapterCount;
		}

		@Override
		public Fragment getItem(int position) {
			return getChapterFragment(position);
		}
		
		/**
		 * getItem and onActivityResult both use this method. It reuses the cached fragment while
		 * the soft reference still holds it; otherwise it makes an equal one at the same index.
		 * fragmentRefs must already have an entry at position.
		 */
		protected Fragment getChapterFragment(int position) {
			SoftReference<KnowledgeCommentFragment> softReference = fragmentRefs.get(position);
			Fragment fragment;
			if(softReference != null && softReference.get() != null){
				fragment = softReference.get();
			}else{
				KnowledgeCommentFragment guideFragment = new KnowledgeCommentFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				bundle.putInt("info_id", infoId);
				guideFragment.setArguments(bundle);
				fragmentRefs.set(position, new SoftReference<KnowledgeCommentFragment>(guideFragment));
				fragment = guideFragment;
			}
			
			return fragment;
		}
	}
	
}
