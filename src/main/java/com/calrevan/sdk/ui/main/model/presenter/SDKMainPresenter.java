/*
 * Declares a presenter that loads diagnose orders page by page and exposes the loaded list, its
 * adapter, the paging timestamp and whether a next page exists.
 */
package com.calrevan.sdk.ui.main.model.presenter;

import com.calrevan.sdk.adapter.MyDiagnosingAdapter;
import com.calrevan.sdk.entity.DiagnoseInfo;

import java.util.List;

public interface SDKMainPresenter {
    // -1;刷新。大于0：表示加载更多。加载更多时lastMsgTime位最后一个诊疗单子的时间
    public void getDiagnoseOrderData(long lastMsgTime);
    public List<DiagnoseInfo> getDiagnoseOrderList();
    public MyDiagnosingAdapter getDiagnosingAdapter();
    public long getLastMsgTime();
    public boolean isHaveNext();
}
