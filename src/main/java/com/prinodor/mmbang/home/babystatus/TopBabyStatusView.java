/*
 * Shows a horizontal pager of daily status pages for the current baby, with a page builder and
 * data source chosen by an integer role. initShaft is the entry point and must follow the
 * constructor's initViews: it stores the role, baby, welfare info and listener, refreshes the
 * bless and welfare buttons, and resets the go-to-today button. Role 1 then gets a one-page
 * adapter. Roles 2 and 3 reuse the application's cached ShaftData or build it through
 * BabyTipsLoader, record today's index and move the pager there. StatusPagerAdapter calls back
 * into getHYUI, getBYUI or getBabyUI, then fillData, so it shares mShaftData, mCurrentBaby, mRole,
 * mToday and mPath with the view, while page changes update the arrows and the go-to-today button.
 */
package com.prinodor.mmbang.home.babystatus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.BlessActivity;
import com.prinodor.mmbang.activity.CalendarActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.BabyItemVO;
import com.prinodor.mmbang.vo.HomeInfoNew;
import com.prinodor.mmbang.vo.Shaft;
import com.prinodor.mmbang.vo.ShaftData;
import com.prinodor.mmbang.widget.NScrollViewPager;
import com.prinodor.mmbang.widget.RoundProgressBar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.AppPreferences;
import unnamed.BabyTipsLoader;
import com.facebook.rebound.SpringSystem;
import unnamed.DateUtils;
import unnamed.EmoticonTextUtil;
import unnamed.ImageLoader2;
import unnamed.SafeToast;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.Spring;
import unnamed.ViewPagerScrollUtils;
import unnamed.ViewPropertyUtils;

public class TopBabyStatusView extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	/**
	 * Selects the page kind: 1 gives a single page, 2 pages over list_unborn, 3 pages over
	 * list_born; read by the adapter, fillData and the page-change listener.
	 */
	private int mRole;
	/**
	 * Filled with babyPics by initBabyPics; the map's key is the text cut out of each "baby" asset
	 * name and its value is the full asset file name.
	 */
	private AssetManager assets;
	private Map<String, String> babyPics;
	private ImageView mArrowLeft;
	private ImageView mArrowRight;
	private NScrollViewPager viewPager;
	private ShaftData mShaftData;
	/**
	 * Holds the page the adapter last reported as primary through setPrimaryItem.
	 */
	private View mCurrentPage;
	/**
	 * Local avatar file set by updateAvatar; it wins over the server avatar, and initShaft clears
	 * it whenever a different baby object is passed.
	 */
	private String mPath;
	private BabyStatusListener mListener;
	private ImageView ivBaoxi;
	private ImageView ivFreeWelfare;
	/**
	 * When null, needShowPregnancyWelfare always returns false, so the welfare button stays
	 * hidden.
	 */
	private HomeInfoNew.FreeWelfare mFreeWelfare;
	private AsyncTask<Void, Void, ShaftData> mAsyncTask;
	private Shaft mTodayShaft;
	private BabyItemVO mCurrentBaby;
	/**
	 * Pager index of today; getBabyUI offsets each page's date by position minus this value.
	 */
	private int mToday;
	/**
	 * True while goto_today is shown or sliding in; show and hide only animate when this flag
	 * changes, so repeated page changes do not restart the slide.
	 */
	private boolean lastTodayShowStatus;
	private ImageView goto_today;
	private FreeWelfareClickListener onFreeWelfareClickEventListener;

	public void setOnFreeWelfareClickEventListener(FreeWelfareClickListener onFreeWelfareClickEventListener) {
		this.onFreeWelfareClickEventListener = onFreeWelfareClickEventListener;
	}

	public TopBabyStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews(mContext);
	}

	public TopBabyStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initViews(mContext);
	}

	/**
	 * Inflates baby_status into this LinearLayout and binds the child views; every later method
	 * relies on these fields, so it runs from both constructors before anything else.
	 */
	public void initViews(Context context) {
		inflate(context, R.layout.baby_status, this);
		viewPager = (NScrollViewPager) findViewById(R.id.baby_status_pager);
		viewPager.setScrollble(true);
		// Passes 800 ms as the pager's scroll duration, used for arrow and go-to-today jumps.
		ViewPagerScrollUtils.setScrollDuration(viewPager, 800);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setArrowVisibility(position);
				// Only roles 2 and 3 have a today page; mShaftData is set before their adapter is
				// attached, so todayIndex is available here.
				if (mRole == 2 || mRole == 3) {
					if (mShaftData.todayIndex == position) {
						hideTodayAnimation(goto_today);
					} else {
						showTodayAnimation(goto_today);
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
		mArrowLeft = (ImageView) findViewById(R.id.arrow_left);
		mArrowLeft.setOnClickListener(this);
		mArrowRight = (ImageView) findViewById(R.id.arrow_right);
		mArrowRight.setOnClickListener(this);
		ivBaoxi = (ImageView) findViewById(R.id.baoxi);
		ivFreeWelfare = (ImageView) findViewById(R.id.free_welfare);
		goto_today = (ImageView) findViewById(R.id.goto_today);
		goto_today.setOnClickListener(this);
	}

	/**
	 * With a count of 5, position 4 hides the right arrow and position 0 hides the left; a single
	 * page hides both. The adapter must already be attached.
	 */
	private void setArrowVisibility(int position) {
		// 设置右箭头的显示隐藏
		if (position == viewPager.getAdapter().getCount() - 1) {
			mArrowRight.setVisibility(GONE);
		} else {
			mArrowRight.setVisibility(VISIBLE);
		}
		// 设置左箭头的显示隐藏
		if (position == 0) {
			mArrowLeft.setVisibility(GONE);
		} else {
			mArrowLeft.setVisibility(VISIBLE);
		}
	}

	/**
	 * Hides the button at once with no animation and resets the flag, so the first move away from
	 * today slides it in.
	 */
	private void initGotoTodayView() {
		lastTodayShowStatus = false;
		goto_today.clearAnimation();
		goto_today.setVisibility(View.INVISIBLE);
	}

	/**
	 * Slides the view in from one own width to the right over 300 ms; fillAfter keeps it in place
	 * and it turns visible as the slide starts.
	 */
	private void showTodayAnimation(final View view) {
		if (!lastTodayShowStatus) {
			lastTodayShowStatus = true;
			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			translateAnimation.setInterpolator(new LinearInterpolator());
			translateAnimation.setDuration(300);
			translateAnimation.setFillAfter(true);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					view.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			view.startAnimation(translateAnimation);
		}
	}

	/**
	 * Slides the view out by one own width to the right over 300 ms, then makes it invisible when
	 * the animation ends.
	 */
	private void hideTodayAnimation(final View view) {
		if (lastTodayShowStatus) {
			lastTodayShowStatus = false;
			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			translateAnimation.setInterpolator(new LinearInterpolator());
			translateAnimation.setDuration(300);
			translateAnimation.setFillAfter(true);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(INVISIBLE);
				}
			});
			view.startAnimation(translateAnimation);
		}
	}

	private void initBaoxiButton() {
		// When the baby or its bless info is missing, the button keeps whatever visibility it had
		// before.
		if (mCurrentBaby != null && mCurrentBaby.bless != null) {
			if (mCurrentBaby.bless.is_show) {
				ivBaoxi.setVisibility(View.VISIBLE);
				ivBaoxi.setOnClickListener(this);
			} else {
				ivBaoxi.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Needs mCurrentBaby to be non-null. Only type 2 babies can show the welfare button; the
	 * stored expected date and last shown week are kept in preferences across launches.
	 */
	private void initFreeWelfare() {
		if (mCurrentBaby.type != 2) {// 只有在怀孕期才有免费福利
			ivFreeWelfare.setVisibility(GONE);
		} else {
			String currentBirthday = mCurrentBaby.birthday;// 当前选中baby的预产期
			String lastSavedBirthday = AppPreferences.getLastExpectedDate();// 上次保存的预产期
			// A new expected date resets the last shown week to 0, so the welfare check treats it
			// as never shown.
			if (!TextUtils.isEmpty(currentBirthday) && !currentBirthday.equals(lastSavedBirthday)) {
				AppPreferences.saveLastShowWelfareWeek(0);
				AppPreferences.saveLastExpectedDate(currentBirthday);
			}
			int currentWeek = 0;
			if (mCurrentBaby.age != null) {
				currentWeek = Integer.parseInt(mCurrentBaby.age.week);
			}
			if (needShowPregnancyWelfare(currentWeek)) {
				ivFreeWelfare.setVisibility(VISIBLE);
				// Final copy for the listener; the click reports the week as it was when this
				// method ran.
				final int finalCurrentWeek = currentWeek;
				ivFreeWelfare.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (TopBabyStatusView.this.onFreeWelfareClickEventListener != null) {
							onFreeWelfareClickEventListener.onWelfareClick(finalCurrentWeek);
						}
					}
				});
			} else {
				ivFreeWelfare.setVisibility(GONE);
			}
		}
	}

	/**
	 * Weeks 12–31 are grouped in blocks of four by integer division and weeks 32–36 in blocks of
	 * two. It returns true if the last shown week is before the range or in another block.
	 * Example: last 13, current 15 gives 3 and 3, so false; current 16 gives 4, so true. Other
	 * weeks give false. It only reads the stored week.
	 */
	private boolean needShowPregnancyWelfare(int currentWeek) {
		boolean flag = false;
		if (mFreeWelfare != null) {
			int lastShownWeek = AppPreferences.getLastShowWelfareWeek();
			if (currentWeek >= 12 && currentWeek <= 31) {
				if ((lastShownWeek < 12) || (lastShownWeek / 4 != currentWeek / 4)) {
					flag = true;
				}
			} else if (currentWeek >= 32 && currentWeek <= 36) {
				if ((lastShownWeek < 32) || (lastShownWeek / 2 != currentWeek / 2)) {
					flag = true;
				}
			}
		}

		return flag;
	}

	/**
	 * 填充数据
	 */
	public void fillData(View v, int position) {
		View mLinearBabyHint = v.findViewById(R.id.ll_baby_hint);
		TextView mBabyHint = (TextView) v.findViewById(R.id.baby_hint);
		View mLinearMotherHint = v.findViewById(R.id.ll_mother_hint);
		TextView mMomHint = (TextView) v.findViewById(R.id.mother_hint);
		ImageView mBabyIcon = (ImageView) v.findViewById(R.id.icon_baby);
		TextView babyName = (TextView) v.findViewById(R.id.baby_name);
		if (mRole != 2 && mRole != 3) {
			babyName.setText("小贴士");
			mBabyIcon.setImageResource(R.drawable.home_pregnant_baby_hint);
			mLinearMotherHint.setVisibility(GONE);
			if (mCurrentBaby.grow_up != null && !TextUtils.isEmpty(mCurrentBaby.grow_up.text)) {
				mLinearBabyHint.setVisibility(VISIBLE);
				mBabyHint.setText(mCurrentBaby.grow_up.text);
			} else {
				mLinearBabyHint.setVisibility(GONE);
			}
		} else {
			// These listeners only report a metric; they do not change the page.
			mBabyHint.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					LogMetricsUtils.reportMetric("home_baby_change_click");
				}
			});
			mMomHint.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					LogMetricsUtils.reportMetric("home_mother_change_click");
				}
			});
			if (mShaftData != null) {
				Shaft shaft = null;
				// Role 2 indexes list_unborn directly; an index out of range leaves shaft null and
				// the page unfilled.
				if (mRole == 2) {
					if (mShaftData.list_unborn != null) {
						int unbornCnt = mShaftData.list_unborn.size();
						if (position < unbornCnt) {
							shaft = mShaftData.list_unborn.get(position);
						}
					}
				} else {
					if (mShaftData.list_born != null && mShaftData.size_born > position) {
						// Positions below size0_1 map one to one onto list_born. Later positions
						// map seven to one: pos = ceil((position - size0_1 + 1) / 7). With size0_1
						// = 365, positions 365 to 371 give pos 1 and index 366, and 372 gives pos
						// 2. The result is clamped to the last entry. getBabyUI uses the same
						// formula, so the two must stay in step.
						if (position < mShaftData.size0_1) {
							shaft = mShaftData.list_born.get(position);
						} else {
							int pos = (position - mShaftData.size0_1 + 1) / 7
									+ (((position - mShaftData.size0_1 + 1) % 7 == 0) ? 0 : 1);
							if (mShaftData.size0_1 + pos >= mShaftData.list_born.size()) {
								pos = mShaftData.list_born.size() - 1 - mShaftData.size0_1;
							}
							shaft = mShaftData.list_born.get(mShaftData.size0_1 + pos);
						}
					}
				}
				if (shaft != null) {
					if (mRole == 3) {
						// A local file from updateAvatar takes priority over the server avatar
						// URL.
						if (mCurrentBaby != null && !TextUtils.isEmpty(mPath)) {
							ImageLoader2.loadThumbnail(mContext, mPath, mBabyIcon, R.drawable.home_icon_baby);
						} else if (mCurrentBaby != null && !TextUtils.isEmpty(mCurrentBaby.avatar)) {
							ImageLoader2.loadThumbnail(mContext, mCurrentBaby.avatar, mBabyIcon,
									R.drawable.home_icon_baby);
						}
						String babyNick = mCurrentBaby.baby_name;
						if (!TextUtils.isEmpty(babyNick)) {
							// Long nicknames are cut to their first three chars so the label fits.
							if (babyNick.length() > 3) {
								babyName.setText(babyNick.substring(0, 3));
							} else {
								babyName.setText(babyNick);
							}
						} else {
							babyName.setText("宝宝");
						}
					} else {
						mBabyIcon.setImageResource(R.drawable.home_icon_baby);
						babyName.setText("宝宝");
					}
					if (!TextUtils.isEmpty(shaft.description)) {
						mLinearBabyHint.setVisibility(VISIBLE);
						mBabyHint.setText(shaft.description);
					} else {
						mLinearBabyHint.setVisibility(GONE);
					}
					if (!TextUtils.isEmpty(shaft.mother_desc)) {
						mLinearMotherHint.setVisibility(VISIBLE);
						mMomHint.setText(shaft.mother_desc);
					} else {
						mLinearMotherHint.setVisibility(GONE);
					}
				}
			}
		}
	}

	/**
	 * Acts only when the file exists and the baby is type 3. Storing mPath makes pages created
	 * later use it, and the loop updates pages the pager currently holds as children.
	 */
	public void updateAvatar(String path, String avatar) {
		File file = new File(path);
		if (file != null && file.exists()) {
			if (mCurrentBaby != null && mCurrentBaby.type == 3) {
				mPath = path;
				int size = viewPager.getChildCount();
				for (int i = 0; i < size; i++) {
					View child = viewPager.getChildAt(i);
					ImageView imageView = (ImageView) child.findViewById(R.id.baby_pic);
					if (imageView != null) {
						ImageLoader2.load(mContext, path, imageView);
					}
					ImageView icon_camera = (ImageView) child.findViewById(R.id.icon_camera);
					if (icon_camera != null) {
						icon_camera.setVisibility(GONE);
					}
					ImageView icon_baby = (ImageView) child.findViewById(R.id.icon_baby);
					if (icon_baby != null) {
						ImageLoader2.load(mContext, path, icon_baby);
					}
				}
			}
		}
	}

	/**
	 * Inflates the role 1 page and adds it to the container, as instantiateItem requires. It shows
	 * a record prompt until has_recorded is set, then the rate. Tips need at least two entries:
	 * the first is the title, the second the subtitle. The date shown is always the current day.
	 */
	private View getBYUI(ViewGroup container, int position) {
		View view = inflate(mContext, R.layout.baby_status_beiyun, null);
		container.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ImageView recordBtn = (ImageView) view.findViewById(R.id.recored_btn);
		View ll_parent = view.findViewById(R.id.ll_parent);
		TextView hypercent = (TextView) view.findViewById(R.id.hyl);
		TextView hyDesc = (TextView) view.findViewById(R.id.hy_desc);
		TextView mainTitle = (TextView) view.findViewById(R.id.title_main);
		TextView dateTv = (TextView) view.findViewById(R.id.title_main_date);
		TextView subTitle = (TextView) view.findViewById(R.id.title_sub);
		if (mCurrentBaby != null && !mCurrentBaby.has_recorded) {
			hypercent.setVisibility(View.GONE);
			hyDesc.setText("请记录");
			recordBtn.setVisibility(View.VISIBLE);
		} else {
			recordBtn.setVisibility(View.GONE);
			hypercent.setVisibility(View.VISIBLE);
			hypercent.setText(mCurrentBaby.rate);
			hyDesc.setText("今日好孕率");
		}
		if (mCurrentBaby != null && mCurrentBaby.tips != null && mCurrentBaby.tips.size() >= 2) {
			mainTitle.setText(mCurrentBaby.tips.get(0));
			EmoticonTextUtil.setTextWithBoldDigits(subTitle, mCurrentBaby.tips.get(1));
		}
		Calendar newCalendar = Calendar.getInstance(Locale.CHINA);
		dateTv.setText(DateUtils.formatWith(DateUtils.monthDayFormat, newCalendar.getTime()));
		ll_parent.setOnClickListener(this);
		return view;
	}

	/**
	 * Builds a role 3 page dated today plus (position - mToday) days; with mToday 100, position
	 * 103 is three days after today. An unparsable birthday falls back to the current date. The
	 * computed date and labels are written into the Shaft objects held by mShaftData, which
	 * fillData then reads.
	 */
	private View getBabyUI(ViewGroup container, int position) {
		View view = inflate(mContext, R.layout.baby_status_baby, null);
		Calendar today = Calendar.getInstance(Locale.CHINA);
		container.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		Shaft shaft;
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		Date birthdayDate = DateUtils.parseWith(DateUtils.compactDateFormat, mCurrentBaby.birthday);
		if (birthdayDate == null) {
			birthdayDate = new Date();
		}
		calendar.setTime(birthdayDate);
		if (position < mShaftData.size0_1) {
			today.add(Calendar.DAY_OF_MONTH, position - mToday);
			shaft = mShaftData.list_born.get(position);
			shaft.dateString = DateUtils.formatWith(DateUtils.monthDayFormat, today.getTime());
			// The last daily entry is labelled with the one-year mark instead of its stored info.
			if (position == mShaftData.size0_1 - 1) {
				shaft.baby_info = "1岁";
			}
		} else {
			int size0_1 = mShaftData.size0_1;
			// Same weekly grouping and clamp as in fillData, so both read the same list entry.
			int pos = (position - size0_1 + 1) / 7 + (((position - size0_1 + 1) % 7 == 0) ? 0 : 1);
			if (pos + size0_1 >= mShaftData.list_born.size()) {
				pos = mShaftData.list_born.size() - 1 - size0_1;
			}
			shaft = mShaftData.list_born.get(pos + size0_1);
			Calendar newCalendar = Calendar.getInstance(Locale.CHINA);
			newCalendar.setTime(birthdayDate);
			newCalendar.add(Calendar.DAY_OF_MONTH, position - mToday);
			today.add(Calendar.DAY_OF_MONTH, position - mToday);
			shaft.dateString = DateUtils.formatWith(DateUtils.monthDayFormat, today.getTime());

			// Age in whole years between the birthday and this page's date gives the current and
			// next stage labels.
			int year = BabyTipsLoader.yearsBetween(calendar, today);
			shaft.current_stage = year + "岁";
			shaft.next_stage = (year + 1) + "岁";
			shaft.baby_info = BabyTipsLoader.buildAgeString(calendar, today);
		}

		TextView title_main = (TextView) view.findViewById(R.id.title_main);
		TextView dateTv = (TextView) view.findViewById(R.id.title_main_date);
		TextView tv_sgtz = (TextView) view.findViewById(R.id.baby_sgtz);
		dateTv.setText(shaft.dateString);
		if (shaft.baby_info != null) {
			title_main.setText(shaft.baby_info);
		}
		// Gender 2 uses boy_tips, 3 uses girl_tips and any other value falls back to boy_tips;
		// each needs at least two lines.
		if (mCurrentBaby != null && mCurrentBaby.baby_gender == 2) {
			if (shaft.boy_tips != null && shaft.boy_tips.size() >= 2) {
				String tipsText = shaft.boy_tips.get(0) + "\n" + shaft.boy_tips.get(1);
				tv_sgtz.setText(tipsText);
			}
		} else if (mCurrentBaby != null && mCurrentBaby.baby_gender == 3) {
			if (shaft.girl_tips != null && shaft.girl_tips.size() >= 2) {
				String tipsText = shaft.girl_tips.get(0) + "\n" + shaft.girl_tips.get(1);
				tv_sgtz.setText(tipsText);
			}
		} else {
			if (mCurrentBaby != null && shaft.boy_tips != null && shaft.boy_tips.size() >= 2) {
				String tipsText = shaft.boy_tips.get(0) + "\n" + shaft.boy_tips.get(1);
				tv_sgtz.setText(tipsText);
			}
		}
		// General tips are set last, so when present they replace the gender-specific text.
		if (shaft.tips != null && shaft.tips.size() >= 2) {
			String tipsText = shaft.tips.get(0) + "\n" + shaft.tips.get(1);
			tv_sgtz.setText(tipsText);
		}
		ImageView icon_camera = (ImageView) view.findViewById(R.id.icon_camera);
		icon_camera.setOnClickListener(this);
		RatioImageView mBabyImage = (RatioImageView) view.findViewById(R.id.baby_pic);
		mBabyImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					LogMetricsUtils.reportMetric("home_baby_photo");
					mListener.onPhotoClick();
				}
			}
		});
		// The camera icon only shows when neither a local path nor a server avatar exists, so the
		// user has something to tap to add a photo.
		if (mCurrentBaby != null && mCurrentBaby.type == 3 && mPath != null) {
			icon_camera.setVisibility(GONE);
			ImageLoader2.loadThumbnail(mContext, mPath, mBabyImage, R.drawable.home_icon_baby_big);
		} else {
			if (mCurrentBaby != null && !TextUtils.isEmpty(mCurrentBaby.avatar)) {
				icon_camera.setVisibility(GONE);
				ImageLoader2.loadThumbnail(mContext, mCurrentBaby.avatar, mBabyImage, R.drawable.home_icon_baby_big);
			} else {
				icon_camera.setVisibility(VISIBLE);
			}
		}
		return view;
	}

	/**
	 * Builds a role 2 page dated from the birthday string plus shaft.day days. The progress ring
	 * animates toward position*100/280 percent, and the picture is chosen by shaft.week.
	 */
	private View getHYUI(ViewGroup container, final int position) {
		Shaft shaft = null;
		if (position < mShaftData.list_unborn.size()) {
			shaft = mShaftData.list_unborn.get(position);
		}
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		Date birthdayDate = DateUtils.parseWith(DateUtils.compactDateFormat, mCurrentBaby.birthday);
		if (birthdayDate == null) {
			birthdayDate = new Date();
		}
		calendar.setTime(birthdayDate);
		calendar.add(Calendar.DAY_OF_MONTH, shaft.day);
		shaft.dateString = DateUtils.formatWith(DateUtils.monthDayFormat, calendar.getTime());
		View view = inflate(mContext, R.layout.baby_status_huaiyun, null);
		final RoundProgressBar progressBar = (RoundProgressBar) view.findViewById(R.id.progress_weight_1);
		container.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Animates the progress ring by doubling the value every 150 ms until it reaches the position
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Starting from position/32, the value doubles until it reaches position; for 140
				// it runs 4, 8, 16, 32, 64, 128 and then shows 50 percent. Positions under 32
				// start at 0 and jump straight to the final value.
				int value = msg.arg1;
				if (value < position && value != 0) {
					progressBar.setProgress((value * 100) / 280);
					progressBar.invalidate();
					Message next = new Message();
					next.arg1 = value * 2;
					next.what = 1;
					sendMessageDelayed(next, 150);
				} else {
					progressBar.setProgress((position * 100) / 280);
					progressBar.invalidate();
				}
			}
		};
		Message message = new Message();
		message.what = 1;
		// The Handler is bound to the looper of the thread that builds the page, so progress
		// updates run there.
		message.arg1 = position / 32;
		handler.sendMessageDelayed(message, 150);

		TextView titleView = (TextView) view.findViewById(R.id.title_main);
		TextView dateTv = (TextView) view.findViewById(R.id.title_main_date);
		dateTv.setText(shaft.dateString);
		String text = shaft.baby_info;
		titleView.setText(text);

		ImageView baby_icon = (ImageView) view.findViewById(R.id.baby_pic);
		refreshBabyIcon(baby_icon, shaft.week);
		baby_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogMetricsUtils.reportMetric("home_pregnant_baby");
				startBabyIconAnimation(v);
			}
		});

		// Needs at least three tips: the third is the subtitle, and the first two fill the
		// description only when both are non-empty, otherwise it is set empty.
		if (shaft.tips != null && shaft.tips.size() != 0 && shaft.tips.size() >= 3) {
			TextView subTitle = (TextView) view.findViewById(R.id.title_sub);
			EmoticonTextUtil.setTextWithBoldDigits(subTitle, shaft.tips.get(2));
			TextView desc = (TextView) view.findViewById(R.id.baby_desc);
			String descStr = "";
			if (!TextUtils.isEmpty(shaft.tips.get(0)) && !TextUtils.isEmpty(shaft.tips.get(1))) {
				descStr = mContext.getString(R.string.baby_status_huaiyun1, shaft.tips.get(0), shaft.tips.get(1));
			}
			desc.setText(descStr);
		}
		return view;
	}

	/**
	 * Each tap makes a new spring going from 0 to 1 with tension 80 and friction 4. The scale goes
	 * from 1.1 to 1.0 in X and 0.9 to 1.0 in Y; the low friction makes it wobble before it
	 * settles.
	 */
	private void startBabyIconAnimation(final View v) {
		SpringSystem mSpringSystem = SpringSystem.create();
		Spring spring = mSpringSystem.createSpring();
		spring.addListener(new SpringListener() {
			@SuppressLint("NewApi")
			@Override
			public void onSpringUpdate(Spring spring) {
				float value = (float) spring.getCurrentValue();
				float scale = 1.1f - (value * 0.1f);
				ViewPropertyUtils.setScaleX(v, scale);
				ViewPropertyUtils.setScaleY(v, 0.9f + (0.1f * value));
			}

			@Override
			public void onSpringAtRest(Spring spring) {
			}

			@Override
			public void onSpringActivate(Spring spring) {

			}

			@Override
			public void onSpringEndStateChange(Spring spring) {
			}

		});
		SpringConfig config = new SpringConfig(80.0, 4.0);
		spring.setSpringConfig(config);
		spring.setEndValue(1.0);
	}

	/**
	 * Clamps the week to 1–40 and looks up key week-1, so weeks map to keys "0" to "39". Needs
	 * initBabyPics to have run; on any failure the trace is printed and the icon keeps its
	 * previous image.
	 */
	private void refreshBabyIcon(ImageView baby_icon, int i_week) {
		if (i_week < 1) {
			i_week = 1;
		} else if (i_week > 40) {
			i_week = 40;
		}
		String babypic = babyPics.get("" + (i_week - 1));
		InputStream baby_is = null;
		try {
			baby_is = assets.open(babypic);
			Bitmap baby_bitmap = BitmapFactory.decodeStream(baby_is);
			baby_icon.setImageBitmap(baby_bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (baby_is != null) {
					baby_is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The bless, welfare and go-to-today controls are refreshed before the adapter is replaced.
	 * mPath is reset only when a different object is passed, even if it describes the same baby.
	 */
	public void initShaft(int role, BabyItemVO currentBaby, HomeInfoNew.FreeWelfare freeWelfare, String serverTime,
			BabyStatusListener listener) {
		mRole = role;
		mFreeWelfare = freeWelfare;
		if (currentBaby != mCurrentBaby) {
			mPath = null;
		}
		mCurrentBaby = currentBaby;
		mListener = listener;

		initBaoxiButton();
		initFreeWelfare();
		initGotoTodayView();

		if (role == 1) {
			mArrowRight.setVisibility(GONE);
			mArrowLeft.setVisibility(GONE);
			viewPager.setAdapter(new StatusPagerAdapter(mRole));
		} else {
			mArrowRight.setVisibility(VISIBLE);
			mArrowLeft.setVisibility(VISIBLE);
			initBabyPics();

			// Reuses the application-wide ShaftData and replaces its list0_1 with the cached
			// shafts. For role 3 mergeBornList supplies the object the pager then uses.
			ShaftData shaftData = MyApplication.getInstance().shaftData;
			if (shaftData != null && MyApplication.shafts != null) {
				shaftData.list0_1.clear();
				shaftData.list0_1.addAll(MyApplication.shafts);
				mShaftData = shaftData;
				mShaftData.type = role;
				if (role == 3) {
					mShaftData = BabyTipsLoader.mergeBornList(shaftData, mContext, mRole, mCurrentBaby.birthday,
							serverTime);
				}
				int index = BabyTipsLoader.computeTodayIndex(mShaftData, mRole, mCurrentBaby.birthday, serverTime);
				mToday = index;
				mShaftData.todayIndex = index;
				viewPager.setAdapter(new StatusPagerAdapter(mRole));
				// Initial page: todayIndex if it is in range, 0 if it is negative, and at or past
				// the end size_unborn for role 2 or size_born - 1 for role 3.
				if (role == 2) {
					int initIndex = 0;
					if (shaftData.todayIndex >= 0 && shaftData.todayIndex < shaftData.size_unborn) {
						initIndex = shaftData.todayIndex;
					} else if (shaftData.todayIndex >= shaftData.size_unborn) {
						initIndex = shaftData.size_unborn;
					}
					viewPager.setCurrentItem(initIndex);
					setArrowVisibility(initIndex);
				} else if (role == 3) {
					int initIndex = 0;
					if (shaftData.todayIndex >= 0 && shaftData.todayIndex < shaftData.size_born) {
						initIndex = shaftData.todayIndex;
					} else if (shaftData.todayIndex >= shaftData.size_born) {
						initIndex = shaftData.size_born - 1;
					}
					viewPager.setCurrentItem(initIndex);
					setArrowVisibility(initIndex);
				}
			} else {
				generateData(role, currentBaby, serverTime);
			}
		}
	}

	/**
	 * Fallback when no cached data exists: builds ShaftData synchronously on the calling thread
	 * and logs how long it took, then positions the pager like initShaft.
	 */
	private void generateData(final int role, final BabyItemVO currentBaby, final String serverTime) {
		long start = System.currentTimeMillis();
		ShaftData shaftData = BabyTipsLoader.buildShaftData(mContext, role, currentBaby.birthday, serverTime);
		long end = System.currentTimeMillis();
		Log.e("1111111111", "time = " + (end - start));
		mShaftData = shaftData;
		viewPager.setAdapter(new StatusPagerAdapter(mRole));
		if (role == 2) {
			int initIndex = 0;
			if (shaftData.todayIndex >= 0 && shaftData.todayIndex < shaftData.size_unborn) {
				initIndex = shaftData.todayIndex;
			} else if (shaftData.todayIndex > shaftData.size_unborn) {
				initIndex = shaftData.size_unborn;
			}
			viewPager.setCurrentItem(initIndex);
			setArrowVisibility(initIndex);
		} else if (role == 3) {
			int initIndex = 0;
			if (shaftData.todayIndex >= 0 && shaftData.todayIndex < shaftData.size_born) {
				initIndex = shaftData.todayIndex;
			} else if (shaftData.todayIndex > shaftData.size_born) {
				initIndex = shaftData.size_born;
			}
			viewPager.setCurrentItem(initIndex);
			setArrowVisibility(initIndex);
		}
	}

	/**
	 * Runs once while babyPics is null. For names starting with "baby", the key is the text from
	 * five chars after "baby" up to ".png", so "baby_12.png" gives "12". If listing fails,
	 * babyPics may stay null and the next call tries again.
	 */
	private void initBabyPics() {
		if (babyPics == null) {
			try {
				assets = mContext.getAssets();
				String[] babyPicsNames = assets.list("");
				babyPics = new HashMap<String, String>();
				for (int i = 0; i < babyPicsNames.length; i++) {
					if (babyPicsNames[i].startsWith("baby")) {
						String okStr = babyPicsNames[i].subSequence(babyPicsNames[i].indexOf("baby") + 5,
								babyPicsNames[i].indexOf(".png")).toString();
						babyPics.put(okStr, babyPicsNames[i]);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Dispatches all clicks by view id. FLAG_ACTIVITY_NEW_TASK is added when the context is not an
	 * Activity, since Android requires it to start an activity from such a context.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.ll_parent) {
			LogMetricsUtils.reportMetric("home_beiyun_calendar");
			Intent intent = new Intent(mContext, CalendarActivity.class);
			if (!(mContext instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			mContext.startActivity(intent);
		} else if (viewId == R.id.goto_today) {
			// Jumps straight to today's page and hides the button; onPageSelected would hide it
			// too.
			if (mShaftData != null) {
				viewPager.setCurrentItem(mShaftData.todayIndex);
				hideTodayAnimation(goto_today);
			}
		} else if (viewId == R.id.arrow_left) {
			// 获取当前显示的第几个页面
			int index = viewPager.getCurrentItem();
			if (index == 0) {
				SafeToast.showToast(mContext, "已经滑动第一页了");
			} else {
				if (viewPager.getAdapter() != null) {
					LogMetricsUtils.trackHomePregnantChange("left", mRole);
					viewPager.setCurrentItem(index - 1);
				}
			}
		} else if (viewId == R.id.arrow_right) {
			// 获取当前显示的第几个页面
			int index = viewPager.getCurrentItem();
			if (viewPager.getAdapter() != null) {
				if (index == viewPager.getAdapter().getCount()) {
					SafeToast.showToast(mContext, "已经滑动最后一页了");
				} else {
					LogMetricsUtils.trackHomePregnantChange("right", mRole);
					viewPager.setCurrentItem(index + 1);
				}
			}
		} else if (viewId == R.id.baoxi) {
			LogMetricsUtils.reportMetric("home_baoxi_button_click");
			// The listener may take over the bless click. Otherwise only the id, index and birth
			// date fields are copied into a new BabyItemVO sent as the "baby" extra.
			if (mListener == null || !mListener.interceptBless()) {
				Intent intent = new Intent(mContext, BlessActivity.class);
				BabyItemVO baby = new BabyItemVO();
				baby.baby_id = mCurrentBaby.baby_id;
				baby.index = mCurrentBaby.index;
				baby.baby_birth_day = mCurrentBaby.baby_birth_day;
				baby.baby_birth_month = mCurrentBaby.baby_birth_month;
				baby.baby_birth_week = mCurrentBaby.baby_birth_week;
				baby.baby_birth_year = mCurrentBaby.baby_birth_year;
				intent.putExtra("baby", baby);
				if (!(mContext instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				mContext.startActivity(intent);
			}
		} else if (viewId == R.id.icon_camera) {
			if (mListener != null) {
				LogMetricsUtils.reportMetric("home_baby_photo");
				mListener.onPhotoClick();
			}
		}
	}

	/**
	 * The role is fixed when the adapter is built, and initShaft sets a fresh adapter each time.
	 * Each page is built on demand and removed when the pager discards it.
	 */
	class StatusPagerAdapter extends PagerAdapter {
		private int role;

		public StatusPagerAdapter(int role) {

			this.role = role;
		}

		@Override
		public int getCount() {
			// Role 2 counts size_unborn, role 3 size_born, role 1 one page; any other role, or
			// missing data, gives no pages.
			int count = 0;
			if (role == 2) {
				if (mShaftData != null) {
					count = mShaftData.size_unborn;
				}
			} else if (role == 1) {
				count = 1;
			} else if (role == 3) {
				if (mShaftData != null) {
					count = mShaftData.size_born;
				}
			}
			return count;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are their own keys, since instantiateItem returns the inflated view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPage(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			mCurrentPage = (View) object;
		}

		/**
		 * Each builder adds its view to the container before fillData fills the shared hint rows.
		 */
		public View createPage(ViewGroup container, int position) {
			View view = null;
			if (role == 2) {
				view = getHYUI(container, position);
				fillData(view, position);
			} else if (role == 1) {
				view = getBYUI(container, position);
				fillData(view, position);
			} else if (role == 3) {
				view = getBabyUI(container, position);
				fillData(view, position);
			}
			return view;
		}
	}

	/**
	 * onPhotoClick is fired by both the camera icon and the baby photo; interceptBless returning
	 * true stops BlessActivity from opening.
	 */
	public interface BabyStatusListener {
		void onPhotoClick();

		boolean interceptBless();
	}

	public interface FreeWelfareClickListener {
		void onWelfareClick(int week);
	}

	/**
	 * Only hides the button; the next initShaft may show it again through initFreeWelfare.
	 */
	public void hideFreeWelfare() {
		if (ivFreeWelfare != null) {
			ivFreeWelfare.setVisibility(View.GONE);
		}
	}
}
