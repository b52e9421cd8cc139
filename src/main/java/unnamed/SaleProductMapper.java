/*
 * Copies the listing fields of a SaleIndexVO.SaleProduct into a new VOProductList, one assignment
 * per field.
 */
package unnamed;

import com.prinodor.mmbang.nineoclock.vo.SaleIndexVO;
import com.prinodor.mmbang.recipe.vo.VOProductList;

/**
 * 将SaleProduct转换为VOProductList
 */
public class SaleProductMapper {
    /**
     * sp must be non-null. Reference-typed fields are assigned, not cloned, so both objects share
     * them, and any VOProductList field not listed keeps its default.
     */
    public static VOProductList toProductList(SaleIndexVO.SaleProduct sp) {
        VOProductList vo = new VOProductList();
        vo.cover = sp.cover;
        vo.free = sp.free;
        vo.freight = sp.freight;
        vo.id = sp.id;
        vo.is_sale = sp.is_sale;
        vo.max_price = sp.max_price;
        vo.price = sp.price;
        vo.propertys = sp.propertys;
        vo.stocks = sp.stocks;
        vo.stocks_backend = sp.stocks_backend;
        vo.supplier = sp.supplier;
        vo.supplier_id = sp.supplier_id;
        vo.thumbnail = sp.thumbnail;
        vo.title = sp.title;
        return vo;
    }
}
