/*
 * Static helpers for debug printing, JSON conversion, price formatting and regex checks of phone
 * numbers and email addresses.
 */
package unnamed;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class CommonUtils {
	/**
	 * 打印所有List
	 * @param list 需要打印的List
	 * @param <T> 任意类型
	 */
	public static <T> void printAll(List<T> list) {
		if (list != null) {
			for (T item : list){
				System.out.println(item);
			}
		}
	}

	/**
	 * Each element's toJSONObject result goes at its list index. Any exception, including one from
	 * a null list, is printed and the array built so far is returned, so a null list gives an
	 * empty array.
	 */
	public static <T extends JsonConvertible> JSONArray toJsonArray(List<T> list) {
		JSONArray jsonArray = new JSONArray();
		try {
			int i = 0;
			for (T jsonParser : list){
				jsonArray.put(i++, jsonParser.toJSONObject());
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return jsonArray;
	}

	/**
	 * 将小数格式化
	 * @param price
	 * @return
	 */
	public static String formatPrice(double price) {
		// Gives at least one integer digit and exactly two decimals, so 0.5 becomes 0.50. The
		// decimal separator follows the default locale.
		DecimalFormat df = new DecimalFormat("######0.00");
		return df.format(price);
	}

	/**
	 * A country code of 86 or +86 applies the mainland mobile rule. Any other code only requires
	 * six or more digits.
	 */
	public static boolean isValidPhoneForCountry(String country, String phone) {
		return (isChinaCountryCode(country) ?
				isValidChinaMobile(phone) :
				isValidDigitPhone(phone));
	}

	/**
	 * 是否大陆的区号
	 * @param code
	 * @return true: +86, false: 无86
	 */
	public static boolean isChinaCountryCode(String code) {
		return "86".equals(code) || "+86".equals(code);
	}

	/**
	 * 判断大陆的手机号是否合法
	 * @param phoneNum 电话号码
	 * @return true: 是, false: 否
	 */
	public static boolean isValidChinaMobile(String phoneNum ) {
		// Requires a non-null number. After trimming it must be exactly 11 digits starting with 1,
		// so a 10-digit number fails.
		phoneNum = phoneNum.trim();

		Pattern p = Pattern.compile("^1\\d{10}$");
		Matcher m = p.matcher(phoneNum);
		if (m.matches()) {
			LogUtil.logDebug("Oswin", "checkPhone " + "phoneNumber is " + phoneNum + " is availiable.");
			return true;
		} else {
			LogUtil.logDebug("Oswin", "checkPhone " + "phoneNumber is " + phoneNum + " is not availiable.");
			return false;
		}
	}

	/**
	 * 判断海外的电话是否有效
	 * @param phone
	 * @return
	 */
	public static boolean isValidDigitPhone(String phone)  {
		// After trimming, the string may hold only digits, at least six of them: 123456 passes,
		// while 12345 or +123456 fails.
		phone = phone.trim();
		Pattern p = Pattern.compile("^\\d{6,}$");
		Matcher m = p.matcher(phone);
		return m.matches();
	}


	/**
	 * 判断邮箱是否合法
	 * @param email 邮箱字符串
	 * @return true: 合法, false: 非法
	 */
	public static boolean isValidEmail(String email) {
		Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

}
