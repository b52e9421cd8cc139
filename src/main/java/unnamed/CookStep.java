/*
 * Holds one recipe step built from a JSON object, where a missing text becomes an empty string and
 * a missing order becomes 0.
 */
package unnamed;

import com.prinodor.mmbang.recipe.vo.VOPhoto;

import org.json.JSONObject;

/**
 * 菜谱步骤
 */
public class CookStep {
    /**
     * text : 番茄洗净切成块
     * order : 0
     */

    public String text;
    public int order;
    public VOPhoto img;

    public CookStep(JSONObject jsobj){
        this.text = jsobj.optString("text");
        this.order = jsobj.optInt("order");
        // img is always assigned here, even when the step has no img object. toString calls
        // img.toString, so an object from the empty constructor needs img set by hand first.
        this.img = new VOPhoto(jsobj.optJSONObject("img"));
    }

    public CookStep() {
    }

    @Override
    public String toString() {
        String textString = "text="+this.text;
        String orderString = "order="+this.order;
        String imgString = "img="+this.img.toString();
        return "["+textString+","+orderString+","+imgString+"]";
    }
}
