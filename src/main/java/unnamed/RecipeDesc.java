/*
 * One block of a recipe description, either text or a photo, chosen by its type field.
 */
package unnamed;

import com.prinodor.mmbang.recipe.vo.VOPhoto;

import org.json.JSONObject;

public class RecipeDesc {
    /**
     * photoData : string
     * type : txt/img
     */

    public String data;
    public VOPhoto photoData;
    public String type;

    public RecipeDesc(JSONObject jsobj){
        this.type = jsobj.optString("type");
        // Exactly one of photoData and data is set. Type img reads data as a photo object. Any
        // other type, including a missing one read as an empty string, reads data as text.
        if (this.type.equals("img")) {
            photoData = new VOPhoto(jsobj.optJSONObject("data"));
        } else {
            this.data = jsobj.optString("data");
        }
    }

    public RecipeDesc() {
    }

    @Override
    public String toString() {
        String datagString = "data="+this.data;
        String photoDataString = "photoData="+this.photoData;
        String typeString = "type="+this.type;
        return "["+datagString+","+photoDataString+","+typeString+"]";
    }
}
