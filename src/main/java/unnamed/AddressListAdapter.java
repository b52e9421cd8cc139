/*
 * Turns address records into list rows. The inherited holder hooks inflate a row into an
 * AddressListViewHolder and then fill its three text views from the VOAddress at that position:
 * contact person, one joined address line, and phone number.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.recipe.vo.VOAddress;

import java.util.List;

public class AddressListAdapter extends AbstractHolderAdapter {
    @Override
    protected void bindView(BaseViewHolder holder, int position) {
        bindAddress((AddressListViewHolder) holder, position);
    }

    @Override
    protected BaseViewHolder createHolder(ViewGroup parent, int type) {
        return newViewHolder(parent, type);
    }

    public AddressListAdapter(Context context, List list) {
        super(context, list);
    }

    protected AddressListViewHolder newViewHolder(ViewGroup parent, int viewtype) {
        // With a null parent, the root attributes of the item layout are not resolved against the
        // list.
        View view = inflater.inflate(R.layout.item_list_address1, null);
        return new AddressListViewHolder(view);
    }

    protected void bindAddress(AddressListViewHolder holder, int position) {

        VOAddress address = (VOAddress) getItem(position);

        holder.personText.setText(address.contact_person);

        // Province, city, district and street are joined with single spaces, and an empty city or
        // district is dropped; for example province "P", empty city, district "D" and street "S"
        // give "P D S".
        String addr = address.province + " "
                + (TextUtils.isEmpty(address.city) ? "" : address.city + " ")
                + (TextUtils.isEmpty(address.district) ? "" : address.district + " ")
                + address.address;
        holder.addressText.setText(addr);
        holder.phoneText.setText(address.contact_number);
    }

    public static class AddressListViewHolder extends BaseViewHolder {
        final TextView addressText;
        final TextView personText;
        final TextView phoneText;

        public AddressListViewHolder(View view) {
            super(view);
            addressText = (TextView) view.findViewById(R.id.txtContactAddress);
            personText = (TextView) view.findViewById(R.id.txtContactPerson);
            phoneText = (TextView) view.findViewById(R.id.txtContactPhone);
        }
    }
}
