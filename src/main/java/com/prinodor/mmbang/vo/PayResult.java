/*
 * Splits the raw payment answer on semicolons and, for each part, takes the text between "key={"
 * and the last "}".
 */
package com.prinodor.mmbang.vo;

import android.text.TextUtils;

/**
 * The answer string of an Alipay payment, "resultStatus={9000};memo={...};result={...}", split into
 * its parts.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    /**
     * A null or empty text leaves all three fields null.
     */
    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            // resultStatus is tested before result because "resultStatus=..." also starts with
            // "result"; the other order would put the status into result.
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            } else if (resultParam.startsWith("memo")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        // Example: "memo={ok}" has the prefix "memo={" at index 0 and its last brace at 8, so the
        // value is substring(6, 8), "ok". A part such as "memos={x}" gives null because the prefix
        // is not found.
        if (start != 0 || end < prefix.length()) {
            return null;
        }
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
