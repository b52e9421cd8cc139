/*
 * A three-page profile setup screen where the user picks a baby's gender, birth date, figure and
 * character traits, then saves them. initViews inflates three page layouts into a vertical paging
 * scroll view, sets this activity as listener on the controls and calls loadProfile. loadProfile's
 * response fills the fields birthday, gender, figure and characters and checks the matching
 * controls. User changes update those same fields through the click and checked-change callbacks,
 * and tapping the page3 image sends them through submitProfile. Scrolling past page one is blocked
 * until a gender radio is checked.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.o2o.vo.O2OProfile;
import com.prinodor.mmbang.o2o.widget.O2OSplashScrollView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.HttpCallback;
import unnamed.RequestInfo;
import unnamed.BitmapCache;
import unnamed.RequestBuilder;
import unnamed.ToastUtil;
import unnamed.CompatDatePickerDialog;

/**
 * splash界面
 * 
 */
@TargetApi(11)
public class ActivityO2OSplash extends BaseO2OActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

	private RelativeLayout page1View;
	private LinearLayout page2View;
	private LinearLayout page3View;
	private O2OSplashScrollView scrollView;
	private LinearLayout page2Layout;
	private LinearLayout page3Layout;

	private TextView dateTextView;
	private Button jumpButton;
	private RadioGroup genderGroup;
	private RadioGroup figureGroup1;
	private RadioGroup figureGroup2;
	private RadioButton maleRadio;
	private RadioButton femaleRadio;

	/**
	 * Read from the launching intent's extra, defaulting to false; when true the skip button is
	 * shown, and after a successful save the home screen is started before this activity finishes.
	 */
	private boolean isFirstChangeBaby;
	private BitmapCache profileService;
	private RequestBuilder requestBuilder;

	private ImageView ageImage;
	private ImageView page2ArrowImage;
	private ImageView page3ArrowImage;
	private ImageView page3Image;

	private boolean isClearingRadio = false;
	private CheckBox characterBox1;
	private CheckBox characterBox2;
	private CheckBox characterBox3;
	private CheckBox characterBox4;
	private CheckBox characterBox5;
	private CheckBox characterBox6;
	/**
	 * Track which arrow drawable each page header shows, so onScrolled swaps the image only when
	 * the arrow has to flip rather than on every scroll event.
	 */
	private boolean page2ArrowUp = true;
	private boolean page3ArrowUp = true;

	/**
	 * Set to the current moment by initData and used as the latest date the birth-date picker
	 * allows.
	 */
	private Calendar maxDateCalendar;
	protected O2OProfile profile;
	/** outdoor_id of the last profile save. */
	private int outdoorId;
	protected Calendar birthCalendar;
	private String birthday;
	/**
	 * Gender code sent on save: 2 for the male radio, 3 for the female radio, matching the codes
	 * setGender reads from the profile.
	 */
	private int gender;
	private int figure;
	/**
	 * Character codes 1 to 6 in the order the boxes were checked; after a profile loads this is
	 * the same list object as profile.characters.
	 */
	protected List<Integer> characters = new ArrayList<Integer>();
	/**
	 * Starts true so the checked-change events fired while setCharacters restores saved boxes do
	 * not add the same codes to characters a second time.
	 */
	private boolean ignoreCharacterChanges = true;
	/**
	 * Copied from the scroll view's measured screen height in the first global layout pass; it
	 * stays 0 until then.
	 */
	protected int screenHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before the content view is set, and initViews calls
		// setContentView, so this has to come before the super call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {

		setContentView(R.layout.o2o_splash);

		isFirstChangeBaby = getIntent().getBooleanExtra("isFirstChangeBaby", false);

		profileService = new BitmapCache(this);
		requestBuilder = new RequestBuilder(this);

		scrollView = (O2OSplashScrollView) findViewById(R.id.o2o_splash_scrollview);
		ImageView o2o_splash_back = (ImageView) findViewById(R.id.o2o_splash_back);
		o2o_splash_back.setOnClickListener(this);

		page1View = (RelativeLayout) getLayoutInflater().inflate(R.layout.o2o_splash_page1, null);
		page2View = (LinearLayout) getLayoutInflater().inflate(R.layout.o2o_splash_page2, null);
		page3View = (LinearLayout) getLayoutInflater().inflate(R.layout.o2o_splash_page3, null);

		// The skip button lives on page one and only gets a listener when the flag is set, so its
		// click case can only fire on a first-time run.
		jumpButton = (Button) page1View.findViewById(R.id.page1_jump);

		if (isFirstChangeBaby) {
			jumpButton.setVisibility(View.VISIBLE);
			jumpButton.setOnClickListener(this);
		} else {
			jumpButton.setVisibility(View.GONE);
		}

		ageImage = (ImageView) page1View.findViewById(R.id.page1_image2);

		genderGroup = (RadioGroup) page1View.findViewById(R.id.page1_radioGroup);
		maleRadio = (RadioButton) page1View.findViewById(R.id.page1_radioMale);
		femaleRadio = (RadioButton) page1View.findViewById(R.id.page1_radioFemale);
		genderGroup.setOnCheckedChangeListener(this);

		scrollView.addView(page1View);
		scrollView.addView(page2View);
		scrollView.addView(page3View);

		page2Layout = (LinearLayout) page2View.findViewById(R.id.page2_ll1);
		page3Layout = (LinearLayout) page3View.findViewById(R.id.page3_ll1);

		page2Layout.setOnClickListener(this);
		page3Layout.setOnClickListener(this);

		page2ArrowImage = (ImageView) page2View.findViewById(R.id.page2_ll1_image);
		page3ArrowImage = (ImageView) page3View.findViewById(R.id.page3_ll1_image);

		dateTextView = (TextView) page1View.findViewById(R.id.page1_textview);
		page3Image = (ImageView) page3View.findViewById(R.id.page3_image);

		dateTextView.setOnClickListener(this);
		page3Image.setOnClickListener(this);

		if (!isFirstChangeBaby) {
			page3Image.setImageResource(R.drawable.o2o_splash_complete_modify);
		}

		// Header heights depend on the scroll view's measured height, which is unknown until
		// layout, so they are set in a one-shot global layout listener. With a height of 1200 each
		// header becomes 1200 * 1 / 6 = 200.
		ViewTreeObserver vto = this.scrollView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {// 不要和onLayout方法搞混&&搞不明白不要用这个方法-_-!!
				screenHeight = scrollView.mScreenHeight;
				scrollView.isLayout = true;
				scrollView.isMeasure = true;
				page2Layout.getLayoutParams().height = screenHeight * 1 / 6;
				page3Layout.getLayoutParams().height = screenHeight * 1 / 6;

				scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);// 防止多次被触发
			}
		});

		scrollView.setPageListener(new O2OSplashScrollView.PageListener() {

			@Override
			public void onPageSelected(int page) {

			}

			@Override
			public void onScrolled(int scrollY) {
				// Page one spans five sixths of the screen, so the page2 arrow flips once
				// scrolling passes half of that; with a height of 1200 the threshold is 1000 / 2 =
				// 500, and for page3 it is 1000 + 500 = 1500.
				if (scrollY >= screenHeight * 5 / 6 / 2) {
					if (!page2ArrowUp) {
						page2ArrowImage.setImageResource(R.drawable.round_arrow_up);
						page2ArrowUp = true;
					}
				} else {
					if (page2ArrowUp) {
						page2ArrowImage.setImageResource(R.drawable.round_arrow_down);
						page2ArrowUp = false;
					}
				}

				if (scrollY >= screenHeight * 5 / 6 + screenHeight * 5 / 6 / 2) {
					if (!page3ArrowUp) {
						page3ArrowImage.setImageResource(R.drawable.round_arrow_up);
						page3ArrowUp = true;
					}
				} else {
					if (page3ArrowUp) {
						page3ArrowImage.setImageResource(R.drawable.round_arrow_down);
						page3ArrowUp = false;
					}
				}
			}

			@Override
			public boolean canScroll() {
				// Until a gender radio is checked the scroll view refuses to move, keeping the
				// user on page one.
				return isGenderSelected();
			}
		});

		figureGroup1 = (RadioGroup) page2View.findViewById(R.id.page2_radioGroup1);
		figureGroup2 = (RadioGroup) page2View.findViewById(R.id.page2_radioGroup2);
		figureGroup1.setOnCheckedChangeListener(this);
		figureGroup2.setOnCheckedChangeListener(this);

		characterBox1 = (CheckBox) page3View.findViewById(R.id.page3_radio1);
		characterBox2 = (CheckBox) page3View.findViewById(R.id.page3_radio2);
		characterBox3 = (CheckBox) page3View.findViewById(R.id.page3_radio3);
		characterBox4 = (CheckBox) page3View.findViewById(R.id.page3_radio4);
		characterBox5 = (CheckBox) page3View.findViewById(R.id.page3_radio5);
		characterBox6 = (CheckBox) page3View.findViewById(R.id.page3_radio6);

		characterBox1.setOnCheckedChangeListener(this);
		characterBox2.setOnCheckedChangeListener(this);
		characterBox3.setOnCheckedChangeListener(this);
		characterBox4.setOnCheckedChangeListener(this);
		characterBox5.setOnCheckedChangeListener(this);
		characterBox6.setOnCheckedChangeListener(this);

		loadProfile();
	}

	@Override
	public boolean shouldShowTitle() {
		return false;
	}

	/**
	 * Shows a loading view, then fills the fields and controls from the response; on failure an
	 * error view is shown whose click calls this method again.
	 */
	private void loadProfile() {
		RequestInfo requestInfo = requestBuilder.buildProfileRequest();
		profileService.load(requestInfo.url, requestInfo.params, new HttpCallback(this) {

			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			protected void onJsonData(JSONObject data) {
				hideLoadingView();
				profile = new O2OProfile(data);

				if (profile != null) {
					birthday = profile.birthday;
					// The calendar starts at the current time, so if the birthday string does not
					// parse as yyyyMMdd it keeps that time and the picker opens on today.
					birthCalendar = Calendar.getInstance();
					try {
						birthCalendar.setTime(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(birthday));
					} catch (ParseException e) {
						e.printStackTrace();
					}

					figure = profile.figure;
					gender = profile.gender;
					characters = profile.characters;
					setGender(profile.gender);
					setAgeImage(profile.getAge());
					setFigure(figure);
					setCharacters(characters);
				}
			}

			@Override
			public void onError(Exception e) {
				super.onError(e);
				showErrorView(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadProfile();
					}

				});
			}

		});
	}

	/**
	 * Checks the box for each code 1 to 6; other values are skipped. The checks trigger
	 * onCheckedChanged, but ignoreCharacterChanges is still true, so the list is not changed;
	 * clearing the flag afterwards lets later user taps be recorded.
	 */
	protected void setCharacters(List<Integer> baby_characters) {
		for (Integer character : baby_characters) {
			if (character == 1) {
				characterBox1.setChecked(true);
			} else if (character == 2) {
				characterBox2.setChecked(true);
			} else if (character == 3) {
				characterBox3.setChecked(true);
			} else if (character == 4) {
				characterBox4.setChecked(true);
			} else if (character == 5) {
				characterBox5.setChecked(true);
			} else if (character == 6) {
				characterBox6.setChecked(true);
			}
		}

		ignoreCharacterChanges = false;
	}

	/**
	 * Codes 1 to 3 select the matching page2 radio; any other value leaves the figure groups as
	 * they are.
	 */
	protected void setFigure(int baby_figure) {
		if (baby_figure == 1) {
			((RadioButton) page2View.findViewById(R.id.page2_radio1)).setChecked(true);
		} else if (baby_figure == 2) {
			((RadioButton) page2View.findViewById(R.id.page2_radio2)).setChecked(true);
		} else if (baby_figure == 3) {
			((RadioButton) page2View.findViewById(R.id.page2_radio3)).setChecked(true);
		}
	}

	/**
	 * A code other than 2 or 3 leaves both radios unchecked, which keeps the screen from scrolling
	 * until the user picks one.
	 */
	protected void setGender(int gender) {
		if (gender == 2) {
			maleRadio.setChecked(true);
		} else if (gender == 3) {
			femaleRadio.setChecked(true);
		}
	}

	private boolean isGenderSelected() {
		return maleRadio.isChecked() || femaleRadio.isChecked();
	}

	/**
	 * Digits 0 to 9 each have their own drawable; any other age shows the greater-than-nine image.
	 */
	protected void setAgeImage(int age) {
		if (age == 0) {
			ageImage.setImageResource(R.drawable.number_0);
		} else if (age == 1) {
			ageImage.setImageResource(R.drawable.number_1);
		} else if (age == 2) {
			ageImage.setImageResource(R.drawable.number_2);
		} else if (age == 3) {
			ageImage.setImageResource(R.drawable.number_3);
		} else if (age == 4) {
			ageImage.setImageResource(R.drawable.number_4);
		} else if (age == 5) {
			ageImage.setImageResource(R.drawable.number_5);
		} else if (age == 6) {
			ageImage.setImageResource(R.drawable.number_6);
		} else if (age == 7) {
			ageImage.setImageResource(R.drawable.number_7);
		} else if (age == 8) {
			ageImage.setImageResource(R.drawable.number_8);
		} else if (age == 9) {
			ageImage.setImageResource(R.drawable.number_9);
		} else {
			ageImage.setImageResource(R.drawable.number_gt_9);
		}

		ageImage.setVisibility(View.VISIBLE);

		// A new drawable can change the image's size, so after the next layout pass the scroll
		// view is laid out again and both header heights are reset to a sixth of the screen, once.
		ViewTreeObserver vto = ageImage.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {// 不要和onLayout方法搞混&&搞不明白不要用这个方法-_-!!
				scrollView.requestLayout();

				scrollView.isLayout = true;
				page2Layout.getLayoutParams().height = screenHeight * 1 / 6;

				page3Layout.getLayoutParams().height = screenHeight * 1 / 6;

				ageImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);// 防止多次被触发
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.o2o_splash_back:
			finish();
			break;

		case R.id.page1_jump:
			Intent intent = new Intent(this, ActivityO2OHome.class);
			startActivity(intent);
			finish();
			break;

		case R.id.page1_textview:
			// birthCalendar is only set after the profile loads, so before that a tap on the date
			// does nothing.
			if (birthCalendar != null) {
				AlertDialog dialog;
				// Above API 11 the platform dialog's picker takes the limit in milliseconds;
				// otherwise the compat dialog takes it as a Date.
				if (Build.VERSION.SDK_INT > 11) {
					dialog = new DatePickerDialog(ActivityO2OSplash.this, new OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							birthCalendar.set(Calendar.YEAR, year);
							birthCalendar.set(Calendar.MONTH, monthOfYear);
							birthCalendar.set(Calendar.DATE, dayOfMonth);

							onBirthDateChanged(year, monthOfYear, dayOfMonth);
						}
					}, birthCalendar.get(Calendar.YEAR), birthCalendar.get(Calendar.MONTH), birthCalendar.get(Calendar.DATE));

					DatePicker dpdatePicker = ((DatePickerDialog) dialog).getDatePicker();
					// Dates after the moment stored by initData cannot be picked.
					dpdatePicker.setMaxDate(maxDateCalendar.getTime().getTime());
				} else {
					dialog = new CompatDatePickerDialog(ActivityO2OSplash.this, new OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							birthCalendar.set(Calendar.YEAR, year);
							birthCalendar.set(Calendar.MONTH, monthOfYear);
							birthCalendar.set(Calendar.DATE, dayOfMonth);

							onBirthDateChanged(year, monthOfYear, dayOfMonth);
						}
					}, birthCalendar.get(Calendar.YEAR), birthCalendar.get(Calendar.MONTH), birthCalendar.get(Calendar.DATE));

					((CompatDatePickerDialog) dialog).setMaxDate(maxDateCalendar.getTime());
				}

				dialog.setTitle("请选择宝宝出生日期");
				dialog.show();
				// Posted so it runs after show has given the dialog focus; if a view inside the
				// dialog is focused, the soft keyboard is hidden.
				getDefaultHandler().post(new Runnable() {

					@Override
					public void run() {
						View focusView = dialog.getCurrentFocus();
						if (focusView != null) {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
						}
					}
				});
			}
			break;

		case R.id.page2_ll1:
			if (isGenderSelected()) {
				// Toggles: a tap while page 1 is showing returns to page 0, otherwise it moves to
				// page 1, and only once a gender is chosen.
				if (scrollView.curentPage == 1) {
					scrollView.snapToScreen(0);
				} else {
					scrollView.snapToScreen(1);
				}
			} else {
				ToastUtil.show(this, "请选择性别！");
			}
			break;

		case R.id.page3_ll1:
			// Toggles between pages 2 and 1; unlike the page2 header there is no gender check
			// here.
			if (scrollView.curentPage == 2) {
				scrollView.snapToScreen(1);
			} else {
				scrollView.snapToScreen(2);
			}
			break;

		case R.id.page3_image:
			submitProfile();
			break;
		}
	}

	/**
	 * Builds birthday as yyyyMMdd; monthOfYear is zero-based, so year Y, month 2, day 7 becomes Y
	 * + "03" + "07". The age is measured against the profile's server_time scaled by 1000 to
	 * milliseconds.
	 */
	protected void onBirthDateChanged(int year, int monthOfYear, int dayOfMonth) {
		if (profile != null) {
			birthday = year + padZero("" + (monthOfYear + 1)) + padZero("" + dayOfMonth);

			int age = calculateAge(profile.server_time * 1000L, birthday);
			setAgeImage(age);
		}
	}

	/**
	 * Counts calendar years from birth to server_time (milliseconds), then adds one. Example: born
	 * in month 5 on day 20, now two calendar years later in month 3 on day 10: dd is -10, so dm
	 * becomes 3 - 5 - 1 = -3, which wraps to 9 and dy drops to 1; the result is 1 + 1 = 2. Any
	 * exception, such as an unparsable birthday, is caught and 0 is returned.
	 */
	public static int calculateAge(long server_time, String birthday) {
		int age = 0;
		try {
			Date birthdayDate = new SimpleDateFormat("yyyyMMdd").parse(birthday);
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date(server_time));

			if (cal.before(birthdayDate)) {
				throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
			}

			int yearNow = cal.get(Calendar.YEAR);
			int monthNow = cal.get(Calendar.MONTH) + 1;
			int dayOfMonthNow = cal.get(Calendar.DATE);

			cal.setTime(birthdayDate);
			int yearBirth = cal.get(Calendar.YEAR);
			int monthBirth = cal.get(Calendar.MONTH) + 1;
			int dayOfMonthBirth = cal.get(Calendar.DATE);

			int dd = dayOfMonthNow - dayOfMonthBirth;
			int dm = monthNow - monthBirth;
			int dy = yearNow - yearBirth;

			if (dd < 0) {// 不满月
				dm--;
				if (dm < 0) {
					dm += 12;
					dy--;
				}
			}
			if (dm < 0) {
				dy--;
			}

			age = dy + 1;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return age;
	}

	/**
	 * A one-character string gets a leading zero, so "7" becomes "07"; longer strings such as "12"
	 * are returned unchanged.
	 */
	protected String padZero(String number) {
		return number.length() == 1 ? ("0" + number) : number;
	}

	/**
	 * Index, baby_id and name come from the loaded profile and are sent as null if no profile has
	 * loaded.
	 */
	private void submitProfile() {
		String index = null;
		String baby_id = null;
		String name = null;
		if (profile != null) {
			index = profile.index;
			baby_id = profile.baby_id;
			name = profile.name;
		}

		String characters = null;
		// The character list is sent as a JSON array string only when it has at least one entry;
		// an empty list is sent as null.
		if (new JSONArray(this.characters) != null && new JSONArray(this.characters).length() > 0)
			characters = new JSONArray(this.characters).toString();

		RequestInfo requestInfo = requestBuilder.buildUpdateProfileRequest(index, baby_id, birthday, name, gender, figure, characters);
		profileService.save(requestInfo.url, requestInfo.params, new HttpCallback(this) {

			@Override
			public void onStart() {
				showDefaultLoading();
			}

			@Override
			protected void onJsonData(JSONObject data) {
				// optInt gives 0 when the response has no outdoor_id.
				outdoorId = data.optInt("outdoor_id");

				if (isFirstChangeBaby) {
					Intent intent = new Intent(ActivityO2OSplash.this, ActivityO2OHome.class);
					startActivity(intent);
				}
				finish();
			}

			@Override
			public void onError(Exception e) {
				super.onError(e);
				// The progress dialog is dismissed here and again in onFinish.
				dismissProgressDialog();
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
			}

		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == genderGroup) {
			if (checkedId == R.id.page1_radioMale) {
				gender = 2;
			} else if (checkedId == R.id.page1_radioFemale) {
				gender = 3;
			}
		}

		// clearCheck reports a checkedId of -1, which this test skips.
		if (group != null && checkedId > -1) {
			// the two figure groups act as one; skip events caused by clearing the other group
			if (!isClearingRadio) {
				if (group == figureGroup1) {
					if (checkedId == R.id.page2_radio2) {
						figure = 2;
					}

					// The flag is raised only around clearCheck, so the other group's callback
					// does not run the figure logic or clear this group back.
					isClearingRadio = true;
					figureGroup2.clearCheck();
					isClearingRadio = false;
				} else if (group == figureGroup2) {
					if (checkedId == R.id.page2_radio1) {
						figure = 1;
					} else if (checkedId == R.id.page2_radio3) {
						figure = 3;
					}

					isClearingRadio = true;
					figureGroup1.clearCheck();
					isClearingRadio = false;
				}
			}
		}

	}

	@SuppressLint("UseValueOf")
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!ignoreCharacterChanges) {
			ignoreCharacterChanges = false;

			if (buttonView == characterBox1) {
				if (isChecked) {
					characters.add(new Integer(1));// 顺序是保持的
				} else {
					// A boxed Integer is passed so List.remove(Object) removes the code by value;
					// a plain int would call remove(int) and remove by position instead.
					characters.remove(new Integer(1));
				}
			} else if (buttonView == characterBox2) {
				if (isChecked) {
					characters.add(new Integer(2));
				} else {
					characters.remove(new Integer(2));
				}
			} else if (buttonView == characterBox3) {
				if (isChecked) {
					characters.add(new Integer(3));
				} else {
					characters.remove(new Integer(3));
				}
			} else if (buttonView == characterBox4) {
				if (isChecked) {
					characters.add(new Integer(4));
				} else {
					characters.remove(new Integer(4));
				}
			} else if (buttonView == characterBox5) {
				if (isChecked) {
					characters.add(new Integer(5));
				} else {
					characters.remove(new Integer(5));
				}
			} else if (buttonView == characterBox6) {
				if (isChecked) {
					characters.add(new Integer(6));
				} else {
					characters.remove(new Integer(6));
				}
			}
		}

	}

	@Override
	protected void initData() {
		// Taken once when data is initialised, so the picker's upper limit stays fixed at the
		// moment the screen was opened.
		maxDateCalendar = Calendar.getInstance();
	}

}
