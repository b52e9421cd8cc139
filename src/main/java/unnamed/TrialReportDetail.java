/*
 * Parses one trial report JSON object into public fields, in one of two layouts. In edit mode the
 * object is a saved report: `_id` is the report id, product_id the trial id, and the product
 * fields sit under "product". Otherwise the object is the product itself and `_id` is the trial
 * id.
 */
package unnamed;

import com.prinodor.mmbang.trialcenter.vo.TrialPhotoVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrialReportDetail {

    public int reportId;
    public int trialId;
    public int trialType;
    public List<TrialPhotoVO> images;
    public float score;
    public String comment;
    public String productName;
    public String productPic;
    public String reportTips;
    public int reportLength;
    public int reportImagesMax;
    public int reportImagesMin;

    public TrialReportDetail(boolean isEdit, JSONObject jsonObject) {
        if (isEdit) {
            reportId = jsonObject.optInt("_id");
            trialId = jsonObject.optInt("product_id");
            JSONArray imgArray = jsonObject.optJSONArray("images");
            // images stays null, not an empty list, when the array is missing or empty.
            if (imgArray != null && imgArray.length() > 0) {
                images = new ArrayList<TrialPhotoVO>();
                for (int i = 0; i < imgArray.length(); ++i) {
                    TrialPhotoVO photoVO = new TrialPhotoVO(imgArray.optJSONObject(i));
                    images.add(photoVO);
                }
            }
            try
            {
                // optString turns a number into text (4 gives "4", parsed to 4.0f). A missing
                // score gives "", which fails to parse and falls back to 0.
                score = Float.parseFloat(jsonObject.optString("score"));
            } catch (NumberFormatException e) {
                score = 0.0f;
            }
            comment = jsonObject.optString("comment");
            JSONObject productObj = jsonObject.optJSONObject("product");
            // Without a "product" object, those fields keep their defaults of 0 or null.
            if (productObj != null) {
                trialType = productObj.optInt("trial_type");
                productName = productObj.optString("name");
                productPic = productObj.optString("pic");
                reportTips = productObj.optString("report_input_tips");
                reportLength = productObj.optInt("report_length");
                reportImagesMax = productObj.optInt("report_images_max");
                reportImagesMin = productObj.optInt("report_images_min");
            }
        } else {
            // In this mode reportId stays 0, images null and score 0.
            trialId = jsonObject.optInt("_id");
            trialType = jsonObject.optInt("trial_type");
            productName = jsonObject.optString("name");
            productPic = jsonObject.optString("pic");
            reportTips = jsonObject.optString("report_input_tips");
            reportLength = jsonObject.optInt("report_length");
            reportImagesMax = jsonObject.optInt("report_images_max");
            reportImagesMin = jsonObject.optInt("report_images_min");
        }

    }
}
