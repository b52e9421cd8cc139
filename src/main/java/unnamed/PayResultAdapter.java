/*
 * Gives every PayResultListener callback an empty body, so a subclass overrides only the payment
 * outcomes it handles and the rest do nothing.
 */
package unnamed;

import com.prinodor.mmbang.pay.PayReultEvent;

public abstract class PayResultAdapter implements PayResultListener{


    @Override
    public void paySuccess(PayReultEvent reultEntity) {

    }

    @Override
    public void payHandling(PayReultEvent reultEntity) {

    }

    @Override
    public void payFailed(PayReultEvent reultEntity) {

    }

    @Override
    public void payCanceled(PayReultEvent reultEntity) {

    }

    @Override
    public void noWeiXin() {

    }

    @Override
    public void payFinish(PayReultEvent reultEntity) {

    }
}
