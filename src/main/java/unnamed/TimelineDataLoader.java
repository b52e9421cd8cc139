/*
 * Forwards context, mode, birthday and server time to the inherited buildShaftData and returns its
 * ShaftData unchanged.
 */
package unnamed;

import android.content.Context;

import com.prinodor.mmbang.vo.ShaftData;

/**
 * BabyTipsLoader with the names its callers use.
 */
public class TimelineDataLoader extends BabyTipsLoader {

    public static ShaftData loadShaftData(Context context, int mode, String babyBirthday, String serverTime) {
        return buildShaftData(context, mode, babyBirthday, serverTime);
    }
}
