/*
 * Single entry point of the main business flow: getInstance hands out one shared instance, and its
 * two calls pass the order and the patient record on to a BusinessCache built along with that
 * instance.
 */
package com.calrevan.sdk.coreflow.flow;

import com.calrevan.sdk.coreflow.business.BusinessCache;
import com.calrevan.sdk.coreflow.customer.PatientData;
import com.calrevan.sdk.coreflow.order.OrderTab;

/**
 * 描述：业务主流程统一调用入口类
 */
public final class BusinessProcessor implements BusinessProcess {
	/**
	 * 业务流程的处理器（单例）
	 */
	private static volatile BusinessProcessor businessProcessor;

	public static BusinessProcessor getInstance() {
		if (businessProcessor == null) {
			synchronized (BusinessProcessor.class) {
				// Checked again under the lock so two racing threads build only one instance.
				if (businessProcessor == null) {
					businessProcessor = new BusinessProcessor();
				}
			}
		}

		return businessProcessor;
	}
	private static BusinessCache businessCache;
	private BusinessProcessor() {
		businessCache = new BusinessCache();
	}

	/**
	 * 问诊类型确认
	 * @param orderTab 订单
	 */
	@Override
	public final void choiceOrderType(final OrderTab orderTab){
		businessCache.cacheOrderTab(orderTab);
	}

	/**
	 * 订单资料确认
	 * @param patientData 病历
	 */
	@Override
	public final void choicePatientData(final PatientData patientData){
		// A null record fails here with a message instead of reaching the cache.
		if (patientData == null) {
			throw new NullPointerException("预诊对象不能为空");
		}
		businessCache.cacheSickBaseInfo(patientData);
	}
}
