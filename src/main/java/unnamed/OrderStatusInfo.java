/*
 * Plain holder for an order's status, amounts, logistics data and products. It has no JSON
 * constructor, so other code fills in its fields.
 */
package unnamed;

import com.prinodor.mmbang.recipe.vo.VOProductCartItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单状态
 */
public class OrderStatusInfo {

    /**
     * The four status codes are static but not final, so other code can reassign them.
     */
    public static int STATUS_CODE_0 = 0 ;//待处理
    public static int STATUS_CODE_1 = 1 ;//结束
    public static int STATUS_CODE_2 = 2 ;//申请退款
    public static int STATUS_CODE_3 = 3 ;//退款中
    public int payType;

    public int itemCount;
    public double paidAmount;

    public double shippingFee;
    public String trackingNumber;
    public double totalPrice;

    public int orderStatus;
    public  String logisticsCompanyName;
    /**
     * 20150715085144115
     */
    public String orderNumber;

    public int refundStatus;

    /**
     * Starts as an empty list, so products is non-null unless it is replaced.
     */
    public List<VOProductCartItem> products = new ArrayList<VOProductCartItem>();

    /**
     * 1436933505000
     */
    public String createdTime;

    @Override
    public String toString() {
        // The parts are joined with no separator before the tracking number, giving for example
        // orderStatus =1,logic_complay_name=Xtrackingnumber=Y.
        String orderStatusString = "orderStatus ="+orderStatus;
        String logisticsCompanyNameString = ",logic_complay_name="+logisticsCompanyName;
        String tradingNumberString = "trackingnumber="+trackingNumber;
        return orderStatusString + logisticsCompanyNameString + tradingNumberString;
    }
}
