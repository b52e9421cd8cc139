package com.prinodor.mmbang.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.MicroRecordTemplateVO;
import com.prinodor.mmbang.vo.MicroRecordTemplateVO.TemplateDataVO.TemplateDataItemVO;
import com.prinodor.mmbang.widget.TodoEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityLauncher;
import unnamed.ApiUrls;
import unnamed.HttpRequest;
import unnamed.NumberUtil;
import unnamed.TodoFormBuilder;

/**
 * \u5FAE\u5426\u8BA1\u5212\uFF0C\u5FAE\u5426\u8BB0\u5F55\uFF0C\u9009\u62E9\u6A21\u677F\u540E\u4FE1\u606F\u586B\u5199
 */
public class MicroTodoTemplateActivity extends BaseActivity {

	/**
	 * Value 1 gives the plan title and request type "plan", and 2 gives the record title; submit
	 * sends any value other than 1 as "record", and a missing extra defaults to 1.
	 */
	int type;//1\u4E3A\u8BA1\u5212\uFF0C2\u4E3A\u8BB0\u5F55
	/**
	 * Holds the field clicked last; onActivityResult and the date listener write into whatever
	 * field it holds at that moment.
	 */
	private TodoEditText editingView;//\u6B63\u5728\u7F16\u8F91\u7684view
	
	/**
	 * buildContent pairs form value i with template item i, so its field order is read as matching
	 * templateData.data.items.
	 */
	private TodoFormBuilder formBuilder;//\u8868\u5355\u6784\u5EFA
	/**
	 * Read from the "data" extra and dereferenced by onCreate, submit, buildContent and the click
	 * listener.
	 */
	private MicroRecordTemplateVO templateData;//\u8BE5\u8BB0\u5F55\u6216\u8BA1\u5212\u5BF9\u5E94\u7684\u6A21\u677F
	private String babyId;//\u5B9D\u5B9DID

	/* (non-Javadoc)
	 * @see com.prinodor.mmbang.base.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro_todo_template);
		
		// itemClickListener is a field initializer, so it is already set when it is passed to the
		// builder here.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		formBuilder = new TodoFormBuilder(this, metrics, itemClickListener);
		templateData = (MicroRecordTemplateVO) getIntent().getSerializableExtra("data");
		
		type = getIntent().getIntExtra("type", 1);
		babyId = getIntent().getStringExtra("babyId");
		
		setupNavigation(type);
		
		LinearLayout rootLayout = (LinearLayout) findViewById(R.id.ll_root_template);
		rootLayout.removeAllViews();
		rootLayout.addView(formBuilder.buildForm(templateData.getData()));
	}
	
	/**
	 * \u7ED1\u5B9A\u9876\u90E8\u5BFC\u822A\u680F
	 * @param type
	 */
	private void setupNavigation(int type) {
		switch (type) {
		case 1:
			showTitle(getResources().getString(R.string.mr_title_add_plan));
			break;
		case 2:
			showTitle(getResources().getString(R.string.mr_title_add_record));
			break;

		default:
			break;
		}
		setLeftButtonImages(R.drawable.navi_back, R.drawable.navi_back_pressed);
		showRightButton();
		setRightButtonImages(R.drawable.btn_red_normal, R.drawable.btn_red_press, getResources().getString(R.string.mr_btn_complete));
	}
	
	@Override
	public void onRightNaviBtnClick(View v) {
		submit();
		
	}
	
	/**
	 * \u63D0\u4EA4\u8868\u5355\u6570\u636E
	 */
	private void submit() {
			// The loading view shown here is hidden in onResult2; the POST goes through the base
			// class's default handler with tag 0, and item_id is the template's id.
			showLoading();
			Bundle params = getBaseParams();
			HttpRequest httpRequest = new HttpRequest(this);
			BaseResult result = new BaseResult();
			int templateId = templateData.data.id;
			params.putString("item_id", String.valueOf(templateId));
			
			// baby_id is sent only when a non-empty id came with the intent.
			if(!NumberUtil.isEmpty(babyId)) {//\u5B9D\u5B9D\u5B58\u5728\u624D\u5199\u5165
				params.putString("baby_id", babyId);
			}
			String reqType = type == 1?"plan":"record";
			params.putString("type", reqType);
			params.putString("content", buildContent());
			
			String url = channel + ApiUrls.MICRO_TODO_SUBMIT;
			httpRequest.setCacheEnabled(false);
			httpRequest.post(url, 0, params, result, getDefaultHandler());
	}
	
	/**
	 * contentJSON(\u63D0\u4EA4\u8868\u5355\u65F6\uFF0C\u8861\u91CFcontent\u662FJSONArray)
	 * [{
	 *   "key":"1375353593501",
	 *   "value":"\u6211\u772F\u76EE"
	 * },
	 * {
	 *   "key":"1375353586774",
	 *   "value":"\u6253\u541B\u5BF9"
	 * },{
	 *   "key":"1375353582382",
	 *   "value":"\u6253\u54A4\u9C8D"
	 * }]
	 * @return
	 */
	private String buildContent() {
		// Builds a JSON array by hand with one object per template item, with the item id quoted
		// as key and the form value passed through JSONObject.quote. For example, items 7 and 9
		// holding a and b"c give [{"key":"7","value":"a"},{"key":"9","value":"b\"c"}], and an
		// empty item list gives [].
		StringBuilder contentJSON = new StringBuilder();
		contentJSON.append("[");
		for(int i =0; i<templateData.data.items.size(); i++) {
			TemplateDataItemVO item = templateData.data.items.get(i);
			
			contentJSON.append("{");
			contentJSON.append("\"key\":");
			contentJSON.append("\""+item.id+"\"");
			contentJSON.append(",");
			contentJSON.append("\"value\":");
			contentJSON.append(JSONObject.quote(String.valueOf(formBuilder.getValue(i))));
			contentJSON.append("}");
			if(i<templateData.data.items.size()-1) contentJSON.append(",");
		}
		contentJSON.append("]");
		return contentJSON.toString();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any RESULT_OK with data goes into editingView. A
		// non-empty single "data" string wins; otherwise the string list under that key is joined
		// with commas, e.g. [x, y, z] gives x,y,z.
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK && data != null) {
			String result = null;
			if(!NumberUtil.isEmpty(data.getStringExtra("data")))//\u5355\u9009
				result = data.getStringExtra("data");
			else {
				ArrayList<String> list = data.getStringArrayListExtra("data");
				if(list != null && list.size()>0) {
					for(int i=0; i<list.size(); i++) {
						if(!NumberUtil.isEmpty(result)) result = result+","+list.get(i);
						else result = list.get(i);
					}
				}
			}
			
			editingView.setText(result);
		}
	}
	
	/**
	 * \u8868\u5355\u6570\u636E\u9879Item\u70B9\u51FB\u76D1\u542C
	 */
	private TodoFormBuilder.ItemClickListener itemClickListener = new TodoFormBuilder.ItemClickListener() {
		
		// getPosition of the clicked field indexes the template items. Type 5 opens the selection
		// screen in single mode and type 3 in multi mode, both with request code 1. Other types
		// open nothing, though editingView is still replaced.
		@Override
		public void onItemClick(View v) {
			editingView = (TodoEditText) v;
			int index = editingView.getPosition();
			TemplateDataItemVO item = templateData.data.items.get(index);
			if(item.type == 5) {//\u5355\u9009\u6846\u5E76\u6307\u5B9A\u5355\u9009
				Bundle b = new Bundle();
				b.putString("title", "\u9009\u62E9"+item.label);
				b.putSerializable("data", buildOptionList(item.options));
				b.putBoolean("single", true);
				startActivityForResult(new Intent(MicroTodoTemplateActivity.this, MicroTodoSelectionActivity.class).putExtras(b), 1);
			}
			else if(item.type == 3) {
				Bundle b = new Bundle();
				b.putString("title", "\u9009\u62E9"+item.label);
				b.putSerializable("data", buildOptionList(item.options));
				b.putBoolean("single", false);
				startActivityForResult(new Intent(MicroTodoTemplateActivity.this, MicroTodoSelectionActivity.class).putExtras(b), 1);
			}
			
		}
	};
	
	/**
	 * The platform keeps a dialog created here for reuse under its id, so the date picker is
	 * preset to the date on which it is first created.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 1000:
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// monthOfYear is zero-based, hence the +1; parts are not padded, so month
					// index 0 and day 5 end in -1-5.
					editingView.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
				}
			}, year, month, day);
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		
		return dialog;
	}

	/* (non-Javadoc)
	 * @see com.prinodor.mmbang.base.BaseActivity#onResponse(com.prinodor.mmbang.vo.BaseResult, int, java.lang.String, java.lang.String, boolean)
	 */
	@Override
	protected void onResult2(BaseResult baseResult, int reqTag, String url, String result, boolean fromCache) {
		// A body that is not JSON or lacks a boolean success only logs the exception, leaving the
		// screen open with the loading view hidden.
		super.onResult2(baseResult, reqTag, url, result, fromCache);
		
		hideLoadingView();
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getBoolean("success")) {
				showToast("\u63D0\u4EA4\u6210\u529F");
				finish();
			} else {
				showToast(jsonObject.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each option becomes a map with name set to the option and state set to false; an empty
	 * option list gives an empty list.
	 */
	ArrayList<HashMap<String, Object>> buildOptionList(ArrayList<String> list) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String,Object>>();
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", list.get(i));
			map.put("state", false);
			data.add(map);
		}
		return data;
	}
}
