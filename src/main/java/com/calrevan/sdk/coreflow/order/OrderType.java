/*
 * Lists the order kinds. Each is tied to a string that createOrder compares with the stored type
 * and also uses as the Intent extra key.
 */
package com.calrevan.sdk.coreflow.order;

public enum OrderType {
	NormalOrder("normal"), AppointOrder("appoint"), DraftOrder("draft"), RepeatOrder("repeat"), ReferralOrder(
			"referral"), EmptyOrder("empty"), EmptyAppointOrder("emptyAppoint");

	private String orderType;

	private OrderType(String orderType) {
		this.orderType = orderType;
	}

	public final String getOrderType() {
		return orderType;
	}
}
