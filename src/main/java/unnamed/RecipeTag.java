/*
 * Holds one recipe tag, with an icon url, a title and value text read from JSON. Missing keys give
 * empty strings, and the no-argument constructor leaves all three null.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 菜谱标签
 */
public class RecipeTag {
    /**
     * icon : http://image.tmall.com/jfs/i2013/icon/seafood.png
     * title : 海鲜
     * value : 虾,蟹,贝壳,鱼
     */

    public String icon;
    public String title;
    public String value;

    public RecipeTag(){

    }

    public RecipeTag(JSONObject jsobj){
        this.icon = jsobj.optString("icon");
        this.title = jsobj.optString("title");
        this.value = jsobj.optString("value");
    }

    @Override
    public String toString() {
        String iconString = "icon="+this.icon;
        String titleString = "title="+this.title;
        String valueString = "value="+this.value;
        return "["+iconString+","+titleString+","+valueString+"]";
    }
}
