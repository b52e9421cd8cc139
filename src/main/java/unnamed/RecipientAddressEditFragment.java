/*
 * A form fragment that adds or edits one recipient address and sends it through OrderNetworkApi.
 * Arguments stored by setEditArguments are read in initViews. editType 1 and 4 start from a new
 * VOAddress, while editType 2 edits a clone of the passed address and is the only type that
 * pre-fills the form. Submitting gathers the fields, validates them, then sends a save (request
 * 0), or for an unchanged edit only a set-default (request 1); delete uses request 2. Responses
 * reach updateUi, which can chain a set-default after a save and then hands back the result as an
 * activity result, a posted js event or an EventBus address post.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.recipe.vo.VOAddress;
import com.prinodor.mmbang.user.address.AddressChooseLayout;
import com.prinodor.mmbang.user.address.RecipientAddressActivity;
import com.prinodor.mmbang.vo.AddrVo;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.CallbackJsEvent;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RecipientAddressEditFragment extends BaseFragment2 implements
        View.OnClickListener, View.OnTouchListener {

    /**
     * Weak reference to the inflated root; onCreateView reuses it while it is still reachable
     * instead of inflating again.
     */
    protected WeakReference<View> viewRef;

    private long userId;
    private EditText nameInput;
    private EditText phoneInput;
    private TextView areaText;
    private EditText detailInput;

    private ImageView arrowIcon;
    private SwitchButton defaultSwitch;

    private Button saveButton;

    private VOAddress address;
    private VOAddress originalAddress;
    private String[] areaValues;

    private int editType;
    private OrderNetworkApi addressRequester;

    /**
     * Written by the switch listener; when true, a set-default request is still owed, either after
     * a successful save or in place of a save when nothing else changed.
     */
    private boolean defaultChanged = false;

    private CallbackJsEvent jsEvent;
    private boolean fromWebView;
    private int addressCount;

    /**
     * Packs the values into the fragment's argument Bundle, which Android requires before the
     * fragment is added. initViews reads the keys back, and KEY_ADDRESS is read only for editType
     * 2.
     */
    public void setEditArguments(int editType, VOAddress addr, CallbackJsEvent mEvent, boolean isAddAddressBackWebView, int addressCount
                                 ) {
        Bundle bundle = new Bundle();
        bundle.putInt("editType", editType);
        bundle.putInt("addressCount", addressCount);
        bundle.putSerializable("callbackJsEvent", mEvent);
        bundle.putBoolean("isAddAddressBackWebView", isAddAddressBackWebView);
        bundle.putSerializable("KEY_ADDRESS", addr);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (viewRef == null || viewRef.get() == null) {
            View view = inflater.inflate(
                    R.layout.fragment_recipient_address_edit, null);
            viewRef = new WeakReference<View>(view);
            initViews();
        } else {
            // A view can have only one parent, so the cached root is detached from its previous
            // container before it is returned to be attached again.
            ViewGroup parent = (ViewGroup) (viewRef.get().getParent());
            if (parent != null) {
                parent.removeView(viewRef.get());
            }
        }

        // onTouch returns true, so touches on the form stop at this root view.
        viewRef.get().setOnTouchListener(this);
        return viewRef.get();
    }

    private void initViews() {
        // Without arguments, editType stays 0 and initData creates no address.
        if (getArguments() != null) {
            editType = getArguments().getInt("editType");
            addressCount = getArguments().getInt("addressCount");
            jsEvent = (CallbackJsEvent) getArguments().getSerializable("callbackJsEvent");
            fromWebView = getArguments().getBoolean("isAddAddressBackWebView", false);
        }

        nameInput = (EditText) viewRef.get().findViewById(R.id.et_name);
        phoneInput = (EditText) viewRef.get().findViewById(R.id.et_phone_num);
        areaText = (TextView) viewRef.get().findViewById(R.id.et_area);
        areaText.setOnClickListener(this);
        arrowIcon = (ImageView) viewRef.get()
                .findViewById(R.id.ic_rightarrow);
        arrowIcon.setOnClickListener(this);
        detailInput = (EditText) viewRef.get().findViewById(
                R.id.et_detailed_address);
        saveButton = (Button) viewRef.get().findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);

        // One watcher serves all four fields, and any change re-checks all of them.
        FormTextWatcher editChangedListener = new FormTextWatcher();
        nameInput.addTextChangedListener(editChangedListener);
        phoneInput.addTextChangedListener(editChangedListener);
        areaText.addTextChangedListener(editChangedListener);
        detailInput.addTextChangedListener(editChangedListener);

        defaultSwitch = (SwitchButton) viewRef.get().findViewById(
                R.id.switch_default);
        defaultSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // If the original address is already the default, toggling never sets
                // defaultChanged. Turning it off then only takes effect through the is_default
                // copied in saveAddress when other fields changed as well. For new or non-default
                // addresses the flag follows the switch.
                if (originalAddress != null) {
                    if (!originalAddress.is_default) {
                        defaultChanged = isChecked;
                    }
                } else {
                    defaultChanged = isChecked;
                }
            }
        });

        initData();

    }

    private void initData() {
        // The requester is built with the fragment's default network handler, so its responses
        // come back through updateUi and onDataError.
        userId = mBaseActivity.app.getUserInfo().user_id;
        addressRequester = new OrderNetworkApi(mBaseActivity, getDefaultNetworkHandler());
        switch (editType) {
            // Case 1 has no break and falls through to case 4, so both types start from an empty
            // VOAddress and skip fillForm.
            case 1: {
            }
            case 4: {
                address = new VOAddress();
            }
            break;
            case 2: {
                originalAddress = (VOAddress) getArguments()
                        .getSerializable("KEY_ADDRESS");
                try {
                    areaValues = new String[3];
                    // address is a clone so originalAddress keeps the starting values for the
                    // comparison in saveAddress. areaValues is seeded so a submit without a new
                    // region choice keeps the old one.
                    address = (VOAddress) originalAddress.clone();
                    areaValues[2] = originalAddress.district;
                    areaValues[1] = originalAddress.city;
                    areaValues[0] = originalAddress.province;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            fillForm();
            break;
        }
    }

    private void fillForm() {
        nameInput.setText(address.contact_person);
        detailInput.setText(address.address);
        // Tab-separated region text; setting it also fires the form watcher.
        areaText.setText(address.province +"\t"+ address.city+"\t"+address.district);
        phoneInput.setText(address.contact_number);
        defaultSwitch.setChecked(address.is_default);
    }

    private void saveAddress() {
        // For an edit whose fields equal the original under VOAddress.equals, only the default
        // flag can have changed. So it either sends set-default alone or leaves without a request.
        if (editType == 2) {
            // nothing but the default flag changed: only update that
            if (originalAddress.equals(address)) {
                if (defaultChanged) {
                    setDefaultAddress();
                    defaultChanged = false;
                    return;
                } else {
                    finishPage();
                    return;
                }
            } else {
                // Edits that changed fields carry the switch state inside the saved address
                // itself.
                address.is_default = defaultSwitch.isChecked();
            }
        }
        // Request code 0 marks a save in updateUi. A new address is saved without is_default; the
        // default is applied by the follow-up request 1 that updateUi sends when defaultChanged is
        // set.
        addressRequester.saveAddress(userId, address, 0);
        mBaseActivity.showLoading();
    }

    public void deleteAddress() {
        // Request code 2 marks a delete, and updateUi skips reading an id for it.
        addressRequester.deleteAddress(userId, address.id, 2);
        mBaseActivity.showLoading();
    }

    public void setDefaultAddress() {
        // Request code 1; no loading view is shown here, so a chained call keeps the one that the
        // save showed.
        addressRequester.setDefaultAddress(userId, address.id, 1);
    }

    @Override
    protected void onDataError(int requestWhat, int resultCode) {
        super.onDataError(requestWhat, resultCode);
        mBaseActivity.hideLoadingView();
    }

    @Override
    protected void updateUi(BaseResult baseResult, int requestWhat, String url, String jsonStr, boolean isFromCache) {
        super.updateUi(baseResult, requestWhat, url, jsonStr, isFromCache);
        JSONObject jobj;
        try
        {
            jobj = new JSONObject(jsonStr);
            if (ResponseChecker.isSuccess(mBaseActivity, jobj, true)) {
                // For save and set-default replies, address.id is replaced by data.id, which
                // optInt gives as 0 when it is missing.
                if (requestWhat != 2)
                {
                    address.id = parseAddressId(jobj);
                }
                // After a save with defaultChanged set, request 1 is sent and loading stays
                // visible. Its reply comes back through here with the flag now false, so it ends
                // in the branch below.
                if (defaultChanged) {
                    setDefaultAddress();
                    defaultChanged = false;
                }
                else
                {
                    mBaseActivity.hideLoadingView();
                    // editType 4 returns the address as the activity result. editType 1 opened
                    // from a web view with no prior addresses answers the js callback and closes
                    // the activity. Every other case posts the address on EventBus and goes back.
                    if (editType == 4) {
                        Intent intent = new Intent();
                        intent.putExtra("KEY_ADDRESS", address);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().onBackPressed();
                    } else if (addressCount == 0 && fromWebView && editType == 1) {
                        if (jsEvent != null) {
                            jsEvent.paramsJsonString = address.toJSONString();
                            jsEvent.result_success = true;
                            EventBus.getDefault().post(jsEvent);
                        }
                        getActivity().finish();
                    } else {
                        EventBus.getDefault().post(address);
                        finishPage();
                    }
                }
            } else {
                mBaseActivity.hideLoadingView();
                // setting the default failed: revert the switch
                if (requestWhat == 1) {
                    // A failed set-default flips the switch back to its previous position.
                    defaultSwitch.setChecked(!defaultSwitch.isChecked());
                }
            }
        } catch (Exception e) {
            mBaseActivity.hideLoadingView();
        }

    }

    private int parseAddressId(JSONObject jobj)
    {
        return jobj.optJSONObject("data").optInt("id");
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_area:
            case R.id.ic_rightarrow: {
                // The chooser callback writes the region into address directly and into
                // areaValues, which submitForm reads again.
                AddressChooseLayout.showChooseDialog(mBaseActivity, null,
                        new AddressChooseLayout.AddressChooseListener() {

                            @Override
                            public void onAddressChosen(String[] values, AddrVo addrVo) {
                                areaValues = values;
                                address.province = areaValues[0];
                                address.city = areaValues[1];
                                address.district = areaValues[2];
                                areaText.setText(address.province+"\t"+address.city+ "\t"+address.district);
                            }
                        });
            }
            break;
            case R.id.btn_save:
                submitForm();
                // block repeated taps for a moment
                saveButton.setClickable(false);
                // The button is disabled for 500 ms after a tap; a Handler created on the UI
                // thread runs the re-enable there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveButton.setClickable(true);
                    }
                }, 500);
                break;
        }
    }

    public void submitForm() {

        address.contact_person = nameInput.getText().toString();
        // With no region ever chosen, the region fields are cleared, so validation stops at the
        // province check.
        if (areaValues == null) {
            address.city = null;
            address.province = null;
            address.district = null;
        } else {
            address.district = areaValues[2];
            address.city = areaValues[1];
            address.province = areaValues[0];
        }
        address.address = detailInput.getText().toString();
        address.contact_number = phoneInput.getText().toString();
        if (validateAddress(address)) {
            saveAddress();
        }

    }

    /**
     * Checks run in order: name (non-blank, at least 2 chars), phone via PhoneValidator for the
     * activity's channel, non-blank province, and detail (non-blank, at least 5 chars). The first
     * failure shows its toast and returns false. Lengths count untrimmed text, so "a " passes the
     * name check with length 2.
     */
    private boolean validateAddress(VOAddress address) {
        boolean flag = false;
        if (address == null) {
            return flag;
        }
        boolean error = (address.contact_person == null || address.contact_person
                .trim().equals(""));
        if (error || address.contact_person.length() < 2) {
            ToastUtils.showToastRes(mBaseActivity, R.string.addContactPersonTips);
        } else {
            error = (!new PhoneValidator(mBaseActivity.channel).isValid(address.contact_number) );
            if (error) {
                ToastUtils.showToast(mBaseActivity, "亲，请输入正确的手机号~");
            } else {

                error = (address.province == null || address.province.trim()
                        .equals(""));
                if (error) {
                    ToastUtils.showToastRes(mBaseActivity, R.string.addProvinceAndCityTips);
                } else {
                    error = (address.address == null || address.address.trim()
                            .equals(""));
                    if (error || address.address.length() < 5) {
                        ToastUtils.showToastRes(mBaseActivity, R.string.addAddressTips);
                    } else {
                        flag = true;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Goes back only inside RecipientAddressActivity, and returns true in every case.
     */
    public boolean finishPage() {
        if (getActivity() instanceof RecipientAddressActivity) {
            RecipientAddressActivity act = (RecipientAddressActivity) getActivity();
            act.goBack();
        }
        return true;
    }

    // consume touches so they don't reach the views underneath
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    class FormTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // enable saving only when every field has text
            boolean hasName = nameInput.getText().length() > 0 ? true : false;
            boolean hasPhone = phoneInput.getText().length() > 0 ? true : false;
            // areaText counts as filled once fillForm or the chooser has written it, since both
            // write tab separators.
            boolean hasArea = areaText.getText().length() > 0 ? true : false;
            boolean hasDetail = detailInput.getText().length() > 0 ? true : false;
            if (hasName && hasPhone && hasArea && hasDetail) {
                saveButton.setBackgroundResource(R.drawable.user_info_bg_btn_confirm);
                saveButton.setClickable(true);
            } else {
                saveButton.setBackgroundResource(R.drawable.bg_btn_gray1);
                saveButton.setClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
