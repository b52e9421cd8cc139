/*
 * Address record built empty or from a JSON object, written back to JSON under the same keys,
 * compared field by field and copied by clone. Both constructors give every string field a
 * non-null value, at least an empty string, which equals and clone need because they call methods
 * on those fields.
 */
package com.prinodor.mmbang.recipe.vo;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.JsonConvertible;

public class VOAddress implements JsonConvertible, Serializable, Cloneable {
    
    private static final long serialVersionUID = 4190973065161919482L;

    public VOAddress() {
        // Empty strings rather than null let equals and clone work on a fresh instance; id stays 0
        // and is_default false.
        contact_person = "";
        province = "";
        district = "";
        city = "";
        contact_number = "";
        address = "";
        postal_code = "";
    }
    
    public VOAddress(JSONObject jsonObj) {
        contact_person = jsonObj.optString("contact_person", "");
        province = jsonObj.optString("province", "");
        district = jsonObj.optString("district", "");
        postal_code = jsonObj.optString("postal_code", "");
        contact_number = jsonObj.optString("contact_number", "");
        address = jsonObj.optString("address", "");
        // A missing id becomes -1, unlike the 0 of a default-constructed instance.
        id = jsonObj.optInt("id", -1);
        // A missing or non-boolean value gives false.
        is_default= jsonObj.optBoolean("is_default");
        city = jsonObj.optString("city", "");
    }
    
    public int id;

    /**
     * 收件人
     */
    public String contact_person;

    /**
     * 地址省部分
     */
    public String province;

    /**
     * 地址地区部分
     */
    public String district;

    /**
     * 地址
     */
    public String address;

    /**
     * 邮政编码
     */
    public String postal_code;

    /**
     * 联系电话
     */
    public String contact_number;

    /**
     * 城市
     */
    public String city;
    
    public boolean is_default;
    
    @Override
    public String toString() {
        String id = "id=" + this.id;
        String city = "city=" + this.city;
        String province = "province=" + this.province;
        String district = "district=" + this.district;
        String address = "address=" + this.address;
        String postcode = "postcode=" + this.postal_code;
        String contactPerson = "contactPerson=" + this.contact_person;
        String contactNumber = "contactNumber=" + this.contact_number;

        return "AddressVO[" + id + "," + city + "," + province + "," + district + "," + address + ","
                + postcode + "," + contactPerson + "," + contactNumber + "]";
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies id, is_default and the string references; the lines below then give
        // the copy its own String instances.
        VOAddress t = (VOAddress) super.clone();
        t.province = new String(province);
        t.district = new String(district);
        t.address = new String(address);
        t.postal_code = new String(postal_code);
        t.contact_number = new String(contact_number);
        t.contact_person = new String(contact_person);
        return t;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            // putOpt skips a null value, so a field set to null after construction is left out
            // instead of written as JSON null.
            jsonObj.putOpt("id", id);
            jsonObj.putOpt("city", city);
            jsonObj.putOpt("province", province);
            jsonObj.putOpt("district", district);
            jsonObj.putOpt("address", address);
            // The keys match those the JSON constructor reads, so this output parses back into an
            // address with the same values.
            jsonObj.put("is_default", is_default);
            jsonObj.putOpt("postal_code", postal_code);
            jsonObj.putOpt("contact_person", contact_person);
            jsonObj.putOpt("contact_number", contact_number);
            
        } catch(Exception e) {
            // A failure stops writing further keys, but the partly filled object is still
            // returned.
            e.printStackTrace();
        }
        return jsonObj;
    }
    
    public String toJSONString() {
        return toJSONObject().toString();
    }
    
    @Override
    public boolean equals(Object o) {
        if(o instanceof VOAddress) {
            VOAddress oth = (VOAddress) o;
            // Every field takes part, including is_default, so the same address with a different
            // default flag is not equal.
            if(   this.id == oth.id
                    && this.city.equals(oth.city)
                    && this.province.equals(oth.province)
                    && this.district.equals(oth.district)
                    && this.address.equals(oth.address)
                    && this.postal_code.equals(oth.postal_code)
                    && this.contact_person.equals(oth.contact_person)
                    && this.contact_number.equals(oth.contact_number)
                    && this.is_default == oth.is_default) {
                return true;
            }
            
        }
        return false;
    }
}
