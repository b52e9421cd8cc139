/*
 * Parses a recipe detail response into scalar fields, a cover photo and four lists: cook steps,
 * tags, description blocks and products. The JSON constructor fills the scalar fields and then
 * calls the four parse methods in turn. Each method appends one element per array entry to its
 * list, in array order. toString joins the scalar fields with one section per list, built by
 * describeSection.
 */
package unnamed;

import com.prinodor.mmbang.recipe.vo.VOPhoto;
import com.prinodor.mmbang.recipe.vo.VOProductList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 菜谱详情页
 */
public class RecipeDetail {

    /**
     * knowledge : 番茄可畏
     * title : 番茄炒鸡蛋
     * is_fav : false
     * tags : [{"icon":"http://image.tmall.com/jfs/i2013/icon/seafood.png","title":"海鲜","value":"虾,蟹,贝壳,鱼"}]
     * id : 1
     * desc : []
     * summary : 番茄简餐
     * products : []
     */

    public String knowledge;
    public String title;
    /**
     * Stored as an int rather than a boolean, and 0 when is_fav is missing.
     */
    public int isFav;
    public VOPhoto coverPhoto;
    public int id;
    public String summary;

    /**
     * The lists start empty at declaration, so an object built by the empty constructor has empty
     * lists, not null ones.
     */
    public List<CookStep> cookSteps = new ArrayList<CookStep>();
    public List<RecipeTag> tags = new ArrayList<RecipeTag>();
    public List<RecipeDesc> descs = new ArrayList<RecipeDesc>();
    public List<VOProductList> products = new ArrayList<VOProductList>();

    public RecipeDetail(JSONObject jsobj) {
        // The empty constructor has no body, so this call adds nothing beyond the field
        // initializers.
        this();

        this.knowledge = jsobj.optString("knowledge");
        this.title = jsobj.optString("title");
        this.isFav = jsobj.optInt("is_fav",0);
        this.summary = jsobj.optString("summary");
        // coverPhoto is constructed even when cover_photo is missing, with a null argument.
        this.coverPhoto = new VOPhoto(jsobj.optJSONObject("cover_photo"));
        this.id = jsobj.optInt("id");

        parseSteps(jsobj);
        parseTags(jsobj);
        parseDescs(jsobj);
        parseProducts(jsobj);

    }

    public RecipeDetail(){

    }

    /**
     * The input must contain a steps array: optJSONArray returns null for a missing key, and
     * length() is then called on that null, which throws NullPointerException. The same holds for
     * tags, desc and products in the methods below.
     */
    private void parseSteps(JSONObject jsobj){
        JSONArray jsarray = jsobj.optJSONArray("steps");
        int count = jsarray.length();
        JSONObject stepJObj = null;
        for ( int i = 0 ; i < count; i++ ){
            stepJObj = jsarray.optJSONObject(i);
            CookStep cookStep = new CookStep(stepJObj);
            this.cookSteps.add(cookStep);
        }
    }

    private void parseTags(JSONObject jsobj){
        JSONArray jsarray = jsobj.optJSONArray("tags");
        int count = jsarray.length();
        JSONObject tagVOJSObj = null;
        for ( int i = 0 ; i < count; i++ ){
            tagVOJSObj = jsarray.optJSONObject(i);
            RecipeTag recipetagVO = new RecipeTag(tagVOJSObj);
            this.tags.add(recipetagVO);
        }
    }

    private void parseDescs(JSONObject jsobj){
        JSONArray jsarray = jsobj.optJSONArray("desc");
        int count = jsarray.length();
        JSONObject descVOJsObj = null;
        for ( int i = 0 ; i < count; i++ ){
            descVOJsObj = jsarray.optJSONObject(i);
            RecipeDesc recipedescVO = new RecipeDesc(descVOJsObj);
            this.descs.add(recipedescVO);
        }
    }

    private void parseProducts(JSONObject jsobj){
        JSONArray jsarray = jsobj.optJSONArray("products");
        int count = jsarray.length();
        JSONObject productsVOJsObj = null;
        for ( int i = 0 ; i < count; i++ ){
            productsVOJsObj = jsarray.optJSONObject(i);
            VOProductList productlistVO = new VOProductList(productsVOJsObj);
            this.products.add(productlistVO);
        }
    }

    @Override
    public String toString() {
        String knowledgeString = "knowledge="+this.knowledge;
        String titleString = "title="+this.title;
        String isFavString = "is_fav="+this.isFav;
        String summaryString = "summary="+this.summary;
        // The sections come in a fixed order: steps, tags, descs, products, each starting on a new
        // line.
        return "["+knowledgeString+","+titleString+","+isFavString+","+summaryString+"]"+this.describeSection(1)+this.describeSection(2)+this.describeSection(3)+this.describeSection(4);
    }

    /**
     * Builds one labelled, brace-wrapped section by concatenating each element's toString. For
     * example, section 2 with two tags gives a newline, then tags={[...][...]}. A number outside 1
     * to 4 gives an empty string.
     */
    private String describeSection(int section) {
        StringBuilder sbf = new StringBuilder();
        if (section == 1) {
            sbf.append("\ncookStep={");
            for (CookStep recipestep : this.cookSteps) {
                sbf.append(recipestep.toString());
            }
            sbf.append("}");
        } else if (section == 2) {
            sbf.append("\ntags={");
            for (RecipeTag recipetag : this.tags) {
                sbf.append(recipetag.toString());
            }
            sbf.append("}");
        } else if (section == 3) {
            sbf.append("\ndesc={");
            for (RecipeDesc recipedesc : this.descs) {
                sbf.append(recipedesc.toString());
            }
            sbf.append("}");
        } else if (section == 4) {
            sbf.append("\nproducts={");
            for (VOProductList productlist : this.products) {
                sbf.append(productlist.toString());
            }
            sbf.append("}");
        }
        return sbf.toString();
    }
}
