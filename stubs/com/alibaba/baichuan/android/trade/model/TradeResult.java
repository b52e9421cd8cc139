// Stand-in for the partner shop SDK's TradeResult: what a finished shop page did.
package com.alibaba.baichuan.android.trade.model;

import java.util.List;

public class TradeResult {
    public ResultType resultType;
    public List<String> payResult;
}
