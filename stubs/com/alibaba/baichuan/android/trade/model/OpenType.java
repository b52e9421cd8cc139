// Stand-in for the partner shop SDK's OpenType: how a shop page opens.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto,
    Native,
    H5
}
