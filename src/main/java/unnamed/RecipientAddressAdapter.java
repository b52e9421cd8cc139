/*
 * Shows recipient addresses as list rows and tracks one selected address in selectedAddress, which
 * getView, the edit click handler, setSelected and setAddresses all read or write. For editType 5
 * the constructor preselects the address whose id matches the requested id. getView marks the
 * selected row, and while nothing is selected it adopts the first default address it binds.
 * Tapping a row's edit area asks the hosting RecipientAddressActivity to show target 2 for that
 * address. It also records whether that address was the selected one, so the next setAddresses
 * call can find it again by id in the new list.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.recipe.vo.VOAddress;
import com.prinodor.mmbang.user.address.RecipientAddressActivity;

import java.util.List;

public class RecipientAddressAdapter extends BaseAdapter {
    private Context context;
    private List<VOAddress> addresses;
    private int editType;

    /**
     * Id saved by the edit click handler when the selected address is edited; it stays -1 until
     * then, and setAddresses looks it up again.
     */
    public int selectedAddressId = -1;
    /**
     * Set by setAddresses when the list is empty or null, or when the edited selected address no
     * longer appears in the new list.
     */
    public boolean noAddress = false;
    /**
     * True from an edit tap on the selected row until the next setAddresses call, which consumes
     * and clears it.
     */
    private boolean pendingRestore;

    private BaseFragment2 fragment;
    private VOAddress selectedAddress;

    public RecipientAddressAdapter(Context context, BaseFragment2 fragment, List<VOAddress> addresses,
                                   int editType, int mRequestAddressId) {
        this.context = context;
        this.addresses = addresses;
        this.fragment = fragment;
        this.editType = editType;
        if (editType == 5) {
            restoreSelection(mRequestAddressId);
        }
    }

    /**
     * Scans the list for the first address with a matching id, so ids of 0 or less return false at
     * once. When nothing matches, the current selection is left as it was. For example, ids [3, 7]
     * with request 7 select the second address and return true. A positive id needs a non-null
     * list, since the for-each walks it.
     */
    public boolean restoreSelection(int mRequestAddressId)
    {
        boolean is_set = false;
        if (mRequestAddressId > 0) {
            for (VOAddress address : addresses) {
                if (address.id == mRequestAddressId) {
                    selectedAddress = address;
                    is_set = true;
                    break;
                }
            }
        }
        return is_set;
    }

    public void setAddresses(List<VOAddress> addresses) {
        this.addresses = addresses;
        // An empty or null list clears the selection and sets noAddress, which a list with addresses
        // clears again.
        if (this.addresses == null || this.addresses.size() <= 0) {
            selectedAddress = null;
            noAddress = true;
        } else {
            noAddress = false;
            // The selection is looked up by saved id because the new list holds new objects. If
            // the edited address is gone, the list still has items, yet noAddress is set and the
            // selection cleared.
            if (pendingRestore) {
                // selectedAddressId is the id of the selected address that was edited.
                boolean is_set = restoreSelection(selectedAddressId);
                if (!is_set) {
                    noAddress = true;
                    selectedAddress = null;
                }
                pendingRestore = false;
            }
        }
        notifyDataSetChanged();

    }

    public void setSelected(VOAddress address) {
        selectedAddress = address;
    }

    public VOAddress getSelected() {
        return selectedAddress;
    }

    @Override
    public int getCount() {
        // A null list, which setAddresses accepts, counts as empty.
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return getAddress(position);
    }

    /**
     * Unlike getCount this does not guard against a null list; callers rely on position being
     * below getCount().
     */
    public VOAddress getAddress(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the address id.
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AddressHolder holder = null;
        // A recycled row keeps its AddressHolder in the view tag, so the findViewById lookups run
        // only once per inflated row.
        if (convertView == null) {
            holder = new AddressHolder();
            convertView = ((Activity) context).getLayoutInflater()
                    .inflate(R.layout.item_recipient_address_list, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.phone = (TextView) convertView.findViewById(R.id.tv_phone_num);
            holder.address = (TextView) convertView.findViewById(R.id.tv_recipient_address);
            holder.editLayout = (LinearLayout) convertView.findViewById(R.id.ll_address_edit);
            holder.defaultTag = (TextView) convertView.findViewById(R.id.tv_addr_default);
            holder.selectMark = (ImageView) convertView.findViewById(R.id.address_select_mark);
            convertView.setTag(holder);
        } else {
            holder = (AddressHolder) convertView.getTag();
        }

        final VOAddress address = getAddress(position);

        // Only types 0 and 3 set the mark's visibility; for any other editType a recycled row
        // keeps whatever visibility it already had.
        switch (editType) {
            case 0:
                holder.selectMark.setVisibility(View.GONE);
                break;
            case 3:
                holder.selectMark.setVisibility(View.VISIBLE);
                break;
        }

        // A new listener is set on each bind so that it captures this row's address, not the
        // address a recycled view showed before.
        holder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment.getActivity() instanceof RecipientAddressActivity) {
                    // remember whether the selected address is the one being edited
                    if (selectedAddress != null && address.id == selectedAddress.id)
                    {
                        pendingRestore = true;
                        selectedAddressId = address.id;
                    } else {
                        pendingRestore = false;
                    }
                    int target = 2;
                    ((RecipientAddressActivity) (fragment.getActivity())).showTarget(target,address);
                }
            }
        });

        holder.name.setText(address.contact_person);
        // The parts are joined with no separators and empty city or district are dropped, so "P",
        // "", "D", "No.1" show as "PDNo.1".
        holder.address.setText(address.province +
                (TextUtils.isEmpty(address.city) ? "" : address.city) +
                (TextUtils.isEmpty(address.district) ? "" : address.district)
                + address.address);
        holder.phone.setText(address.contact_number);

        if (address.is_default) {
            holder.defaultTag.setVisibility(View.VISIBLE);
        } else {
            holder.defaultTag.setVisibility(View.GONE);
        }

        if (selectedAddress != null) {
            if (selectedAddress.id == address.id) {
                holder.selectMark.setImageResource(R.drawable.ic_address_selected_mark);
            } else {
                holder.selectMark.setImageResource(R.drawable.ic_address_noselect_mark);
            }
        }
        else {
            // Binding has a side effect here: the first default address bound while nothing is
            // selected becomes the selection, so getSelected can return it without any tap.
            if (address.is_default) {
                selectedAddress = address;
                holder.selectMark.setImageResource(R.drawable.ic_address_selected_mark);
            } else {
                holder.selectMark.setImageResource(R.drawable.ic_address_noselect_mark);
            }
        }

        return convertView;

    }

    /**
     * Caches a row's child views; it is stored with setTag and fetched again with getTag on reuse.
     */
    public class AddressHolder {
        TextView name;
        TextView phone;
        TextView address;
        LinearLayout editLayout;
        TextView defaultTag;
        ImageView selectMark;
    }


}
