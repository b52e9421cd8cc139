// Stand-in for the partner shop SDK's AlibcTaokeParams: the referral ids sent with a shop page.
package com.alibaba.baichuan.android.trade.model;

public class AlibcTaokeParams {
    public String pid;
    public String subPid;
    public String unionId;

    public AlibcTaokeParams(String pid, String subPid, String unionId) {
        this.pid = pid;
        this.subPid = subPid;
        this.unionId = unionId;
    }
}
