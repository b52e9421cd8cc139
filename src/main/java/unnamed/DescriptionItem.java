/*
 * Holds a title and a description read from JSON, each an empty string when its key is missing,
 * with a bracketed toString for logging.
 */
package unnamed;

import org.json.JSONObject;

public class DescriptionItem {
    public String description;
    public String title;

    public DescriptionItem(JSONObject jsobj){
        this.description = jsobj.optString("description");
        this.title = jsobj.optString("title");
    }

    public DescriptionItem(){

    }

    @Override
    public String toString() {
        String descriptionString = "description="+this.description;
        String titleString = "title="+this.title;
        return "["+descriptionString+","+titleString+"]";
    }
}
