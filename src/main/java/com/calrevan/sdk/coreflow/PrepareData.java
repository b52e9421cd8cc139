/*
 * Holds the order tab and the patient chosen during prescribing. Each select method replaces the
 * stored reference, and each getter returns null until its setter has run.
 */
package com.calrevan.sdk.coreflow;

import com.calrevan.sdk.coreflow.customer.SickInfoEntity;
import com.calrevan.sdk.coreflow.order.OrderTab;

/**
 * 处方数据
 *
 */
public class PrepareData extends DiagnosisData {
    private SickInfoEntity mSickInfoEntity;
    private OrderTab mOrderTab;

    public void  tabSelect(OrderTab tab){
        mOrderTab=tab;
    }

    public void sickSelect(SickInfoEntity entity) {
        mSickInfoEntity = entity;
    }

    public OrderTab getOrderTab(){
        return mOrderTab;
    }

    public SickInfoEntity getSickInfoEntity(){
        return mSickInfoEntity;
    }
}
