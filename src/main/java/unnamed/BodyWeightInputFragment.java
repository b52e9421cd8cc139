/*
 * Collects pre-pregnancy weight and height, checks them, and sends them to the server before
 * moving on. onCreate reads the mode and any prefill values from the arguments and creates the
 * HTTP client; onCreateView builds the form and fills in nonzero values. The button runs
 * submitInput, then isValidInput, then requestAdvice, whose handler shows a loading dialog and on
 * success calls handleAdviceResult, which either shows BodyWeightAdviceFragment (mode 0) or posts
 * a BodyWeightEvent and closes the activity (mode 1). Server and network failures show a toast.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.parenting.vo.BodyWeightEvent;
import com.prinodor.mmbang.utils.LogMetricsUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BodyWeightInputFragment extends BaseFragment2 implements View.OnClickListener {

    private EditText weightEdit;
    private EditText heightEdit;
    private Button submitButton;
    private View emptyView;
    private ScrollView scrollView;

    private int mode = 0;
    /**
     * Last accepted values; submitInput overwrites them only after validation, and both the
     * request and the event use them.
     */
    private float weight;
    private int height;
    private int pregnantWeek;

    private HttpClient2 requestClient;

    public static BodyWeightInputFragment newInstance(Context context, int mode, float weight, int height, int pregnantWeek) {
        BodyWeightInputFragment newFragment = new BodyWeightInputFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_mode", mode);
        bundle.putFloat("extra_weight", weight);
        bundle.putInt("extra_height", height);
        bundle.putInt("extra_week", pregnantWeek);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mode = args.getInt("extra_mode", 0);
            weight = args.getFloat("extra_weight");
            height = args.getInt("extra_height");
            pregnantWeek = args.getInt("extra_week");
        }

        requestClient = new HttpClient2();

        LogMetricsUtils.trackPageView(getString(R.string.mt_weight_collect));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (activity != null && activity instanceof DataCallback) {
            ((DataCallback) activity).onResult(0, 0);
        }

        View v = inflater.inflate(R.layout.fragment_body_weight_input, container, false);

        scrollView = (ScrollView) v.findViewById(R.id.scroll_view);
        emptyView = v.findViewById(R.id.view_edit_empty);

        weightEdit = (EditText) v.findViewById(R.id.et_weight);

        heightEdit = (EditText) v.findViewById(R.id.et_height);
        // Focus on the height field schedules a scroll to the content's full height after 400 ms,
        // bringing the lower part of the form and the button into view.
        heightEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //滚动至底部
                            scrollView.smoothScrollTo(0, scrollView.getChildAt(0).getHeight());
                        }
                    }, 400);
                }
            }
        });

        submitButton = (Button) v.findViewById(R.id.bt_get_advice);
        submitButton.setOnClickListener(this);

        if (mode == 1) {
            emptyView.setVisibility(View.VISIBLE);
        }

        // Zero means nothing to prefill; 52 is shown as 52.0 and the cursor is placed at its end.
        if (weight != 0) {
            weightEdit.setText(String.format("%.1f", weight));
            weightEdit.setSelection(weightEdit.getText().toString().length());
        }
        if (height != 0) {
            heightEdit.setText("" + height);
        }

        return v;
    }

    private void showAdviceFragment() {
        // An advice fragment already present under the tag is reused, otherwise one is built from
        // the current fields; this fragment is hidden, not removed, so it stays beneath the advice
        // screen.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment adviceFragement = fm.findFragmentByTag("tag_get_advice");
        ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
        if (adviceFragement == null) {
            adviceFragement = BodyWeightAdviceFragment.newInstance(getContext(), mode, weight, height, pregnantWeek);
        }
        ft.hide(this).add(R.id.content_fragment, adviceFragement, "tag_get_advice");
        // Allowing state loss lets the switch happen even when the response arrives after the
        // activity has saved its state.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_get_advice) {
            submitInput();
        }
    }

    private void submitInput() {
        String weightStr = weightEdit.getText().toString();
        String heightStr = heightEdit.getText().toString();
        // Empty fields are caught first, each with its own toast, before any parsing.
        if (TextUtils.isEmpty(weightStr)) {
            SafeToast.showToast(mBaseActivity, "请输入孕前体重");
        } else if (TextUtils.isEmpty(heightStr)) {
            SafeToast.showToast(mBaseActivity, "请输入身高");
        } else {
            float weight = NumberUtils.parseFloat(weightStr);
            // Height is parsed as a float and then truncated, so 160.9 becomes 160.
            int height = (int) NumberUtils.parseFloat(heightStr);
            // The fields change only after the range check passes, so a rejected entry leaves the
            // earlier values in place.
            if (isValidInput(weight, height)) {
                this.weight = weight;
                this.height = height;
                requestAdvice(this.weight, this.height);
            }
        }
    }

    private void requestAdvice(float weight, int height) {
        // Weight goes out as one-decimal text such as 52.0, height as a whole number.
        RequestUrl requestInfo = ParentingRequestFactory.createPregnancyWeightRequest(mBaseActivity, String.format("%.1f", weight), String.valueOf(height));
        requestClient.send(requestInfo, new JsonResultHandler(mBaseActivity, -1) {
            @Override
            public void onStart() {
                super.onStart();
                // The loading dialog is dismissed again in onFinish, besides the dismissal in
                // handleAdviceResult.
                mBaseActivity.showCancelableLoading(true);
            }

            @Override
            public void onJsonData(JSONObject jsonResult) {
                super.onJsonData(jsonResult);
                handleAdviceResult(jsonResult);
            }

            @Override
            public void onFailed(JSONObject jsonObject, String messageFromServer) {
                super.onFailed(jsonObject, messageFromServer);
                // A server failure shows the server's message; an exception shows the generic
                // error text.
                showErrorMessage(messageFromServer);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                showErrorMessage(null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mBaseActivity.dismissProgressDialog();
            }
        });
    }

    private void handleAdviceResult(JSONObject jsonResult) {
        try {
            // Mode 0 stays in this activity and shows the advice; mode 1 reports the new values
            // through EventBus and closes the activity.
            if(mode == 0){
                mBaseActivity.dismissProgressDialog();
                showAdviceFragment();
            }else if(mode == 1){
                mBaseActivity.dismissProgressDialog();
                BodyWeightEvent event = new BodyWeightEvent();
                event.action = 0;
                event.weight = weight;
                event.height = height;
                event.pregnantWeek = pregnantWeek;
                EventBus.getDefault().post(event);
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showErrorMessage(String messageFromServer) {
        // Uses the server's message when it is non-empty, otherwise the fallback text from
        // ViewStateUtil.
        String toast = !TextUtils.isEmpty(messageFromServer) ? messageFromServer : ViewStateUtil.getErrorText(mBaseActivity, null);
        SafeToast.showToast(mBaseActivity, toast);
    }

    /**
     * Accepts 30 to 150 kg and 100 to 200 cm with both ends included; 29.9 kg or 201 cm is
     * rejected with a toast.
     */
    private boolean isValidInput(float weight, int height) {
        if (weight < 30 || weight > 150) {
            SafeToast.showToast(mBaseActivity, "体重超过输入范围啦！");
            return false;
        }
        if (height < 100 || height > 200) {
            SafeToast.showToast(mBaseActivity, "身高超过输入范围啦！");
            return false;
        }
        return true;
    }

}
