/*
 * Platform entry with the fixed name "SHARESDK" and code 60073.
 */
package unnamed;

public class ShareSdkPlatform implements SharePlatform {

    @Override
    public String getName() {
        return "SHARESDK";
    }

    @Override
    public int getCode() {
        return 60073;
    }
}
