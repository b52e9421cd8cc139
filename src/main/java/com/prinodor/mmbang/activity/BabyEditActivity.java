/*
 * Android screen for adding, editing or deleting a baby record, including a pregnancy due date,
 * which then refreshes the signed-in user's info. The integer "action" extra picks the mode: it
 * sets the title, which layout shows, the date picker's limits, which fields validateForm checks,
 * and which endpoint submitBaby posts to. The dialogs and pickers write shared fields
 * (year/month/day, gender, babyName, photoPath), and submitBaby sends those fields rather than
 * reading the views again. Save runs checkBirthDateValid, then submitBaby, then validateForm, then
 * a multipart request whose flag equals action; delete posts with flag 3. onResult2 broadcasts a
 * status change on success and calls loadUserInfo, and the flag 7 reply to that call finishes the
 * activity.
 */
package com.prinodor.mmbang.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.BaseConst;
import com.prinodor.mmbang.entity.PhotoModel;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import com.prinodor.mmbang.utils.PhotoPicker;
import com.prinodor.mmbang.vo.BabyItemVO;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.CustomMaxMinDatePickerDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.RequestParams;
import unnamed.HttpClient2;
import unnamed.PhotoPickCallbacks;
import unnamed.UserNameRequester;
import unnamed.BangListRequest;
import unnamed.ImageLoader;
import unnamed.CacheUtils;
import unnamed.DateUtils;
import unnamed.AvatarParser;
import unnamed.Logger;
import unnamed.AppPreferences;
import unnamed.ToastUtils;

public class BabyEditActivity extends BaseActivity {
	private EditText babyNameEditText;
	private TextView pregnantDayTxt;
	private TextView pregnantDayTextView;
	private TextView pregnantDayLabel;
	private TextView birthdayTextView;
	private TextView birthdayTitleTextView;
	private RelativeLayout avatarLayout;
	private RatioImageView avatarImageView;
	private LinearLayout addOrEditLayout;
	private LinearLayout pregnantLayout;
	private HttpClient2 helper;
	/**
	 * Filled from the name field only on save or a right navigation click; for action 5 with no
	 * baby it stays "" and is sent empty.
	 */
	private String babyName = "";
	/**
	 * Intent extra "baby_id"; submitBaby sends it only for action 6.
	 */
	private String babyId;
	private PhotoPicker photoPicker;
	/**
	 * Set by every pick in the date dialog, before that dialog's range check runs. From then on it
	 * seeds showDatePicker ahead of the baby's stored date.
	 */
	private Calendar selectedDate;
	/**
	 * Indexed by setGender's pos, so entry pos is stored as gender pos + 1.
	 */
	String[] genderNames;
	private DatePickerDialog.OnDateSetListener dateSetListener = null;
	/**
	 * Assigned in onCreate after initViews; only showDatePicker reads these two calendars, so that
	 * order is harmless.
	 */
	private Calendar minCalendar;
	private Calendar maxCalendar;
	/**
	 * Intent extra, default 1. Values 2 and 5 edit, 5 without a baby adds a pregnancy, and 4, 6
	 * and 8 mark a birth; any other value adds a baby.
	 */
	int action;
	/**
	 * 1-based, as the server expects: setGender stores pos + 1.
	 */
	private int gender;
	private BabyItemVO baby;
	/**
	 * Outside the date dialog these hold the chosen date with a 1-based month, which submitBaby
	 * and checkBirthDateValid send as they are. showDatePicker briefly holds a 0-based month
	 * here to seed the picker.
	 */
	private int year, month, day;
	/**
	 * Intent extra, default 11; only 13 sends "_from_" as "home", every other value sends
	 * "usercenter".
	 */
	int from;
	/**
	 * Becomes true once a delete request (flag 3) succeeds.
	 */
	private boolean deleted = false;
	/**
	 * Path of the picked photo; submitBaby attaches it as a file part only when it is non-null.
	 */
	private String photoPath = null;
	protected UserNameRequester loader;
	/**
	 * Intent extra "gender", 1-based; 0 means none, and only action 6 applies it.
	 */
	private int initialGender;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_add_or_edit);
		setLeftButtonResource(R.drawable.ic_back_red);
		hideRightButton();
		loader = new UserNameRequester(this);
		helper = new HttpClient2(this);
		action = getIntent().getIntExtra("action", 1);
		from = getIntent().getIntExtra("from", 11);
		genderNames = getResources().getStringArray(R.array.gendalList);
		baby = (BabyItemVO) getIntent().getSerializableExtra("baby");
		initialGender = getIntent().getIntExtra("gender", 0);
		babyId = getIntent().getStringExtra("baby_id");
		// For action 5, a present baby means editing it, while a missing one means starting a
		// pregnancy.
		if (action == 2 || action == 5) {
			if (action != 5 || (action == 5 && baby != null)) {
				showTitle("修改宝宝信息");
			} else {
				showTitle("我怀孕了");
			}
		} else if (action == 4 || action == 6 || action == 8) {
			showTitle("宝宝出生了");
		} else {
			showTitle("添加宝宝");
		}
		initViews();
		// minCalendar is tomorrow and maxCalendar is 266 days ahead, both keeping the creation
		// time of day and fixed for the activity's life.
		minCalendar = Calendar.getInstance();
		minCalendar.add(Calendar.DATE, 1);
		maxCalendar = Calendar.getInstance();
		maxCalendar.add(Calendar.DATE, 266);
	}

	/**
	 * Created on the first avatar tap; onActivityResult ignores results while this is still null.
	 */
	private void initPhotoPicker() {
		if (photoPicker == null) {
			photoPicker = new PhotoPicker(this);
			photoPicker.setCrop(true);
			photoPicker.setCropSize(600, 600);
		}
	}

	private void initViews() {
		addOrEditLayout = (LinearLayout) findViewById(R.id.add_or_edit_ll);
		pregnantLayout = (LinearLayout) findViewById(R.id.baby_pregnant_ll);
		avatarLayout = (RelativeLayout) findViewById(R.id.rl_touxiang);
		avatarImageView = (RatioImageView) findViewById(R.id.iv_touxiang);
		// The avatar row shows for a baby of type 3 or for actions 6 and 8; otherwise it is hidden
		// and never opens the picker.
		if (baby != null && baby.type == 3
				&& avatarLayout != null) {
			avatarLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(baby.avatar)) {
				new ImageLoader(this).display(avatarImageView, baby.avatar);
			}
			avatarLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					initPhotoPicker();
					photoPicker.pickPhoto();
				}
			});
		} else if (action == 6
				|| action == 8) {
			avatarLayout.setVisibility(View.VISIBLE);
			avatarLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					initPhotoPicker();
					photoPicker.pickPhoto();
				}
			});
		} else {
			avatarLayout.setVisibility(View.GONE);
		}
		// Only dates more than 279 whole days ahead are rejected, and integer division truncates.
		// A pick 280 days ahead at the current time of day gives a difference just over 280 days,
		// so 280 is rejected; 279 passes. Past dates skip the check, and the month is turned
		// 1-based for setBirthday.
		dateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				selectedDate = Calendar.getInstance();
				selectedDate.set(Calendar.YEAR, year);
				selectedDate.set(Calendar.MONTH, monthOfYear);
				selectedDate.set(Calendar.DATE, dayOfMonth);
				if (selectedDate.getTimeInMillis() - System.currentTimeMillis() > 0) {
					long days = (selectedDate.getTimeInMillis() - System
							.currentTimeMillis()) / 24 / 3600 / 1000;
					if (days > 279) {
						ToastUtils.showToast(BabyEditActivity.this, "宝宝预产期有误");
						return;
					}
				}
				setBirthday(selectedDate.get(Calendar.YEAR),
						(selectedDate.get(Calendar.MONTH) + 1),
						selectedDate.get(Calendar.DAY_OF_MONTH));
			}
		};
		babyNameEditText = (EditText) findViewById(R.id.baby_edit_baby_name);
		birthdayTextView = (TextView) findViewById(R.id.baby_birthday);
		birthdayTitleTextView = (TextView) findViewById(R.id.baby_birthday_txt);
		// Despite its name, this field is bound to the gender view: it shows the gender label and
		// opens the gender list.
		pregnantDayTextView = (TextView) findViewById(R.id.baby_gender);
		pregnantDayTxt = (TextView) findViewById(R.id.pregnant_day_txt);
		pregnantDayTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(BabyEditActivity.this)
				.setTitle("选择宝宝性别")
				.setItems(R.array.gendalList,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								setGender(which);
							}
						}).create().show();
			}
		});
		birthdayTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});
        // The date view inside the pregnancy layout; setBirthday writes here when the add/edit
        // layout is hidden.
        pregnantDayLabel = (TextView) findViewById(R.id.pregnant_day);
        pregnantDayLabel.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                showDatePicker();
            }
        });


		findViewById(R.id.save_baby_tv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// For action 5 without a baby, the name field is not read, so babyName
						// keeps its earlier value.
						if (checkBirthDateValid()) {
							if (action == 5) {
								if (baby != null) {
									babyName = babyNameEditText.getText()
											.toString().trim();
								}
								submitBaby();
							} else {
								babyName = babyNameEditText.getText()
										.toString().trim();
								submitBaby();
							}
						}
					}
				});
		findViewById(R.id.rightText).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						babyEditRemoveClicked(v);
					}
				});

		// Prefill for editing. A stored gender of 0 gives pos -1, which setGender clamps to 0, so
		// gender becomes 1.
		if ((action == 2
				|| action == 5) && baby != null) {
			babyNameEditText.setText(baby.baby_name);
			babyNameEditText.setSelection(babyNameEditText.getText().length());
			// 设置性别
			setGender(baby.baby_gender - 1);
			if(baby.baby_gender==1){
				avatarImageView.setImageResource(R.drawable.baoxi_portrait_prince);
			} else if(baby.baby_gender==2){
				avatarImageView.setImageResource(R.drawable.baoxi_portrait_princess);
			} else if(baby.baby_gender==3){
				avatarImageView.setImageResource(R.drawable.baoxi_portrait_twins);
			}
			Calendar today = Calendar.getInstance(Locale.CHINA);
			// A stored year of 0 means no birthday, so today is shown with its month made 1-based.
			if (baby.baby_birth_year == 0) {
				// 未设置生日时使用当前日期
				int year = today.get(Calendar.YEAR);
				int month = today.get(Calendar.MONTH) + 1;
				int day = today.get(Calendar.DATE);
				setBirthday(year, month, day);
			} else {
				setBirthday(baby.baby_birth_year, baby.baby_birth_month,
						baby.baby_birth_day);
			}
			if (action != 6) {
				findViewById(R.id.rightText).setVisibility(View.VISIBLE);
				setRightTextView("删除", getResources().getColor(
						R.color.btn_orange));
			}
			if (baby == null) {
				birthdayTitleTextView.setText("出生日期\n/预产期:");
			} else {
				birthdayTitleTextView.setText("出生日期:");
			}
		} else if (action == 5 && baby == null) {
			pregnantLayout.setVisibility(View.VISIBLE);
			addOrEditLayout.setVisibility(View.GONE);
			pregnantDayTxt.setText("宝宝预产期:");

		} else if (action == 4) {
			birthdayTitleTextView.setText("出生日期:");
		} else if (action == 6
				&& initialGender != 0) {
			setGender(initialGender - 1);
			if (initialGender == 1) {
				avatarImageView.setImageResource(R.drawable.baoxi_portrait_prince);
			} else if (initialGender == 2) {
				avatarImageView.setImageResource(R.drawable.baoxi_portrait_princess);
			} else if (initialGender == 3) {
				avatarImageView.setImageResource(R.drawable.baoxi_portrait_twins);
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Nothing to handle unless the picker was opened from this screen and returned data.
		if ((data == null) || (this.photoPicker == null))
			return;
		this.photoPicker.handleResult(requestCode, resultCode, data,
				new PhotoPickCallbacks.PhotoPickCallback() {
					@Override
					public void onPhotosPicked(List<PhotoModel> photos) {
						// Only the first photo is used.
						if (photos.isEmpty())
							return;
						RequestParams params = new RequestParams();
						params.url = BabyEditActivity.this.channel
								+ ApiUrls.babyAvatarUpdateUrl;
						String reqUrl = BabyEditActivity.this.channel
								+ ApiUrls.babyAvatarUpdateUrl;
						new HashMap<>();
						// Kept so submitBaby can upload it; the preview is decoded only when the
						// file exists.
						BabyEditActivity.this.photoPath = photos
								.get(0).getOriginalPath();
						File file = new File(photos.get(0)
								.getOriginalPath());
						if (file.exists()) {
							BabyEditActivity.this.avatarImageView
									.setImageBitmap(BitmapFactory
											.decodeFile(BabyEditActivity.this.photoPath));
						}
					}
				});
	}


	@Override
	public void onRightNaviBtnClick(View view) {
		// This path enforces both ends of the 2–20 length range; validateForm checks only the
		// lower end.
		babyName = this.babyNameEditText.getText().toString().trim();
		if ((babyName == null) || (babyName.equals(""))) {
			ToastUtils.showToast(getBaseContext(), "宝宝的名字还没有填写哦~");
		} else {
			if ((babyName.length() < 2) || (20 < babyName.length())) {
				ToastUtils.showToast(getBaseContext(), "宝宝的名字长度范围是2-20个文字哦~");
				return;
			}
			submitBaby();
		}
	}

	/**
	 * Negative pos is clamped to 0; pos must still be below genderNames.length.
	 */
	private void setGender(int pos) {
		if (pos < 0)
			pos = 0;
		this.pregnantDayTextView.setText(this.genderNames[pos]);
		this.gender = (pos + 1);
	}

	/**
	 * Expects a 1-based month. It shows an unpadded "y.m.d" in whichever date layout is visible;
	 * if neither is visible, only the fields change.
	 */
	private void setBirthday(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
		if (addOrEditLayout.getVisibility() == View.VISIBLE) {
			birthdayTextView.setText(this.year + "." + this.month + "."
					+ this.day);
		} else if (pregnantDayLabel.getVisibility() == View.VISIBLE) {
			pregnantDayLabel.setText(this.year + "." + this.month + "."
					+ this.day);
		}
	}

	public void babyEditRemoveClicked(View v) {
		// Deletion is allowed only for action 2, or action 5 with an existing baby.
		if ((action != 2) && ((action != 5) || (baby == null)))
			return;
		showDefaultLoading();
		BangListRequest request = new BangListRequest(this);
		BaseResult result = new BaseResult();
		Bundle bundle = new Bundle();
		bundle.putString("user_id",
				""
						+ getApp().getUserInfo().user_id);
		if (baby != null) {
			bundle.putString("baby_id", String.valueOf(baby.baby_id));
			bundle.putString("index", String.valueOf(baby.index));
		}
		String url = this.channel + ApiUrls.babyRemoveUrl;
		Handler handler = getDefaultHandler();
		request.setAttachAuthId(false);
		// Flag 3 tells onResult2 that this was a delete, which sets deleted.
		request.requestPost(url, 3, bundle,
				result, handler);
	}

	private boolean validateForm() {
		// Only actions 1, 2 and 8 are checked. The checks read the views' current text, not the
		// stored fields.
		if ((action != 2) && (action != 1) && (action != 8))
			return true;
		String name = this.babyNameEditText.getText().toString().trim();

		if (name.equals("")) {
			ToastUtils.showToast(this, "宝宝姓名不能为空");
			return false;
		}
		if (name.length() < 2) {
			ToastUtils.showToast(getBaseContext(), "宝宝的名字长度范围是2-20个文字哦~");
			return false;
		}

		String birthday = this.birthdayTextView.getText().toString().trim();
		if (birthday.equals("")) {
			ToastUtils.showToast(this, "宝宝生日不能为空");
			return false;
		}
		String gender = this.pregnantDayTextView.getText().toString().trim();
		if (gender.equals("")) {
			ToastUtils.showToast(this, "宝宝性别不能为空");
			return false;
		}
		return true;
	}

	/**
	 * The seed comes from the last pick, then the baby's stored date (today when its year is 0),
	 * then tomorrow for a new pregnancy, then today. Every case uses a 0-based month for the
	 * dialog.
	 */
	private void showDatePicker() {
        Calendar now = Calendar.getInstance();
		if (this.selectedDate != null) {
			this.year = this.selectedDate.get(Calendar.YEAR);
			this.month = this.selectedDate.get(Calendar.MONTH);
			this.day = this.selectedDate.get(Calendar.DATE);
		} else if (this.baby != null) {
			this.year = this.baby.baby_birth_year;
			this.month = (this.baby.baby_birth_month - 1);
			this.day = this.baby.baby_birth_day;
            if (this.year == 0) {
                this.year = now.get(Calendar.YEAR);
                this.month = now.get(Calendar.MONTH);
                this.day = now.get(Calendar.DATE);
            }
		} else if ((action == 5) && (baby == null)
				&& (now.getTime().before(this.minCalendar.getTime()))) {
			this.year = this.minCalendar.get(Calendar.YEAR);
			this.month = this.minCalendar.get(Calendar.MONTH);
			this.day = this.minCalendar.get(Calendar.DATE);
		} else {
			this.year = now.get(Calendar.YEAR);
			this.month = now.get(Calendar.MONTH);
			this.day = now.get(Calendar.DATE);
		}
		DatePickerDialog datePickerDialog;
		// Newer platforms use the stock dialog and set the limits on its DatePicker.
		if (Build.VERSION.SDK_INT > 11) {
			datePickerDialog = new DatePickerDialog(this,
					this.dateSetListener, this.year, this.month, this.day);
			DatePicker datePicker = datePickerDialog.getDatePicker();
			datePicker.setDescendantFocusability(393216);

			// Same lower bound that checkBirthDateValid enforces for non-pregnancy modes, skipped
			// when needsMinDateWorkaround returns false.
			if (needsMinDateWorkaround()) {
				datePicker.setMinDate(1167494400000L);
			}
			// Pregnancy mode caps at 266 days ahead, and also floors at tomorrow when adding.
			// Actions 2 and 4 cap at now unless the baby's type is 2, and 6 and 8 cap at now.
			if (this.action == 5) {
				if (baby == null) {
					if (needsMinDateWorkaround()) {
						try {
							datePicker.setMinDate(minCalendar.getTimeInMillis());
						} catch (Exception e) {

						}
					}
					datePicker.setMaxDate(maxCalendar.getTimeInMillis());
				} else {
					datePicker.setMaxDate(maxCalendar.getTimeInMillis());
				}
			} else {
				if ((action == 2)
						|| (action == 4)) {
					// type 为 2 时可选未来日期，否则不能晚于现在
					if (baby == null || baby.type != 2) {

						Calendar c = Calendar.getInstance();
						datePicker.setMaxDate(c.getTimeInMillis());
					} else {
						datePicker.setMaxDate(this.maxCalendar
								.getTimeInMillis());
					}
				} else if ((action == 6)
						|| (action == 8)) {
					Calendar c = Calendar.getInstance();
					datePicker.setMaxDate(c.getTimeInMillis());
				} else {
					datePicker.setMaxDate(this.maxCalendar.getTimeInMillis());
				}
			}
		} else {
			// Older platforms use the custom dialog with the same limits, except that 6 and 8 fall
			// to the final branch and are capped at maxCalendar.
			datePickerDialog = new CustomMaxMinDatePickerDialog(this,
					this.dateSetListener, this.year, this.month, this.day);
			((CustomMaxMinDatePickerDialog) datePickerDialog)
					.setMinDate(new Date(1167494400000L));
			if (this.action == 5) {
				if (baby == null) {
					((CustomMaxMinDatePickerDialog) datePickerDialog)
							.setMaxDate(this.maxCalendar.getTime());
					((CustomMaxMinDatePickerDialog) datePickerDialog)
							.setMinDate(this.minCalendar.getTime());
				} else {
					((CustomMaxMinDatePickerDialog) datePickerDialog)
							.setMaxDate(this.maxCalendar.getTime());
				}
			} else {
				if ((action == 2)
						|| (action == 4)) {
					// type 为 2 时可选未来日期，否则不能晚于现在
					if (baby == null || baby.type != 2) {
						((CustomMaxMinDatePickerDialog) datePickerDialog)
								.setMaxDate(Calendar.getInstance().getTime());
					} else {
						((CustomMaxMinDatePickerDialog) datePickerDialog)
								.setMaxDate(this.maxCalendar.getTime());
					}
				} else {
					((CustomMaxMinDatePickerDialog) datePickerDialog)
							.setMaxDate(this.maxCalendar.getTime());
				}
			}
		}
		datePickerDialog.show();
		// Back to the 1-based month the other methods expect, in case the dialog is cancelled.
		this.month = this.month + 1;
        final DatePickerDialog dialog = datePickerDialog;
        // Posted so it runs after the dialog is shown and has a focused view whose keyboard can be
        // hidden.
        getDefaultHandler().post(new Runnable() {
            @Override
            public void run() {
                View view = dialog.getCurrentFocus();
                Logger.logDebug("ning", "getCurrentFocus=" + view);
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

	}

	/**
	 * Returns false only when the model is non-empty, contains "vivo" in any case, and the release
	 * is exactly "4.2.1".
	 */
	private boolean needsMinDateWorkaround() {
		String model = Build.MODEL;
		return TextUtils.isEmpty(model)
				|| !model.toLowerCase().contains("vivo")
				|| !"4.2.1".equals(Build.VERSION.RELEASE);
	}

	private boolean checkBirthDateValid() {
		// Built from the 1-based fields without padding and parsed by DateUtils.
		String dateString = this.year + "-" + this.month + "-" + this.day;
		Date date = DateUtils.parseDate(dateString);
		if (action == 5) {
			// Anything up to the end of today fails, so tomorrow is the earliest accepted due
			// date.
			if (DateUtils.getTodayEndMillis() > date.getTime()) {
				ToastUtils.showToast(this, "宝宝预产期不能是今天或者以前的时间哦~");
				return false;
			}
		} else {
			if (1167494400000L > date.getTime()) {
				ToastUtils.showToast(this, "不能选择2006年12月31日以前的时间哦~");
				return false;
			}
		}
		return true;
	}

	/**
	 * The request flag is the action itself, so onResult2 tells saves (flag = action) from deletes
	 * (3) and the user info load (7).
	 */
	public void submitBaby() {
		if (!validateForm()) {
			return;
		}
		showDefaultLoading();
		BangListRequest request = new BangListRequest(this);
		BaseResult result = new BaseResult();
		Bundle bundle = new Bundle();
		bundle.putString("year", String.valueOf(this.year));
		bundle.putString("month", String.valueOf(this.month));
		bundle.putString("day", String.valueOf(this.day));
		bundle.putString("baby_gender", String.valueOf(this.gender));
		bundle.putString("baby_name", String.valueOf(this.babyName));
		bundle.putString("user_id",
				""
						+ getApp().getUserInfo().user_id);
		if (photoPath != null) {
			bundle.putString(BaseConst.filePrefix+"pic", photoPath);
		}
		String url = channel ;

		// The edit branch comes first, so action 5 with a baby edits, while action 5 without one
		// falls through to the final add branch.
		if (((action == 2) || (action == 5)) && baby != null) {
			bundle.putString("baby_id", baby.baby_id);
			bundle.putString("index", String.valueOf(baby.index));
			url+=ApiUrls.babyEditUrl ;
		} else if (action == 4) {
			bundle.putString("switch_baby", "1");
			bundle.putString("uid",
					""
							+ getApp().getUserInfo().user_id);
			// Unlike year/month/day, this field is zero-padded.
			bundle.putString("birthday", formatDate(this.year, this.month,
					this.day));
			if (this.from == 13) {
				bundle.putString("_from_", "home");
			} else {
				bundle.putString("_from_", "usercenter");
			}
			url+=ApiUrls.babyAddUrl ;
		} else if (action == 6) {
			bundle.putString("baby_id", this.babyId);
			url+=ApiUrls.babyEditUrl ;
		} else {
			bundle.putString("uid",
					""
							+ getApp().getUserInfo().user_id);
			bundle.putString("birthday",
					formatDate(this.year, this.month, this.day));
			if (this.from == 13) {
				bundle.putString("_from_", "home");
			} else {
				bundle.putString("_from_", "usercenter");
			}
			url += ApiUrls.babyAddUrl ;
		}
		Handler handler = getDefaultHandler();
		request.setAttachAuthId(false);
		request.requestMultipart(url, action, bundle, result, handler);

	}

	/**
	 * Zero-pads month and day but not the year; month 3 and day 7 append "03" and "07" after the
	 * year digits.
	 */
	private String formatDate(int year, int month, int day) {
		StringBuffer sb = new StringBuffer();
		sb.append(year);
		if (month < 10) {
			sb.append("0");
		}
		sb.append(month);
		if (day < 10) {
			sb.append("0");
		}
		sb.append(day);
		return sb.toString();
	}

	/**
	 * Sends nothing when no user is stored or the id is not positive; otherwise it requests the
	 * user menu with flag 7.
	 */
	public void loadUserInfo() {
		long uid = 0l;
		UserInfoVO vo = getApp().getUserInfo();
		if (vo != null) {
			uid = vo.user_id;
		}

		if (uid <= 0) {
			return;
		}

		BangListRequest request = new BangListRequest(this);
		BaseResult result = new BaseResult();
		Bundle params = new Bundle();
		params.putString("user_id", String.valueOf(uid));
		String url = channel;

		Handler handler = getDefaultHandler();
		request.setAttachAuthId(false);
		request.requestGet(url+ApiUrls.userMenuUrl, 7, params, result, handler);

	}

	/**
	 * Flag 7 handles the user info reload; every other flag is a save or a delete reply.
	 */
	@Override
	protected void onResult2(BaseResult baseResult, int flag, String url,
			String result, boolean fromCache) {
		super.onResult2(baseResult, flag, url, result, fromCache);
		if (flag == 7) {
			dismissProgressDialog();
			if (result == null) {
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				boolean success = json.getBoolean("success");
				if (success) {
					UserInfoVO user = AvatarParser
							.parseUserInfo(result);
					if (user != null && user.user_id > 0) {
						// New session values are stored only when the reply carries a positive
						// sid.
						if (json.optLong("sid") > 0) { // 成功后返回了新的sid，skey
							AppPreferences.saveSessionId(getApplication(),
									String.valueOf(json.optLong("sid")));
							AppPreferences.saveSessionKey(getApplication(),
									String.valueOf(json.optLong("skey")));
						}
						AppPreferences.saveUid(getApplication(), user.user_id);
						getApp().setUserInfo(user);
						CacheUtils.putString("loginJsonInfo", result);

						Intent reloadService = new Intent(
								"login_status_change");
						if (action == 5
								&& baby == null) {// 孕期宝宝添加时
							if (!deleted) {
								reloadService.putExtra("baby_pregnant", true);
							}
						}
						// Finishing with RESULT_OK here replaces the 9 set after the save or
						// delete.
						getApp().userInfoDirty = false;
						setResult(RESULT_OK);
						finish();
						return;
					} else {
						showAlertMessage("登录失败");
					}

				} else {
					showToast(json.getString("message"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				JSONObject json = new JSONObject(result);
				boolean success = json.getBoolean("success");
				if (success) {
					// Flag 3 is the delete request from babyEditRemoveClicked.
					if (flag == 3) {
						deleted = true;
					}
					// Stays as the result only if the user info reload does not succeed.
					setResult(9);
					if (action == 6) {
						Intent intent = new Intent(
								"bless_status_change");
						sendBroadcast(intent);
					} else if (action == 5) {
						Intent reloadService = new Intent(
								"baby_status_change");
						// Sent for every successful action 5 reply, including edits and deletes.
						reloadService.putExtra("baby_pregnant", true); // 孕期宝宝添加/更新成功
						sendBroadcast(reloadService);
					} else {
						Intent intent = new Intent(
								"baby_status_change");
						sendBroadcast(intent);
					}
					// The progress dialog stays up on success; the flag 7 reply dismisses it.
					loadUserInfo();// 刷新用户信息
					showToast(json.getString("message"));
				} else {
					dismissProgressDialog();
					showToast(json.getString("message"));
				}
			} catch (Exception e) {
				// A body that fails to parse or lacks "success" lands here and clears the progress
				// dialog.
				dismissProgressDialog();
				e.printStackTrace();
			}
		}
	}
}
