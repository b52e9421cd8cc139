package com.calrevan.sdk.coreflow.customer;

import com.calrevan.sdk.coreflow.order.OrderExpandInfo;

/**
 * 病患数据
 *
 */
public interface PatientData {

    /**病患基础数据**/
    SickInfoEntity getSickBaseInfo();

    /**病患扩展数据**/
    OrderExpandInfo getSickExtInfo();
}
