/*
 * Supplies the rows of the ListView in the baby selection dialog. setItems must run before the
 * list asks for rows: it stores the list, copies each item's selected flag into the static
 * selectionMap keyed by position, and gets the LayoutInflater that getView needs. getView reuses
 * row views through a ViewHolder, fills the icon, title, message and action button according to
 * the BabyItemVO type, and shows the check box only at positions marked as selected. The action
 * button on a type 1 row logs a metric, opens BabyEditActivity and dismisses the dialog that owns
 * this adapter.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.BabyEditActivity;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.BabyItemVO;

import java.util.HashMap;
import java.util.List;

public class BabySelectAdapter extends BaseAdapter {

	private List<BabySelectItem> items;

	private LayoutInflater inflater;

	private Context context;

	private Dialog dialog;

	/**
	 * Static, so every adapter instance shares it and the latest setItems call replaces it; keys
	 * are list positions, not item identities.
	 */
	public static HashMap<Integer, Boolean> selectionMap;

	public BabySelectAdapter(Context context, Dialog dialog) {
		this.context =context;
		this.dialog =dialog;
	}

	/**
	 * A new map replaces the old one, so earlier flags are dropped; for example, items [selected,
	 * not selected] give {0=true, 1=false}.
	 */
	private void buildSelectionMap() {
		selectionMap =new HashMap<Integer, Boolean>();
		for(int i =0; i < items.size(); i++) {
			selectionMap.put(i, items.get(i).isSelected());
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row id is just the position, matching the position keys in selectionMap.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Inflation, view lookups and the click listener happen once per new row; recycled rows
		// reuse the holder stored in the tag.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_dialog_select, null);
			holder = new ViewHolder();
			holder.iconView =(ImageView) convertView.findViewById(R.id.adapter_dialog_select_iv_icon);
			holder.checkBox =(CheckBox) convertView.findViewById(R.id.adapter_dialog_select_cb_checkBox);
			holder.titleView =(TextView) convertView.findViewById(R.id.adapter_dialog_select_tv_title);
			holder.msgView =(TextView) convertView.findViewById(R.id.adapter_dialog_select_tv_msg);
			holder.actionButton =(Button) convertView.findViewById(R.id.adapter_dialog_select_bt_pregnancy);
			holder.actionButton.setOnClickListener(pregnantClickListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BabySelectItem item = items.get(position);
		BabyItemVO baby = (BabyItemVO) item.getData();
		if (baby == null) {
			holder.titleView.setText("");
			holder.msgView.setText("");
		} else {
			// Type 1 is the only case that shows the action button and tags it with the baby;
			// types 2 and 3 hide it and clear the tag, so a recycled row keeps no earlier baby.
			switch(baby.type) {
			case 1:
				//备孕中
				holder.iconView.setImageResource(R.drawable.ic_for_pregnant);
				holder.actionButton.setVisibility(View.VISIBLE);
				holder.actionButton.setTag(baby);
				holder.titleView.setText("备孕中");
				holder.msgView.setText("造人模式正在开启...");
				break;
			case 2:
				//准妈妈
				holder.iconView.setImageResource(R.drawable.ic_pregnancy);
				holder.actionButton.setVisibility(View.INVISIBLE);
				holder.actionButton.setTag(null);
				holder.titleView.setText("好孕");
				holder.msgView.setText(baby.baby_info);
				break;
			case 3:
				holder.iconView.setImageResource(R.drawable.ic_hot_mom);
				holder.actionButton.setVisibility(View.INVISIBLE);
				holder.actionButton.setTag(null);
				holder.titleView.setText(baby.baby_name);
				holder.msgView.setText(baby.baby_info);
				break;
			}
		}

		// buildSelectionMap fills every position from 0 to size-1, so each row has an entry;
		// INVISIBLE rather than GONE keeps the row layout the same whether or not it is checked.
		if (selectionMap.get(position)) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so getView skips findViewById on recycled rows.
	 */
	public static class ViewHolder {
		public ImageView iconView;
		public CheckBox checkBox;
		public TextView titleView;
		public TextView msgView;
		public Button actionButton;
	}

	public void setItems(List<BabySelectItem> items) {
		this.items =items;
		this.buildSelectionMap();

		// The inflater is set only here, so getView depends on setItems having been called first.
		inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * One listener is shared by all rows and does not read the clicked view, so every tap opens
	 * the same edit screen (action 5) and then closes the dialog.
	 */
	private View.OnClickListener pregnantClickListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			LogMetricsUtils.reportMetric("home_i_pregnant");

			Intent intent =new Intent(context, BabyEditActivity.class).putExtra("action", 5).putExtra("isStatistics", true);
			context.startActivity(intent);
			dialog.dismiss();
		}
	};
}
