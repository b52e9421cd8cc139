// Stand-in for the partner shop SDK's AlibcBasePage: a shop page to open.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
}
