/*
 * Gives OrderNetworkApi's order calls the names the order screens use. Each method passes its
 * arguments straight through to the matching call.
 */
package unnamed;

import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;

/**
 * OrderNetworkApi for an order screen, with the names its callers use; answers reach the screen's
 * default handler.
 */
public class AddressRequest extends OrderNetworkApi {

    public AddressRequest(BaseActivity activity, MyApplication app) {
        // The activity's default handler receives the answers of every call made through this
        // object.
        super(activity, activity.getDefaultHandler());
    }

    public void queryOrderList(long userId, int page, int type, int flag) {
        fetchOrders(userId, page, type, flag);
    }

    public void rebuy(long userId, String orderNumber, int flag) {
        rebuyOrder(userId, orderNumber, flag);
    }

    public void confirmReceipt(long userId, String orderNumber, int flag) {
        confirmOrder(userId, orderNumber, flag);
    }

    public void queryOrderDetail(long userId, String orderNumber, int flag) {
        fetchSingleOrder(userId, orderNumber, flag);
    }

    public void queryPayInfo(long userId, String orderNumber, int type, int flag) {
        fetchPayUrl(userId, orderNumber, type, flag);
    }
}
