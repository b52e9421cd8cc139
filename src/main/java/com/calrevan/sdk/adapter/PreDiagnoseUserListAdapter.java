/*
 * Lists the patients a user can pick one of, with an added first entry '全部' standing for all of
 * them. The constructor inserts that entry into the caller's own list. getView then shows the
 * check icon for each entry whose check status is set.
 */
package com.calrevan.sdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.R;
import com.calrevan.sdk.coreflow.customer.SickInfoEntity;

import java.util.List;

public class PreDiagnoseUserListAdapter extends BaseAdapter {
	private List<SickInfoEntity> sickInfos;
	private LayoutInflater inflater;
	
	/**
	 * The '全部' entry, id -1, is checked only when no existing entry is checked. Insertion is
	 * skipped when an entry with that name already exists, so a second adapter over the same list
	 * adds no duplicate. Every entry needs a non-null name.
	 */
	public PreDiagnoseUserListAdapter(List<SickInfoEntity> sickInfos) {
		this.sickInfos = sickInfos;
		inflater = LayoutInflater.from(EkuApplication.mContext);
		SickInfoEntity item = new SickInfoEntity();
		item.setName("全部");
		item.setId(-1);
		item.setChecked(true);
		for(SickInfoEntity entity : sickInfos){
			if(entity.getCheckStatus()){
				item.setChecked(false);
				break;
			}
		}
		for(SickInfoEntity entity : sickInfos){
			if(entity.getName().equals("全部")){
				return;
			}
		}
		sickInfos.add(0,item);
	}

	@Override
	public int getCount() {
		return sickInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return sickInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChoiceItemHolder choiceItemHolder;
		if(convertView == null){
			choiceItemHolder = new ChoiceItemHolder();
			convertView = inflater.inflate(R.layout.single_choice_listview_item, null);
			choiceItemHolder.icon = (ImageView) convertView.findViewById(R.id.iv_red_choice_icon);
			choiceItemHolder.objName = (TextView) convertView.findViewById(R.id.tv_pre_diagnose_obj_name);
			convertView.setTag(choiceItemHolder);
		}else{
			choiceItemHolder = (ChoiceItemHolder) convertView.getTag();
		}
		choiceItemHolder.objName.setText(sickInfos.get(position).getName());
		//默认第一条为全部，单选
		if(sickInfos.get(position).getCheckStatus()){
			choiceItemHolder.icon.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the icon's space, so the row layout does not shift between checked
			// and unchecked rows.
			choiceItemHolder.icon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	static class ChoiceItemHolder{
		TextView objName;//就诊者姓名
		ImageView icon;
	}
}
