/*
 * A city entry filled in one step from a display name, the piny_name string and a numeric id; the
 * fields stay public and can be changed afterwards.
 */
package com.prinodor.mmbang.vo;

public class CityItemVO extends BaseVO {
	private static final long serialVersionUID = 1L;
	public String name;
	public String piny_name;
	public int id;
	
	public CityItemVO(String city_name,String py_name,int city_id){
		this.name = city_name;
		this.piny_name  = py_name;
		this.id = city_id;
	}
}
