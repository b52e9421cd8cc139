/*
 * Home-screen title bar with a search bar, a check-in button with a pulsing dot, a role switch
 * button and a message button with a badge. Construction inflates the layout, looks up the views
 * and sends all four taps through onClick to the PageLifecycleListener given to
 * setOnTitleBarClickListener. Taps made before that listener is set are ignored. initTitle fills
 * the bar from the current baby and the home data, and refreshBadgeView updates the message badge.
 */
package com.prinodor.mmbang.home.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.BabyItemVO;
import com.prinodor.mmbang.vo.HomeInfoNew;
import com.prinodor.mmbang.widget.BadgeView;

import unnamed.ImageLoader;
import unnamed.PageLifecycleListener;
import unnamed.RedPointUtil;

public class HomeTitleBarView extends RelativeLayout implements View.OnClickListener
{

	/**
	 * Target of the four tap callbacks; while it is null, onClick does nothing.
	 */
	private PageLifecycleListener mListener;
	// 标题栏布局文件中的搜索条
	private RelativeLayout rl_searchBar;
	// 标题栏的签到按钮
	private RelativeLayout rl_titleSign;
	// 标题栏的签到按钮图标
	private ImageView iv_titleSign;
	// 标题栏的签到提示点
	private View tv_titleSign;
	private ImageView iv_titleBg;
	// 标题栏的搜索条语句
	private TextView tv_titleSearch;
	// 标题栏的切换按钮
	private ImageView iv_switch;
	// 消息提示按钮
	private ImageView iv_message;

	private BadgeView mBadgeView;
	private ImageLoader mBitmapTools;
	private Context mContext;

	public HomeTitleBarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews(context);
	}

	public HomeTitleBarView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context)
	{
		mContext = context;
		mBitmapTools = new ImageLoader(context);
	     // Inflates into this view, so the findViewById calls below search its children.
	     inflate(context,R.layout.include_home_title,this);
		// 标题栏的搜索条
		rl_searchBar = (RelativeLayout) findViewById(R.id.include_home_title_rl_search);
		// 签到按钮
		rl_titleSign = (RelativeLayout) findViewById(R.id.include_home_title_rl_sign);
		tv_titleSign = findViewById(R.id.include_home_title_iv_sign_point);
		// 标题栏的切换按钮
		iv_switch = (ImageView) findViewById(R.id.btn_switch);
		// 标题栏的签到按钮
		iv_titleSign = (ImageView) findViewById(R.id.include_home_title_iv_sign);
		// 搜索语句标题
		tv_titleSearch = (TextView) findViewById(R.id.include_home_title_tv_searchTitle);

		iv_message = (ImageView) findViewById(R.id.btn_letter);

		mBadgeView = (BadgeView) findViewById(R.id.letter_red_number);
		// The badge stays hidden from the start until refreshBadgeView runs the red-point update.
		mBadgeView.setVisibility(View.GONE);

		// 设置监听
		rl_searchBar.setOnClickListener(this);
		rl_titleSign.setOnClickListener(this);
		iv_switch.setOnClickListener(this);
		iv_message.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if(mListener!=null){
			// Dispatches by view ID; any other ID matches no case and triggers no callback.
			switch (v.getId())
			{
				// Keep this mapping in step with whoever implements the listener.
				case R.id.include_home_title_rl_search:
					mListener.onSearchClick();
					break;
				case R.id.include_home_title_rl_sign:
					mListener.onCheckinClick();
					break;
				case R.id.btn_switch:
					mListener.onSwitchClick();
					break;
				case R.id.btn_letter:
					mListener.onMessageClick();
					break;

			}
		}

	}

	/**
	 * Does nothing when currentBaby is null, so the bar keeps its previous state.
	 */
	public void initTitle(BabyItemVO currentBaby,HomeInfoNew info){
		if (currentBaby != null)
		{

			if (info != null && info.checkin != null && info.checkin.is_show)
			{
				// 签到功能
				rl_titleSign.setVisibility(View.VISIBLE);
				if (info.checkin.is_checked)
				{
					// 打过卡
					tv_titleSign.setVisibility(View.INVISIBLE);
					iv_titleSign
							.setImageResource(R.drawable.home_button_signed);
				}
				else
				{
					// 未打卡
					tv_titleSign.setVisibility(View.VISIBLE);
					iv_titleSign.setImageResource(R.drawable.home_button_sign);

					// 播放动画
					playAnimation();
				}
			}
			else
			{
				// INVISIBLE rather than GONE keeps the button's space, so views laid out relative
				// to it stay in place.
				rl_titleSign.setVisibility(View.INVISIBLE);
			}

			// 如果显示的搜索信息不为空
			if (info != null && info.search != null)
			{
				tv_titleSearch.setText(info.search.keyword);
			}

			// Types 1, 2 and 3 choose the preparing, pregnant and baby icons; any other value
			// leaves the current icon unchanged.
			int role = currentBaby.type;
			if (role == 1)
			{
				// 备孕
				iv_switch
						.setImageResource(R.drawable.home_top_change_beiyun);
			}
			else if (role == 2)
			{
				// 怀孕
				iv_switch
						.setImageResource(R.drawable.home_top_change_huaiyun);
			}
			else if (role == 3)
			{
				// 宝宝
				iv_switch
						.setImageResource(R.drawable.home_top_change_baby);
			}
		}
	}

	public void playAnimation()
	{
		// Passing false lets each child keep its own interpolator instead of sharing the set's.
		AnimationSet animationSet = new AnimationSet(false);
		ScaleAnimation scaleAnimation;

		// Three 150 ms steps scale the dot from 0 to 1.1, then down to 0.9, then to 1.0, with
		// start times 0, 150 and 300. The four-argument constructor scales about the view's
		// top-left corner.
		scaleAnimation = new ScaleAnimation(0.0f, 1.1f, 0.0f, 1.1f);
		scaleAnimation.setDuration(150);
		ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.1f, 0.9f, 1.1f,
				0.9f);
		scaleAnimation2.setDuration(150);
		ScaleAnimation scaleAnimation3 = new ScaleAnimation(0.9f, 1f, 0.9f,
				1.0f);
		scaleAnimation3.setDuration(150);

		animationSet.addAnimation(scaleAnimation);
		scaleAnimation.setStartTime(0);
		animationSet.addAnimation(scaleAnimation2);
		scaleAnimation2.setStartTime(150);
		animationSet.addAnimation(scaleAnimation3);
		scaleAnimation3.setStartTime(300);
		tv_titleSign.setAnimation(animationSet);
		animationSet.start();
	}

	public void setOnTitleBarClickListener(PageLifecycleListener listener){
		this.mListener = listener;
	}

	public void refreshBadgeView(){
		// The badge is hidden first, so it stays hidden unless the red-point update for the "bang"
		// key shows it.
		mBadgeView.setVisibility(View.GONE);
		RedPointUtil.updateRedPoint(MyApplication.getInstance(), "bang",mBadgeView,null);
	}




}
