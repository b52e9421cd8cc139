/*
 * Turns order and rebuy data into shopping-cart items and keeps their prices current. toCartItems
 * flattens an order's suppliers into cart items. applyProductPrices looks up each cart item's
 * product by id; applyProductPrice resets the base price, and applyPropertyPrice then overrides it
 * from the selected options. rebuy flattens a rebuy response and has buildRebuyMap pair each
 * product with a new cart item and a product description, then stores the cart items through
 * CartStorage and opens the shopping-cart screen. All methods are static and keep no state between
 * calls.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;

import com.prinodor.mmbang.recipe.ActivityShoppingCart;
import com.prinodor.mmbang.recipe.vo.VOOrderProduct;
import com.prinodor.mmbang.recipe.vo.VOProductCartItem;
import com.prinodor.mmbang.recipe.vo.VOProductCartItem.ProductCartPropertyVO;
import com.prinodor.mmbang.recipe.vo.VOProductList;
import com.prinodor.mmbang.recipe.vo.VOProductProperty;
import com.prinodor.mmbang.recipe.vo.VOProductPropertyItem;
import com.prinodor.mmbang.recipe.vo.VOProductRebuy;
import com.prinodor.mmbang.recipe.vo.VOProductRebuy.RebuyProduct;
import com.prinodor.mmbang.recipe.vo.VOProductRebuy.RebuySupplier;
import com.prinodor.mmbang.recipe.vo.VOProductRebuy.VORebuyProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// 帮助把重新购买的信息加入到购物车
public class CartRebuyHelper {

    // 将已有的订单转换为购物车产品项
    public static List<VOProductCartItem> toCartItems(OrderDetail orderDetail) {
        List<VOProductCartItem> cartItems = new ArrayList<VOProductCartItem>();
        // Suppliers and their products are visited in list order, so the result keeps the order's
        // supplier grouping; an order with no suppliers yields an empty list.
        for (OrderDetail.SupplierReturn supplier : orderDetail.suppliers) {
            for (VOOrderProduct orderProduct : supplier.products) {
                VOProductCartItem cartItem = new VOProductCartItem();

                cartItem.thumbnail = orderProduct.thumbnail;
                cartItem.cover = orderProduct.cover;

                // Freight comes from the supplier, not the product, and the free-shipping
                // threshold is set to 0 for every item built here.
                cartItem.freight = supplier.freight;
                cartItem.free = 0;
                cartItem.price = orderProduct.price;
                cartItem.productId = orderProduct.id;

                cartItem.schedule_id = orderProduct.schedule_id;
                cartItem.quantity = orderProduct.quantity;
                cartItem.suppilier = supplier.supplier;
                cartItem.suppilierId = supplier.supplierId;
                cartItem.title = orderProduct.title;

                // 将购物车产品项属性补齐
                for (VOOrderProduct.Property property : orderProduct.propertys) {
                    // Only the display key and display value are filled here, the value text
                    // coming from the property's toString().
                    VOProductCartItem.ProductCartPropertyVO cartPropertyVO = new VOProductCartItem.ProductCartPropertyVO();
                    cartPropertyVO.keyDisplay = property.name;
                    cartPropertyVO.valueDisplay = property.toString();
                    cartItem.properties.add(cartPropertyVO);
                }

                cartItems.add(cartItem);
            }
        }

        return cartItems;
    }

    // 将购物车和产品列表进行映射，并更新产品的价格
    public static void applyProductPrices(List<VOProductCartItem> oldProducts, List<VOProductList> productList) {
        // 获得产品id匹配的mapping
        SparseArray<VOProductList> mapProduct = new SparseArray<VOProductList>();
        for (VOProductList prodctItem : productList) {
            // A later entry with the same id replaces an earlier one in the SparseArray, so the
            // last product in the list with that id wins.
            mapProduct.put(prodctItem.id, prodctItem);
        }

        for (VOProductCartItem cartProductItem : oldProducts) {
            VOProductList product = mapProduct.get(cartProductItem.productId);
            // A cart item whose productId is missing from productList keeps its current price.
            if (product == null) {
                continue;
            }
            applyProductPrice(cartProductItem, product);
        }
    }

    // 根据最新的信息更新产品项的价格
    private static void applyProductPrice(VOProductCartItem cartItem, VOProductList product) {
        List<ProductCartPropertyVO> pcpList = cartItem.properties;
        // The base price is reset first so that a property price found below can overwrite it;
        // with several selected properties each match overwrites the previous one, so the last
        // match with a real price decides. Example: base 50, first option priced 60, second option
        // priced -1 gives 60.
        cartItem.price = product.price;
        for (ProductCartPropertyVO pcp : pcpList) {
            applyPropertyPrice(cartItem, pcp, product.propertys);
        }
    }

    // 根据属性价格更新购物车的项的价格
    private static void applyPropertyPrice(VOProductCartItem cartItem, ProductCartPropertyVO pcpVO,
            List<VOProductProperty> properties) {
        // Matching needs both the property key, compared with equals, and the chosen option id;
        // keySend must be non-null or equals is called on null.
        final String key = pcpVO.keySend;
        final int id = pcpVO.valueSend;

        for (VOProductProperty property : properties) {
            if (!key.equals(property.key)) {
                continue;
            }

            for (VOProductPropertyItem ppt : property.items) {
                // The search stops at the first option whose id matches, whether or not it carries
                // a price; an unmatched key or id leaves the price unchanged.
                if (ppt.id == id) {
                    if (ppt.price != -1) {
                        // 不为-1时，表示将价格正常进行更新
                        cartItem.price = ppt.price;
                    }

                    return;
                }
            }
        }
    }

    // 将购物车和详情进行组合
    private static Map<VOProductCartItem, VOProductList> buildRebuyMap(List<RebuyProduct> lists) {
        Map<VOProductCartItem, VOProductList> map = new HashMap<VOProductCartItem, VOProductList>();

        final int len = lists.size();
        for (int i = 0; i < len; i++) {
            RebuyProduct voRebuyProduct = lists.get(i);
            VOProductCartItem voCartItem = new VOProductCartItem();
            voCartItem.cover = voRebuyProduct.cover;
            voCartItem.free = voRebuyProduct.free;
            voCartItem.freight = voRebuyProduct.freight;
            voCartItem.price = voRebuyProduct.price;
            voCartItem.productId = voRebuyProduct.productId;
            voCartItem.suppilier = voRebuyProduct.supplier;
            voCartItem.suppilierId = voRebuyProduct.supplierId;
            voCartItem.title = voRebuyProduct.title;
            voCartItem.quantity = voRebuyProduct.quantity;

            // Each rebuy property becomes the cart item's current selection: check_id is the value
            // to send and check_name the value to show.
            List<ProductCartPropertyVO> properties = new ArrayList<ProductCartPropertyVO>();
            List<VORebuyProperty> rebuyPropertys = voRebuyProduct.properties;
            for (VORebuyProperty property : rebuyPropertys) {
                ProductCartPropertyVO pcpvo = new ProductCartPropertyVO();
                pcpvo.keyDisplay = property.name;
                pcpvo.keySend = property.key;
                pcpvo.valueSend = property.check_id;
                pcpvo.valueDisplay = property.check_name;
                properties.add(pcpvo);
            }
            voCartItem.properties = properties;

            VOProductList voProduct = new VOProductList();
            voProduct.cover = voRebuyProduct.cover;
            voProduct.free = voRebuyProduct.free;
            voProduct.freight = voRebuyProduct.freight;
            voProduct.id = voRebuyProduct.productId;
            voProduct.max_price = voRebuyProduct.maxPrice;
            voProduct.price = voRebuyProduct.price;
            voProduct.stocks = voRebuyProduct.stocks;
            voProduct.supplier = voRebuyProduct.supplier;
            voProduct.supplier_id = voRebuyProduct.supplierId;
            voProduct.thumbnail = voRebuyProduct.thumbnail;
            voProduct.title = voRebuyProduct.title;

            // The same rebuy properties are read a second time to describe the product's option
            // lists; items is assigned by reference, so the product and the rebuy entry share one
            // list.
            List<VOProductProperty> propertys = new ArrayList<VOProductProperty>();
            for (VORebuyProperty property : rebuyPropertys) {
                VOProductProperty vopp = new VOProductProperty();

                vopp.items = property.items;
                vopp.key = property.key;
                vopp.name = property.name;

                propertys.add(vopp);
            }
            voProduct.propertys = propertys;
            // Each key is the cart item just built, paired with the product built from the same
            // rebuy entry.
            map.put(voCartItem, voProduct);
        }

        return map;
    }

    // 重新购买，直接将其内容加入到购物车中并跳转到购物车页面
    public static void rebuy(Context context, VOProductRebuy rebuyProduct) {
        List<RebuyProduct> lists = new ArrayList<RebuyProduct>();
        // All products of all suppliers are flattened into one list before conversion.
        for (RebuySupplier supplier : rebuyProduct.suppliers) {
            for (RebuyProduct product : supplier.products) {
                lists.add(product);
            }
        }

        Map<VOProductCartItem, VOProductList> map = buildRebuyMap(lists);
        Iterator<Map.Entry<VOProductCartItem, VOProductList>> iterator = map.entrySet().iterator();
        List<VOProductCartItem> cartItems = new ArrayList<VOProductCartItem>();
        List<VOProductList> productList = new ArrayList<VOProductList>();

        // Cart items are collected in the map's iteration order, which for a HashMap need not
        // match the order of the rebuy response.
        while (iterator.hasNext()) {
            Map.Entry<VOProductCartItem, VOProductList> entry = iterator.next();
            cartItems.add(entry.getKey());
            productList.add(entry.getValue());
        }

        // 加入到购物车，并且跳转到购物车列表
        CartStorage.addToCart(context, cartItems);
        // The cart screen is started only after addToCart has stored the items; both extra
        // arguments to startCart are null.
        ActivityShoppingCart.startCart(context, null, null);
    }
}
