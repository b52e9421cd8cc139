/*
 * Registers an SdkInfo under the tag "MOBSDK" reporting version 1; instances come only from
 * create, since the constructor is private.
 */
package unnamed;

public class MobSdkCollector extends SdkCollector {

    private MobSdkCollector() {
        setCollector("MOBSDK", new SdkInfo() {
            @Override
            protected int getSDKVersion() {
                return 1;
            }

            @Override
            protected String getSDKTag() {
                return "MOBSDK";
            }
        });
    }

    @Override
    protected String getSDKTag() {
        return "MOBSDK";
    }

    public static SdkCollector create() {
        return new MobSdkCollector();
    }
}
