/*
 * Shows the user's pre-diagnosis records for an order and lets the user pick, add, edit or delete
 * one. onCreate requests the list through SickInfoManager.reqSick and starts a ChatNetClient with
 * requestCallback. The adapter reads sickManager's list directly, so any change to that list
 * appears after notifyDataSetChanged. onResume merges a record left in OrderBusiness after an add
 * or edit, chosen by the operation field, then clears that shared slot. selectSick checks that the
 * chosen record has a birthday. It then either completes the record for the order or, for a baby,
 * opens a further info screen.
 */
package com.calrevan.sdk.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.R;
import com.calrevan.sdk.coreflow.customer.SickInfoEntity;
import com.calrevan.sdk.coreflow.customer.SickInfoManager;
import com.calrevan.sdk.coreflow.dialog.CommonDialogBuilder;
import com.calrevan.sdk.coreflow.order.OrderBusiness;
import com.calrevan.sdk.net.ChatNetClient;
import com.calrevan.sdk.net.DiagnoseCallback;
import com.calrevan.sdk.utils.EkuClientLog;

public class SickList extends EkuActivity {

	SickListAdapter adapter;
	private ListView sickListView;
	private TextView titleText;
	private TextView leftText;
	private RelativeLayout leftLayout;
	private RelativeLayout rightLayout;
	private TextView rightText;

	SickInfoManager sickManager;
	private OrderBusiness orderBusiness;
	private ChatNetClient requestHelper;
	
//	当前orderid
	private long orderId;
	/**
	 * Empty after construction; onResume acts on "add" or "edit" once and then resets it to empty.
	 */
	String operation = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sicklist_layout);
		setActionBarLayout(R.layout.common_title);
		// Order the chosen record is completed for; it is 0 when the extra is absent.
		orderId =getIntent().getLongExtra("orderID",0);
		sickManager = new SickInfoManager();
		sickManager.init();
		orderBusiness = OrderBusiness.getInstance();
		requestHelper = new ChatNetClient();
		sickListView = (ListView) findViewById(R.id.sick_list);
		titleText = (TextView) findViewById(R.id.common_title_name);
		leftText = (TextView) findViewById(R.id.left_text);
		leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
		rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
		rightText = (TextView) findViewById(R.id.right_text);
		rightText.setText("确定");
		rightLayout.setOnClickListener(new SickListSaveClickListener(this));
		leftLayout.setOnClickListener(new SickListBackClickListener(this));
		titleText.setText("您为谁预诊");
		leftText.setText("返回");
		adapter = new SickListAdapter(this);
		sickListView.setAdapter(adapter);
		// setOverScrollMode exists only from API level 9, so older devices skip it.
		if (Build.VERSION.SDK_INT >= 9) {
			sickListView
					.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		}
		// 请求数据，更新
		loadSickList();
		// requestCallback is a field initialised when the activity object is built, so it is
		// already non-null here.
		requestHelper.start(this, requestCallback);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//	获得添加后数据
		if(operation.equals("add")){
			// The added record is put at the top and left as the only checked entry. indexOf finds
			// its position so every other entry can be unchecked.
			if(orderBusiness.getSickEntity()!=null){
				sickManager.getList().add(
						0, orderBusiness.getSickEntity());
				for(int i=0;i<sickManager.getList().size();i++){
					if(i!=sickManager.getList().indexOf(orderBusiness.getSickEntity()))
						sickManager.getList().get(i).setChecked(false);
				}
				sickListView.smoothScrollToPosition(0);
				// Clearing the shared slot stops a later resume from inserting the same record
				// again.
				orderBusiness.selectSickEntity(null);
			}
			operation = "";
		}
		//编辑完成后
		if(operation.equals("edit")){
			//修改索引，显示修改过的记录
			if(orderBusiness.getSickEntity()!=null){
				// The edited record replaces the entry with the same id, and every other entry is
				// unchecked. If no id matches, nothing is replaced.
				for(int i=0;i<sickManager.getList().size();i++){
					//比对修改的对象是否是当前编辑对象
					if(sickManager.getList().get(i).getId()==orderBusiness.getSickEntity().getId()){
						
						EkuClientLog.d("sick:", "id:"+sickManager.getList().get(i).getId()+" -- name"+sickManager.getList().get(i).getName()
								+"compare and "+orderBusiness.getSickEntity().getId()+" -- "+orderBusiness.getSickEntity().getName());
						sickManager.getList().set(i, orderBusiness.getSickEntity());
					}
					else
						sickManager.getList().get(i).setChecked(false);
				}
				orderBusiness.selectSickEntity(null);
			}
			operation = "";
		}
		// Runs on every resume, so list changes made while away are also redrawn.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	final void loadSickList(){
		sickManager.reqSick(new SickListRequestCallbackHolder(this));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	public final void selectSick(SickInfoEntity entity){
		//判断完整数据
		if(!TextUtils.isEmpty(String.valueOf(entity.getBirthday()))&&entity.getBirthday()!=0){
			// The chosen record is kept in OrderBusiness before either path runs.
			OrderBusiness.getInstance().selectSickEntity(entity);
			if(entity.getBaby()){
				startActivity(new Intent(this, PerfectPrediagnosisInfo.class).putExtra("orderID", orderId));
			}else{
				// The callback holds both this activity and the chosen entity.
				sickManager.completeSick(orderId, entity, new CompleteSelectedSickCallback(this,entity));
			}
		}else{
			// Incomplete records are not selected; the dialog's listener gets the entity so it can
			// be edited.
			new CommonDialogBuilder().showDialog(this, "提示", "您的预诊对象信息不完整,请点击编辑,补充完整。", "确认", 
					new IncompleteInfoDialogListener(this,entity));
		}
	}
	private DiagnoseCallback requestCallback= new SickListRequestCallback(this);

	/**
	 * Rows come from the manager's list plus one trailing add-new row.
	 */
	public static class SickListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private View.OnClickListener selectClickListener;
		final SickList sickList;

		public SickListAdapter(SickList sickList) {
			super();
			this.sickList = sickList;
			this.selectClickListener = new ItemSelectClickListener(this);
			inflater = LayoutInflater.from(EkuApplication.mContext);
		}

		@Override
		public int getCount() {
			// A list of n records gives n + 1 rows; an empty list gives 0 rows, so the add-new row
			// is hidden too.
			if (sickList.sickManager.getList().size() > 0)
				return sickList.sickManager.getList().size() + 1;
			else
				return 0;
		}

		@Override
		public Object getItem(int position) {
			// Positions past the list, such as the add-new row, return a plain Object.
			if (position <= sickList.sickManager.getList().size() - 1) {
				return sickList.sickManager.getList().get(position);
			}
			return new Object();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// With 3 records, positions 0 and 1 are type 0, position 2 (the last record) is type
			// 1, and position 3 (the add-new row) is type 2.
			if (position < sickList.sickManager.getList().size() - 1) {
				//正常显示
				return 0;
			} else  if (position == sickList.sickManager.getList().size() - 1)
				{
				//最后item
				return 1;
			} else if (position == sickList.sickManager.getList().size())
				return 2;
			else
				return 3;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SickItemViewHolder holder = null;
			View itemView;
			SickInfoEntity item = null;
			if (position <= sickList.sickManager.getList().size() - 1) {
				item = sickList.sickManager.getList().get(position);
			}
			// Only type 0 rows reuse convertView, using the holder stored as its tag.
			if (getItemViewType(position) == 0) {
				if (convertView == null) {
					holder = new SickItemViewHolder(this);
					itemView = inflater.inflate(R.layout.sick_list_item, parent,
							false);
					holder.selectedBox = (CheckBox) itemView
							.findViewById(R.id.selected);
					holder.sickNameText = (TextView) itemView
							.findViewById(R.id.sick_name);
					holder.editButton = (Button) itemView.findViewById(R.id.edit);
					holder.deleteButton = (Button) itemView
							.findViewById(R.id.delete);
					holder.selectedItem = (RelativeLayout) itemView
							.findViewById(R.id.sick_selected_item);
					itemView.setTag(holder);
				} else {
					itemView = convertView;
					holder = (SickItemViewHolder) itemView.getTag();
				}
			} else if (getItemViewType(position) == 1) {
				// The last record row is always inflated fresh and gets no tag, so it is never
				// read back from a recycled view.
				holder = new SickItemViewHolder(this);
				itemView = inflater.inflate(R.layout.sick_list_last_item, parent,
						false);
				holder.selectedBox = (CheckBox) itemView
						.findViewById(R.id.selected);
				holder.sickNameText = (TextView) itemView
						.findViewById(R.id.sick_name);
				holder.editButton = (Button) itemView.findViewById(R.id.edit);
				holder.deleteButton = (Button) itemView
						.findViewById(R.id.delete);
				holder.selectedItem = (RelativeLayout) itemView
						.findViewById(R.id.sick_selected_item);
			//新增类型
			} else if (getItemViewType(position) == 2) {
				itemView = inflater
						.inflate(R.layout.add_new_sick_layout, parent, false);
				LinearLayout layout = (LinearLayout) itemView
						.findViewById(R.id.add_new_sick);
				// The add-new row carries no record; only its click listener is set.
				layout.setOnClickListener(new AddNewSickClickListener(this));
			} else {
				// Any position beyond the add-new row gets an empty view.
				itemView = inflater.inflate(R.layout.null_view, parent, false);
			}
			// Only record rows have an item. Their listeners and checkbox state are set again on
			// every call, because a reused view may have shown a different record.
			if (item != null) {
				if (item != null) {
					holder.sickNameText.setText(item.getName());
						holder.deleteButton
								.setOnClickListener(new DeleteSickClickListener(this,
										item));
					//记录数据维护
					if (item.getCheckStatus())
						holder.selectedBox.setChecked(true);
					else
						holder.selectedBox.setChecked(false);
					holder.editButton
							.setOnClickListener(new EditSickClickListener(this,
									item));
					// The row position is stored as a tag on both the row and its checkbox, which
					// share one listener instance; the tag tells that listener which row was
					// tapped.
					holder.selectedItem.setTag(position);
					holder.selectedItem.setOnClickListener(selectClickListener);
					holder.selectedBox.setTag(position);
					holder.selectedBox.setOnClickListener(selectClickListener);
				}
			}

			return itemView;
		}

	}
}
