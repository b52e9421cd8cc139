/*
 * Turns one JSON page of the trial center into lists for a single tab: trial products, product
 * reports, one product's report comments, or the user's own trials. initData picks the parser from
 * tabId. Each parser either clears its list or appends to it depending on loadType, so one
 * instance can collect pages across repeated initData calls. Products are split into current and
 * history groups, then flattened into one display list with a header entry between them. Paging
 * state is read from the top-level "is_more" and "more_url" keys after the lists are parsed.
 */
package com.prinodor.mmbang.trialcenter.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrialCenterVO implements Serializable {

    private static final long serialVersionUID = -7970405166399015853L;

    public static final int TRIAL_PRODUCT = 0;

    public static final int TRIAL_REPORT = 1;

    public static final int MY_TRIAL = 2;

    public static final int TRIAL_SINGLE_PRODUCT_REPORT = 3;

    public List<TrialProduct> products;

    public List<TrialProduct> curProducts;

    public List<TrialProduct> historyProducts;

    public List<TrialReport> reports;

    public List<Comment> comments;

    public List<MyTrial> myTrials;

    public boolean is_more;

    public String more_url;

    public TrialCenterVO(JSONObject jsonObj, int tabId, int loadType) {
        initData(jsonObj, tabId, loadType);
    }

    public void initData(JSONObject jsonObj, int tabId, int loadType) {
        // Reset before parsing so a page without "is_more" reports no further pages, while
        // more_url keeps its value from the previous call.
        is_more = false;
        // A tabId outside the four constants parses no list and only updates the paging fields.
        switch (tabId) {
            case TRIAL_PRODUCT:
                initProduct(jsonObj, loadType);
                break;
            case TRIAL_REPORT:
                initReports(jsonObj, loadType);
                break;
            case MY_TRIAL:
                initMyTrials(jsonObj, loadType);
                break;
            case TRIAL_SINGLE_PRODUCT_REPORT:
                initSingleProductReport(jsonObj, loadType);
                break;
        }
        if (jsonObj != null) {
            if (jsonObj.has("is_more")) {
                try {
                    // getBoolean and getString throw instead of defaulting. If "more_url" is
                    // missing, is_more has already been set and more_url keeps its old value.
                    is_more = jsonObj.getBoolean("is_more");
                    more_url = jsonObj.getString("more_url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * loadType 0 or 3 clears the current and history lists before parsing; any other value appends
     * the new page to them. products itself is rebuilt from both lists rather than appended to.
     */
    public void initProduct(JSONObject jsonObj, int loadType) {
        if (products == null) {
            products = new ArrayList<TrialProduct>();
        }
        if (curProducts == null) {
            curProducts = new ArrayList<TrialProduct>();
        } else {
            if (loadType == 0 || loadType == 3) {
                curProducts.clear();
            }
        }
        if (historyProducts == null) {
            historyProducts = new ArrayList<TrialProduct>();
        } else {
            if (loadType == 0 || loadType == 3) {
                historyProducts.clear();
            }
        }
        if (jsonObj != null) {
            JSONArray jArray = jsonObj.optJSONArray("products");
            if (jArray != null) {
                int len = jArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject json = jArray.optJSONObject(i);
                    TrialProduct trialProduct = new TrialProduct(json);
                    // Each item goes to exactly one group based on is_history, which is false when
                    // the key is absent.
                    if (trialProduct.is_history) {
                        historyProducts.add(trialProduct);
                    } else {
                        curProducts.add(trialProduct);
                    }
                }
                // Rebuilt only when "products" is an array; otherwise products keeps its previous
                // contents. Example: 2 current and 1 history item give [c1, c2, header, h1].
                // Appending a page with one more current item then gives [c1, c2, c3, header, h1],
                // keeping a single header between the groups.
                products.clear();
                products.addAll(curProducts);
                if (historyProducts.size() > 0) {
                    // Built from null, so all parsed fields stay at their defaults (id 0).
                    // viewType is set afterwards because the constructor assigns PRODUCT_ITEM only
                    // for a non-null object.
                    TrialProduct item = new TrialProduct(null);
                    item.viewType = TrialProduct.HEAD_ITEM;
                    item.name = "历史试用产品";
                    products.add(item);
                    products.addAll(historyProducts);
                }
            }

        }
    }

    /**
     * Each array entry wraps one product. The TrialReport is built from the entry's "product"
     * object, while the paging flags for that product's comments come from the entry itself.
     */
    public void initReports(JSONObject jsonObj, int loadType) {
        if (reports == null) {
            reports = new ArrayList<TrialReport>();
        } else {
            if (loadType == 0 || loadType == 3) {
                reports.clear();
            }
        }
        if (jsonObj != null) {
            JSONArray jArray = jsonObj.optJSONArray("reports");
            int len = jArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject json = jArray.optJSONObject(i);
                TrialReport trialReport = new TrialReport(json.optJSONObject("product"));
                // A missing or mistyped "is_more" skips more_url as well, but the report is still
                // added with is_more false.
                try {
                    trialReport.is_more = json.getBoolean("is_more");
                    trialReport.more_url = json.getString("more_url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                reports.add(trialReport);
            }
        }
    }

    /**
     * Fills comments from the "reports" array of a single product, using the same clear-or-append
     * rule on loadType.
     */
    public void initSingleProductReport(JSONObject jsonObj, int loadType) {
        if (comments == null) {
            comments = new ArrayList<TrialCenterVO.Comment>();
        } else {
            if (loadType == 0 || loadType == 3) {
                comments.clear();
            }
        }
        if (jsonObj != null) {
            JSONArray jArray = jsonObj.optJSONArray("reports");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.optJSONObject(i);
                Comment comment = new Comment(json);
                comments.add(comment);
            }
        }
    }

    public void initMyTrials(JSONObject jsonObj, int loadType) {
        if (myTrials == null) {
            myTrials = new ArrayList<TrialCenterVO.MyTrial>();
        } else {
            if (loadType == 0 || loadType == 3) {
                myTrials.clear();
            }
        }
        if (jsonObj != null) {
            JSONArray jArray = jsonObj.optJSONArray("trials");
            if (jArray != null) {
                int len = jArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject json = jArray.optJSONObject(i);
                    MyTrial myTrial = new MyTrial(json);
                    myTrials.add(myTrial);
                }
            }
        }
    }

    /**
     * Inner class, so instances need an enclosing TrialCenterVO, and serializing one also writes
     * that enclosing object. The header entry built in initProduct is the only place viewType
     * becomes HEAD_ITEM.
     */
    public class TrialProduct implements Serializable {
        private static final long serialVersionUID = -5113648706276154811L;

        public static final int HEAD_ITEM = 1;

        public static final int PRODUCT_ITEM = 0;

        public int id;

        public int number;

        public int applied_num;

        public String name;
        // 0,产品;1,头部
        public int viewType;

        public String cover;

        public int trial_type;

        public boolean is_history;

        public boolean has_nav;

        public String external_link;


        public TrialProduct(JSONObject jsonObj) {
            if (jsonObj != null) {
                id = jsonObj.optInt("_id");
                number = jsonObj.optInt("number");
                applied_num = jsonObj.optInt("applied_num");
                name = jsonObj.optString("name");
                viewType = PRODUCT_ITEM;
                cover = jsonObj.optString("pic");
                trial_type = jsonObj.optInt("trial_type");
                is_history = jsonObj.optBoolean("is_history");
                has_nav = jsonObj.optBoolean("has_nav");
                external_link = jsonObj.optString("external_link");
            }
        }

        /**
         * Equality uses id alone, so two products with the same "_id" are equal whatever their
         * other fields. The header entry (id 0) equals any product whose id is 0.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof TrialProduct) {
                TrialProduct p = (TrialProduct) o;
                return p.id == id;
            }
            return false;
        }

        @Override
        public String toString() {
            return "TrialProduct [id=" + id + ", number=" + number + ", applied_num=" + applied_num + ", name=" + name
                    + ", cover=" + cover + "]";
        }
    }

    public class TrialReport implements Serializable {
        private static final long serialVersionUID = -5113648706276154811L;

        public int id;

        public double star;
        public double ratingStar;

        public String name;

        public String cover;

        public List<Comment> comments;

        public boolean is_more;

        public String more_url;


        /**
         * Fields are read in order with throwing getters, so a missing "_id", "star" or "name"
         * stops parsing at that point. Later fields stay unset and comments stays empty, while a
         * null object leaves comments null.
         */
        public TrialReport(JSONObject jsonObj) {
            if (jsonObj != null) {
                if (comments == null) {
                    comments = new ArrayList<TrialCenterVO.Comment>();
                } else {
                    comments.clear();
                }
                try {
                    id = jsonObj.getInt("_id");
                    star = jsonObj.getDouble("star");
                    // Example: star 3.2 gives ratingStar 3.5. Whole values such as 4, and values
                    // outside 0 to 5 such as 5.3, pass through unchanged.
                    ratingStar = getTransforStar(star);
                    name = jsonObj.getString("name");
                    cover = jsonObj.optString("pic");
                    JSONArray jArray = jsonObj.optJSONArray("reports");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json = jArray.optJSONObject(i);
                        Comment comment = new Comment(json);
                        comments.add(comment);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 非整数的星级统一显示为半星
         * @param star 服务器获取的星星值
         * @return rating星星图
         */
        private double getTransforStar(double star) {
            if (star > 0 && star < 1) {
                star = 0.5;
            } else if (star > 1 && star < 2) {
                star = 1.5;
            } else if (star > 2 && star < 3) {
                star = 2.5;
            } else if (star > 3 && star < 4) {
                star = 3.5;
            } else if (star > 4 && star < 5) {
                star = 4.5;
            }
            return star;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof TrialReport) {
                TrialReport p = (TrialReport) o;
                return p.id == id;
            }
            return false;
        }

        @Override
        public String toString() {
            return "TrialReport [id=" + id + ", star=" + star + ", name=" + name + ", covers==" + cover + ", comments="
                    + comments + ", is_more=" + is_more + ", more_url=" + more_url + "]";
        }
    }

    public class MyTrial implements Serializable {
        private static final long serialVersionUID = -8273221372320721559L;

        public int product_id;

        public int audit_status;

        public int trial_type;

        public String cover;

        public String name;

        public String apply_end_time;

        public String report_end_time;

        public int report_id;

        public boolean report_expired;

        public boolean rejected;

        public String reject_msg;

        public boolean is_report;


        /**
         * "product_id" and "audit_status" are required. A JSONException from any throwing getter
         * stops parsing there and leaves later fields at their defaults, but the object is still
         * built.
         */
        public MyTrial(JSONObject jsonObj) {
            if (jsonObj != null) {
                try {
                    product_id = jsonObj.getInt("product_id");
                    audit_status = jsonObj.getInt("audit_status");
                    JSONObject productJon = jsonObj.optJSONObject("product");
                    trial_type = productJon.optInt("trial_type");
                    cover = productJon.getString("pic");
                    name = productJon.getString("name");
                    apply_end_time = productJon.getString("apply_end_time");
                    report_end_time = productJon.getString("report_end_time");
                    report_expired = productJon.getBoolean("report_expired");
                    JSONObject reportJon = jsonObj.optJSONObject("report");
                    // is_report depends only on whether the report object has "_id". When it does
                    // not, report_id stays 0, rejected stays false and reject_msg stays null.
                    is_report = reportJon.has("_id");
                    if (is_report) {
                        report_id = reportJon.getInt("_id");
                        rejected = reportJon.optBoolean("rejected");
                        reject_msg = reportJon.optString("reject_msg");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public String toString() {
            return "MyTrial [product_id=" + product_id + ", is_report="
                    + is_report + ", audit_status=" + audit_status + ", cover=" + cover + "]";
        }
    }

    public class Comment implements Serializable {
        public int product_id;
        public int id;
        public int user_id;
        public String comment;
        public String user_name;
        public String data;
        public int is_picked;
        public String avatars;

        /**
         * Every field except avatars uses opt getters and is read first. A missing or non-object
         * "avatars" makes getJSONObject throw; the catch then leaves avatars null and keeps the
         * fields already read.
         */
        public Comment(JSONObject jsonObj) {
            try {
                product_id = jsonObj.optInt("product_id");
                id = jsonObj.optInt("_id");
                user_id = jsonObj.optInt("user_id");
                comment = jsonObj.optString("comment");
                user_name = jsonObj.optString("user_name");
                data = jsonObj.optString("modified");
                is_picked = jsonObj.optInt("is_picked");
                avatars = jsonObj.getJSONObject("avatars").optString("w100");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public String toString() {
            return "Comment [product_id=" + product_id + ", user_id=" + user_id + ", comment=" + comment
                    + ", user_name=" + user_name + ", avatars=" + avatars + "]";
        }
    }

    @Override
    public String toString() {
        return "TrialProductVO products=" + products + "]";
    }

    public String getScreenSizePhoto() {
        int screenWidth = 720;
        if (screenWidth <= 480) {
            return "480";
        } else if (screenWidth <= 720) {
            return "720";
        } else {
            return "1080";
        }
    }
}
