/*
 * Contract for list items whose clickable flag can be read and set.
 */
package com.prinodor.mmbang.vo;

public interface IListItem {

    public boolean isClickable();

    public void setClickable(boolean clickable);
}
