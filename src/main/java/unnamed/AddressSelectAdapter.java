/*
 * Lists the user's addresses for picking one, and checks the row whose id equals the requested
 * address id. Each row has an edit image and a checkbox, and clicks on either are passed to the
 * hosting ActivityAddressList, which opens the editor or takes the selection. The adapter itself
 * only sets the check mark from selectedAddrId each time a row is bound. updateData swaps in a new
 * list and a new selected id together, so the mark follows the latest request.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.recipe.ActivityAddressList;
import com.prinodor.mmbang.recipe.vo.VOAddress;

import java.util.List;

public class AddressSelectAdapter extends AbstractHolderAdapter {
    /**
     * Id of the address shown as checked; each VOAddress id is compared with it during binding.
     */
    private int selectedAddrId;

    @Override
    protected void bindView(BaseViewHolder holder, int position) {
        bindAddress((AddressSelectViewHolder) holder, position);
    }

    @Override
    protected BaseViewHolder createHolder(ViewGroup parent, int type) {
        return newViewHolder(parent, type);
    }

    public AddressSelectAdapter(ActivityAddressList context, List<VOAddress> list, int requestAddrId) {
        super(context, list);
        this.selectedAddrId = requestAddrId;
    }

    protected AddressSelectViewHolder newViewHolder(ViewGroup parent, int viewtype) {
        // Inflated with a null parent, so the item layout's root layout attributes are not applied
        // against the list.
        View view = inflater.inflate(R.layout.item_list_address2, null);
        return new AddressSelectViewHolder(view);
    }

    protected void bindAddress(AddressSelectViewHolder holder, final int position) {

        final VOAddress address = (VOAddress) getItem(position);

        holder.personText.setText(address.contact_person);

        // Unlike the district, the city is always inserted followed by a space, so an empty city
        // leaves two spaces between province and district.
        String addr = address.province + " " + address.city + " "
                + (TextUtils.isEmpty(address.district) ? "" : address.district + " ")
                + address.address;
        holder.addressText.setText(addr);
        holder.phoneText.setText(address.contact_number);
        // Rows are reused, so the check state is set on every bind, both on and off, and a
        // recycled row never keeps an old mark.
        holder.checkBox.setChecked(address.id == selectedAddrId);


        // The constructor only accepts an ActivityAddressList, and this cast depends on that; the
        // edit request passes true together with the bound address.
        holder.editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityAddressList) context).openEditor(address, true);
            }
        });

        // A click hands the bound address to the activity; whether the mark moves depends on the
        // selected id given back through updateData.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActivityAddressList) context).selectAddress(address);
            }
        });
    }

    /**
     * The selected id is stored before the list is handed over, so both are in place when rows are
     * next bound.
     */
    public void updateData(List<VOAddress> list, int requestAddrId) {
        this.selectedAddrId = requestAddrId;
        super.setItems(list);
    }

    public static class AddressSelectViewHolder extends BaseViewHolder {
        final TextView addressText;
        final TextView personText;
        final TextView phoneText;
        final ImageView editImage;
        final CheckBox checkBox;

        public AddressSelectViewHolder(View view) {
            super(view);
            addressText = (TextView) view.findViewById(R.id.txtContactAddress);
            personText = (TextView) view.findViewById(R.id.txtContactPerson);
            phoneText = (TextView) view.findViewById(R.id.txtContactPhone);
            editImage = (ImageView) view.findViewById(R.id.addr_item_edit_img);
            checkBox = (CheckBox) view.findViewById(R.id.addr_item_cb);
        }
    }
}
