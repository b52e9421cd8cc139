package com.calrevan.sdk.coreflow.flow;

import com.calrevan.sdk.coreflow.customer.PatientData;
import com.calrevan.sdk.coreflow.order.OrderTab;

/**
 * 描述：业务处理 定义了用户诉求处理及业务数据封装
 */
public interface BusinessProcess {
	/**
	 * 问诊类型确认
	 * @param orderTab 订单
	 */
	void choiceOrderType(OrderTab orderTab);

	/**
	 * 病患资料确认
	 */
	void choicePatientData(PatientData data);
}
