/*
 * Product detail model that extends VOProductList and, from one JSON object, parses its own flags,
 * description blocks, parameters, tags, preview photos and comments on top of inherited fields.
 * The JSON constructor first passes the object to the superclass, then assigns several inherited
 * fields from the same object, then fills the lists through the init helpers. Each list exists
 * before its helper appends to it, so both constructors leave every list non-null.
 */
package com.prinodor.mmbang.recipe.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DescriptionItem;
import unnamed.ProductComment;
import unnamed.RecipeDesc;

public class VOProductDetail extends VOProductList {

    private static final long serialVersionUID = 7670838493950740830L;
    
    public int clock_ahead;
    public boolean limit_buy;
    public int supperlier_id;
    public boolean is_brand;
    public int parent_id;
    public boolean is_start;
    public boolean is_end;
    /**
     * Created at declaration, so it exists before either constructor body runs.
     */
    public List<RecipeDesc> desc = new ArrayList<>();
    public boolean isMoreComment;
    public List<ProductComment> commentResult;
    /**
     * 推荐值，为服务器返回值
     */
    public String recommend;
    /**
     * 相关标签
     */
    public List<String> tags;
    /**
     * 预览图
     */
    public List<VOPhoto> previews;
    /**
     * 参数列表
     */
    public List<DescriptionItem> params;
    public String share_url;
    public int interval;
    
    
    public VOProductDetail() {
        super();
        propertys = new ArrayList<>();
        commentResult = new ArrayList<>();
        tags = new ArrayList<>();
        previews = new ArrayList<>();
        params = new ArrayList<>();
    }
    
    public VOProductDetail(JSONObject jsonObj) {
        super(jsonObj);
        // Keeps a list the superclass may already have set and creates one only when it is null.
        if (propertys == null) propertys = new ArrayList<>();
        // These lists must exist before the init helpers below append to them.
        commentResult = new ArrayList<>();
        tags = new ArrayList<>();
        previews = new ArrayList<>();
        params = new ArrayList<>();
        
        clock_ahead = jsonObj.optInt("clock_ahead");
        limit_buy = jsonObj.optBoolean("limit_buy");
        supperlier_id = jsonObj.optInt("supperlier_id");
        // Inherited fields such as freight, title, price and cover are assigned here after
        // super(jsonObj), so these values are the ones that remain.
        freight = jsonObj.optDouble("freight");
        title = jsonObj.optString("title");
        price = jsonObj.optDouble("price");
        // cover is never null, because VOPhoto accepts a null object.
        cover = new VOPhoto(jsonObj.optJSONObject("cover"));
        is_brand = jsonObj.optBoolean("is_brand");
        max_price = jsonObj.optDouble("max_price");
        market_price = jsonObj.optDouble("market_price");
        parent_id = jsonObj.optInt("parent_id");
        is_sale = jsonObj.optBoolean("is_sale");
        is_start = jsonObj.optBoolean("is_start");
        is_end = jsonObj.optBoolean("is_end");
        supplier = jsonObj.optString("supplier");
        stocks = jsonObj.optInt("stocks");
        stocks_backend = jsonObj.optInt("stocks_backend");
        id = jsonObj.optInt("id");
        thumbnail = jsonObj.optString("thumbnail");
        share_url = jsonObj.optString("share_url");
        interval = jsonObj.optInt("interval");
        
        // The desc, params, tags and previews arrays are read with no null check, so the JSON is
        // expected to contain all four.
        initDetailDescVO(jsonObj.optJSONArray("desc"));
        initDetailParamsVO(jsonObj.optJSONArray("params"));
        initTags(jsonObj.optJSONArray("tags"));
        initPreviews(jsonObj.optJSONArray("previews"));
        recommend = jsonObj.optString("recommend");
        // Comments are parsed last and are optional.
        initComments(jsonObj);
    }

    private void initDetailParamsVO(JSONArray jsonArray) {
        for(int i = 0,length = jsonArray.length();i < length;i ++){
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            DescriptionItem paramsVO = new DescriptionItem(jsonObject);
            params.add(paramsVO);
        }
    }

    private void initPreviews(JSONArray jsonArray) {
        for(int i = 0,length = jsonArray.length();i < length;i ++){
            VOPhoto voPhoto = new VOPhoto(jsonArray.optJSONObject(i));
            previews.add(voPhoto);
        }
    }

    private void initTags(JSONArray jsonArray) {
        for(int i = 0 ,length = jsonArray.length();i < length;i ++){
            String tag = jsonArray.optString(i);
            tags.add(tag);
        }
    }

    private void initDetailDescVO(JSONArray jsonArray) {
        for(int i = 0,length = jsonArray.length();i < length;i ++){
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            RecipeDesc desVO = new RecipeDesc(jsonObject);
            desc.add(desVO);
        }
    }

    private void initComments(JSONObject jsonObject) {
        JSONObject comments = jsonObject.optJSONObject("comments");
        // Without a comments object, isMoreComment stays false and commentResult stays empty; with
        // one, its result array is expected.
        if(comments!=null){
            isMoreComment = comments.optBoolean("is_more");
            JSONArray commentResultArray = comments.optJSONArray("result");
            for(int i =0,length = commentResultArray.length();i < length;i ++){
                JSONObject commentJson = commentResultArray.optJSONObject(i);
                ProductComment commentVo = new ProductComment(commentJson);
                commentResult.add(commentVo);
            }
        }
    }

    @Override
    public String toString() {
        // Prints only a subset of the fields.
        return "VOProductDetail [supperlier_id=" + supperlier_id + ", is_brand=" + is_brand + ", parent_id=" + parent_id
                + ", desc=" + desc + ", isMoreComment=" + isMoreComment + ", commentResult=" + commentResult + "]";
    }

}
