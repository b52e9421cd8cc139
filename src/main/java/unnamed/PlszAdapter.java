/*
 * List adapter that renders PlszItemVO entries. Each row shows the entry's date and time, its
 * image (the inverse image when inverse is on) and its value. PlszItemVO.getPlszState, given the
 * entry and the one after it, supplies the state text, the background colour and an optional tip
 * for the next test time. setItems and setInverse both refresh the list.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.entity.PlszItemVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PlszAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Replaced by reference in setItems; it must not be null, since getCount calls size on it.
	 */
	private ArrayList<PlszItemVO> items;
	private Resources resources;
	private ImageLoader imageLoader;
	
	/**
	 * 是否反相化
	 */
	private boolean inverse = false;
	
	public PlszAdapter(Context context) {
		this.context = context;
		this.resources = context.getResources();
		this.items = new ArrayList<PlszItemVO>();
		this.imageLoader = new ImageLoader(context);
		// 初始化 inflater
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setItems(ArrayList<PlszItemVO> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	public boolean isInverse() {
		return inverse;
	}

	public void setInverse(boolean inverse) {
		this.inverse = inverse;
		this.notifyDataSetChanged();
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
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_plsz, null);
			ViewHolder vh = new ViewHolder();
			vh.yearText = (TextView) convertView.findViewById(R.id.period_year);
			vh.monthText = (TextView) convertView.findViewById(R.id.period_month);
			vh.timeText = (TextView) convertView.findViewById(R.id.period_time);
			vh.valueText = (TextView) convertView.findViewById(R.id.lh_value);
			vh.statusText = (TextView) convertView.findViewById(R.id.status);
			vh.tipText = (TextView) convertView.findViewById(R.id.tip);
			vh.imageView = (ImageView) convertView.findViewById(R.id.iv_plsz);
			vh.rightPanel = (LinearLayout) convertView.findViewById(R.id.rl_right_panel);
			convertView.setTag(vh);
		}
		// The holder comes from the tag set when the row was inflated, so a recycled view must
		// come from this adapter.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		PlszItemVO item = items.get(position);
		if (item != null) {
			if (item.date != null) {
				Calendar ca_item = Calendar.getInstance();
				ca_item.setTime(item.date);
				
				// MONTH is zero-based, hence +1.
				holder.yearText.setText(ca_item.get(Calendar.YEAR) + "年");
				
				int month = ca_item.get(Calendar.MONTH) + 1;
				holder.monthText.setText(month + "月" + ca_item.get(Calendar.DAY_OF_MONTH) + "日");
				
				// Pads single-digit hours and minutes, so 9:05 shows as "09:05".
				String hour = (ca_item.get(Calendar.HOUR_OF_DAY)) < 10 ? "0"+ca_item.get(Calendar.HOUR_OF_DAY) : String.valueOf(ca_item.get(Calendar.HOUR_OF_DAY));
				String min = (ca_item.get(Calendar.MINUTE)) < 10 ? "0"+ca_item.get(Calendar.MINUTE) : String.valueOf(ca_item.get(Calendar.MINUTE));
				holder.timeText.setText(hour + ":" + min);
			}
			
			if (inverse) {
				imageLoader.display(holder.imageView, item.invimg);
			} else {
				imageLoader.display(holder.imageView, item.img);
			}
			
			// The value is parsed as an int, so "-1" and an empty value both show blank; a
			// non-numeric value throws NumberFormatException.
			if (!TextUtils.isEmpty(item.value) && Integer.parseInt(item.value) != -1) {
				holder.valueText.setText(item.value);
			} else {
				holder.valueText.setText("");
			}
			
			PlszItemVO prior_item = null;
			
			// The following entry is used as the prior one, which fits a newest-first list such as
			// queryAll returns; the last row gets null.
			if (position + 1 < items.size()) {
				prior_item = items.get(position + 1);
			}
			PlszItemVO newItem = PlszItemVO.getPlszState(context, item, prior_item);
			
			if (!TextUtils.isEmpty(newItem.stateString)) {
				holder.statusText.setText(newItem.stateString);
			} else {
				holder.statusText.setText("");
			}
			
			// 是否显示测试时间提示
			if (newItem.gap > 0) {
				holder.tipText.setVisibility(View.VISIBLE);
				holder.tipText.setText(formatGapTip(item.date, newItem.gap));
			} else {
				holder.tipText.setVisibility(View.GONE);
			}
			
			holder.rightPanel.setBackgroundColor(newItem.backColor);
		}
		
		return convertView;
	}
	
	/**
	 * Picks "tomorrow" when the entry's hour plus the whole hours of the gap passes 23. For 20:30
	 * with a gap of 14400 seconds, 20 + 4 = 24, so it is tomorrow, and the target hour is "00".
	 * The tip is section 1, the day word, the hour, "时" and then section 2.
	 */
	public String formatGapTip(Date time, int gap) {
		Calendar ca_item = Calendar.getInstance();
		ca_item.setTime(time);

		int gap_hours = gap / 60 / 60 ;
		String str = "";
		if (ca_item.get(Calendar.HOUR_OF_DAY)+gap_hours > 23) {
			str = resources.getString(R.string.tomorrow);
		} else {
			str = resources.getString(R.string.today);
		}
		
		Date item_date = new Date(time.getTime()+1000*gap);
		ca_item.setTime(item_date);
		String hour = (ca_item.get(Calendar.HOUR_OF_DAY)) < 10 ? "0"+ca_item.get(Calendar.HOUR_OF_DAY) : String.valueOf(ca_item.get(Calendar.HOUR_OF_DAY));
		
		StringBuffer sb = new StringBuffer();
		sb.append(resources.getString(R.string.plsz_tip_section1));
		sb.append(str);
		sb.append(hour);
		sb.append("时");
		sb.append(resources.getString(R.string.plsz_tip_section2));
		
		return sb.toString();
	}
	
	/**
	 * Caches each row's views so findViewById runs once per inflated row.
	 */
	static class ViewHolder {
		TextView yearText;
		TextView monthText;
		TextView timeText;
		TextView valueText;
		TextView statusText;
		TextView tipText;
		ImageView imageView;
		LinearLayout rightPanel;
	}

}
