/*
 * Holds steps that the patient-form screens share. focusName moves input to the name field, and
 * keptSick picks the patient record to select. finished ends a save on the server's reply: it
 * either stays open with the error or closes with RESULT_OK after selecting the patient or
 * broadcasting the commit.
 */
package com.calrevan.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.R;
import com.calrevan.sdk.coreflow.customer.SickInfoEntity;
import com.calrevan.sdk.coreflow.order.OrderBusiness;

/**
 * Shared steps of the patient form: focusing the name field, and ending the form on a reply.
 */
final class SickFormTasks {

    private SickFormTasks() {
    }

    /** Puts the cursor into the name field and opens the keyboard. */
    static void focusName(SickInfoOpreation activity) {
        View name = activity.findViewById(R.id.name_layout);
        // Nothing happens when the layout has no name field or the screen is closing.
        if (name == null || activity.isFinishing()) {
            return;
        }
        name.requestFocus();
        InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (input != null) {
            input.showSoftInput(name, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** The patient as the server kept it ("preUser"), else as the form holds it, checked. */
    static SickInfoEntity keptSick(SickInfoOpreation activity, JSONObject result) {
        SickInfoEntity entity = null;
        if (result.getJSONObject("preUser") != null) {
            entity = result.getJSONObject("preUser").toJavaObject(SickInfoEntity.class);
        }
        // Without preUser the patient is rebuilt from the form, keeping the existing id so an
        // edited patient keeps its identity. birthday and gender must hold decimal integers, or
        // parseInt throws.
        if (entity == null) {
            entity = new SickInfoEntity();
            if (activity.sickEntity != null) {
                entity.setId(activity.sickEntity.getId());
            }
            entity.setName(activity.sickName);
            entity.setBirthday(Integer.parseInt(activity.birthday));
            entity.setGender(Integer.parseInt(activity.gender));
        }
        entity.setChecked(true);
        return entity;
    }

    /** Code 0 closes the form with RESULT_OK (and tells the chat when it completed an order). */
    static void finished(SickInfoOpreation activity, JSONObject result, boolean commit) {
        if (activity.loadingDialogRef.get() != null && activity.loadingDialogRef.get().isShowing()) {
            activity.loadingDialogRef.get().dismiss();
        }
        // On a non-zero code the form stays open and only the server message, if any, is shown.
        if (result.getIntValue("code") != 0) {
            String msg = result.getString("_msg");
            if (msg != null) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // A plain save selects the patient for the order, while a commit broadcasts
        // commit_sick_info instead.
        if (!commit) {
            OrderBusiness.getInstance().selectSickEntity(keptSick(activity, result));
        }
        if (commit) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("commit_sick_info"));
        }
        activity.setResult(SickInfoOpreation.RESULT_OK);
        activity.finish();
    }
}
