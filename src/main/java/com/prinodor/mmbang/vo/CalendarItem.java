/*
 * Holds one calendar day's int state codes and a double bbt behind getters and setters, plus a
 * static deserialize that fills an item from a JSON string. deserialize copies only keys that are
 * present, so absent ones keep 0, and it returns a default item instead of null when parsing
 * fails. can_mark_menses_start is stored as an int but read back as a boolean.
 */
package com.prinodor.mmbang.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarItem extends BaseVO {

    private static final long serialVersionUID = 1L;
    
    private int is_ovulation_day;
    private int can_mark_menses_start;
    private int period_type;
    private int safe_state;
    private int ovulation_state;
    private int menses_state;
    private int folacin;
    /**
     * bbt is the only double; every other field is an int code.
     */
    private double bbt;
    private int tongfang;
    private int plsz;
    private int leucorrhea;
    private int menses;
    
    private int position;

    public int getIs_ovulation_day() {
        return is_ovulation_day;
    }

    public void setIs_ovulation_day(int is_ovulation_day) {
        this.is_ovulation_day = is_ovulation_day;
    }

    public double getBbt() {
        return bbt;
    }

    public void setBbt(double bbt) {
        this.bbt = bbt;
    }

    public int getFolacin() {
        return folacin;
    }

    public void setFolacin(int folacin) {
        this.folacin = folacin;
    }

    public int getTongfang() {
        return tongfang;
    }

    public void setTongfang(int tongfang) {
        this.tongfang = tongfang;
    }

    public int getPlsz() {
        return plsz;
    }

    public void setPlsz(int plsz) {
        this.plsz = plsz;
    }

    public int getLeucorrhea() {
        return leucorrhea;
    }

    public void setLeucorrhea(int leucorrhea) {
        this.leucorrhea = leucorrhea;
    }

    public int getMenses_state() {
        return menses_state;
    }

    public void setMenses_state(int menses_state) {
        this.menses_state = menses_state;
    }

    public int getMenses() {
        return menses;
    }

    public void setMenses(int menses) {
        this.menses = menses;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getOvulation_state() {
        return ovulation_state;
    }

    public void setOvulation_state(int ovulation_state) {
        this.ovulation_state = ovulation_state;
    }

    public int getSafe_state() {
        return safe_state;
    }

    public void setSafe_state(int safe_state) {
        this.safe_state = safe_state;
    }

    public int getPeriod_type() {
        return period_type;
    }

    public void setPeriod_type(int period_type) {
        this.period_type = period_type;
    }

    /**
     * Only the stored value 1 gives true; 0, 2 or -1 all give false, so the exact code cannot be
     * read back through this getter.
     */
    public boolean getCan_mark_menses_start() {
        return can_mark_menses_start == 1 ? true : false;
    }

    public void setCan_mark_menses_start(int can_mark_menses_start) {
        this.can_mark_menses_start = can_mark_menses_start;
    }

    /**
     * Never returns null: success returns the filled item, and a JSONException prints its trace
     * and returns a fresh default item.
     */
    public static CalendarItem deserialize(String json) {
        CalendarItem item = null;
        try {
            // This parse is the only call in the block that throws JSONException; the opt getters
            // below return defaults instead.
            JSONObject jsonObj = new JSONObject(json);
            item = new CalendarItem();
            // Each key is copied only if present; a present but non-numeric value still becomes 0
            // through optInt.
            if (jsonObj.has("is_ovulation_day")) {
                item.setIs_ovulation_day(jsonObj.optInt("is_ovulation_day"));
            }
            if (jsonObj.has("can_mark_menses_start")) {
                // Example: {"can_mark_menses_start":1} stores 1, and getCan_mark_menses_start then
                // returns true.
                item.setCan_mark_menses_start(jsonObj.optInt("can_mark_menses_start"));
            }
            if (jsonObj.has("period_type")) {
                item.setPeriod_type(jsonObj.optInt("period_type"));
            }
            if (jsonObj.has("safe_state")) {
                item.setSafe_state(jsonObj.optInt("safe_state"));
            }
            if (jsonObj.has("ovulation_state")) {
                item.setOvulation_state(jsonObj.optInt("ovulation_state"));
            }
            if (jsonObj.has("menses_state")) {
                item.setMenses_state(jsonObj.optInt("menses_state"));
            }
            if (jsonObj.has("folacin")) {
                item.setFolacin(jsonObj.optInt("folacin"));
            }
            // optDouble returns NaN, not 0, for a present non-numeric bbt, so bbt can end up NaN.
            if (jsonObj.has("bbt")) {
                item.setBbt(jsonObj.optDouble("bbt"));
            }
            if (jsonObj.has("tongfang")) {
                item.setTongfang(jsonObj.optInt("tongfang"));
            }
            if (jsonObj.has("position")) {
                item.setPosition(jsonObj.optInt("position"));
            }
            // plsz and menses are read like the other int fields.
            if (jsonObj.has("plsz")) {
                item.setPlsz(jsonObj.optInt("plsz"));
            }
            if (jsonObj.has("menses")) {
                item.setMenses(jsonObj.optInt("menses"));
            }
            // Keys are independent, so the order of these checks does not affect the result.
            if (jsonObj.has("leucorrhea")) {
                item.setLeucorrhea(jsonObj.optInt("leucorrhea"));
            }
            return item;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when the parse threw, before any item was created, so the caller gets an
        // all-default item.
        return new CalendarItem();
    }
}
