// Stand-in for the partner shop SDK's AlibcMyCartsPage: the user's cart.
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyCartsPage extends AlibcBasePage {
}
