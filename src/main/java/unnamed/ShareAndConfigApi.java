package unnamed;

import com.prinodor.mmbang.business.other.model.BreakRedPacketRequest;
import com.prinodor.mmbang.business.other.model.BreakRedPacketResponse;
import com.prinodor.mmbang.business.other.model.ShareAddBbtRequest;
import com.prinodor.mmbang.business.other.model.ShareAddBbtResponse;

/**
 * Calls of the share and config API.
 */
public class ShareAndConfigApi {

    public static void breakRedPacket(BreakRedPacketRequest request, EmptyResultCallback<BreakRedPacketResponse> callback) {
        ApiCaller.call(request, BreakRedPacketResponse.class, callback);
    }

    public static void shareAddBbt(ShareAddBbtRequest request, EmptyResultCallback<ShareAddBbtResponse> callback) {
        ApiCaller.call(request, ShareAddBbtResponse.class, callback);
    }
}
