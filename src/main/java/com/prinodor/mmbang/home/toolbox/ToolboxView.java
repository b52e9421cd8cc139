/*
 * Builds a home-screen row of tool icons from a HomeInfoNew.Icon, with one equal-width cell for
 * each non-null item, each holding a title, an image and a badge. The badge shows the item's count
 * capped at "99+". For the ovulation-test and temperature targets it instead shows a stored alarm
 * time until that badge is clicked on the current day. Clicking a cell records click times and the
 * notice version, opens the item's target URL and logs metrics, while the separate "more" text
 * forwards to the registered ToolboxClickListener. An item whose URL path contains "v1/record/"
 * gets a guide bubble pointed at it while the guide flag is unsaved, and the shared handler hides
 * that bubble after five seconds.
 */
package com.prinodor.mmbang.home.toolbox;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.parenting.TemNotificationActivity;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.HomeInfoNew;
import com.prinodor.mmbang.widget.BadgeView;
import com.prinodor.mmbang.widget.BubbleView.BubbleRelativeLayout;
import com.prinodor.mmbang.widget.BubbleView.BubbleStyle;

import unnamed.AppPreferences;
import unnamed.DateUtils;
import unnamed.DensityUtil2;
import unnamed.ImageLoader;
import unnamed.ToolboxClickListener;

public class ToolboxView extends LinearLayout implements View.OnClickListener {
	private TextView tv_toolboxMore;
	private Context mContext;
	private LinearLayout mHome_block_function;
	private ImageLoader mBitmapTools;
	private ToolboxClickListener onToolboxClickListener;
	private Handler handler;
	/**
	 * Hides the guide bubble; it is posted 5000 ms after a guide is shown and removed when the
	 * user taps the bubble or its close icon, and the empty catch drops any exception from the
	 * lookup or hide.
	 */
	private Runnable dismissPopupWindowRunnable = new Runnable() {

		@Override
		public void run() {// 引导栏消失
			try {
				View bubble = findViewById(R.id.bubble_layout);
				bubble.setVisibility(GONE);
			} catch (Exception e) {
			}

		}
	};

	public ToolboxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ToolboxView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * Shared by both constructors; the layout is inflated into this view, so the later
	 * findViewById calls for the "more" text, the icon container and the bubble resolve against
	 * it.
	 */
	private void initViews(Context context) {
		mContext = context;
		mBitmapTools = new ImageLoader(mContext);
		handler = new Handler();
		View.inflate(mContext, R.layout.include_home_toolbox_layout, this);

		tv_toolboxMore = (TextView) findViewById(R.id.include_more_tools);
		tv_toolboxMore.setOnClickListener(this);

		mHome_block_function = (LinearLayout) findViewById(R.id.home_block_function);
	}

	public void setOnToolboxClickListener(
			ToolboxClickListener onToolboxClickListener) {
		this.onToolboxClickListener = onToolboxClickListener;
	}

	/**
	 * Each call rebuilds the row, and state is only passed on to the exposure and click metrics.
	 */
	public void initFunction(final HomeInfoNew.Icon icon,final int state) {
		if (icon == null || icon.items == null || icon.items.size() == 0) {
			setVisibility(View.GONE);
			return;
		} else {
			setVisibility(View.VISIBLE);
		}
		// Old cells are cleared first so that repeated calls do not append duplicates.
		mHome_block_function.removeAllViews();
		
		boolean showed =false;
		final BubbleRelativeLayout bubble = (BubbleRelativeLayout) findViewById(R.id.bubble_layout);
		// Clearing the arrow target keeps an earlier guide's anchor from lingering when no item
		// qualifies this time.
		bubble.setArrowTo(null);
		if (icon.items != null) {
			if (icon.items.size() > 0) {
				for (int i = 0; i < icon.items.size(); i++) {
					final HomeInfoNew.Icon.Item item = icon.items.get(i);
					if (item != null) {
						// A width of 0 with weight 1 splits the row evenly, so four items each
						// take a quarter.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								0, LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.weight = 1.0f;
						lp.gravity = Gravity.CENTER_VERTICAL;

						View view = View.inflate(mContext,
								R.layout.item_main_grid, null);
						ImageView img = (ImageView) view
								.findViewById(R.id.item_main_grid_img);
						TextView title = (TextView) view
								.findViewById(R.id.item_main_grid_title);
						final BadgeView redNum = (BadgeView) view
								.findViewById(R.id.item_main_grid_redNum);
						redNum.setVisibility(View.GONE);
						title.setText(item.name);
						mBitmapTools.displayImage(img, item.icon_url,
								R.drawable.ic_default_small);

						// The index tag lets the click handler look the item up again in
						// icon.items by position.
						view.setTag(i);

						int num = item.number;
						if (num > 0) {
							// Counts of 99 and above show "99+", so 99 shows "99+" and 98 shows
							// "98".
							if (num >= 99) {
								redNum.setText("99+");
							} else {
								redNum.setText(num + "");
							}
							redNum.setVisibility(View.VISIBLE);
						}
						// trim() is called on target_url, so each item needs a non-null URL; for
						// this target the count badge is replaced by an alarm time when
						// getAlarmTime returns one and the stored click time is zero or not after
						// today's start, e.g. {7, 5} shows "7:05", with only the minute
						// zero-padded.
						if ("com.iyaya.mmbang://app/v1/plsz".equals(item.target_url.trim())) {// 排卵试纸
							int[] time = TemNotificationActivity.getAlarmTime(mContext, 2);
							long clickTime = AppPreferences.getHomePlszClickTime(mContext);
							if (time != null && (clickTime <= 0 || clickTime <= DateUtils.getTodayStartMillis())) {
								redNum.setText(time[0]+":" + (time[1] < 10 ? "0"+time[1] : time[1]));
								redNum.setVisibility(View.VISIBLE);
							} else {
								redNum.setVisibility(View.GONE);
							}
						}
						
						// Applies the same rule to the temperature target, using alarm type 1 and
						// its own stored click time.
						if ("com.iyaya.mmbang://app/v1/bbt".equals(item.target_url.trim())) {// 体温监测
							int[] time = TemNotificationActivity.getAlarmTime(mContext, 1);
							long clickTime = AppPreferences.getHomeTemClickTime(mContext);
							if (time != null && (clickTime <= 0 || clickTime <= DateUtils.getTodayStartMillis())) {
								redNum.setText(time[0]+":" + (time[1] < 10 ? "0"+time[1] : time[1]));
								redNum.setVisibility(View.VISIBLE);
							} else {
								redNum.setVisibility(View.GONE);
							}
						}

						view.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								int pos = (Integer) v.getTag();

								final HomeInfoNew.Icon.Item homeIconsVo = icon.items.get(pos);

								final BadgeView redNum = (BadgeView)v.findViewById(R.id.item_main_grid_redNum);
								// The click time is saved only while the badge is visible; saving
								// now makes the check in initFunction hide the badge on rebuilds
								// for the rest of the day.
								if ("com.iyaya.mmbang://app/v1/plsz".equals(item.target_url.trim())
										&& redNum.getVisibility() == View.VISIBLE) {// 排卵试纸
									AppPreferences.saveHomePlszClickTime(mContext,System.currentTimeMillis());
								}
								if ("com.iyaya.mmbang://app/v1/bbt".equals(item.target_url.trim())
										&& redNum.getVisibility() == View.VISIBLE) {// 体温监测
									AppPreferences.saveHomeTemClickTime(mContext,System.currentTimeMillis());
								}
								if ("com.iyaya.mmbang://app/usercenter/babycj/list".equals(item.target_url.trim())) {
									LogMetricsUtils.trackChanjianRead("home_toolbox");
								}

								// userId stays 0 when no user info exists, so the notice version
								// is then saved under 0.
								long userId = 0;
								if (MyApplication.getInstance().getUserInfo() != null) userId = MyApplication.getInstance().getUserInfo().user_id;
								AppPreferences.saveNoticeVersionForUser(MyApplication.getInstance(), userId, item.icon_id, item.notice_version);
								// Only items with a zero count lose their badge on click; a count
								// badge stays until the data is rebuilt.
								if (item.number == 0 && redNum.getVisibility() != View.INVISIBLE) {
									redNum.setVisibility(View.GONE);
								}

								UrlCtrlUtil.startActivity(mContext,
										homeIconsVo.target_url);
								LogMetricsUtils.trackHomeToolboxClick(state,homeIconsVo.icon_id,
										homeIconsVo.target_url,homeIconsVo.__log_extra__);
							}
						});
						// The one static touch listener serves every cell because it keeps no
						// state.
						view.setOnTouchListener(buttonTouchListener);
						mHome_block_function.addView(view, lp);
						LogMetricsUtils.trackHomeToolboxExposure(state,item.icon_id, item.target_url,item.__log_extra__);
						// Only the path is matched, so any scheme or host whose path contains
						// "v1/record/" triggers the guide.
						final String targetPath =Uri.parse(item.target_url).getPath();
						// When several items match, each rewires the bubble and posts another
						// dismiss, so the last match supplies the anchor and the listeners.
						if(targetPath.contains("v1/record/") && !AppPreferences.isTimeDiaryGuided(mContext)){//时光记引导
							showed = true;
							bubble.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {//进时光记
									// The pending dismiss is removed first so that it cannot run
									// after the user has already acted.
									handler.removeCallbacks(dismissPopupWindowRunnable);
									AppPreferences.saveTimeDiaryGuide(mContext, true);
									UrlCtrlUtil.startActivity(mContext, item.target_url);
									bubble.setVisibility(GONE);
								}
							});
							View close = bubble.findViewById(R.id.bubble_image);
							close.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {//关闭
									handler.removeCallbacks(dismissPopupWindowRunnable);
									bubble.setVisibility(GONE);
									AppPreferences.saveTimeDiaryGuide(mContext, true);
								}
							});

							bubble.setArrowWidth(30.0f);
							bubble.setArrowHeight(20.0f);
							bubble.setArrowDirection(BubbleStyle.ArrowDirection.Up);
							bubble.setArrowPosPolicy(BubbleStyle.ArrowPosPolicy.TargetCenter);
							bubble.setArrowPosDelta(2.0f);
							bubble.setFillColor(Color.parseColor("#FFFEF0F0"));
							bubble.setCornerRadius(20.0f);
							bubble.setArrowTo(view);
							bubble.requestUpdateBubble();
							bubble.invalidate();
							
							RelativeLayout.LayoutParams bubblelp = (RelativeLayout.LayoutParams) bubble.getLayoutParams();
							// Cells 0 to 2 get a 20 dp left margin and later cells get 100 dp.
							if(i<3){
								bubblelp.leftMargin = DensityUtil2.dpToPx(20);
							}else{
								bubblelp.leftMargin = DensityUtil2.dpToPx(100);
							}
							
							handler.postDelayed(dismissPopupWindowRunnable, 5000);
						}
					}
				}
			}
		}
		// Visibility is set once after the loop, so the bubble shows only if some item qualified.
		if(showed){
			bubble.setVisibility(View.VISIBLE);
		}else{
			bubble.setVisibility(View.GONE);
		}

	}

	/**
	 * Shrinks a pressed cell to 90% around its centre in 100 ms and grows it back on up or cancel,
	 * and fillAfter holds the scale between events. Returning false leaves the event unconsumed,
	 * so the cell's click listener still fires.
	 */
	private static OnTouchListener buttonTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				ScaleAnimation smallAnimation = new ScaleAnimation(1f,
						0.9f, 1f, 0.9f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				smallAnimation.setDuration(100);
				smallAnimation.setFillAfter(true);
				v.startAnimation(smallAnimation);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				ScaleAnimation bigAnimation = new ScaleAnimation(0.9f,
						1f, 0.9f, 1f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				bigAnimation.setDuration(100);
				bigAnimation.setFillAfter(true);
				v.startAnimation(bigAnimation);
				break;
			}

			return false;
		}
	};

	/**
	 * Only the "more" text is registered here, and nothing happens if no ToolboxClickListener has
	 * been set.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_more_tools:
			if (onToolboxClickListener != null) {
				onToolboxClickListener.onMoreClick();
			}
			break;
		}
	}

}
