/*
 * Checks the two request maps that TrialReportParams builds. The create map has the product id,
 * comment, score and one File for each image path that exists. The update map has the report id
 * and the images to delete as a JSON array. Each map carries only its own id key. TemporaryFolder
 * supplies a real file on disk.
 */
package unnamed;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrialReportParamsTest {

    /**
     * A fresh folder for each test, removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void createSendsTheProductScoreAndExistingImages() throws Exception {
        File photo = folder.newFile("a.jpg");
        TrialReportParams params = new TrialReportParams();
        params.productId = 12;
        params.comment = "好用";
        params.score = 4;
        // gone.jpg is never created, so only the second path points at a file.
        params.imagePaths = Arrays.asList(new File(folder.getRoot(), "gone.jpg").getPath(), photo.getPath());

        Map<String, Object> map = params.buildCreateParams();

        // Numbers are sent as strings: 12 becomes "12".
        assertEquals("12", map.get("product_id"));
        assertEquals("好用", map.get("comment"));
        // A score of 4 is sent as "4.0", so it passes through a floating-point value before it
        // becomes text.
        assertEquals("4.0", map.get("score"));
        // The missing image leaves a gap: keys follow the position in imagePaths, so the existing
        // photo is images1, not images0.
        assertFalse(map.containsKey("images0"));
        // The value is the File itself, equal to the photo, not its path string.
        assertEquals(photo, map.get("images1"));
        assertFalse(map.containsKey("report_id"));
    }

    @Test
    public void updateListsTheImagesToDeleteAsAJsonArray() {
        TrialReportParams params = new TrialReportParams();
        params.reportId = 7;
        params.deleteImages = Arrays.asList("x1", "x2");

        Map<String, Object> map = params.buildUpdateParams();

        assertEquals("7", map.get("report_id"));
        // Two names become ["x1","x2"], with no spaces.
        assertEquals("[\"x1\",\"x2\"]", map.get("delete_images"));
        assertFalse(map.containsKey("product_id"));

        params.deleteImages = Collections.emptyList();
        // An empty list leaves the key out entirely instead of sending an empty array.
        assertTrue(!params.buildUpdateParams().containsKey("delete_images"));
    }
}
