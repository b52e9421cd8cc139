/*
 * Loads the signed-in user's recipient addresses into a list, lets the user pick one, and offers a
 * footer row that opens the host activity's edit form. Requests go through OrderNetworkApi on the
 * fragment's default handler, so answers come back to updateUi or onDataError; both hide the
 * loading view that loadAddresses shows. The fragment is registered on EventBus while its view
 * exists, and any posted VOAddress starts a reload. The host reads the result back through
 * getSelectedAddress, getAddressCount and isDeleted.
 */
package unnamed;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.recipe.vo.VOAddress;
import com.prinodor.mmbang.user.address.RecipientAddressActivity;
import com.prinodor.mmbang.vo.BaseResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The recipient address list of RecipientAddressActivity: loads the user's addresses, lets one be
 * selected, opens the edit form for a new one, and reloads when the edit form saves or deletes.
 */
public class AddressListFragment extends BaseFragment2 {

    /**
     * Mode set by the caller; with 5 the list preselects addressId after a load. The adapter takes
     * it when onCreateView builds it.
     */
    private int target;
    /**
     * Stays -1 until setTargetAndAddressId gives an id.
     */
    private int addressId = -1;
    private boolean backToWebView;
    /**
     * Once set by a load, it is never cleared for the life of the fragment.
     */
    private boolean deleted;

    /**
     * The last successfully loaded list, replaced as a whole by each load rather than edited.
     */
    private List<VOAddress> addresses = new ArrayList<VOAddress>();
    private RecipientAddressAdapter adapter;
    private TextView emptyText;
    private OrderNetworkApi addressRequester;

    /**
     * Both setters must run before onCreateView, because the adapter copies target and addressId
     * when it is built.
     */
    public void setTargetAndAddressId(int target, int addressId) {
        this.target = target;
        this.addressId = addressId;
    }

    public void setTargetAndBackToWebView(int target, boolean backToWebView) {
        this.target = target;
        this.backToWebView = backToWebView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_address_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.lstView);
        emptyText = (TextView) view.findViewById(R.id.txtAddressToast);
        // Shown only when a load returns no addresses.
        emptyText.setText("您还没有收货地址");
        emptyText.setVisibility(View.GONE);

        TextView addView = new TextView(getActivity());
        addView.setText("新增收货地址");
        addView.setGravity(Gravity.CENTER);
        addView.setPadding(0, 30, 0, 30);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add row only acts inside RecipientAddressActivity, which switches to its
                // edit form with target 1 and no address.
                if (getActivity() instanceof RecipientAddressActivity) {
                    ((RecipientAddressActivity) getActivity()).showTarget(1, null);
                }
            }
        });
        // The footer comes after the last address, so its position equals addresses.size(). It is
        // added before setAdapter, which older Android versions require.
        listView.addFooterView(addView);

        adapter = new RecipientAddressAdapter(getActivity(), this, addresses, target, addressId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Skips the footer row, whose position is addresses.size().
                if (position < addresses.size()) {
                    adapter.setSelected(addresses.get(position));
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Answers go to the default handler, which hands them to updateUi or onDataError below.
        addressRequester = new OrderNetworkApi(mBaseActivity, getDefaultNetworkHandler());
        loadAddresses();
        // Paired with the unregister in onDestroyView. EventBus rejects a second register of the
        // same object, so the two must stay matched.
        EventBus.getDefault().register(this);
        return view;
    }

    private void loadAddresses() {
        addressRequester.listAddresses(mBaseActivity.app.getUserInfo().user_id, 0, 0);
        // The loading view stays up until updateUi or onDataError hides it.
        mBaseActivity.showLoading();
    }

    @Override
    protected void onDataError(int requestWhat, int resultCode) {
        super.onDataError(requestWhat, resultCode);
        mBaseActivity.hideLoadingView();
    }

    @Override
    protected void updateUi(BaseResult baseResult, int requestWhat, String url, String jsonStr, boolean isFromCache) {
        super.updateUi(baseResult, requestWhat, url, jsonStr, isFromCache);
        // Hidden before parsing, so unsuccessful or unreadable answers clear it too.
        mBaseActivity.hideLoadingView();
        try {
            JSONObject jobj = new JSONObject(jsonStr);
            if (ResponseChecker.isSuccess(mBaseActivity, jobj, true)) {
                JSONArray jarray = jobj.optJSONObject("data").optJSONArray("result");
                List<VOAddress> list = new ArrayList<VOAddress>();
                // A missing result array gives an empty list.
                for (int i = 0; jarray != null && i < jarray.length(); i++) {
                    list.add(new VOAddress(jarray.optJSONObject(i)));
                }
                // a shorter list than the one shown means an address was deleted meanwhile
                if (list.size() < addresses.size()) {
                    // For example, if three rows are shown and the reload returns two, the flag is
                    // set.
                    deleted = true;
                }
                addresses = list;
                emptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.setAddresses(list);
                // the address the caller passed in is preselected once the list is there
                if (target == 5 && adapter.getSelected() == null) {
                    // The null check keeps a choice the user has already made when later reloads
                    // arrive.
                    adapter.restoreSelection(addressId);
                }
            }
        } catch (Exception e) {
            // Any parse failure is printed and leaves the shown list unchanged.
            e.printStackTrace();
        }
    }

    /** The edit form posts the address it saved or deleted. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VOAddress address) {
        // Every posted VOAddress triggers a reload, whatever address it carries.
        loadAddresses();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public VOAddress getSelectedAddress() {
        // Null until onCreateView has built the adapter.
        return adapter == null ? null : adapter.getSelected();
    }

    public int getAddressCount() {
        return addresses.size();
    }

    public boolean isDeleted() {
        return deleted;
    }
}
