/*
 * Holds one dated basal temperature reading with a period-type code. The temperature field doubles
 * as a status flag: three negative sentinel values mark a missing point or one of two invalid
 * kinds, and static and instance checks classify a value against them.
 */
package com.prinodor.mmbang.parenting.vo;

import com.prinodor.mmbang.vo.BaseVO;

public class TemChartVO extends BaseVO {
    public static final int PERIOD_TYPE_1 = 1;
    public static final int PERIOD_TYPE_2 = 2;
    public static final int PERIOD_TYPE_3 = 3;
    /**
     * Sentinels are compared with exact double equality, so bbt must hold these constants exactly.
     * A new object starts as no-data.
     */
    public static final int VALUE_NO_DATA = -1;
    public static final int VALUE_INVALID_LEFT = -2;
    public static final int VALUE_INVALID_RIGHT = -3;

    /**
     * 基础体温
     */
    public double bbt = VALUE_NO_DATA;
    /**
     * 日期
     */
    public String date;
    /**
     * 经期 PERIOD_TYPE
     */
    public int period_type;

    /**
     * 是否没数据
     */
    public boolean isNoData() {
        return bbt == VALUE_NO_DATA;
    }

    /**
     * 是否是真实值
     */
    public static boolean isRealData(double bbt) {
        // A value is real only when it matches none of the three sentinels. For example, 36.5
        // passes and -2 fails, but -4 still passes.
        return bbt != VALUE_NO_DATA && bbt != VALUE_INVALID_LEFT && bbt != VALUE_INVALID_RIGHT;
    }

    public boolean isRealData() {
        return bbt != VALUE_NO_DATA && bbt != VALUE_INVALID_LEFT && bbt != VALUE_INVALID_RIGHT;
    }

    /**
     * 是否是无效值
     */
    public static boolean isInvalidData(double bbt) {
        return bbt == VALUE_INVALID_LEFT || bbt == VALUE_INVALID_RIGHT;
    }

    public boolean isInvalidData() {
        return bbt == VALUE_INVALID_LEFT || bbt == VALUE_INVALID_RIGHT;
    }

    /**
     * Only 1, 2 or 3 pass, so an unset period_type of 0 is rejected.
     */
    public static boolean isValidType(int type) {
        return type == PERIOD_TYPE_1 || type == PERIOD_TYPE_2 || type == PERIOD_TYPE_3;
    }
}
