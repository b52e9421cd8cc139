/*
 * Bean pairing a week number and title with a string map.
 */
package com.prinodor.mmbang.vo;

import java.util.LinkedHashMap;

public class MyRecordItemVO extends BaseVO {
	
	public int weeks;
	public String title;
	
	/**
	 * LinkedHashMap keeps keys in insertion order.
	 */
	public LinkedHashMap<String, String> maps;
}
