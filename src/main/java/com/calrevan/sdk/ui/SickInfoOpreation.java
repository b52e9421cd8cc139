/*
 * Lets the user add, edit or complete a person's pre-diagnosis record, with the mode taken from
 * the "operation" intent extra ("add", "edit" or "commit"). onCreate reads the extras and fills
 * the name, gender and date fields. It also builds a date picker seeded from a stored, existing or
 * current date, and posts a delayed task for the chosen mode. The confirm tap in onClick checks
 * for a name and a birthday earlier than today, shows a progress dialog, and sends the data to
 * SickInfoManager's addSick, editSick or completeSick. Each of those calls gets a callback that
 * holds this activity. Gender and birthday are kept as digit strings in fields shared between
 * these steps.
 */
package com.calrevan.sdk.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.R;
import com.calrevan.sdk.coreflow.customer.SickInfoEntity;
import com.calrevan.sdk.coreflow.customer.SickInfoManager;
import com.calrevan.sdk.coreflow.order.OrderBusiness;
import com.calrevan.sdk.utils.EkuClientLog;
import com.calrevan.sdk.views.ProgressDialog;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class SickInfoOpreation extends EkuActivity implements View.OnClickListener{
	/**
	 * Record passed in the "sick" extra; it is set only in edit mode, where its id, name, gender
	 * and birthday are read.
	 */
	SickInfoEntity sickEntity;
	public SickInfoManager manager;
	/**
	 * gender and birthday are digit strings. gender comes from the entity's int, or is "1" for new
	 * records; birthday is in yyyyMMdd form and is compared as a long in onClick.
	 */
	String gender,sickName,birthday,placeholder;
	private TextView leftText,titleText,rightText;
	private EditText nameEdit;
	private RadioGroup genderGroup;
    RadioButton maleButton,femaleButton;
	private RelativeLayout rightLayout,dateLayout;
    private RelativeLayout leftLayout;
    /**
     * Year, month and day as strings, used to seed the date picker; the month here is one-based.
     */
    private String[] dateParts;
    private String operation = "";
    private String birthYear,birthMonth,birthDay;
    private DatePickerDialog datePicker;
    TextView dateText;
	long orderId;
	OrderBusiness orderBusiness;
	/**
	 * Weak reference to the loading dialog; onClick builds a new dialog if the old one has been
	 * collected before calling show.
	 */
	WeakReference<ProgressDialog> loadingDialogRef;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sick_info_operation);
		manager = new SickInfoManager();
		loadingDialogRef = new WeakReference<ProgressDialog>(new ProgressDialog(this));
		// The manager is initialised before readDate or any add, edit or complete call is made on
		// it.
		manager.init();
		orderId = getIntent().getLongExtra("orderID",0);
		// getExtras() must be non-null and must carry "operation", since the equals calls below
		// are made on that string.
		operation = getIntent().getExtras().getString("operation");
		if(getIntent().getExtras().getString("operation").equals("edit")){
			operation= "edit";
			sickEntity = (SickInfoEntity) getIntent().getSerializableExtra(
					"sick");
			gender = String.valueOf(sickEntity.getGender());
			// This local shadows the birthday field. The int is turned into text and sliced as
			// yyyyMMdd: characters 0-4 are the year, 4-6 the month and 6-8 the day. A zero
			// birthday is treated as unset and leaves the three parts null.
			String birthday = String.valueOf(sickEntity.getBirthday());
			if(!TextUtils.isEmpty(birthday)&&sickEntity.getBirthday()!=0){
				birthYear = birthday.substring(0, 4);
				birthMonth = birthday.substring(4, 6);
				birthDay = birthday.substring(6, 8);
			}
		}else if(getIntent().getExtras().getString("operation").equals("add")){
			operation = "add";
		}
		leftText = (TextView) findViewById(R.id.left_text);
		rightText = (TextView)findViewById(R.id.right_text);
		titleText = (TextView) findViewById(R.id.common_title_name);
		nameEdit = (EditText) findViewById(R.id.name_layout);
		genderGroup = (RadioGroup) findViewById(R.id.gender_group);
		maleButton = (RadioButton) findViewById(R.id.male);
		femaleButton = (RadioButton) findViewById(R.id.female);
		dateLayout = (RelativeLayout) findViewById(R.id.date_layout);
		dateText = (TextView) findViewById(R.id.date);
		leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
		rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
		rightLayout.setOnClickListener(this);
		leftText.setText("返回");
		rightText.setText("确定");
		//获取生日日期
		if(operation.equals("edit")){
			// Edit mode seeds the picker from the stored birth date, or from today when the record
			// has none.
			dateParts = new String[3];
			if(!TextUtils.isEmpty(birthYear)){
				dateParts[0] = birthYear;
				dateParts[1] = birthMonth;
				dateParts[2] = birthDay;
			}else{
			//初始化日期设置为当前
			Calendar calendar = Calendar.getInstance();
			// Calendar.MONTH is zero-based, so index 2 becomes the string "3".
			int month = calendar.get(Calendar.MONTH)+1;
			dateParts = new String[3];
			dateParts[0] = calendar.get(Calendar.YEAR)+"";
			dateParts[1] = String.valueOf(month);
			dateParts[2] = calendar.get(Calendar.DAY_OF_MONTH)+"";}
		}else{
			// New records default gender to "1" and seed the picker from manager.readDate(), which
			// is expected to give three space-separated parts; any other count falls back to
			// today.
			gender="1";
			dateParts = manager.readDate().split(" ");
			//读取的日期不完整时，使用当前系统时间
			if(dateParts.length!=3){
				Calendar calendar = Calendar.getInstance();
				int month = calendar.get(Calendar.MONTH)+1;
				dateParts = new String[3];
				dateParts[0] = calendar.get(Calendar.YEAR)+"";
				dateParts[1] = String.valueOf(month);
				dateParts[2] = calendar.get(Calendar.DAY_OF_MONTH)+"";
			}
		}
		genderGroup.setOnCheckedChangeListener(new GenderCheckedListener(this));
		// DatePickerDialog takes a zero-based month, so the one-based part is reduced by one. Each
		// part must parse as an int, or parseInt throws.
		datePicker = new DatePickerDialog(this, new BirthDateSetListener(this),Integer.parseInt(dateParts[0]),
				Integer.parseInt(dateParts[1])-1,Integer.parseInt(dateParts[2]));
		datePicker.setOnKeyListener(new DatePickerKeyListener(this));
		// Touching outside the picker does not dismiss it; key presses go to
		// DatePickerKeyListener.
		datePicker.setCanceledOnTouchOutside(false);
		leftLayout.setOnClickListener(this);
		dateLayout.setOnClickListener(this);
		orderBusiness = OrderBusiness.getInstance();
		if(operation.equals("add")){
			titleText.setText("您为谁预诊");
			// Each mode posts its own task 200 ms later, and the task holds this activity.
			new Handler().postDelayed(new AddSickDelayedTask(this), 200);
		}else if(operation.equals("edit")){
			nameEdit.setText(sickEntity.getName());
			titleText.setText("编辑预诊对象");
			// The date is shown with dashes, and onClick strips them to rebuild birthday, so this
			// format and the yyyyMMdd parse must stay matched.
			if(!TextUtils.isEmpty(birthYear)&&!TextUtils.isEmpty(birthMonth)&&!TextUtils.isEmpty(birthDay)){
				dateText.setText(birthYear+"-"+birthMonth+"-"+birthDay);
			}else{
				dateText.setText("点击选择出生日期");
			}
			new Handler().postDelayed(new EditSickDelayedTask(this), 200);
		}else if(operation.equals("commit")){
			titleText.setText("您为谁预诊");
			new Handler().postDelayed(new CommitSickDelayedTask(this), 200);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Builds today's date as yyyyMMdd so it can be compared as a number with birthday. Month and
	 * day are padded to two digits: month 3 and day 5 give "0305" after the year. Without padding,
	 * a two-digit month could make a shorter string compare wrongly.
	 */
	private static String currentDateCompact(){
		Calendar calendar = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH)+1;
		String months = "" ;
		String days = "";
		if(month<10) months="0"+month;
		else months = months+month;
		if(calendar.get(Calendar.DAY_OF_MONTH)<10) days="0"+calendar.get(Calendar.DAY_OF_MONTH);
		else days +=calendar.get(Calendar.DAY_OF_MONTH);
		return calendar.get(Calendar.YEAR)+months+days;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id == R.id.left_layout){
			finish();
		}else if(id == R.id.date_layout){

			datePicker.show();
		}else if(id == R.id.right_layout){
//			方法添加逻辑及判断
			if(!operation.equals("edit")&&!operation.equals("commit")){
				sickName = nameEdit.getText().toString();
				if(!TextUtils.isEmpty(sickName)&&!TextUtils.isEmpty(birthday)){
					EkuClientLog.d("date::", Long.parseLong(currentDateCompact())+":"+Long.parseLong(birthday));
					// The birthday must be strictly earlier than today. A value equal to today's
					// compact form is rejected as well as later ones.
					if(Long.parseLong(currentDateCompact())<=Long.parseLong(birthday)){
						Toast.makeText(EkuApplication.mContext, "出生日期不能选为今天或大于当天日期", Toast.LENGTH_SHORT).show();
						return;
					}else{
//				添加后台数据
						if(loadingDialogRef.get()==null){
							loadingDialogRef = new WeakReference<ProgressDialog>(new ProgressDialog(this));
						}
						if(!loadingDialogRef.get().isShowing()){
							loadingDialogRef.get().show();
						}
						// addSick takes gender before birthday, while editSick takes birthday
						// before gender.
						manager.addSick(sickName,gender,birthday,new AddSickCallback(this));}
				}else{
					if(TextUtils.isEmpty(sickName))
						Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
					else if(TextUtils.isEmpty(birthday)) Toast.makeText(this, "请选择出生日期", Toast.LENGTH_SHORT).show();
				}
			}else if(operation.equals("edit")){
				sickName = nameEdit.getText().toString();
				// Spaces are removed from the edited name only, so an edited name made only of
				// spaces counts as empty.
				sickName = sickName.replace(" ","");
				//未选择日期则置为空串
				if(!TextUtils.isEmpty(dateText.getText().toString())&& !TextUtils.equals("点击选择出生日期", dateText.getText().toString()))
					birthday = dateText.getText().toString().replace("-", "");
				else
					birthday = "";
				// birthday has just been rebuilt from the shown text by dropping the dashes, or
				// set to empty when the placeholder prompt is showing, so an unpicked date fails
				// this check.
				if(!TextUtils.isEmpty(sickName)&&!TextUtils.isEmpty(birthday)){
					EkuClientLog.d("date::", Long.parseLong(currentDateCompact())+":"+Long.parseLong(birthday));
					if(Long.parseLong(currentDateCompact())<=Long.parseLong(birthday)){
						Toast.makeText(EkuApplication.mContext, "出生日期不能选为今天或大于当天日期", Toast.LENGTH_SHORT).show();
						return;
					}else{
						//	编辑后台数据
						if(loadingDialogRef.get()==null){
							loadingDialogRef = new WeakReference<ProgressDialog>(new ProgressDialog(this));
						}
						if(!loadingDialogRef.get().isShowing()){
							loadingDialogRef.get().show();
						}
						// The edit is keyed by the id of the record passed in the "sick" extra.
						manager.editSick(sickEntity.getId(),sickName,birthday,gender,new EditSickCallback(this));}
				}else{
					if(TextUtils.isEmpty(sickName))
						Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
					else if(TextUtils.isEmpty(birthday)) Toast.makeText(this, "请选择出生日期", Toast.LENGTH_SHORT).show();
				}
			}else if(operation.equals("commit")){
//				新建并完善对象
				sickName = nameEdit.getText().toString();
				// Commit builds a fresh entity instead of changing one passed in. completeSick
				// ties it to orderId from the "orderID" extra, which is 0 when absent.
				SickInfoEntity tempSick = new SickInfoEntity();
				if(!TextUtils.isEmpty(sickName)&&!TextUtils.isEmpty(birthday)){
					EkuClientLog.d("date::", Long.parseLong(currentDateCompact())+":"+Long.parseLong(birthday));
					if(Long.parseLong(currentDateCompact())<=Long.parseLong(birthday)){
						Toast.makeText(EkuApplication.mContext, "出生日期不能选为今天或大于当天日期", Toast.LENGTH_SHORT).show();
						return;
					}else{
						tempSick.setName(sickName);
						// An eight-digit yyyyMMdd value fits in an int; gender is parsed from its
						// digit string.
						tempSick.setBirthday(Integer.parseInt(birthday));
						tempSick.setGender(Integer.valueOf(gender));
						//	完善后台数据
						if(loadingDialogRef.get()==null){
							loadingDialogRef = new WeakReference<ProgressDialog>(new ProgressDialog(this));
						}
						if(!loadingDialogRef.get().isShowing()){
							loadingDialogRef.get().show();
						}
						manager.completeSick(orderId,tempSick ,new CompleteSickCallback(this));}
				}else{
					if(TextUtils.isEmpty(sickName))
						Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
					else if(TextUtils.isEmpty(birthday)) Toast.makeText(this, "请选择出生日期", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
