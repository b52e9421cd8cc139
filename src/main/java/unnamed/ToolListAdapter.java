/*
 * Binds a list of AppInfoVO to tool rows showing a logo, name, description, a new or hot badge,
 * and either a favourite icon or a download button. The type given at construction picks the mode:
 * 5 shows a download button labelled from the app's status, and any other value shows the
 * favourite icon. Both controls forward taps to ToolSubActivity.onAppActionClick with the type and
 * position. Each bind reports the app's tracking data and, outside type 5, logs an exposure event,
 * so both fire again whenever a row is redrawn.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.ToolSubActivity;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.AppInfoVO;

import java.util.ArrayList;

/**
 * 工具列表适配器
 */
public class ToolListAdapter extends BaseAdapter {
	private int type = 0;
	private ArrayList<AppInfoVO> apps;

	private Context context;

	@Override
	public Object getItem(int i) {
	     return getApp(i);
	}
	public ToolListAdapter(Context ctx, ArrayList<AppInfoVO> list, int type) {
		context = ctx;
		apps = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	public AppInfoVO getApp(int position) {

		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class AppViewHolder {
		ImageView thumb;
		ImageView newBadge;
		ImageView favIcon;
		TextView name;
		TextView desc;
		Button downloadButton;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final AppViewHolder holder;

		if (convertView == null) {
			holder = new AppViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_tool_list, null);
			holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.favIcon = (ImageView) convertView.findViewById(R.id.favImg);
			holder.newBadge = (ImageView) convertView
					.findViewById(R.id.thumbNew);
			holder.downloadButton = (Button) convertView
					.findViewById(R.id.btn_download);
			convertView.setTag(holder);
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}

		AppInfoVO aio = apps.get(position);
		
		// Reported on every bind, including when a recycled row shows the same app again.
		TrackingUtil.report(aio.tracking);
		
		if (type == 5) {
			updateDownloadButton(holder, aio);
		} else {
			holder.downloadButton.setVisibility(View.GONE);
			holder.favIcon.setVisibility(View.VISIBLE);
		}


		holder.name.setText(aio.name);
		holder.desc.setText(aio.desc);

		// The selected state drives the favourite icon's look. It is set both ways because rows
		// are recycled.
		if (aio.is_fav == 1) {
			holder.favIcon.setSelected(true);
		} else {
			holder.favIcon.setSelected(false);
		}

		// New takes precedence over hot, so an app flagged as both shows the new badge.
		if (aio.is_new == 1) {
			holder.newBadge.setVisibility(View.VISIBLE);
			holder.newBadge.setImageResource(R.drawable.app_new);
		} else if (aio.is_hot == 1) {
			holder.newBadge.setVisibility(View.VISIBLE);
			holder.newBadge.setImageResource(R.drawable.app_hot);
		} else if (aio.is_new == 0 || aio.is_hot == 0) {
			holder.newBadge.setVisibility(View.GONE);
		}
		
		// The context must be a ToolSubActivity; any other context throws ClassCastException here.
		final ToolSubActivity toolActivity = (ToolSubActivity) context;
		
		View.OnClickListener clkDoFav = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toolActivity.onAppActionClick(type, position);
			}
		};
		
		holder.favIcon.setOnClickListener(clkDoFav);
		holder.downloadButton.setOnClickListener(clkDoFav);
		
		ImageLoader2.loadThumbnail(context, aio.logo, holder.thumb, R.drawable.default_app);

		// logMetrics
		if(type != 5) {
			// Type 6 is logged as a my-tool exposure. Other non-download types are logged under
			// the tab name for their type.
			if(type == 6) {
				LogMetricsUtils.trackMyToolExposure(aio._id, aio.name, aio.__log_extra__);
			} else {
				LogMetricsUtils.trackToolItemExposure(ToolSubActivity.getTabName(type), aio._id, aio.name, aio.__log_extra__);
			}	
		}
		return convertView;
	}

	private void updateDownloadButton(AppViewHolder holder, AppInfoVO aio) {
		holder.downloadButton.setVisibility(View.VISIBLE);
		holder.favIcon.setVisibility(View.GONE);
		String result = null;
		// Statuses 0 to 3 map to download, downloading, install and open labels. Only the
		// downloading status makes the button unclickable.
		switch (aio.status) {
		case 0:
			result = "下载";
			holder.downloadButton.setClickable(true);
			break;
		case 1:
			result = "下载中";
			holder.downloadButton.setClickable(false);
			break;
		case 2:
			result = "安装";
			holder.downloadButton.setClickable(true);
			break;
		case 3:
			result = "打开";
			holder.downloadButton.setClickable(true);
			break;
		}
		holder.downloadButton.setText(result);
	}
}
