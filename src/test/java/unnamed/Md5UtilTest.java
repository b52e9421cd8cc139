/*
 * Checks Md5Util: md5 gives the usual lowercase hex digest and an empty string for empty text.
 * sign hashes the parameter values, sorted by key and joined with &, with the key appended
 * straight after.
 */
package unnamed;

import android.app.Application;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Md5UtilTest {

    @Test
    public void signHashesSortedValuesJoinedWithTheKey() throws Exception {
        JSONObject params = new JSONObject().put("b", "2").put("a", "1");
        // Keys b and a sort to a, b, giving values 1&2, and the key follows with no separator:
        // "1&2K".
        assertEquals(Md5Util.md5("1&2K"), Md5Util.sign(params, "K"));
        // The digest of "test" is the standard MD5 value in lowercase hex.
        assertEquals("098f6bcd4621d373cade4e832627b4f6", Md5Util.md5("test"));
    }

    @Test
    public void emptyTextHashesToEmptyString() {
        // Empty input is a special case: an empty string, not the digest of nothing.
        assertEquals("", Md5Util.md5(""));
    }
}
