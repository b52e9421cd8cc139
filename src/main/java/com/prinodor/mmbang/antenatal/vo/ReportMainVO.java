/*
 * Parses the JSON payload of the antenatal report main screen into value objects with public
 * fields. parse fills the top-level fields and passes each array element to the nested classes:
 * WeekReport with its ReportItem list, PendingReport and ErrorReport. Tip and Config are built
 * from sub-objects. Every lookup uses the org.json opt* methods, so absent keys give 0, false or
 * empty strings, and absent arrays are skipped instead of throwing. The object can be parsed
 * again, because the list fields are reused and cleared rather than replaced.
 */
package com.prinodor.mmbang.antenatal.vo;

import com.prinodor.mmbang.o2o.vo.Share;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.JsonUtils;
import unnamed.ProductInfo;

public class ReportMainVO {
    public List<WeekReport> weeks;
    public String explainUrl;
    public boolean hasTip;
    /**
     * This is replaced only when has_tip is true. Otherwise it keeps the Tip from an earlier
     * parse, or stays null on the first parse.
     */
    public Tip tip;
    public Config config;
    public int role;
    public List<PendingReport> pendings;
    public List<ErrorReport> errors;
    /**
     * These are parsed from "examples" using the same ReportItem format as the reports inside each
     * week.
     */
    public List<WeekReport.ReportItem> examples;
    /**
     * parse always assigns this, even when buy_info is absent, in which case ProductInfo is
     * constructed with null.
     */
    public ProductInfo buyInfo;
    public boolean canUpload;

    public ReportMainVO(JSONObject jsonObj) {
        parse(jsonObj);
    }

    /**
     * Each list is cleared in place, so references taken after an earlier parse see the new
     * contents. jsonObj itself must not be null, because its fields are read directly.
     */
    public void parse(JSONObject jsonObj) {
        if (examples == null) {
            examples = new ArrayList<WeekReport.ReportItem>();
        } else {
            examples.clear();
        }
        if (weeks == null) {
            weeks = new ArrayList<WeekReport>();
        } else {
            weeks.clear();
        }
        if (pendings == null) {
            pendings = new ArrayList<PendingReport>();
        } else {
            pendings.clear();
        }
        if (errors == null) {
            errors = new ArrayList<ErrorReport>();
        } else {
            errors.clear();
        }

        explainUrl = jsonObj.optString("explain_url");
        hasTip = jsonObj.optBoolean("has_tip");
        role = jsonObj.optInt("role");
        if (hasTip) {
            tip = new Tip(jsonObj.optJSONObject("tip"));
        }
        canUpload = jsonObj.optBoolean("can_upload");
        JSONObject buyInfoJSONObject = jsonObj.optJSONObject("buy_info");
        buyInfo = new ProductInfo(buyInfoJSONObject);

        // Elements are appended in JSON order. A missing array leaves the corresponding list
        // empty.
        JSONArray pendArray = jsonObj.optJSONArray("pendings");
        if (pendArray != null) {
            for (int i = 0; i < pendArray.length(); i++) {
                PendingReport pend = new PendingReport(pendArray.optJSONObject(i));
                pendings.add(pend);
            }
        }

        JSONArray errorArray = jsonObj.optJSONArray("errors");
        if (errorArray != null) {
            for (int i = 0; i < errorArray.length(); i++) {
                ErrorReport error = new ErrorReport(errorArray.optJSONObject(i));
                errors.add(error);
            }
        }

        JSONArray jsonArray = jsonObj.optJSONArray("weeks");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                WeekReport weekReport = new WeekReport(jsonArray.optJSONObject(i));
                weeks.add(weekReport);
            }
        }
        jsonArray = jsonObj.optJSONArray("examples");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                WeekReport.ReportItem weekReport = new WeekReport.ReportItem(jsonArray.optJSONObject(i));
                examples.add(weekReport);
            }
        }
        // Config is built unconditionally, since its constructor accepts a null object and leaves
        // every field at 0.
        config = new Config(jsonObj.optJSONObject("config"));
    }

    /**
     * One titled group of report items, built from each element of "weeks".
     */
    public static class WeekReport {
        public String title;
        public List<ReportItem> reports;

        public WeekReport(JSONObject jsonObj) {
            title = jsonObj.optString("title");
            if (reports == null) {
                reports = new ArrayList<ReportItem>();
            } else {
                reports.clear();
            }
            JSONArray array = jsonObj.optJSONArray("reports");
            // Like the top-level arrays, "reports" is null-checked, so a week object may omit it.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    ReportItem item = new ReportItem(array.optJSONObject(i));
                    reports.add(item);
                }
            }
        }

        /**
         * One report entry, used both inside a week and in the top-level examples list.
         */
        public static class ReportItem {
            public int isNew;
            public String groupName;
            public String reportName;
            public int reportCat;
            public String resultUrl;
            public String targetUrl;
            public Share share;

            public ReportItem(JSONObject jsonObj) {
                isNew = jsonObj.optInt("is_new");
                groupName = jsonObj.optString("group_name");
                reportName = jsonObj.optString("report_name");
                reportCat = jsonObj.optInt("report_cat");
                resultUrl = jsonObj.optString("result_url");
                targetUrl = jsonObj.optString("target_url");
                // has() would be true even when "share" holds a non-object value, so only an
                // object value is parsed.
                if (jsonObj.optJSONObject("share") != null) {
                    share = JsonUtils.fromJson(jsonObj.optJSONObject("share").toString(), Share.class);
                }
            }
        }
    }

    /**
     * One entry of the "errors" array, with its own Tip built even when "tip" is absent.
     */
    public static class ErrorReport implements Serializable {
        public int reset_type;
        public String resized_url;
        public String title;
        public int error_type;
        public String error_desc;
        public Tip tip;
        public int image_id;
        public int upload_id;
        public float ratio;

        public ErrorReport(JSONObject jsonObj) {
            reset_type = jsonObj.optInt("reset_type");
            resized_url = jsonObj.optString("resized_url");
            title = jsonObj.optString("title");
            error_type = jsonObj.optInt("error_type");
            error_desc = jsonObj.optString("error_desc");
            tip = new Tip(jsonObj.optJSONObject("tip"));
            image_id = jsonObj.optInt("image_id");
            upload_id = jsonObj.optInt("upload_id");
            // The ratio is height over width as a float: h=800 and w=600 give 1.333. A missing or
            // zero w makes the float division give Infinity, or NaN when h is 0 as well.
            ratio = jsonObj.optInt("h") * 1.0f / jsonObj.optInt("w");
        }
    }

    /**
     * One entry of the "pendings" array, parsed from the same style of fields as ErrorReport.
     */
    public static class PendingReport {
        public String resizedUrl;
        public int status;
        public String title;
        public String waitingTime;
        public Tip tip;
        public float ratio;

        public PendingReport(JSONObject jsonObj) {
            resizedUrl = jsonObj.optString("resized_url");
            status = jsonObj.optInt("status");
            title = jsonObj.optString("title");
            waitingTime = jsonObj.optString("waiting_time");
            tip = new Tip(jsonObj.optJSONObject("tip"));
            // The ratio is computed the same way as in ErrorReport, so a zero w behaves the same.
            ratio = jsonObj.optInt("h") * 1.0f / jsonObj.optInt("w");
        }
    }

    public static class Tip implements Serializable{
        public String button;
        public String text;
        public String label;

        /**
         * A null object leaves all three strings null, whereas missing keys inside a present
         * object become empty strings through optString.
         */
        public Tip(JSONObject jsonObj) {
            if (jsonObj != null) {
                text = jsonObj.optString("text");
                label = jsonObj.optString("label");
                button = jsonObj.optString("button");
            }
        }
    }

    /**
     * Holds the pregnancy-week bounds and child birthday limits from "config", and splits the
     * birthday into separate parts.
     */
    public static class Config implements Serializable {
        public int max_child_birthday_delta;
        public int child_birthday;
        public int min_child_birthday_delta;
        public int max_pregnant_week;
        public int min_pregnant_week;
        public int baby_birth_month;
        public int baby_birth_year;
        public int baby_birth_day;

        public Config(JSONObject jsonObj) {
            if (jsonObj != null) {
                max_pregnant_week = jsonObj.optInt("max_pregnant_week");
                min_pregnant_week = jsonObj.optInt("min_pregnant_week");
                child_birthday = jsonObj.optInt("child_birthday");
                // child_birthday is encoded as yyyyMMdd
                baby_birth_year = child_birthday / 10000;
                // Month and day come from the remainder after the year. For example, 12340506
                // gives year 1234, then 506 / 100 = 5 for the month and 506 - 500 = 6 for the day.
                // A missing child_birthday gives 0 for all three.
                baby_birth_month = (child_birthday - baby_birth_year * 10000) / 100;
                baby_birth_day = child_birthday - baby_birth_year * 10000 - baby_birth_month * 100;

                max_child_birthday_delta = jsonObj.optInt("max_child_birthday_delta");
                min_child_birthday_delta = jsonObj.optInt("min_child_birthday_delta");
            }
        }
    }
}
