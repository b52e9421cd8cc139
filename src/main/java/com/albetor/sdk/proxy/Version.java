/*
 * Reports the SDK version as a fixed string constant.
 */
package com.albetor.sdk.proxy;

public class Version {

    /**
     * @return 返回SDK版本
     */
    public static String sdkVersion() {
        return "6.1.2.331.2";
    }

}
