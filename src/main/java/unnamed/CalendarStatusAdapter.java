/*
 * Feeds a calendar fragment one row per entry in a string-array resource, drawn from the
 * CalendarItem given to setCalendarItem. getView reuses row views through StatusViewHolder and
 * chooses icon, label and check mark by position. Each bind also installs a click listener. The
 * listener sends a logged-out user to login and ignores taps while no item is set. Otherwise it
 * reports a metric and then submits a toggled value, opens an edit dialog or starts PLSZActivity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.plsz.PLSZActivity;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.CalendarItem;
import com.prinodor.mmbang.vo.CalendarNSEnum;

public class CalendarStatusAdapter extends BaseAdapter {

	private Context context;
	private MensesCalendarFragment fragment;
	private LayoutInflater inflater;
	private String[] statusNames;
    /**
     * While null, every row draws its unselected icon and taps after the login check do nothing;
     * changes show only once getView runs again.
     */
    private CalendarItem calendarItem;

    public void setCalendarItem(CalendarItem calendarItem) {
        this.calendarItem = calendarItem;
    }

    public CalendarStatusAdapter(Context ctx, MensesCalendarFragment fragment) {
		super();
		this.context = ctx;
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(ctx);
        // Also sets the row count through getCount, though the switch in getView binds and handles
        // only positions 0 to 4.
        this.statusNames = ctx.getResources().getStringArray(R.array.calendar_status_array);
	}

	@Override
	public int getCount() {
		return statusNames.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class StatusViewHolder {
		ImageView icon;
		TextView text;
		TextView detail;
		ImageView choiceIcon;
	}

	/**
	 * A recycled row keeps its holder in the view tag, so only new rows are inflated and searched;
	 * each case sets text and icon again because a reused view still carries the previous row's.
	 */
	@Override
	public View getView(final int position, View convertView,  ViewGroup parent) {
		final StatusViewHolder holder;
		if (convertView == null) {
			holder = new StatusViewHolder();
			convertView = inflater.inflate(R.layout.layout_calendar_status_item,null);
			holder.icon = (ImageView) convertView.findViewById(R.id.img);
			holder.text = (TextView) convertView.findViewById(R.id.tv);
			holder.detail = (TextView) convertView.findViewById(R.id.detail);
			holder.choiceIcon = (ImageView) convertView.findViewById(R.id.img_choice);
			convertView.setTag(holder);
		} else {
			holder = (StatusViewHolder) convertView.getTag();
		}

		switch (position) {
		case 0:
		    // Without the ad the detail view is made INVISIBLE, which keeps its space, and a fixed
		    // label replaces the array entry.
		    if(fragment.isAdVisible()){
                holder.detail.setVisibility(View.VISIBLE);
                holder.text.setText(statusNames[position]);
            }else{
                holder.detail.setVisibility(View.INVISIBLE);
                holder.text.setText("叶酸");
            }
            // Only a folacin value of exactly 1 counts as chosen; the fragment's hint is switched
            // each time this row binds, so it follows the latest item.
            if (null!=calendarItem && calendarItem.getFolacin()==1) {
                holder.icon.setImageResource(R.drawable.calendar_folic_acid_pressed);
                holder.choiceIcon.setVisibility(View.VISIBLE);
                fragment.setHintVisible(true);
            } else {
                holder.icon.setImageResource(R.drawable.calendar_folic_acid_selector);
                holder.choiceIcon.setVisibility(View.GONE);
                fragment.setHintVisible(false);
            }
			break;
		case 1:
			holder.text.setText(statusNames[position]);
            if (null!=calendarItem && calendarItem.getTongfang()==1) {
                holder.icon.setImageResource(R.drawable.calendar_makelove_pressed);
                holder.choiceIcon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setImageResource(R.drawable.calendar_makelove_selector);
                holder.choiceIcon.setVisibility(View.GONE);
            }
			break;
		case 2:
            // A bbt of zero means no reading and shows the plain label; any other value is shown
            // as its own string form.
            if (null != calendarItem && calendarItem.getBbt()!=0) {
                holder.text.setText(String.valueOf(calendarItem.getBbt()));
                holder.icon.setImageResource(R.drawable.calendar_thermometer_pressed);
            } else {
                holder.text.setText(statusNames[position]);
                holder.icon.setImageResource(R.drawable.calendar_thermometer_selector);
            }
			break;
		case 3:
            // Nonzero codes become text through the matching CalendarNSEnum choice table; zero
            // falls back to the array label, as in row 4.
            if (null != calendarItem && calendarItem.getPlsz()!=0) {
                holder.text.setText(CalendarNSEnum.PLSZ_RESULT_CHOICES.toString(calendarItem.getPlsz()));
                holder.icon.setImageResource(R.drawable.calendar_testpaper_pressed);
            } else {
			    holder.text.setText(statusNames[position]);
                holder.icon.setImageResource(R.drawable.calendar_testpaper_selector);
            }
			break;
		case 4:
            if (null != calendarItem && calendarItem.getLeucorrhea()!=0) {
                holder.text.setText(CalendarNSEnum.LEUCORRHEA_CHOICES.toString(calendarItem.getLeucorrhea()));
                holder.icon.setImageResource(R.drawable.calendar_leucorrhea_pressed);
            } else {
			    holder.text.setText(statusNames[position]);
                holder.icon.setImageResource(R.drawable.calendar_leucorrhea_selector);
            }
			break;
		default:
			break;
		}

		// The listener closes over these references and position, and every bind replaces it, so a
		// recycled view acts for the row it now shows.
		final ImageView choiceIcon = holder.choiceIcon;
		final ImageView icon = holder.icon;
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login comes before the null check, so a logged-out tap leads to login even with
				// no item loaded.
				if (!fragment.activity.isLogin()) {
					fragment.activity.goLogin();
					return;
				}
				if (null == calendarItem) return;

				switch (position) {
				case 0:
					// The check mark stands for the current state: visible sends "0", hidden sends
					// "1"; unlike row 1, this row leaves its icons unchanged.
					boolean isSelected_0 = (choiceIcon.getVisibility() == View.VISIBLE);
					LogMetricsUtils.reportMetric("beiyun_yesuan_click");
					fragment.submitValue(isSelected_0 ? "0" : "1", 1);
					break;
				case 1:
					boolean isSelected_1 = (choiceIcon.getVisibility() == View.VISIBLE);
					// The icons flip before submitting, e.g. a hidden mark turns visible and "1"
					// is sent with 2.
					if (!isSelected_1) {
						icon.setImageResource(R.drawable.calendar_makelove_pressed);
						choiceIcon.setVisibility(View.VISIBLE);
					} else {
						icon.setImageResource(R.drawable.calendar_makelove_selector);
						choiceIcon.setVisibility(View.GONE);
					}
					LogMetricsUtils.reportMetric("beiyun_tf_click");
					fragment.submitValue(isSelected_1 ? "0" : "1", 2);
					break;
				case 2:
					LogMetricsUtils.reportMetric("beiyun_temperature_click");
                    fragment.showEditDialog(position);
					break;
				case 3:
					LogMetricsUtils.reportMetric("beiyun_plsz_click");
                    Intent intent = new Intent(context, PLSZActivity.class);
                    // Started from the fragment so the result for request code 934 returns to the
                    // fragment.
                    fragment.startActivityForResult(intent, 934);
					break;
				case 4:
					LogMetricsUtils.reportMetric("beiyun_bd_click");
                    fragment.showEditDialog(position);
					break;
				default:
					break;
				}
			}
		});
		return convertView;
	}


}
