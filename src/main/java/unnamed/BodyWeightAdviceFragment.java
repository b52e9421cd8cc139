/*
 * Shows pregnancy weight-gain advice chosen from the BMI of a pre-pregnancy weight and height
 * passed in as arguments. onCreate reads the arguments and computes the BMI, onCreateView reports
 * this screen to the host and builds the views, and updateViews picks one of four string arrays by
 * BMI band to fill the advice labels. In mode 0 the button moves on to the management screen; mode
 * 1 is an edit flow where the weight line opens the input screen and an EventBus subscriber
 * recomputes the BMI and refreshes the labels when a BodyWeightEvent arrives.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.NavagationActivity;
import com.prinodor.mmbang.parenting.BodyWeightInputActivity;
import com.prinodor.mmbang.parenting.BodyWeightManageActivity;
import com.prinodor.mmbang.parenting.vo.BodyWeightEvent;
import com.prinodor.mmbang.utils.LogMetricsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BodyWeightAdviceFragment extends BaseFragment2 implements View.OnClickListener {
    private Button startButton;
    private TextView adviceWeightNormalAll;

    private View emptyView;
    private TextView weightBeforeText;

    private TextView adviceWeight1;
    private TextView adviceWeight2;
    private TextView adviceWeight3;

    /**
     * Only 0 and 1 are tested below; any other value skips both mode-specific paths.
     */
    private int mode = 0;
    private float weight;
    private int height;
    private float bmi;
    private int pregnantWeek = -1;
    private int defaultWeek = 0;
    /**
     * Created only in mode 1; its handler writes straight into this fragment's fields, and
     * onDestroy unregisters it.
     */
    private WeightEventSubscriber eventSubscriber;

    public static BodyWeightAdviceFragment newInstance(Context context, int mode, float weight, int height, int pregnantWeek) {
        BodyWeightAdviceFragment newFragment = new BodyWeightAdviceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_mode", mode);
        bundle.putFloat("extra_weight", weight);
        bundle.putInt("extra_height", height);
        bundle.putInt("extra_week", pregnantWeek);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mode = args.getInt("extra_mode", 0);
            weight = args.getFloat("extra_weight");
            height = args.getInt("extra_height");
            pregnantWeek = args.getInt("extra_week");
            // The BMI has to be ready before onCreateView, because updateViews reads it there.
            calculateBmi();
            if (mode == 1) {
                // A registration failure is ignored; the screen then simply does not refresh from
                // events.
                try {
                    eventSubscriber = new WeightEventSubscriber();
                    EventBus.getDefault().register(eventSubscriber);
                } catch (Exception e) {
                }
            }
        }

        LogMetricsUtils.trackPageView(getString(R.string.mt_weight_advice));
    }

    /**
     * BMI is kg divided by metres squared: 50 kg at 160 cm gives 50 / (1.6 × 1.6) ≈ 19.5. With
     * height 0 the BMI keeps its previous value, 0 at first, which lands in the lowest band.
     */
    private void calculateBmi() {
        if (height != 0) {
            bmi = (float) (weight / (height / 100.0 * (height / 100.0)));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (activity != null) {
            // Sends (0, 1) to the host; the input fragment sends (0, 0) instead.
            if (activity instanceof DataCallback) {
                ((DataCallback) activity).onResult(0, 1);
            }
            if (activity instanceof NavagationActivity && mode == 1) {
                ((NavagationActivity) activity).showTitle("孕期增重建议");
            }
        }
        View v = inflater.inflate(R.layout.fragment_body_weight_advice, container, false);
        initViews(v);
        updateViews();
        return v;
    }

    /**
     * For 50.0 kg and 160 cm this gives 孕前体重：50.0kg    身高：160cm.
     */
    private String weightFormat = "孕前体重：%1.1fkg    身高：%2dcm";

    private void initViews(View v) {
        startButton = (Button) v.findViewById(R.id.bt_start_manage);
        startButton.setOnClickListener(this);

        weightBeforeText = (TextView) v.findViewById(R.id.tv_weight_before);
        emptyView = v.findViewById(R.id.view_edit_empty);

        adviceWeight1 = (TextView) v.findViewById(R.id.tv_advice_status_weight_1);
        adviceWeight2 = (TextView) v.findViewById(R.id.tv_advice_status_weight_2);
        adviceWeight3 = (TextView) v.findViewById(R.id.tv_advice_status_weight_3);
        adviceWeightNormalAll = (TextView) v.findViewById(R.id.tv_weight_normal_all);

        // In edit mode the weight line gets an edit icon on its right, 10dp from the text, and
        // opens the input screen when tapped.
        if (mode == 1) {
            weightBeforeText.setOnClickListener(this);

            Drawable edit = getResources().getDrawable(R.drawable.bodyweight_edit);
            edit.setBounds(0, 0, edit.getMinimumWidth(), edit.getMinimumHeight());
            weightBeforeText.setCompoundDrawablePadding(DensityUtil2.dip2px(getContext(), 10));
            weightBeforeText.setCompoundDrawables(null, null, edit, null);
            weightBeforeText.setTextColor(getResources().getColor(R.color.c_text_main_10));

            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void updateViews() {
        weightBeforeText.setText(String.format(weightFormat, weight, height));
        int resId;
        // Bands are below 18.5, 18.5 to under 25, 25 to under 30, and 30 or more; the 19.5 example
        // picks bmi_over_18.
        if (bmi < 18.5) {
            resId = R.array.bmi_below_18;
        } else if (bmi >= 18.5 && bmi < 25) {
            resId = R.array.bmi_over_18;
        } else if (bmi >= 25 && bmi < 30) {
            resId = R.array.bmi_over_25;
        } else {
            resId = R.array.bmi_over_30;
        }
        // Each array needs at least three entries; the third fills both the third label and the
        // overall label, the latter without the kg suffix.
        String[] bmi_string = getResources().getStringArray(resId);

        adviceWeight1.setText(bmi_string[0] + "kg");
        adviceWeight2.setText(bmi_string[1] + "kg");
        adviceWeight3.setText(bmi_string[2] + "kg");
        adviceWeightNormalAll.setText(bmi_string[2]);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_start_manage) {
            // Mode 0 hands the values to the management screen and closes this one; mode 1 only
            // closes, returning to whoever opened it.
            if (mode == 0) {
                BodyWeightManageActivity.openPage(v.getContext(), weight, height, pregnantWeek);
                getActivity().finish();
            } else if (mode == 1) {
                getActivity().finish();
            }
        } else if (id == R.id.tv_weight_before) {
            // In mode 1 the input fragment posts a BodyWeightEvent after a successful request,
            // which the subscriber below receives.
            BodyWeightInputActivity.launchWithWeight(getContext(), 1, 0, weight, height, pregnantWeek);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here stops later events from reaching this fragment's views once it is
        // gone.
        if (eventSubscriber != null) {
            EventBus.getDefault().unregister(eventSubscriber);
            eventSubscriber = null;
        }
        super.onDestroy();
    }

    public class WeightEventSubscriber {
        /**
         * Delivered on the main thread, so views can be updated directly; the BMI is recomputed
         * before updateViews reads it.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(BodyWeightEvent event) {
            weight = event.weight;
            height = event.height;
            pregnantWeek = event.pregnantWeek;

            calculateBmi();
            updateViews();
        }
    }
}
