/*
 * Lists the user's delivery addresses in one of two modes chosen by KEY_REQUEST_CODE. In manage
 * mode (REQUEST_CODE_MANAGE, also the default), a tap opens ActivityAddressEdit and a long press
 * offers set-default and delete. In select mode, a tap returns the chosen address as the result.
 * OrderNetworkApi replies arrive in onResult2, where flag 0 redraws the list and flags 1 and 2
 * reload it. New addresses come from ActivityAddressEdit started for result, and onActivityResult
 * reloads the list in manage mode or returns the new address in select mode.
 */
package com.prinodor.mmbang.recipe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.nineoclock.BaseNineOclockActivity;
import com.prinodor.mmbang.recipe.vo.VOAddress;
import com.prinodor.mmbang.vo.BaseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AddressListAdapter;
import unnamed.AddressSelectAdapter;
import unnamed.LogUtil;
import unnamed.OrderNetworkApi;
import unnamed.ResponseChecker;

/**
 * 收获地址列表，可编辑和选择
 */
public class ActivityAddressList extends BaseNineOclockActivity{
	public final static String  KEY_REQUEST_ADDRESS_ID = "KEY_REQUEST_ADDRESS_ID";
    public final static String  KEY_REQUEST_CODE = "KEY_REQUEST_CODE";
    /**
     * Id of the address marked in select mode. It comes from KEY_REQUEST_ADDRESS_ID, with -1 when
     * absent, and is handed to AddressSelectAdapter.
     */
    private int selectedId = -1;
    private ListView listView;
    private List<VOAddress> addressList;
    private AddressSelectAdapter selectAdapter;
    private AddressListAdapter addressAdapter;
    private long userId;
    private int requestCode;
    private TextView emptyToast;
    /**
     * Mode marker for manage mode. ActivityAddressEdit also uses it as its default request code.
     */
    public final static int REQUEST_CODE_MANAGE = -11;
    /**
     * Request codes for starting ActivityAddressEdit. onActivityResult uses them to decide between
     * reloading and returning the address.
     */
    private final static int REQUEST_ADD_MANAGE = 101;
    private final static int REQUEST_ADD_SELECT = 102;
    private OrderNetworkApi addressPresenter;

    public void onAddAddrClick(View view) {
        Intent intent = new Intent(this, ActivityAddressEdit.class);
        // In select mode the editor is started with REQUEST_ADD_SELECT, so a newly added address
        // goes straight back to this screen's caller.
        startActivityForResult(intent, requestCode == REQUEST_CODE_MANAGE ? REQUEST_ADD_MANAGE : REQUEST_ADD_SELECT);
    }
    @Override
	protected void initContentView() {
        this.setContentView(R.layout.activity_address_list);
        listView = (ListView) findViewById(R.id.lstView);
        // The real adapter is set in showAddressList once the first list reply arrives.
        listView.setAdapter(addressAdapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                boolean consumed = false;
                // The long-press menu exists only in manage mode. In select mode false is
                // returned, so the event is not consumed.
                if(requestCode == REQUEST_CODE_MANAGE) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAddressList.this);
                    final VOAddress address = (VOAddress) addressAdapter.getItem(position);
                    // The default address offers only delete, while the others offer set-default
                    // at index 0 and delete at index 1, which is why the handlers check different
                    // indexes.
                    if(address.is_default) {
                        builder.setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int viewPosition) {
                                int addId = address.id;
                                addressPresenter.deleteAddress(userId, addId, 1);
                                ActivityAddressList.this.showDefaultLoading();
                            }
                        });
                    } else {
                        builder.setItems(new String[]{"设置为默认地址", "删除"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                int addId = address.id;
                                if(which == 0)
                                    addressPresenter.setDefaultAddress(userId, addId, 2);
                                else if(which == 1){
                                    addressPresenter.deleteAddress(userId, addId, 1);
                                    ActivityAddressList.this.showDefaultLoading();
                                }
                            }
                        });
                    }
                    builder.create().show();
                    consumed = true;
                }
                return consumed;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes addressList directly, and showAddressList gives the
                // same list to whichever adapter is shown.
                VOAddress address = addressList.get(position);
                if(requestCode == ActivityAddressList.REQUEST_CODE_MANAGE) {
                    openEditor(address, false);
                }  else {
                    selectAddress(address);
                }
            }
        });

        emptyToast = (TextView) findViewById(R.id.txtAddressToast);
	}

	@Override
	protected void initData() {
        // Without a logged-in user the login screen opens and this one finishes before userId or
        // addressPresenter are set.
        if(app.getUserInfo() == null) {
            goLogin();
            finish();
        } else {
            userId = app.getUserInfo().user_id;
            addressPresenter = new OrderNetworkApi(this, getDefaultHandler());
            requestCode = getIntent().getIntExtra(KEY_REQUEST_CODE, REQUEST_CODE_MANAGE);
            if(requestCode != REQUEST_CODE_MANAGE) {
                selectedId = getIntent().getIntExtra(KEY_REQUEST_ADDRESS_ID, -1);
                setTitleText("选择收货地址");
            } else
                setTitleText("收货地址管理");
            loadAddresses();
        }
	}
	
	private void loadAddresses() {
        LogUtil.logDebug("bacy", "get addr list!!");
		// The full loading view appears only when nothing is listed yet. Reloads after delete or
		// set-default keep the current rows visible.
		if(addressList == null || addressList.isEmpty())
			showLoading();
        addressPresenter.listAddresses(userId, 0, 0);
	}

    @Override
    protected void onErrorCode(int type, int errorCode) {
        super.onErrorCode(type, errorCode);
        // Type 0 errors show a retry view only when no addresses are on screen. Its handler calls
        // loadAddresses again.
        if(type == 0) {
            if(addressList == null || addressList.isEmpty())
                showErrorView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadAddresses();
                    }
                });
        }
    }

    @Override
    protected void onResult2(BaseResult baseResult, int flag,
                             String url, String body, boolean isFromCache) {
        super.onResult2(baseResult, flag, url, body, isFromCache);
        try {
            JSONObject jobj = new JSONObject(body);
            if(ResponseChecker.isSuccess(this, jobj, true)) {
                // From here jobj is the data object. If it is missing, the exception is caught and
                // printed and the screen stays as it was.
                jobj = jobj.optJSONObject("data");
                // Flag 0 matches the list request, and 1 and 2 match the last argument of
                // deleteAddress and setDefaultAddress.
                if(flag == 0) {
                    hideAllStatusViews();
                    JSONArray jarray = jobj.optJSONArray("result");
                    showAddressList(jarray);
                }
                //删除和设置默认地址都需要重新获取列表
                else if(flag == 1 || flag == 2)
                    loadAddresses();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAddressList(JSONArray jarray) {
        LogUtil.logDebug("bacy", jarray.toString());
        // Each reply builds a new list that replaces the old one. The mode then decides which
        // adapter receives it.
        addressList = new ArrayList<VOAddress>();
        for(int i = 0, count = jarray.length(); i < count; i++) {
            JSONObject jobj = jarray.optJSONObject(i);
            VOAddress addr = new VOAddress(jobj);
            addressList.add(addr);
        }
        // The empty-list text view is only made visible here.
        if(addressList.size() == 0)
            emptyToast.setVisibility(View.VISIBLE);
		 if(requestCode == REQUEST_CODE_MANAGE) {
			 // The adapter for the current mode is created on the first load and reused
			 // afterwards, receiving the new list and selectedId.
			 if(addressAdapter == null) {
				 addressAdapter = new AddressListAdapter(this, addressList);
				 listView.setAdapter(addressAdapter);
			 } else
				 addressAdapter.setItems(addressList);
		 } else {
			 if(selectAdapter == null) {
				 selectAdapter = new AddressSelectAdapter(this, addressList, selectedId);
				 listView.setAdapter(selectAdapter);
			 } else
				 selectAdapter.updateData(addressList, selectedId);
		 }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Here requestCode is the method parameter, meaning the code the editor was started with,
        // not the field that holds this screen's mode.
        if(requestCode == REQUEST_ADD_MANAGE) {
            if(resultCode == Activity.RESULT_OK)
                loadAddresses();
        } else if(requestCode == REQUEST_ADD_SELECT) {
            if(resultCode == Activity.RESULT_OK) {
                // The editor always puts the saved or unchanged address under KEY_ADDRESS when it
                // returns RESULT_OK.
                VOAddress address = (VOAddress) data.getSerializableExtra(ActivityAddressEdit.KEY_ADDRESS);
                selectedId = address.id;
                Intent intent = new Intent();
                intent.putExtra(ActivityAddressEdit.KEY_ADDRESS, address);
                this.setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    public void openEditor(VOAddress address, boolean needResult) {
        Intent intent = new Intent(this, ActivityAddressEdit.class);
        intent.putExtra(ActivityAddressEdit.KEY_ADDRESS, address);
        intent.putExtra(ActivityAddressEdit.KEY_EDITTYPE, ActivityAddressEdit.REQUET_EDIT);
        // With needResult false, as in the item click handler, REQUEST_ADD_MANAGE is used, so a
        // successful edit reloads the list.
        startActivityForResult(intent,
                needResult ? ActivityAddressList.REQUEST_ADD_SELECT : ActivityAddressList.REQUEST_ADD_MANAGE);
    }

    public void selectAddress(VOAddress address) {
        selectedId = address.id;
        // The adapter is updated with the new selection before the screen finishes with the chosen
        // address as a RESULT_OK extra.
        selectAdapter.updateData(addressList, selectedId);
        Intent intent = new Intent();
        intent.putExtra(ActivityAddressEdit.KEY_ADDRESS, address);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
