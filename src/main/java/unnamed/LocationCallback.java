package unnamed;

import com.prinodor.mmbang.sdk.location.MMBLocationFailType;

/**
 * 地理位置监听
 */
public interface LocationCallback {

    /**
     * 获取地理位置回调
     */
    void applyCoordinate(GeoCoordinate coordinate);

    /**
     * 获取地址码
     */
    void applyAddress(AddressLocation addressLocation);

    /**
     * 获取位置失败
     */
    void notifyFailed(MMBLocationFailType failedType);

}
