/*
 * Builds a trial product's detail record from one JSON object. Each top-level field is copied with
 * the org.json opt getters, so absent keys fall back to 0, false, NaN or an empty string rather
 * than failing. Two private helpers fill the photo and specification lists. Each specification
 * entry then decodes its own value as either a string array or a list of shop addresses, depending
 * on its type. The member policy, trial, button and report sections become small holder objects
 * only when their key is present, and a null JSON object leaves every field at its declared
 * default.
 */
package com.prinodor.mmbang.trialcenter.vo;

import com.prinodor.mmbang.vo.AddrVo;
import com.prinodor.mmbang.vo.BaseVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrialCenterDetailVO implements Serializable {

    public static final long serialVersionUID = -5239901625283001258L;

    public boolean report_expired;

    public TrialPhotoVO chartPhotos;

    public int number;

    public int freeze;

    public String apply_end_time;

    public double cost;

    public List<TrialPhotoVO> photos;

    public String trial_notes;

    public String report_input_tips;

    public int status;

    public String brand;

    public String suitable_age;

    public List<SpecVO> specs;

    public long remainder;

    public int applied_num;

    public String name;

    public String apply_start_time;

    public boolean isStart;

    public int trial_type;

    public String postage;

    public String terms_url;

    public String list_small_images;

    public int _id;

    public String desc_url;

    public String share_url;

    public String pic;

    public String report_end_time;

    public Trial trial;

    public Button button;

    public Report report;

    public MemberPolicy member_policy;

    /**
     * Defaults to -2 and is overwritten only when the JSON has an "audit_status" key, so -2 marks
     * an absent status. A present key whose value is not a number yields 0 from optInt.
     */
    public int audit_status = -2;

    public String apply_requirement;


    public TrialCenterDetailVO() {

    }

    public TrialCenterDetailVO(JSONObject jsonObj) {
        if (jsonObj != null) {
            report_expired = jsonObj.optBoolean("report_expired");
            // A TrialPhotoVO is created even when "apply_flow_chart" is missing or not an object;
            // in that case all its image strings stay null.
            chartPhotos = new TrialPhotoVO(jsonObj.optJSONObject("apply_flow_chart"));
            number = jsonObj.optInt("number");
            freeze = jsonObj.optInt("freeze");
            apply_end_time = jsonObj.optString("apply_end_time");
            // optDouble gives NaN, not 0, when "cost" is absent or not numeric, so later
            // arithmetic or formatting sees NaN.
            cost = jsonObj.optDouble("cost");
            // Both init helpers treat a missing "images" or "spec" array as empty, leaving the
            // list empty.
            initPhotos(jsonObj);
            trial_notes = jsonObj.optString("trial_notes");
            report_input_tips = jsonObj.optString("report_input_tips");
            initSpec(jsonObj);
            status = jsonObj.optInt("status");
            brand = jsonObj.optString("brand");
            suitable_age = jsonObj.optString("suitable_age");
            remainder = jsonObj.optLong("remainder");
            applied_num = jsonObj.optInt("applied_num");
            name = jsonObj.optString("name");
            apply_start_time = jsonObj.optString("apply_start_time");
            isStart = jsonObj.optBoolean("is_start");
            trial_type = jsonObj.optInt("trial_type");
            postage = jsonObj.optString("postage");
            terms_url = jsonObj.optString("terms_url");
            list_small_images = jsonObj.optString("list_small_images");
            // The has check keeps the -2 default for a missing key; optInt alone would turn a
            // missing key into 0.
            if (jsonObj.has("audit_status")) {
                audit_status = jsonObj.optInt("audit_status");
            }
            _id = jsonObj.optInt("_id");
            desc_url = jsonObj.optString("desc_url");
            share_url = jsonObj.optString("share_url");
            pic = jsonObj.optString("pic");
            report_end_time = jsonObj.optString("report_end_time");
            apply_requirement = jsonObj.optString("apply_requirement");

            // A present key whose value is not an object, such as JSON null, still creates a
            // MemberPolicy, so callers can get a non-null holder with null strings and checked
            // false.
            if (jsonObj.has("member_policy")) {
                member_policy = new MemberPolicy();
                JSONObject jsonObject = jsonObj.optJSONObject("member_policy");
                if (jsonObject != null) {
                    member_policy.text = jsonObject.optString("text");
                    member_policy.checked = jsonObject.optBoolean("checked");
                    member_policy.click_url = jsonObject.optString("click_url");
                    member_policy.click_text = jsonObject.optString("click_text");
                }
            }

            if (jsonObj.has("trial")) {
                trial = new Trial();
                JSONObject jsonObject = jsonObj.optJSONObject("trial");
                if (jsonObject != null) {
                    trial._id = jsonObject.optInt("_id");
                    // Unlike the outer field, a missing "audit_status" inside "trial" yields 0 and
                    // replaces the holder's -2 default. The -2 survives only when "trial" is
                    // present but not an object.
                    trial.audit_status = jsonObject.optInt("audit_status");
                    trial.pay_status = jsonObject.optInt("pay_status");
                    trial.refund_status = jsonObject.optInt("refund_status");
                }
            }

            if (jsonObj.has("button")) {
                button = new Button();
                JSONObject jsonObject = jsonObj.optJSONObject("button");
                if (jsonObject != null) {
                    button.target_url = jsonObject.optString("target_url");
                }
            }
            if (jsonObj.has("report")) {
                report = new Report();
                JSONObject jsonObject = jsonObj.optJSONObject("report");
                if (jsonObject != null) {
                    report._id = jsonObject.optInt("_id");
                    report.reject_msg = jsonObject.optString("reject_msg");
                    report.rejected = jsonObject.optBoolean("rejected");
                }
            }

        }
    }

    /**
     * Reuses an existing list, so any reference a caller holds stays the same while its contents
     * are replaced. Entries that are not objects still add a TrialPhotoVO with all fields null, so
     * the list length equals the array length: an array of three items with one string gives three
     * photos.
     */
    private void initPhotos(JSONObject jsonObj) {
        if (photos == null) {
            photos = new ArrayList<TrialPhotoVO>();
        } else {
            photos.clear();
        }

        JSONArray jArray = jsonObj.optJSONArray("images");
        int len = jArray == null ? 0 : jArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject json = jArray.optJSONObject(i);
            TrialPhotoVO trialPhotoVO = new TrialPhotoVO(json);
            photos.add(trialPhotoVO);
        }
    }

    /**
     * Follows initPhotos for the "spec" array. A non-object entry adds a SpecVO with null name and
     * pic, type 0, an empty addrList and a null value.
     */
    private void initSpec(JSONObject jsonObj) {
        if (specs == null) {
            specs = new ArrayList<>();
        } else {
            specs.clear();
        }

        JSONArray jArray = jsonObj.optJSONArray("spec");
        int len = jArray == null ? 0 : jArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject json = jArray.optJSONObject(i);
            SpecVO specVO = new SpecVO(json);
            specs.add(specVO);
        }
    }

    /**
     * Inner (non-static) class, so each instance is created through an enclosing
     * TrialCenterDetailVO and keeps a reference to it. Type 1 fills value, type 2 fills addrList,
     * and any other type leaves both at their defaults.
     */
    public class SpecVO implements Serializable {
        private static final long serialVersionUID = -1635686219643071152L;

        public SpecVO(JSONObject jsonObj) {
            if (jsonObj != null) {
                name = jsonObj.optString("name");
                pic = jsonObj.optString("pic");
                type = jsonObj.optInt("type");
                if (type == 1) {
                    JSONArray jArray = jsonObj.optJSONArray("value");
                    if (jArray != null) {
                        // Non-string entries are converted by optString; for example ["S", 2]
                        // gives {"S", "2"}.
                        value = new String[jArray.length()];
                        for (int i = 0; i < jArray.length(); i++) {
                            value[i] = jArray.optString(i);
                        }
                    }
                } else if (type == 2) {
                    try {
                        // The value is read as text and parsed again, so it may arrive as a real
                        // JSON array or as a string holding one. A missing value gives an empty
                        // string, the parse throws, and the catch leaves addrList empty.
                        // Non-object entries are skipped, so addrList can be shorter than the
                        // array.
                        JSONArray jArray = new JSONArray(jsonObj.optString("value"));
                        if (jArray != null) {
                            int length = jArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject object = jArray.optJSONObject(i);
                                if (object != null) {
                                    AddrVo addrVo = AddrVo.buildShopFromJson(object);
                                    addrList.add(addrVo);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }

        public String name;

        public String pic;

        public int type;

        /**
         * Field initializers run before the constructor body, so this list already exists for the
         * type-2 loop above despite being declared below it. It is never null and stays empty for
         * any type other than 2.
         */
        public List<AddrVo> addrList = new ArrayList<>();

        public String[] value;
    }

    public static class Trial extends BaseVO {

        public int audit_status = -2;

        public int _id;

        public int pay_status;

        public int refund_status;
    }

    public static class MemberPolicy extends BaseVO {

        public boolean checked;

        public String text;

        public String click_url;

        public String click_text;
    }

    public static class Report extends BaseVO {

        public boolean rejected;

        public String reject_msg;

        public int _id;
    }

    public static class Button extends BaseVO {

        public String target_url;
    }

}
