/*
 * Hosts the recipient-address screens, stacking an address list fragment and an add/edit fragment
 * in one container and keeping the title bar in step with whichever is shown. Callers pass an
 * integer source under KEY_REQUEST_CODE. showInitialFragment reads it once into requestCode and
 * picks the first fragment, and showTarget later pushes more fragments onto the back stack. Each
 * fragment is tagged "TAB" plus its target code, and currentTarget holds the code whose fragment
 * the delete and confirm buttons look up. Confirming a selection either returns it as an activity
 * result (source 5) or fills the H5 event and posts it on EventBus, then finishes.
 */
package com.prinodor.mmbang.user.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.recipe.vo.VOAddress;
import com.prinodor.mmbang.vo.CallbackJsEvent;

import org.greenrobot.eventbus.EventBus;

import unnamed.AddressListFragment;
import unnamed.RecipientAddressEditFragment;

/**
 * 用户收货地址activity
 */
public class RecipientAddressActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView, deleteView, confirmView;
    private ImageView backButton;
    /**
     * Event handed over by the H5 caller; when present and the source is not 5, confirming fills
     * it with the selected address and posts it on the default EventBus.
     */
    private CallbackJsEvent jsEvent;

    /**
     * Source code from KEY_REQUEST_CODE (3 when absent), set once in showInitialFragment; the
     * header is reset to it on back, and it decides how a selection is returned.
     */
    private int requestCode;
    // 添加地址后是否返回H5页面
    private boolean backToWebView;
    /**
     * Read from the intent only when the source is 5; stays -1 otherwise or when the extra is
     * absent.
     */
    private int addressId = -1;

    /**
     * Target code of the fragment the title bar buttons act on, found by the tag "TAB" +
     * currentTarget.
     */
    private int currentTarget;

    /**
     * 从H5打开地址界面
     * @param context    上下文
     * @param isAddAddressBackWebView 添加地址后是否返回H5
     * @param callbackJsEvent jsEvent
     */
    public static void start(Activity context, boolean isAddAddressBackWebView, CallbackJsEvent callbackJsEvent) {
        // Source 3 is the selection screen; the event travels as a Serializable extra and its
        // answer is delivered through EventBus rather than as an activity result.
        Intent intent = new Intent(context, RecipientAddressActivity.class);
        intent.putExtra("KEY_REQUEST_CODE", 3);
        intent.putExtra("isAddAddressBackWebView", isAddAddressBackWebView);
        intent.putExtra("key_result_for_js", callbackJsEvent);
        context.startActivity(intent);
    }

    /**
     * 从H5打开地址界面
     * @param context    上下文
     * @param isAddAddressBackWebView  添加地址后是否返回H5
     */
    public static void start(Activity context, boolean isAddAddressBackWebView) {
        Intent intent = new Intent(context, RecipientAddressActivity.class);
        intent.putExtra("KEY_REQUEST_CODE", 3);
        intent.putExtra("isAddAddressBackWebView", isAddAddressBackWebView);
        context.startActivity(intent);
    }

    /**
     * 启动地址界面
     * @param context  上下文
     * @param requestCode 请求码
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, RecipientAddressActivity.class);
        intent.putExtra("KEY_REQUEST_CODE", requestCode);
        context.startActivity(intent);
    }

    /**
     * 启动地址界面并等待结果
     * @param context  上下文
     * @param source 来源
     * @param requestCode  startActivityForResult的请求码
     */
    public static void startForResult(Activity context, int source, int requestCode) {
        // Two different codes: source is stored as the extra and chooses the first screen, while
        // requestCode only labels the result returned to the caller.
        Intent intent = new Intent(context, RecipientAddressActivity.class);
        intent.putExtra("KEY_REQUEST_CODE", source);
        context.startActivityForResult(intent, requestCode);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recipient_address);

        // Views must be bound first, because showInitialFragment calls updateHeader, which writes
        // to titleView, deleteView and confirmView.
        initViews();
        showInitialFragment();
    }

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        deleteView = (TextView) findViewById(R.id.tv_delete);
        deleteView.setOnClickListener(this);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(this);
    }

    protected void showInitialFragment() {
        requestCode = getIntent().getIntExtra("KEY_REQUEST_CODE", 3);
        jsEvent = (CallbackJsEvent) getIntent().getSerializableExtra("key_result_for_js");
        backToWebView = getIntent().getBooleanExtra("isAddAddressBackWebView", false);

        // The header is set even when restored fragments are kept, so the title is right after the
        // activity is recreated.
        updateHeader(requestCode);
        // Fragments restored by the system are kept instead of being added again.
        if (getSupportFragmentManager().findFragmentByTag("TAB" + requestCode) != null) {
            return;
        }
        Fragment fragment;
        int target;
        // Source 4 opens the edit fragment directly, with no list below it; any other value opens
        // a list with that value as its target, e.g. 5 passes the address id and 3 passes
        // backToWebView.
        if (requestCode == 4) {
            addEditFragment(requestCode);
        } else {
            target = requestCode;
            fragment = new AddressListFragment();
            if (requestCode == 5){
                addressId = getIntent().getIntExtra("KEY_REQUEST_ADDRESS_ID", -1);
                ((AddressListFragment)fragment).setTargetAndAddressId(target, addressId);
            } else {
                ((AddressListFragment) fragment).setTargetAndBackToWebView(target, backToWebView);
            }

            addFragment(fragment, target, false);
            currentTarget = target;
        }
    }

    /**
     * Adds the edit fragment without a back stack entry, so unlike the fragments from showTarget
     * it cannot be popped; currentTarget in this path is the 4 left by updateHeader.
     */
    private void addEditFragment(int from){
        RecipientAddressEditFragment fragment = new RecipientAddressEditFragment();
        // countAddresses reads the address count from the fragment tagged with currentTarget; on
        // a fresh start nothing is found and it passes 0.
        fragment.setEditArguments(from, null, jsEvent, backToWebView, countAddresses());

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.content, fragment, "TAB" + from);
        ft.commit();
    }

    /**
     * 显示fragment
     *
     * @param target   要显示的界面
     * @param addr     地址
     */
    public void showTarget(int target, VOAddress addr) {
        // Pushes the fragment for target: 0 and 3 give lists, 1 (add) and 2 (edit) give the edit
        // fragment for addr, and 5 gives a list with no preselected address id; other codes add
        // nothing but still change the header and currentTarget.
        Fragment fragment;
        switch (target) {
            case 0:
            case 3: {
                fragment = new AddressListFragment();
                ((AddressListFragment)fragment).setTargetAndBackToWebView(target, backToWebView);
                addFragment(fragment, target, true);
                break;
            }
            case 1:
            case 2: {
                fragment = new RecipientAddressEditFragment();
                ((RecipientAddressEditFragment) fragment).setEditArguments(target, addr, jsEvent,
                        backToWebView, countAddresses());
                addFragment(fragment, target, true);
                break;
            }
            case 5: {
                fragment = new AddressListFragment();
                ((AddressListFragment)fragment).setTargetAndAddressId(target, -1);
                addFragment(fragment, target, true);
            }
        }

        updateHeader(target);
        // Must follow updateHeader, which sets currentTarget back to requestCode; e.g.
        // showTarget(2, addr) from source 3 leaves currentTarget 2, so delete finds the edit
        // fragment tagged "TAB2".
        currentTarget = target;
    }

    private void addFragment(Fragment fragment, int target, boolean needBackStack){
        // Uses add, not replace, so the fragment beneath stays in the container; with a back stack
        // entry, popping removes only the new fragment and plays the last two (pop) slide
        // animations.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (needBackStack) {
            ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
        }
        ft.add(R.id.content, fragment, "TAB" + target);
        if (needBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * 返回上一界面，没有可返回的界面时关闭
     */
    public void goBack() {
        // popBackStack is asynchronous, and the header is reset to the launch source rather than
        // to the fragment left on top; e.g. popping an edit pushed from source 3 shows the
        // selection title again.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
        updateHeader(requestCode);
    }

    /**
     * Maps a target code to the title and buttons: delete only for editing (2), confirm only for
     * selection (3 and 5), keyboard hidden on list screens; codes such as 4 leave the views
     * unchanged.
     */
    public void updateHeader(int from) {
        switch (from) {
            case 0: {
                titleView.setText("收货地址");
                deleteView.setVisibility(View.GONE);
                confirmView.setVisibility(View.GONE);
                hideKeyboard();
                break;
            }
            case 1: {
                titleView.setText("新增地址");
                deleteView.setVisibility(View.GONE);
                confirmView.setVisibility(View.GONE);
                break;
            }
            case 2: {
                titleView.setText("编辑地址");
                deleteView.setVisibility(View.VISIBLE);
                confirmView.setVisibility(View.GONE);
                break;
            }
            case 3:
            case 5:{
                titleView.setText("请选择您的收货地址");
                deleteView.setVisibility(View.GONE);
                confirmView.setVisibility(View.VISIBLE);
                hideKeyboard();
                break;
            }
        }
        // Whatever code is passed, currentTarget ends as requestCode; callers that show another
        // fragment set it afterwards.
        currentTarget = requestCode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.iv_back:
                onBackPressed();
                break;
            // 删除地址
            case R.id.tv_delete:
                // Only an edit fragment handles delete; if the tag holds a list or nothing, the
                // click does nothing.
                Fragment temp = getSupportFragmentManager().findFragmentByTag("TAB" + currentTarget);
                if (temp instanceof RecipientAddressEditFragment){
                    ((RecipientAddressEditFragment)temp).deleteAddress();
                }
                break;
            // 确认地址
            case R.id.tv_confirm:
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("TAB" + currentTarget);
                if (fragment instanceof AddressListFragment){
                    VOAddress selectedAddress = ((AddressListFragment)fragment).getSelectedAddress();
                    if (selectedAddress != null){
                        // Source 5 returns the address to the startForResult caller; otherwise it
                        // goes out as JSON on the H5 event if one was given. The activity finishes
                        // in both cases, even with no event.
                        if (requestCode == 5) {
                            Intent intent = new Intent();
                            intent.putExtra("KEY_ADDRESS", selectedAddress);
                            setResult(Activity.RESULT_OK, intent);
                        } else if (jsEvent != null) {
                            jsEvent.paramsJsonString = selectedAddress.toJSONString();
                            jsEvent.result_success = true;
                            EventBus.getDefault().post(jsEvent);
                        }
                        finish();
                    } else {
                        Toast.makeText(this, "请选择一个收货地址", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Returns the address count of the list tagged with currentTarget, or 0 when that tag holds no
     * list, e.g. when currentTarget is 4.
     */
    private int countAddresses() {
        int mParam = 0;
        Fragment temp = getSupportFragmentManager().findFragmentByTag("TAB" + currentTarget);
        if (temp instanceof AddressListFragment) {
            mParam = ((AddressListFragment) temp).getAddressCount();
        }
        return mParam;
    }

    @Override
    public void onBackPressed() {
        updateHeader(requestCode);
        // 来源为5时，返回前把地址结果回传
        if (requestCode == 5) {
            Fragment temp = getSupportFragmentManager().findFragmentByTag("TAB" + currentTarget);
            if (temp instanceof AddressListFragment) {
                boolean isDelete = ((AddressListFragment) temp).isDeleted();
                // A result is set only when the list reports a deletion; the selected address is
                // sent with RESULT_OK even if it is null.
                if (isDelete){
                    VOAddress Address = ((AddressListFragment) temp).getSelectedAddress();
                    Intent mIntent = new Intent();
                    mIntent.putExtra("KEY_ADDRESS", Address);
                    setResult(RESULT_OK, mIntent);
                }
            }
        }
        // Runs after the result is set, so the result is already in place if this back press
        // finishes the activity.
        super.onBackPressed();
    }
}
