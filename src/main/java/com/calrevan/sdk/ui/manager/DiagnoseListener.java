/*
 * Callback through which SessionManager passes the DiagnoseInfo parsed from an order reply.
 */
package com.calrevan.sdk.ui.manager;

import com.calrevan.sdk.entity.DiagnoseInfo;

/**
 * Told when SessionManager has loaded an order's details.
 */
public interface DiagnoseListener {

    void onDiagnoseUpdated(DiagnoseInfo diagnoseInfo);
}
