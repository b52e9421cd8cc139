/*
 * Factory methods that fill ExtraOpItem instances with a Chinese label, a drawable id and an
 * Integer order value. The three fixed items (copy link, open in browser, refresh) get order
 * values just below Integer.MAX_VALUE. Moderation and favourite items take their order from
 * getOperationCode, so an operation item's order always equals its numeric code.
 */
package unnamed;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.TopicItemVO;

/**
 * 分享对话框的额外条目
 */
public class ExtraOpItems {

    /**
     * Copy link takes the largest order value, one above open-in-browser and two above refresh.
     */
    public static ExtraOpItem createCopyLinkItem() {
        ExtraOpItem op = new ExtraOpItem();
        op.label = "复制链接";
        op.iconResId = R.drawable.share_icon_copy_link;
        op.order = Integer.MAX_VALUE;
        return op;
    }

    public static ExtraOpItem createRefreshItem() {
        ExtraOpItem op = new ExtraOpItem();
        op.label = "刷新";
        op.iconResId = R.drawable.share_icon_refresh;
        op.order = Integer.MAX_VALUE - 2;
        return op;
    }

    public static ExtraOpItem createOpenInBrowserItem() {
        ExtraOpItem op = new ExtraOpItem();
        op.label = "用浏览器打开";
        op.iconResId = R.drawable.share_icon_openinbrowser;
        op.order = Integer.MAX_VALUE - 1;
        return op;
    }

    /**
     * Maps one TopicItemVO.Operations constant to a filled item; for example TOP yields label 帮内置顶
     * and order 4098. A type that matches none of the ten branches returns an empty item with a
     * null label, icon id 0 and a null order, so callers must not assume the fields are set.
     */
    public static ExtraOpItem createOperationItem(Integer operationType) {
        ExtraOpItem op = new ExtraOpItem();
        if (TopicItemVO.Operations.TOP == operationType) {
            op.label = "帮内置顶";
            op.iconResId = R.drawable.share_icon_top;
            op.order = getOperationCode(operationType);
        } else if (TopicItemVO.Operations.CANCEL_TOP == operationType) {
            op.label = "取消帮内置顶";
            op.iconResId = R.drawable.share_icon_canceltop;
            op.order =  getOperationCode(operationType);
        } else if (TopicItemVO.Operations.DAREN_TOP == operationType) {
            op.label = "话题置顶";
            op.iconResId = R.drawable.share_icon_darentop;
            op.order = getOperationCode(operationType);
        } else if (TopicItemVO.Operations.CANCEL_DAREN_TOP == operationType) {
            op.label = "取消话题置顶";
            op.iconResId = R.drawable.share_icon_cancel_darentop;
            op.order = getOperationCode(operationType);
        } else if (TopicItemVO.Operations.DELETE == operationType) {
            op.label = "删除";
            op.iconResId = R.drawable.share_icon_delete;
            op.order = getOperationCode(operationType);
        } else if (TopicItemVO.Operations.REPORT == operationType) {
            op.label = "举报";
            op.iconResId = R.drawable.share_icon_report;
            op.order = getOperationCode(operationType);
        } else if (TopicItemVO.Operations.BAN == operationType) {
            op.label = "禁言";
            op.iconResId = R.drawable.share_icon_ban;
            op.order = getOperationCode(operationType);
        } else if (TopicItemVO.Operations.FAV == operationType) {
            op.label = "收藏";
            op.iconResId = R.drawable.share_icon_collect;
            op.order = getOperationCode(operationType);
        } else if (TopicItemVO.Operations.CANCEL_FAV == operationType) {
            op.label = "取消收藏";
            op.iconResId = R.drawable.share_icon_has_collect;
            op.order = getOperationCode(operationType);
        } else if (TopicItemVO.Operations.ORIGIN_TOPIC == operationType) {
            op.label = "查看原话题";
            op.iconResId = R.drawable.share_icon_origin_topic;
            op.order = getOperationCode(operationType);
        }
        return op;
    }

    /**
     * Returns the fixed code for an operation, or -1 for anything unrecognised. Codes run from
     * 4098 to 4107 but not in branch order: TOP 4098, CANCEL_TOP 4099, DELETE 4100, REPORT 4101,
     * BAN 4102, DAREN_TOP 4103, CANCEL_DAREN_TOP 4104, FAV 4105, CANCEL_FAV 4106, ORIGIN_TOPIC
     * 4107. createOperationItem uses this to fill order, so changing a code also changes that
     * item's order.
     */
    public static int getOperationCode(int operation) {
        return TopicItemVO.Operations.TOP == operation ? 4098 :
                (TopicItemVO.Operations.CANCEL_TOP == operation ? 4099 :
                        (TopicItemVO.Operations.DAREN_TOP == operation ? 4103 :
                                (TopicItemVO.Operations.CANCEL_DAREN_TOP == operation ? 4104 :
                                        (TopicItemVO.Operations.DELETE == operation ? 4100 :
                                                (TopicItemVO.Operations.REPORT == operation ? 4101 :
                                                        (TopicItemVO.Operations.BAN == operation ? 4102 :
                                                                (TopicItemVO.Operations.FAV == operation ? 4105 :
                                                                        (TopicItemVO.Operations.CANCEL_FAV == operation ? 4106 :
                                                                                (TopicItemVO.Operations.ORIGIN_TOPIC == operation ? 4107 : -1)))))))));
    }

}
