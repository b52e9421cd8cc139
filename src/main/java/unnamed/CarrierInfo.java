/*
 * Looks up the SIM subscriber ID through the TelephonyManager obtained at construction and maps
 * its leading digits to a fixed provider name string.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

public class CarrierInfo {

	private TelephonyManager telephonyManager;

	private String subscriberId;

	public CarrierInfo(Context context) {
		this.telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getCarrierName() {
		String providerName = null;
		// 返回唯一的用户ID;就是这张卡的编号神马的
		subscriberId = telephonyManager.getSubscriberId();
		// Returns null when no subscriber ID is available, or when its prefix matches none of the
		// listed groups.
		if (subscriberId == null) {
			providerName = null;
		} else if (subscriberId.startsWith("46000")
				|| subscriberId.startsWith("46002")) {
			providerName = "中国移动";
		} else if (subscriberId.startsWith("46001")) {
			providerName = "中国联通";
		} else if (subscriberId.startsWith("46003")) {
			providerName = "中国电信";
		}
		return providerName;
	}

}
