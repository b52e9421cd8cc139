/*
 * Builds the DiagnoseInfo for an order from a single shared instance. Callers get the instance
 * from prepareWork, then set the Intent with setTansDesc and the OrderBusiness with
 * setOrderBuiness before calling createOrder. createOrder reads the type string saved in the
 * "order" Rms store and calls the matching builder. Most builders first take a DiagnoseInfo passed
 * as an Intent extra keyed by that type string and otherwise use orderBusiness.getDiagnose().
 * Every builder that reads an extra removes it afterwards, except the normal-order builder. The
 * result is kept in diagnoseInfo, which exportOrder returns. All fields live on the shared
 * instance, so values set in one use carry over into the next.
 */
package com.calrevan.sdk.coreflow.order;

import android.content.Intent;
import android.text.TextUtils;

import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.cache.ChatMessageCache;
import com.calrevan.sdk.coreflow.customer.SickInfoEntity;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.entity.DiagnoseInfo;
import com.calrevan.sdk.utils.Rms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PrediagnosisOrderFactory implements OrderFactory {
	/**
	 * Created on the first call to prepareWork and reused after that.
	 */
	private static PrediagnosisOrderFactory producOrderFactory;

	private Intent mIntent;

	private Map<String, String> orderExtInfo;

	private Rms rms;

	private OrderBusiness orderBusiness;

	private DiagnoseInfo diagnoseInfo;

	/**
	 * Last value returned by createOrder; it is returned again unchanged when no order type is
	 * stored.
	 */
	private DiagnoseInfo printDiagnoseInfo;

	private SickInfoEntity mSickInfoEntity;

	private DraftOrderOperation draftOrderOperation;

	private OrderTab orderTab;

	@Override
	public DiagnoseInfo createOrder() {

		// The type comes from the persistent store, not from the Intent.
		String orderType = rms.readString("orderType");
		
		
		// With no stored type nothing is rebuilt, so the previous result is returned, or null
		// before the first build.
		if(!TextUtils.isEmpty(orderType)){
			if (OrderType.AppointOrder.getOrderType().equals(orderType)) {
				printDiagnoseInfo = createAppointOrder();
			} else if (OrderType.DraftOrder.getOrderType().equals(orderType)) {
				printDiagnoseInfo = createDraftOrder();
			} else if (OrderType.NormalOrder.getOrderType().equals(orderType)) {
				printDiagnoseInfo = createNormalOrder();
			} else if (OrderType.RepeatOrder.getOrderType().equals(orderType)) {
				printDiagnoseInfo = createRepeatNormalOrder(mIntent);
			}else if (OrderType.ReferralOrder.getOrderType().equals(orderType)) {
				printDiagnoseInfo = createReferralOrder();
			}else if (OrderType.EmptyAppointOrder.getOrderType().equals(orderType)) {
				printDiagnoseInfo = createEmptyAppointOrder();
			}else {
				// Any other non-empty value, including "empty", gives a blank order.
				printDiagnoseInfo = createEmptyOrder();
			}
		}
		return printDiagnoseInfo;
	}

	private PrediagnosisOrderFactory() {
		rms = new Rms(EkuApplication.getInstance(), "order");
	}

	public static PrediagnosisOrderFactory prepareWork() {
		if (producOrderFactory == null) {
			producOrderFactory = new PrediagnosisOrderFactory();
		}
		return producOrderFactory;
	}

	public DiagnoseInfo exportOrder() {
		return diagnoseInfo;
	}

	public PrediagnosisOrderFactory setTansDesc(Intent intent) {
		mIntent = intent;
		return this;
	}

	public PrediagnosisOrderFactory setOrderBuiness(OrderBusiness orderBusiness) {
		this.orderBusiness = orderBusiness;
		// The sick info and tab are copied only when prepared data exists; otherwise the values
		// from an earlier call stay on the shared instance.
		if (this.orderBusiness.getPrepareData() != null) {
			mSickInfoEntity = this.orderBusiness.getSickEntity();
			orderTab = this.orderBusiness.getTabData();
		}
		return this;
	}
	
	public PrediagnosisOrderFactory setDraftOrderOperation(DraftOrderOperation draftOrderOperation){
		this.draftOrderOperation = draftOrderOperation;
		return this;
	}

	// 草稿订单
	private DiagnoseInfo createDraftOrder() {
		diagnoseInfo = (DiagnoseInfo) mIntent.getSerializableExtra(OrderType.DraftOrder.getOrderType());
		if (diagnoseInfo != null) {
			// The draft's chat messages come from the cache under id -1 and are handed to the
			// draft operation, if one is set.
			ArrayList<BaseMessage> messages = (ArrayList) ChatMessageCache.getMessages(-1l);
			if(draftOrderOperation!=null){
				draftOrderOperation.operate(messages);
			}
			// Removing the extra means a later createOrder on the same Intent no longer finds the
			// draft and returns null.
			mIntent.removeExtra(OrderType.DraftOrder.getOrderType());
		}
		return diagnoseInfo;
	}

	// 普通订单
	private DiagnoseInfo createNormalOrder() {
		diagnoseInfo = (DiagnoseInfo) mIntent.getSerializableExtra(OrderType.NormalOrder.getOrderType());
		if (diagnoseInfo == null) {
			diagnoseInfo = orderBusiness.getDiagnose();
		}
	
		// The tab name comes from the business tab if there is one; otherwise it is looked up by
		// the order's current preType in a freshly parsed tab list.
		if(orderTab!=null){
			diagnoseInfo.setPreName(orderTab.getName());
		}else{
			OrderTabManager tabManager = new OrderTabManager();
			tabManager.parseTabJSON();
			diagnoseInfo.setPreName(tabManager.getTabName(diagnoseInfo.getPreType()));
		}
		perfectDiagnoseInfo();
		diagnoseInfo.setCreateTime(System.currentTimeMillis());
		// preType is overwritten with the current tab id only after preName has been set, so the
		// name may come from the old preType.
		diagnoseInfo.setPreType(orderBusiness.getTabData().getId());
		diagnoseInfo.setOrderType(OrderType.NormalOrder.getOrderType());
		return diagnoseInfo;
	}
	
	// 转诊订单
		private DiagnoseInfo createReferralOrder() {

			diagnoseInfo = (DiagnoseInfo) mIntent.getSerializableExtra(OrderType.ReferralOrder.getOrderType());
			if (diagnoseInfo != null) {
				perfectDiagnoseInfo();
				mIntent.removeExtra(OrderType.ReferralOrder.getOrderType());
			}else{
				diagnoseInfo = orderBusiness.getDiagnose();
				if(!TextUtils.isEmpty(orderBusiness.getExtInfo())){
					// Same split as perfectDiagnoseInfo but without the sick info: for "yes;37.2",
					// lactationInfo is "yes" and temperature is "37.2", and any later parts are
					// ignored.
					String[] extInfo = orderBusiness.getExtInfo().split(";");
					orderExtInfo = new HashMap<String, String>();
					orderExtInfo.put("lactationInfo", extInfo[0]);
					orderExtInfo.put("temperature", extInfo[1]);
					diagnoseInfo.setOrderExtInfo(orderExtInfo);
				}
			}
			diagnoseInfo.setOrderType(OrderType.ReferralOrder.getOrderType());
			OrderTabManager tabManager = new OrderTabManager();
			tabManager.parseTabJSON();
			String tabName = tabManager.getTabName(diagnoseInfo.getPreType());
			diagnoseInfo.setPreName(tabName);
			diagnoseInfo.setOrderType(OrderType.ReferralOrder.getOrderType());
			// The current id is saved as oldOrderId before being cleared to 0; swapping these two
			// lines would record 0 as the old id.
			diagnoseInfo.setOldOrderId(diagnoseInfo.getId());
			diagnoseInfo.setId(0L);
			return diagnoseInfo;
		}

	// 预约订单
	private DiagnoseInfo createAppointOrder() {
		diagnoseInfo = (DiagnoseInfo) mIntent.getSerializableExtra(OrderType.AppointOrder.getOrderType());
		if (diagnoseInfo != null) {
			perfectDiagnoseInfo();
			mIntent.removeExtra(OrderType.AppointOrder.getOrderType());
		}else{
		  	diagnoseInfo = orderBusiness.getDiagnose();
		  	perfectDiagnoseInfo();
	    }
		diagnoseInfo.setOrderType(OrderType.AppointOrder.getOrderType());
		return diagnoseInfo;
	}


	/**
	 * Adds the ext info, split on ";" with the first part as lactationInfo and the second as
	 * temperature, then the patient fields.
	 */
	private void perfectDiagnoseInfo() {
		if(!TextUtils.isEmpty(orderBusiness.getExtInfo())){
			String[] extInfo = orderBusiness.getExtInfo().split(";");
			orderExtInfo = new HashMap<String, String>();
			orderExtInfo.put("lactationInfo", extInfo[0]);
			orderExtInfo.put("temperature", extInfo[1]);
			diagnoseInfo.setOrderExtInfo(orderExtInfo);
		}
		addSickInfo();

	}

	private void addSickInfo() {
		// Without a sick entity the patient fields keep whatever the DiagnoseInfo already had.
		if (mSickInfoEntity != null) {
			diagnoseInfo.setAgeStr(mSickInfoEntity.getAgeStr());
			diagnoseInfo.setBirthday(mSickInfoEntity.getBirthday());
			diagnoseInfo.setGender(mSickInfoEntity.getGender());
			diagnoseInfo.setName(mSickInfoEntity.getName());
			diagnoseInfo.setPreUserId(mSickInfoEntity.getId());
		}
	}

	private DiagnoseInfo createEmptyOrder() {
		// Ignores both the Intent and orderBusiness; only the creation time and type are set.
		diagnoseInfo=new DiagnoseInfo();
		diagnoseInfo.setCreateTime(System.currentTimeMillis());
		diagnoseInfo.setOrderType(OrderType.EmptyOrder.getOrderType());
		return diagnoseInfo;
	}

	// 空的预约订单
	private DiagnoseInfo createEmptyAppointOrder() {
		diagnoseInfo = (DiagnoseInfo) mIntent.getSerializableExtra(OrderType.EmptyAppointOrder.getOrderType());
		// Neither ext info nor patient fields are applied on this path.
		if (diagnoseInfo != null) {
			mIntent.removeExtra(OrderType.EmptyAppointOrder.getOrderType());
		}else{
		  diagnoseInfo = orderBusiness.getDiagnose();
		}
		diagnoseInfo.setOrderType(OrderType.EmptyAppointOrder.getOrderType());
		return diagnoseInfo;
	}

	@Deprecated
	// 重复订单
	private DiagnoseInfo createRepeatNormalOrder(Intent intent) {

		diagnoseInfo = (DiagnoseInfo) intent.getSerializableExtra(OrderType.RepeatOrder.getOrderType());
		if (diagnoseInfo != null) {
			intent.removeExtra(OrderType.RepeatOrder.getOrderType());
		}else{
		  diagnoseInfo = orderBusiness.getDiagnose();
		}
		
		// The tab name is looked up by the order's existing preType, and that preType is left
		// unchanged.
		OrderTabManager tabManager = new OrderTabManager();
		tabManager.parseTabJSON();
		String tabName = tabManager.getTabName(diagnoseInfo.getPreType());
		diagnoseInfo.setPreName(tabName);
		diagnoseInfo.setOrderType(OrderType.RepeatOrder.getOrderType());
		return diagnoseInfo;
	}
}
