/*
 * Holds a user's profile fields and serialises them to JSON. Each of the three argument-taking
 * constructors fixes role at 1, 2 or 3 and fills only the fields that role needs. toString always
 * writes role and preference, then only the field group matching the role. Any other role value
 * yields just those two keys.
 */
package com.prinodor.mmbang.login.vo;

import com.prinodor.mmbang.vo.BaseVO;

import org.json.JSONObject;

public class UserVO extends BaseVO {

    public int role;// 1 is menstruation, 2 is pregnancy, 3 is baby born
    /**
     * Serialised for every role, but no constructor sets it, so it stays 0 unless assigned
     * directly.
     */
    public int preference;

    public String last_period_day;
    public int period; // 经期天数
    public String child_birthday;

    public int baby_birth_year;
    public int baby_birth_month;
    public int baby_birth_day;
    /**
     * Written to JSON under the key baby_gender, not under this field's spelling.
     */
    public int baby_gendar;
    
    public String baby_name;
    public String city;
    public String province;
    public int pregnant_week;
    public int period_time;

    public UserVO() {

    }

    public UserVO(String lastDYMDay, int period) {
        role = 1;
        last_period_day = lastDYMDay;
        this.period = period;
    }

    public UserVO(int baby_birth_year, int baby_birth_month, int baby_birth_day, int gendar) {
        role = 3;
        this.baby_birth_year = baby_birth_year;
        this.baby_birth_month = baby_birth_month;
        this.baby_birth_day = baby_birth_day;
        this.baby_gendar = gendar;
    }

    public UserVO(String expected_date) {
        role = 2;
        child_birthday = expected_date;
    }

    /**
     * A JSON error is printed, and whatever keys were added before it are still returned.
     */
    @Override
    public String toString() {

        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("role", this.role);
            jsonObj.put("preference", this.preference);
            if (this.role == 1) {
                jsonObj.put("last_period_day", this.last_period_day);
                jsonObj.put("period", this.period);
            } else if (this.role == 2) {
                jsonObj.put("child_birthday", this.child_birthday);
            } else if (this.role == 3) {
                jsonObj.put("baby_birth_year", this.baby_birth_year);
                jsonObj.put("baby_birth_month", this.baby_birth_month);
                jsonObj.put("baby_birth_day", this.baby_birth_day);
                jsonObj.put("baby_gender", this.baby_gendar);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObj.toString();
    }
}
