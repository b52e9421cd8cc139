/*
 * Callbacks for the outcomes of a payment; each receives the result event except noWeiXin, which
 * takes no argument.
 */
package unnamed;

import com.prinodor.mmbang.pay.PayReultEvent;

public interface PayResultListener {

	public void paySuccess(PayReultEvent reultEntity);
	
	public void payHandling(PayReultEvent reultEntity);
	
	public void payFailed(PayReultEvent reultEntity);

	public void payCanceled(PayReultEvent reultEntity);

	public void noWeiXin();

	public void payFinish(PayReultEvent reultEntity);
}
