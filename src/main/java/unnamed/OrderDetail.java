/*
 * Parses an order detail response into flat fields, an address and a list of per-supplier parts,
 * each with its own products. The constructor reads the scalar fields first, then builds the
 * address, then calls parseSuppliers. parseSuppliers builds one SupplierReturn per array element,
 * and each SupplierReturn in turn parses its own products. Missing strings become empty, missing
 * booleans false and missing ints 0.
 */
package unnamed;

import com.prinodor.mmbang.recipe.vo.VOAddress;
import com.prinodor.mmbang.recipe.vo.VOOrderProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetail {
    /**
     * status : 1
     * is_discount : boolean
     * amount : number
     * status_name : string
     * created_time : string
     * can_comment : boolean
     * order_number : string
     * is_sale : boolean
     * discount_desc : string
     * discount : 0.0
     * address : {"phone":"string","address":"string","recipient_name":"string","user_name":"string"}
     */
    public int status;
    public boolean isDiscount;
    public double amount;
    public String statusName;
    public String createdTime;
    public boolean canComment;
    public String orderNumber;
    public boolean isSale;
    public String discountDesc;
    public double discount;
    public List<SupplierReturn> suppliers;

    public VOAddress address;

   /**
    * optDouble without a fallback yields NaN when the key is missing, so amount can be NaN while
    * discount falls back to 0.
    */
   public OrderDetail(JSONObject jsobj){
        this.status = jsobj.optInt("status");
        this.isDiscount = jsobj.optBoolean("is_discount");
        this.amount = jsobj.optDouble("amount");
        this.statusName = jsobj.optString("status_name");
        this.createdTime = jsobj.optString("created_time");
        this.canComment = jsobj.optBoolean("can_comment");
        this.orderNumber = jsobj.optString("order_number");
        this.isSale = jsobj.optBoolean("is_sale");
        this.discountDesc =jsobj.optString("discount_desc");
        this.discount = jsobj.optDouble("discount",0);

        JSONObject addressJSObj = jsobj.optJSONObject("address");
        // The address object is constructed even when the key is absent; in that case VOAddress
        // receives null.
        this.address = new VOAddress(addressJSObj);

        parseSuppliers(jsobj);
    }

    private void parseSuppliers(JSONObject jsobj){
        this.suppliers = new ArrayList<SupplierReturn>();
        // An absent "suppliers" array leaves the list empty.
        JSONArray jArray = jsobj.optJSONArray("suppliers");
        int len = jArray == null ? 0 : jArray.length();
        SupplierReturn spret = null;
        JSONObject jsonObjTemp = null;
        for ( int i = 0 ; i < len ;i++){
            // optJSONObject returns null for an element that is not an object, and SupplierReturn
            // then keeps its default fields.
            jsonObjTemp = jArray.optJSONObject(i);
            spret = new SupplierReturn(jsonObjTemp);
            this.suppliers.add(spret);
        }
    }

    /**
     * One supplier's share of the order, with its freight, return state, tracking data and
     * products.
     */
    public static class SupplierReturn{

        public double amount;
        public String returnsTypeName;
        public String logisticsCompany;
        public boolean isReturns;
        public int supplierId;
        public String statusName;
        public int status;
        public int returnsType;
        public String supplier;
        public double freight;
        public List<VOOrderProduct> products;
        public String trackingNumber;


        /**
         * A null argument returns before any field is set, which leaves products null rather than
         * empty. Otherwise amount and freight become NaN when missing, because optDouble is called
         * with no fallback.
         */
        public SupplierReturn(JSONObject jsonobj){
            if (jsonobj == null) {
                return;
            } else {
                this.amount = jsonobj.optDouble("amount");
                this.returnsTypeName = jsonobj.optString("returns_type_name");
                this.logisticsCompany = jsonobj.optString("logistics_company");
                this.isReturns = jsonobj.optBoolean("is_returns");
                this.supplierId = jsonobj.optInt("supplier_id");
                this.statusName = jsonobj.optString("status_name");
                this.status = jsonobj.optInt("status");
                this.returnsType = jsonobj.optInt("returns_type");
                this.freight = jsonobj.optDouble("freight");
                this.trackingNumber = jsonobj.optString("tracking_number");
                this.supplier = jsonobj.optString("supplier");
                parseProducts(jsonobj);
            }
        }

        private void parseProducts(JSONObject jsobj ){
            this.products = new ArrayList<VOOrderProduct>();
            // An absent "products" array leaves the list empty.
            JSONArray jArray = jsobj.optJSONArray("products");
            int len = jArray == null ? 0 : jArray.length();
            JSONObject productJobj = null;
            VOOrderProduct vo = null;
            for (int i = 0 ; i < len ; i++ ){
                // Non-object elements arrive as null and are still passed to VOOrderProduct and
                // added, so the list length always matches the array length.
                productJobj = jArray.optJSONObject(i);
                vo = new VOOrderProduct(productJobj);
                this.products.add(vo);
            }
        }

    }
}
