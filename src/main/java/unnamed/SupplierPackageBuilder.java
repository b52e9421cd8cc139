/*
 * Groups cart items by supplier id into OrderStatusInfo packages that sum price and quantity per
 * supplier and decide a shipping fee. groupBySupplier keeps one package per id in a HashMap and
 * returns the packages in that map's iteration order; a null list gives an empty result.
 */
package unnamed;

import com.prinodor.mmbang.recipe.vo.VOProductCartItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// 根据产品的供应商，将其转换为订单
public class SupplierPackageBuilder {

    // 根据供应商将其进行分组
    public static List<OrderStatusInfo> groupBySupplier(List<VOProductCartItem> items) {
        Map<Integer, OrderStatusInfo> packageMapping = new HashMap<Integer, OrderStatusInfo>();

        if (items != null) {
            for (VOProductCartItem cartProductVo : items) {
                int supplier_id = cartProductVo.suppilierId;

                OrderStatusInfo packageVO = packageMapping.get(supplier_id);

                if (packageVO == null) {
                    packageVO = new OrderStatusInfo();
                    // When a supplier is first seen, orderNumber holds its name with the prefix
                    // removed, payType its id, and paidAmount the free-shipping threshold of that
                    // first item.
                    packageVO.orderNumber = cartProductVo.suppilier;// 供货商名称
                    packageVO.orderNumber = packageVO.orderNumber.replace("供应商:", "");
                    packageVO.payType = cartProductVo.suppilierId;
                    packageVO.totalPrice = 0f;
                    packageVO.paidAmount = cartProductVo.free;// 用于保存免邮门限，便于后面计算邮费
                }

                // The fee set below is recomputed after every item from that item's freight and
                // threshold against the running total, so the last item decides. Example:
                // threshold 100, freight 10; after 2 at 30 the total is 60 and the fee 10; adding
                // 2 at 25 makes 110 and the fee 0.
                packageVO.totalPrice = packageVO.totalPrice + cartProductVo.price * cartProductVo.quantity;
                packageVO.itemCount = packageVO.itemCount + cartProductVo.quantity;
                // 区分免邮和包邮，shippingFee:邮费,paidAmount:免邮的最少金额
                if (cartProductVo.freight == 0) {
                    // 包邮
                    packageVO.shippingFee = 0f;
                } else if (cartProductVo.free <= packageVO.totalPrice) {
                    // 免邮
                    packageVO.shippingFee = 0f;
                } else {
                    // 邮
                    packageVO.shippingFee = cartProductVo.freight;
                }

                packageVO.products.add(cartProductVo);
                // Putting the package back is what stores a newly created one; for an existing one
                // it re-stores the same object.
                packageMapping.put(supplier_id, packageVO);
            }

        }

        List<OrderStatusInfo> packages = new ArrayList<OrderStatusInfo>();
        Iterator<Integer> iterator = packageMapping.keySet().iterator();
        while (iterator.hasNext()) {
            OrderStatusInfo packageVo = packageMapping.get(iterator.next());
            packages.add(packageVo);
        }

        return packages;
    }
}
