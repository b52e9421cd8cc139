/*
 * Temporary store for business data: the order tab and the patient data go into one static
 * SparseArray under ORDER_TAB and PATIENT. Because the array is static, every instance shares it.
 */
package com.calrevan.sdk.coreflow.business;

import android.util.SparseArray;

import com.calrevan.sdk.coreflow.customer.PatientData;
import com.calrevan.sdk.coreflow.order.OrderTab;

/**
 * 业务数据暂存区
 *
 */
public final class BusinessCache {

    /** 问诊中的tab信息  **/
    public static final int ORDER_TAB=1;
    /** 选中病患的基础信息  **/
    public static final int PATIENT=2;

    private static final SparseArray<Object> dataCacheArea=new SparseArray<Object>();

    public final void cacheOrderTab(OrderTab tab){
        // Null is ignored, so the tab cached earlier stays in place.
        if(tab!=null){
            dataCacheArea.put(ORDER_TAB,tab);
        }
    }

    public final void cacheSickBaseInfo(PatientData info){
        if(info!=null){
            dataCacheArea.put(PATIENT,info);
        }
    }
}
