/*
 * Prescription-type message carrying an OrderMedicineMsg, which holds a list of OrderMedicine
 * entries and a list of symptom strings. MessageCollection.msgSearchMedicine builds one with a
 * single medicine and no symptoms. The setters keep the lists passed in, so later changes to those
 * lists show through the getters.
 */
package com.calrevan.sdk.coreflow.message;

import java.io.Serializable;
import java.util.ArrayList;

public class MedicineMessage extends BaseMessage implements Serializable {

	private OrderMedicineMsg orderMedicineMsg;

	/**
	 * 设置 医疗类消息
	 * {@link OrderMedicineMsg}
	 */
	public void setOrderMedicineMsg(OrderMedicineMsg val) {
		orderMedicineMsg = val;
	}

	/**
	 *  获取 医疗类消息
	 *  {@link OrderMedicineMsg}
	 */
	public OrderMedicineMsg getOrderMedicineMsg() {
		return orderMedicineMsg;
	}

	public static final class OrderMedicineMsg implements Serializable {

		private static final long serialVersionUID = 1L;
		private ArrayList<OrderMedicine> medicines;
		private ArrayList<String> symptoms;

		public final void setOrderMedicines(ArrayList<OrderMedicine> val) {
			medicines = val;
		}

		public final ArrayList<OrderMedicine> getOrderMedicines() {
			return medicines;
		}

		public final void setSymptoms(ArrayList<String> val) {
			symptoms = val;
		}

		public final ArrayList<String> getSymptoms() {
			return symptoms;
		}
	}
}
