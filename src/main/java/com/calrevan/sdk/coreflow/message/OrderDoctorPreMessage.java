/*
 * The doctor's details sent before a consultation: name, title, hospital, department, avatar and
 * video. All fields are read-only and are set only from JSON.
 */
package com.calrevan.sdk.coreflow.message;

import java.io.Serializable;

// 医生预诊提示类
public class OrderDoctorPreMessage extends BaseMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String title;
	private String hospitalName;
	private String departmentName;
	private String avatar;
	private String video;

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getVideo() {
		return video;
	}
}
