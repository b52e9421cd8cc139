package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import unnamed.ResponseChecker;

public class MoreParams extends BaseVO {

    private String mJsonStr;

    public MoreParams(String jsonStr) {
        mJsonStr = jsonStr;
    }

    /**
     * Builds a fresh map on every call from the stored JSON text; only entries whose parsed value
     * is a String or a number are kept, numbers being stored as their string form.
     */
    public HashMap<String, String> getMapParams() {
        HashMap<String, String> morParams = new HashMap<>();
        Map<String, Object> jsonMap = ResponseChecker.parseToMap(mJsonStr);
        // A null parse result yields an empty map rather than null.
        if (jsonMap != null) {
            for (Map.Entry<String, Object> entry : jsonMap.entrySet()) {
                if (entry.getValue() instanceof String || entry.getValue() instanceof Number) {
                    morParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return morParams;
    }


    /** Puts every entry of getMapParams into the bundle as a string extra. */
    public void fillBundle(Bundle bundle) {
        for (Map.Entry<String, String> entry : getMapParams().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
    }
}
