/*
 * Implements the four ShareEventListener callbacks with empty bodies. ShareEngine substitutes it
 * when no listener was set, so its later calls to onStart and the result callbacks need no null
 * checks.
 */
package unnamed;

import com.prinodor.mmbang.test.MMBShareResult;
import com.prinodor.mmbang.test.MMBShareType;

public class NoOpShareListener implements ShareEventListener {

    @Override
    public void onStart(MMBShareType shareType) {

    }

    @Override
    public void onSuccess(MMBShareResult shareResult, MMBShareType shareType) {

    }

    @Override
    public void onFail(MMBShareResult shareResult, MMBShareType shareType, String extras) {

    }

    @Override
    public void onCancel(MMBShareResult shareResult, MMBShareType shareType, String extras) {

    }
}
