/*
 * Pairs a text resource id and a view id with an action that each subclass supplies in onClick.
 */
package com.prinodor.mmbang.widget;

public abstract class CustomDialogItem {
    int textId;
    int viewId;
    public CustomDialogItem(int textId,int viewId) {
        this.textId = textId;
        this.viewId = viewId;
    }
    abstract public void onClick();
}
