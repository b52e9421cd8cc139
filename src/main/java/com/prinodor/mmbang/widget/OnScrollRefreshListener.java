package com.prinodor.mmbang.widget;

/**
 * 带滑动到底部的可以滚动的界面的刷新事件
 */
public interface OnScrollRefreshListener {

	/**
	 * 下拉刷新
	 */
	public void onRefresh();

}
