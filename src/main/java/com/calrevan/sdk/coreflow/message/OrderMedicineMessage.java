/*
 * A chat message that carries the list of medicines the user sends. The list is stored and
 * returned as given, and is null until it is set.
 */
package com.calrevan.sdk.coreflow.message;

import java.io.Serializable;
import java.util.ArrayList;

// 用户发送的处方类
public class OrderMedicineMessage extends BaseMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<OrderMedicine> orderMedicines;

	public ArrayList<OrderMedicine> getOrderMedicines() {
		return orderMedicines;
	}

	public void setOrderMedicines(ArrayList<OrderMedicine> orderMedicines) {
		this.orderMedicines = orderMedicines;
	}
}
