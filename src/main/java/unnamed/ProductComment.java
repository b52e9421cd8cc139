/*
 * Holds one product comment read from JSON. A missing id becomes 0 and missing text fields become
 * empty strings, and toString labels the object VOProductComment for logging.
 */
package unnamed;

import org.json.JSONObject;

public class ProductComment {
    public int id;
    public String content;
    public String userName;
    public String createdOn;

    public ProductComment() {
    }


    public ProductComment(JSONObject jsobj){
        this.id = jsobj.optInt("id");
        this.content = jsobj.optString("content");
        this.userName = jsobj.optString("user_name");
        this.createdOn = jsobj.optString("created_on");
    }

    @Override
    public String toString() {
        return "VOProductComment [id=" + id + ", content=" + content
                + ", user_name=" + userName + ", created_on=" + createdOn
                + "]";
    }
}
