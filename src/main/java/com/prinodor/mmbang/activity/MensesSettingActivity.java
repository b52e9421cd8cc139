/*
 * Lets the user set menstrual duration (2 to 14 days) and cycle length (18 to 40 days), sends both
 * to the server and returns the updated CalendarVO to the caller. onCreate builds the day labels
 * and initViews seeds the two values from the "cvo" extra. Tapping a row opens a picker that
 * writes the chosen value into both the label and the int field. Submitting posts the ints, and
 * onResult2 copies them into the calendar only when the server reports success. Every exit goes
 * through onBackPressed, which hands the calendar back as the result.
 */
package com.prinodor.mmbang.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.CalendarVO;
import com.prinodor.mmbang.widget.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.BaseRequestProxy;
import unnamed.SafeToast;

/**
 * 经期设置
 */
public class MensesSettingActivity extends BaseActivity implements View.OnClickListener{
    private TextView submitButton;
    private RelativeLayout durationLayout;
    private RelativeLayout cycleLayout;
    private TextView durationText;
    private TextView cycleText;
    private CalendarVO calendar;

    /**
     * Inclusive bounds for both pickers; the option arrays and all index-to-day conversions are
     * derived from these.
     */
    private int minDuration = 2;
    private int maxDuration = 14;
    private int minCycle = 18;
    private int maxCycle = 40;
    private int defaultDuration = 5;
    private int defaultCycle = 28;
    private String[] durationOptions;
    private String[] cycleOptions;
    /**
     * Start at the defaults so a picker opened with no stored value lands on 5 or 28 days.
     */
    private int duration = defaultDuration;
    private int cycle = defaultCycle;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menstrual_period_setting);
        showTitle(getResources().getString(R.string.menstrual_period_setting));
        setLeftButtonImages(R.drawable.ic_cost_back, R.drawable.ic_cost_back);

        // May be null; submit is then skipped in onClick, so nothing is sent.
        calendar = (CalendarVO)getIntent().getSerializableExtra("cvo");
        // One label per whole day, stored at index (day - min): 13 entries for duration, from "2天"
        // at 0 to "14天" at 12.
        durationOptions = new String[maxDuration - minDuration + 1];
        for(int i = minDuration; i <= maxDuration; i ++){
            durationOptions[i - minDuration] = i + "天";
        }
        // 40 - 18 + 1 = 23 entries, "18天" at index 0.
        cycleOptions = new String[maxCycle - minCycle + 1];
        for(int i = minCycle; i <= maxCycle; i ++){
            cycleOptions[i - minCycle] = i + "天";
        }

        initViews();
    }

    private void initViews(){
        submitButton = (TextView)findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        durationLayout = (RelativeLayout)findViewById(R.id.mp_duration);
        durationLayout.setOnClickListener(this);

        cycleLayout = (RelativeLayout)findViewById(R.id.mp_cycle);
        cycleLayout.setOnClickListener(this);

        durationText = (TextView)findViewById(R.id.mp_duration_tv);
        cycleText = (TextView)findViewById(R.id.mp_cycle_tv);

        if(calendar != null){
            // A stored value below the minimum counts as unset, so the label stays empty and the
            // field keeps its default.
            if(calendar.getMenses().getDuration() >= minDuration){
                durationText.setText(calendar.getMenses().getDuration() + "天");
                duration = calendar.getMenses().getDuration();
            }

            if(calendar.getMenses().getCycle() >= minCycle){
                cycleText.setText(calendar.getMenses().getCycle() + "天");
                cycle = calendar.getMenses().getCycle();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mp_duration:
            case R.id.mp_cycle:
                showPicker(v.getId());
                break;

            case R.id.submit:
                if(calendar != null){
                    submit();
                }
                break;
            default:
                break;
        }
    }

    public void showPicker(final int id){
        // NumberPicker exists from API 11; older devices get a single-choice list dialog over the
        // same label arrays.
        if(Build.VERSION.SDK_INT >= 11){
            CustomDialog.Builder  builder = new CustomDialog.Builder(this);

            final NumberPicker np = new NumberPicker(this);
            // Blocking descendant focus keeps the picker's inner text field from taking focus and
            // raising the soft keyboard.
            np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

            if(id == R.id.mp_duration){
                builder.setTitle(getResources().getString(R.string.menstrual_duration));
                // The picker runs over array indices while setDisplayedValues shows the day
                // labels, so value and label share one index.
                np.setMinValue(0);
                np.setMaxValue(durationOptions.length - 1);

                if(duration < minDuration){
                    duration = defaultDuration;
                }
                np.setDisplayedValues(durationOptions);
                // Converts days to an index, e.g. 5 days becomes index 3.
                np.setValue(duration - minDuration);
            }else if(id == R.id.mp_cycle){
                builder.setTitle(getResources().getString(R.string.menstrual_cycle));
                np.setMinValue(0);
                np.setMaxValue(cycleOptions.length - 1);

                if(cycle < minCycle){
                    cycle = defaultCycle;
                }
                np.setDisplayedValues(cycleOptions);
                np.setValue(cycle - minCycle);
            }
            // Stops scrolling from the last option around to the first.
            np.setWrapSelectorWheel(false);

            builder.setContentView(np);
            builder.setPositiveButton(getResources().getString(R.string.save),
                    new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            if(id == R.id.mp_duration){
                                durationText.setText(durationOptions[np.getValue()]);
                                // Index back to days, e.g. index 3 gives 3 + 2 = 5.
                                duration = np.getValue() + minDuration;
                            }else if(id == R.id.mp_cycle){
                                cycleText.setText(cycleOptions[np.getValue()]);
                                cycle = np.getValue() + minCycle;
                            }
                        }
                    });

            builder.setNegativeButton(getResources().getString(R.string.cancel),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }else{
            AlertDialog.Builder  builder = new AlertDialog.Builder(this);
            
            if(id == R.id.mp_duration){
                if(duration < minDuration){
                    duration = defaultDuration;
                }
                // The current value's index is preselected; tapping an item applies it at once,
                // with no separate save button.
                builder.setSingleChoiceItems(durationOptions, duration - minDuration, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        durationText.setText(durationOptions[which]);
                        duration = minDuration + which;
                    }
                });
                builder.setTitle(getResources().getString(R.string.menstrual_duration));
            }else if(id == R.id.mp_cycle){
                if(cycle < minCycle){
                    cycle = defaultCycle;
                }
                builder.setSingleChoiceItems(cycleOptions, cycle - minCycle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cycleText.setText(cycleOptions[which]);
                        cycle = minCycle + which;
                    }
                });
                builder.setTitle(getResources().getString(R.string.menstrual_cycle));
            }
            builder.create().show();
        }
    }

    public void submit(){
        showDefaultLoading();
        BaseRequestProxy request = new BaseRequestProxy(this);
        BaseResult result = new BaseResult();
        Bundle bundle = new Bundle();

        // An empty label means no valid value was ever chosen, so the calendar's stored value is
        // sent instead of the field, even if a cancelled picker reset the field to its default.
        if(TextUtils.isEmpty(durationText.getText().toString())){
            duration = calendar.getMenses().getDuration();
        }
        if(TextUtils.isEmpty(cycleText.getText().toString())){
            cycle = calendar.getMenses().getCycle();
        }
        // The server names the cycle "period" and the duration "period_time".
        bundle.putString("period", String.valueOf(cycle));
        bundle.putString("period_time", String.valueOf(duration));

        String url = channel + ApiUrls.mensesConfigUpdateUrl;
        Handler handler = getDefaultHandler();
        request.setAttachAuthId(false);
        // The reply comes back through the default handler into onResult2 with flag 0.
        request.requestPost(url, 0, bundle, result, handler);
    }

    @Override
    protected void onResult2(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache) {
        super.onResult2(baseResult, flag, url, jsonResult, fromCache);
        dismissProgressDialog();

        try{
            // The calendar is changed only after the server confirms, so a failed save leaves the
            // caller's data as it was.
            JSONObject json = new JSONObject(jsonResult);
            if(json.getBoolean("success")){
                calendar.getMenses().setCycle(cycle);
                calendar.getMenses().setDuration(duration);
                // Returns the updated calendar to the caller.
                onBackPressed();
            }else{
                // A failure with an empty message shows nothing and keeps the screen open.
                if(!TextUtils.isEmpty(json.getString("message"))){
                    SafeToast.showToast(this, json.getString("message"));
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onLeftNaviBtnClick(View v) {
        onBackPressed();
    }

    @Override
	public void onBackPressed() {
        // The result is always RESULT_OK and always carries the calendar, whether or not a save
        // happened.
        Intent i = new Intent();
        i.putExtra("cvo", calendar);
        setResult(Activity.RESULT_OK, i);
        finish();
    }
}
