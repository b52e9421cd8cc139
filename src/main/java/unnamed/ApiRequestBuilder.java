/*
 * Builds RequestUrl objects for the trial-product endpoints. Each method creates a new RequestUrl
 * and sets its url either to baseUrl plus an ApiUrls path or to a caller-supplied URL, then puts
 * string parameters into its params map. baseUrl is read once in the constructor, and every method
 * that prefixes it depends on that lookup having succeeded.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.prinodor.mmbang.recipe.vo.VOAddress;

public class ApiRequestBuilder {
  /**
   * Host prefix shared by every endpoint method; it is assigned only in the constructor.
   */
  private String baseUrl;

  public ApiRequestBuilder(Context context) {
    try {
      AppConfig2 config = AppConfig2.getInstance(context);
      baseUrl = config.getHostUrl();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * TextUtils.isEmpty is true for both null and "", so either one selects the first-page product
   * list URL; any other value is used unchanged as a paging URL. screen_size is added in both
   * cases.
   */
  public RequestUrl createRequestWithScreenSize(Context context, String nextUrl) {
    RequestUrl info = new RequestUrl();
    if (TextUtils.isEmpty(nextUrl)) {
      info.url = this.baseUrl + ApiUrls.trialProductListUrl;
    } else {
      info.url = nextUrl;
    }
    info.params.put("screen_size", DensityUtil2.getScreenSize(context));
    return info;
  }

  /**
   * Same first-page-or-paging rule as above, with no parameters.
   */
  public RequestUrl createPageRequest(String nextUrl) {
    RequestUrl info = new RequestUrl();

    if (TextUtils.isEmpty(nextUrl)) {
      info.url = this.baseUrl + ApiUrls.trialProductReportsUrl;
    } else {
      info.url = nextUrl;
    }

    return info;
  }

  public RequestUrl createListRequest(String nextUrl) {
    RequestUrl info = new RequestUrl();

    if (TextUtils.isEmpty(nextUrl)) {
      info.url = this.baseUrl + ApiUrls.trialListUrl;
    } else {
      info.url = nextUrl;
    }

    return info;
  }

  /**
   * The URL is taken as given, with no base prefix, so a null nextUrl leaves url null.
   */
  public RequestUrl createRawRequest(String nextUrl) {
    RequestUrl info = new RequestUrl();

    info.url = nextUrl;

    return info;
  }

  /**
   * screen_size is sent only when non-empty, so null or "" omits the parameter entirely.
   */
  public RequestUrl createProductRequest(int productID, String screen_size) {
    RequestUrl info = new RequestUrl();
    info.url = this.baseUrl + ApiUrls.trialProductDetailUrl;
    // Concatenating with "" turns the int into its decimal text, e.g. 42 becomes "42".
    info.params.put("product_id", "" + productID);
    if (!TextUtils.isEmpty(screen_size)) {
      info.params.put("screen_size", screen_size);
    }
    return info;
  }

  public RequestUrl createProductDetailRequest(int productID) {
    RequestUrl info = new RequestUrl();
    info.url = this.baseUrl + ApiUrls.trialReportAddUrl;
    info.params.put("product_id", "" + productID);
    return info;
  }


  public RequestUrl createReportRequest(int report_id) {
    RequestUrl info = new RequestUrl();
    info.url = this.baseUrl + ApiUrls.trialReportEditUrl;
    info.params.put("report_id", "" + report_id);
    return info;
  }

  public RequestUrl createReportDetailRequest(int reportId) {
    RequestUrl info = new RequestUrl();
    info.params.put("report_id", String.valueOf(reportId));
    info.url = this.baseUrl + ApiUrls.trialReportDetailUrl;
    return info;
  }

  /**
   * Sets only the save endpoint URL and puts nothing into params.
   */
  public RequestUrl createReportSubmitRequest(TrialReportParams reportVO) {
    RequestUrl info = new RequestUrl();

    info.url = this.baseUrl + ApiUrls.trialReportSaveUrl;
    return info;
  }

  public RequestUrl createReportCommitRequest(TrialReportParams reportVO) {
    RequestUrl info = new RequestUrl();

    info.url = this.baseUrl + ApiUrls.trialReportUpdateUrl;
    return info;
  }

  /**
   * mAddressVO is read field by field, so it must be non-null. spec is sent only when specs is
   * non-null, and the policy flag is encoded as "1" or "0".
   */
  public RequestUrl createOrderRequest(int productID, VOAddress mAddressVO, String specs, boolean agree_member_policy) {
    RequestUrl info = new RequestUrl();
    info.url = this.baseUrl + ApiUrls.trialSaveUrl;
    info.params.put("product_id", "" + productID);
    info.params.put("address_id", "" + mAddressVO.id);
    info.params.put("receiver_name", mAddressVO.contact_person);
    info.params.put("receiver_province", mAddressVO.province);
    info.params.put("receiver_city", mAddressVO.city);
    info.params.put("receiver_district", mAddressVO.district);
    info.params.put("receiver_address", mAddressVO.address);
    info.params.put("receiver_zip", mAddressVO.postal_code);
    info.params.put("receiver_mobile", mAddressVO.contact_number);
    info.params.put("receiver_phone", mAddressVO.contact_number);
    if (specs != null) {
      info.params.put("spec", "" + specs);
    }
    info.params.put("agree_member_policy", "" + (agree_member_policy ? 1 : 0));
    return info;
  }

  /**
   * Uses the same first-page-or-paging rule, here for the user's report list.
   */
  public RequestUrl createCartRequest(String nextUrl) {
    RequestUrl info = new RequestUrl();
    if (TextUtils.isEmpty(nextUrl)) {
      info.url = this.baseUrl + ApiUrls.trialReportListUserUrl;
    } else {
      info.url = nextUrl;
    }
    return info;
  }
}
