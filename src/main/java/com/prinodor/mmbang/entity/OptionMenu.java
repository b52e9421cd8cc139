/*
 * Plain holder for one option-menu entry: label, icon by resource id or string, action data and an
 * optional click listener.
 */
package com.prinodor.mmbang.entity;

import android.view.View;

/**
 *  选项菜单
 */
public class OptionMenu {
	public int menuId;
	public String text;
	public int iconId;
	public int action;
	public String method;
	public Object param;
	public String target;
	public String fontcolor;
	public String icon;
	public View.OnClickListener onClickListener;

	public OptionMenu() {

	}
}
