/*
 * The doctor's confirmation of a visit: advice, symptoms, medicines and a time span. It has no
 * setters, so its fields are filled only when it is read from JSON.
 */
package com.calrevan.sdk.coreflow.message;

import java.io.Serializable;
import java.util.List;

// 医生确认就诊类
public class OrderDoctorConfirmMessage extends BaseMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String doctorAdvice;
	private List<String> symptoms;
	private List<OrderMedicine> medicines;
	/** Number of consultations; absent for an order that was not timed. */
	private Integer totalTimes;
	/**
	 * Plain longs, so they are 0 when the JSON has no such value. totalTimes, being an Integer,
	 * stays null instead.
	 */
	private long beginTime;
	private long endTime;

	public String getDoctorAdvice() {
		return doctorAdvice;
	}

	public List<String> getSymptoms() {
		return symptoms;
	}

	public List<OrderMedicine> getMedicines() {
		return medicines;
	}

	public Integer getTotalTimes() {
		return totalTimes;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
