// Stand-in for the partner shop SDK's ResultType: added to cart or paid.
package com.alibaba.baichuan.android.trade.model;

public enum ResultType {
    TYPECART,
    TYPEPAY
}
