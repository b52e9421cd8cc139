/*
 * Reads the antenatal report record out of a single JSON object, field by field.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The user's antenatal report record as the server describes it: its id, the due date set for
 * it, and how many reports were uploaded and analyzed.
 */
public class AntenatalBasicInfo {

    /**
     * Zero both for a missing key and when no record exists.
     */
    public int recordId;
    public String childBirthday;
    public int uploaded;
    public int analyzed;
    public boolean canUpload;
    public String explainUrl;

    /**
     * Reads the fields from json; a null json leaves them empty (recordId 0: no record).
     */
    public AntenatalBasicInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        recordId = json.optInt("record_id");
        // Missing keys give "" for the strings, 0 for the counts and false for canUpload.
        childBirthday = json.optString("child_birthday");
        uploaded = json.optInt("uploaded");
        analyzed = json.optInt("analyzed");
        canUpload = json.optBoolean("can_upload");
        explainUrl = json.optString("explain_url");
    }
}
