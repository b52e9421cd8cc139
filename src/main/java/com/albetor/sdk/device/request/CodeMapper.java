package com.albetor.sdk.device.request;

import com.albetor.android.matoid.service.mtunnel.model.CrashLevel;
import com.albetor.android.matoid.service.mtunnel.model.CrashSeverity;
import com.albetor.android.matoid.service.mtunnel.model.CrashType;
import com.albetor.sdk.proxy.ErrorLevels;

/**
 * Maps the SDK's internal integer codes to the tunnel service's enum values.
 */
public final class CodeMapper {

    private static final int TYPE_1 = 1;
    private static final int TYPE_2 = 2;
    private static final int TYPE_3 = 3;
    private static final int TYPE_4 = 4;
    private static final int TYPE_5 = 5;
    private static final int TYPE_6 = 6;
    private static final int TYPE_7 = 7;
    private static final int TYPE_8 = 8;

    private static final int LEVEL_1 = 1;
    private static final int LEVEL_2 = 2;
    private static final int LEVEL_3 = 3;
    private static final int LEVEL_4 = 4;
    private static final int LEVEL_5 = 5;
    private static final int LEVEL_6 = 6;
    private static final int LEVEL_7 = 7;

    /**
     * Types 1 and 8 both map to TYPE_CODE_1; any value outside 1..8, including 0 and negatives,
     * falls back to DEFAULT_TYPE.
     */
    public static CrashType toNetworkType(int type) {
        switch (type) {
        case TYPE_2:
            return CrashType.TYPE_CODE_2;
        case TYPE_3:
            return CrashType.TYPE_CODE_3;
        case TYPE_4:
            return CrashType.TYPE_CODE_4;
        case TYPE_5:
            return CrashType.TYPE_CODE_5;
        case TYPE_6:
            return CrashType.TYPE_CODE_6;
        case TYPE_7:
            return CrashType.TYPE_CODE_7;
        case TYPE_1:
        case TYPE_8:
            return CrashType.TYPE_CODE_1;
        default:
            return CrashType.DEFAULT_TYPE;
        }
    }

    /**
     * Only carriers 5, 6 and 7 consult level; for 1 to 4 and any other value the level argument is
     * ignored and DEFAULT_LEVEL is returned.
     */
    public static CrashLevel toCarrier(int carrier, int level) {
        switch (carrier) {
        case LEVEL_1:
        case LEVEL_2:
        case LEVEL_3:
        case LEVEL_4:
            return CrashLevel.DEFAULT_LEVEL;
        case LEVEL_5:
        case LEVEL_6:
        case LEVEL_7:
            return ErrorLevels.toCrashLevel(level);
        default:
            return CrashLevel.DEFAULT_LEVEL;
        }
    }

    /**
     * States pair up, 2 and 5, 3 and 6, 4 and 7, each pair yielding the same severity; 1 and
     * unknown values give DEFAULT_SEVERITY.
     */
    public static CrashSeverity toConnectionState(int state) {
        switch (state) {
        case LEVEL_1:
            return CrashSeverity.DEFAULT_SEVERITY;
        case LEVEL_2:
        case LEVEL_5:
            return CrashSeverity.SEVERITY_CODE_2;
        case LEVEL_3:
        case LEVEL_6:
            return CrashSeverity.SEVERITY_CODE_3;
        case LEVEL_4:
        case LEVEL_7:
            return CrashSeverity.SEVERITY_CODE_4;
        default:
            return CrashSeverity.DEFAULT_SEVERITY;
        }
    }
}
