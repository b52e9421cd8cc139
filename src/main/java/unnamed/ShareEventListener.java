/*
 * Callbacks for one share attempt: a start, then success, failure or cancellation, each tagged
 * with its share type.
 */
package unnamed;

import com.prinodor.mmbang.test.MMBShareResult;
import com.prinodor.mmbang.test.MMBShareType;

public interface ShareEventListener {

    void onStart(MMBShareType shareType);

    void onSuccess(MMBShareResult shareResult, MMBShareType shareType);

    void onFail(MMBShareResult shareResult, MMBShareType shareType, String message);

    void onCancel(MMBShareResult shareResult, MMBShareType shareType, String message);
}
