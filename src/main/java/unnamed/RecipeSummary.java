/*
 * Holds a recipe list entry read from JSON: id, title, summary, age range text and cover photo.
 */
package unnamed;

import com.prinodor.mmbang.recipe.vo.VOPhoto;

import org.json.JSONObject;

public class RecipeSummary {
    /**
     * id : 1
     * title : 番茄炒鸡蛋
     * summary : 番茄简餐...
     * ages : string
     */

    public int id;
    public String title;
    public String summary;
    public VOPhoto coverPhoto;
    public String ages;

    public RecipeSummary(JSONObject jsobj){
        this.id = jsobj.optInt("id");
        this.title = jsobj.optString("title");
        this.summary = jsobj.optString("summary");
        this.ages = jsobj.optString("ages");

        JSONObject coverPhotoJSObj = jsobj.optJSONObject("cover_photo");
        // Always assigned here, even for a missing cover_photo. The empty constructor leaves it
        // null, and toString calls coverPhoto.toString, so a value must be set before toString is
        // used.
        this.coverPhoto = new VOPhoto(coverPhotoJSObj);
    }

    public RecipeSummary() {
    }

    @Override
    public String toString() {
        String idString = "id="+this.id;
        String titleString = "title="+this.title;
        String summaryString = "summary="+this.summary;
        String coverPhotoString = "cover_photo="+this.coverPhoto.toString();
        String agesString = "ages="+this.ages;
        return "["+idString+","+titleString+","+summaryString+","+coverPhotoString+","+agesString+"]";
    }
}
