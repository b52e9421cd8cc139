// Stand-in for the partner shop SDK's AlibcShowParams: how to show a shop page.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    private final OpenType openType;
    private final boolean needPush;

    public AlibcShowParams(OpenType openType, boolean needPush) {
        this.openType = openType;
        this.needPush = needPush;
    }

    public OpenType getOpenType() {
        return openType;
    }
}
