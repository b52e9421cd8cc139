/*
 * Serializable department record pairing a display name with an enum string and an int value; the
 * fields are public and also reachable through getters and setters.
 */
package com.calrevan.sdk.entity;

import java.io.Serializable;

public class CommonDepartment implements Serializable {

	private static final long serialVersionUID = 1L;
	public String displayName;
	public String enumValue;
	public int value;
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getEnumValue() {
		return enumValue;
	}
	public void setEnumValue(String enumValue) {
		this.enumValue = enumValue;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	
	
}
