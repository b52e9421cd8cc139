/*
 * Builds form parameter maps for creating or updating a trial report. Numbers are sent as strings,
 * and images as File values under keys images0, images1 and so on. An update can also carry a JSON
 * array of images to delete.
 */
package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrialReportParams {
    public int productId;
    public int reportId;
    public String comment;
    public float score;
    public List<String> imagePaths;
    public List<String> deleteImages;

    public Map<String, Object> buildCreateParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("product_id", String.valueOf(productId));
        params.put("comment", comment);
        params.put("score", String.valueOf(score));
        if (imagePaths != null) {
            for (int i = 0; i < imagePaths.size(); i++) {
                File imgFile = new File(imagePaths.get(i));
                // Missing files are skipped but the index still advances, so keys can have gaps:
                // paths [a, missing, c] give images0 and images2.
                if (imgFile.exists()) {
                    params.put("images" + i, imgFile);
                }
            }
        }
        return params;
    }

    public Map<String, Object> buildUpdateParams()
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("report_id", String.valueOf(reportId));
        params.put("comment", comment);
        params.put("score", String.valueOf(score));

        if (imagePaths != null) {
            for (int i = 0; i < imagePaths.size(); i++) {
                File imgFile = new File(imagePaths.get(i));
                if (imgFile.exists()) {
                    params.put("images" + i, imgFile);
                }
            }
        }
        // The size check guarantees at least one trailing comma, so deleteCharAt never removes the
        // opening bracket.
        if (deleteImages != null && deleteImages.size() > 0) {
            // sent as a JSON array of strings
            StringBuilder ids = new StringBuilder("[");
            for (String delImg : deleteImages)
                ids.append("\"" + delImg + "\",");
            // Drops the last comma, so entries x and y become ["x","y"].
            ids.deleteCharAt(ids.length() - 1);
            ids.append("]");
            params.put("delete_images", ids.toString());
        }
        return params;
    }


}
