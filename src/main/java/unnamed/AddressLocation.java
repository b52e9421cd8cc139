/*
 * Holds a geocoded address: a coordinate plus administrative-name strings that start empty rather
 * than null. Callers fill the public fields, call normalize() to tidy them, and read the
 * coordinate through getters that fall back to the same -180 value GeoCoordinate starts with.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 地址坐标
 */
public class AddressLocation {
    public GeoCoordinate coordinate;

    // 地址
    public String country;   //国家
    public String province;  //省、直辖市
    public String city;      //市、地、州、盟
    public String district;  //区、县、市
    public String formattedAddress; //地址

    public AddressLocation() {
        this.coordinate = new GeoCoordinate();
        this.country = "";
        this.province = "";
        this.city = "";
        this.district = "";
        this.formattedAddress = "";
    }

    /**
     * 获取纬度位置
     *
     * @return 纬度
     */
    public double getLatitude() {
        // Falls back to -180 when coordinate has been set to null, matching a fresh GeoCoordinate,
        // so callers test one value for "no fix".
        return coordinate != null ? coordinate.latitude : -180;
    }

    /**
     * 获取经度位置
     *
     * @return 经度
     */
    public double getLongitude() {
        return coordinate != null ? coordinate.longitude : -180;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /**
     * 规范地址字段
     *
     * 省、市任一为空时用另一个补全，再规范省、市、区名称
     * 去掉详细地址中“邮政编码”及其后的内容
     */
    public void normalize() {
        if (!TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
            city = province;
        }
        if (TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
            province = city;
        }

        // Runs after the cross-fill, so a city copied from the province is normalized too, e.g.
        // province "北京市" with an empty city leaves both as "北京".
        province = LocationUtils.normalizeCity(province);
        city = LocationUtils.normalizeCity(city);

        // normalizeCity returns null unchanged, so fields a caller set to null are reset to empty
        // here.
        province = !TextUtils.isEmpty(province) ? province : "";
        city = !TextUtils.isEmpty(city) ? city : "";
        district = !TextUtils.isEmpty(district) ? district : "";
        district = LocationUtils.normalizeCity(district);

        formattedAddress = !TextUtils.isEmpty(formattedAddress) ? formattedAddress : "";
        int zipCodeIndex = formattedAddress.indexOf("邮政编码");
        // Only cuts when the marker comes after the start; at index 0 the text is kept whole, and
        // -1 means no marker.
        if (zipCodeIndex > 0) { // 去掉详细地址中的邮政编码部分
            formattedAddress = formattedAddress.substring(0, zipCodeIndex);
        }
    }

    @Override
    public String toString() {
        return "coordinate:" + coordinate + " country:" + country + " province:" + province + " city:" + city
            + " district:" + district + " formattedAddress:" + formattedAddress;
    }
}
