/*
 * Hosts the pregnancy weight screens: an input fragment or an advice fragment, chosen by the show
 * type passed in through the launch extras, above a step-progress header. Launchers pack mode,
 * weight, height, show type and week into the Intent, and onCreate reads them back with defaults
 * of 0 and week -1. The hosted fragment reports back through onResult, passing the current step as
 * an Integer, and the header then shows or hides its second-step parts. super.onCreate runs
 * initViews2, which sets the layout and aligns the step labels, before the extras are read.
 */
package com.prinodor.mmbang.parenting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;

import unnamed.DataCallback;
import unnamed.BodyWeightAdviceFragment;
import unnamed.BodyWeightInputFragment;

public class BodyWeightInputActivity extends BaseParentingActivity implements DataCallback {


    private float initialWeight;
    private int height;
    /**
     * 1 hides the progress header entirely and 0 shows it step by step; other values leave the
     * header as laid out.
     */
    private int mode = 0;
    private int showType = 0;  // 0,1
    /**
     * -1 means no week was given; it is also the default when the extra is absent.
     */
    private int pregnantWeek = -1;

    private TextView  stepLabel1;
    private TextView stepLabel3;
    private TextView stepLabel2;

    private View dividerLine;
    private View item2View;
    private View finishIcon;
    private View progressLayout;

    public static void launchWithWeek(Context context, int pregnantWeek) {
        Intent intent = new Intent(context, BodyWeightInputActivity.class);
        intent.putExtra("extra_week", pregnantWeek);
        context.startActivity(intent);
    }
    public static void launchWithWeight(Context context, int mode, int showType,  float initialWeight, int height, int pregnantWeek) {
        Intent intent = new Intent(context, BodyWeightInputActivity.class);
        intent.putExtra("extra_mode", mode);
        intent.putExtra("extra_weight", initialWeight);
        intent.putExtra("extra_height", height);
        intent.putExtra("extra_show_type", showType);
        // The week extra is skipped for -1, which reads back as -1 anyway through the same default
        // in onCreate.
        if (pregnantWeek != -1) {
            intent.putExtra("extra_week", pregnantWeek);
        }
        context.startActivity(intent);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate has already set the layout and run initData before the title and back
        // handler are set here.
        super.onCreate(savedInstanceState);
        showTitle("好孕体重计");
        // Replaces the base back behaviour so the soft keyboard is hidden before the screen
        // closes.
        setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });

        Intent intent = getIntent();
        mode = intent.getIntExtra("extra_mode",0);
        initialWeight = intent.getFloatExtra("extra_weight", 0);
        height = intent.getIntExtra("extra_height", 0);
        showType = intent.getIntExtra("extra_show_type", 0);
        pregnantWeek = intent.getIntExtra("extra_week", -1);
        // Fragments are only added on a fresh start; after recreation the FragmentManager restores
        // the existing one, so adding again would stack a duplicate.
        if (savedInstanceState == null) {

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // A show type other than 0 or 1 commits an empty transaction, leaving the content area
            // blank.
            if (showType == 0) {
                ft.add(R.id.content_fragment,BodyWeightInputFragment.newInstance(this, mode, initialWeight, height , pregnantWeek),"tag_input");
            } else if (showType == 1){
                ft.add(R.id.content_fragment, BodyWeightAdviceFragment.newInstance(this, mode, initialWeight, height, pregnantWeek),"tag_get_advice");
            }
            ft.commit();

        }


    }



    @Override
    protected void initViews2() {
        setContentView(R.layout.activity_body_weight_first);

        progressLayout = findViewById(R.id.ll_progress);
        finishIcon = findViewById(R.id.ig_finish);
        dividerLine = findViewById(R.id.view_line);
        item2View = findViewById(R.id.tv_item2);
        stepLabel1 = (TextView)findViewById(R.id.tv_1);
        stepLabel2 = (TextView)findViewById(R.id.tv_2);
        stepLabel3 = (TextView) findViewById(R.id.tv_3);

        // Runs once the text is set from the layout, because the margins depend on the measured
        // label widths.
        alignStepLabels();

    }


    @Override
    protected void initData() {

    }

    private void  alignStepLabels() {
        // 左右边距加上大圆点尺寸的一半，使两端文字居中对齐
        Resources rs = getResources();
        // Step centre offset is the side margin plus half the big dot size; with a margin of 30 px
        // and a dot of 20 px it is 40 px.
        int left_right = rs.getDimensionPixelSize(R.dimen.progress_left_right)
                + rs.getDimensionPixelSize(R.dimen.progress_big_top)/2;
        RelativeLayout.LayoutParams  params1 = (RelativeLayout.LayoutParams)stepLabel1.getLayoutParams();
        int length1 = (int)stepLabel1.getPaint().measureText(stepLabel1.getText().toString());
        // Offsetting by half the text width centres the first label on the first dot: a 60 px
        // label at offset 40 gets a 10 px left margin.
        params1.setMargins(left_right - length1/2, 0, 0, 0);

        RelativeLayout.LayoutParams  params3 = (RelativeLayout.LayoutParams)stepLabel3.getLayoutParams();
        int length3 = (int)stepLabel3.getPaint().measureText(stepLabel3.getText().toString());
        // Same centring for the last label, measured from the right edge instead.
        params3.setMargins(0, 0, left_right - length3/2, 0);
    }

    private void updateStepVisibility(int currentStep){
        if (mode == 1) { //不显示过程条
            progressLayout.setVisibility(View.GONE);
        } else if (mode == 0) {
            // Step 0 hides the finish icon, the divider and the second item; step 1 shows them and
            // marks the second label selected. Other step values change nothing.
            if (currentStep == 0) {
                finishIcon.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
                item2View.setVisibility(View.GONE);
                item2View.setSelected(false);
            } else if ( currentStep == 1) {
                finishIcon.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
                item2View.setVisibility(View.VISIBLE);
                stepLabel2.setSelected(true);
            }

        }
    }
    @Override
    public void onResult(int action, Object object) {
        // The fragment must pass a non-null Integer; any other object throws on the cast, and null
        // throws when unboxed. The action argument is not used.
        int currentStep = (Integer)object;
        updateStepVisibility(currentStep);
    }
}
