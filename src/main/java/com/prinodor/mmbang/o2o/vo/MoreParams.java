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
     * is a String are kept, so numeric fields such as an id are dropped.
     */
    public HashMap<String, String> getMapParams() {
        HashMap<String, String> morParams = new HashMap<>();
        Map<String, Object> jsonMap = ResponseChecker.parseToMap(mJsonStr);
        // A null parse result yields an empty map rather than null.
        if (jsonMap != null) {
            for (Map.Entry<String, Object> entry : jsonMap.entrySet()) {
                if (entry.getValue() instanceof String) {
                    morParams.put(entry.getKey(), (String) entry.getValue());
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
