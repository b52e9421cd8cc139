/*
 * Holds one chart point: a date, range bounds and a value, bbt, that doubles as a status, since
 * the negative constants mark no data or an invalid left or right value and the helpers classify a
 * value against them.
 */
package com.prinodor.mmbang.parenting.vo;

import com.prinodor.mmbang.vo.BaseVO;

public class BodyWeightChartVO extends BaseVO {

    public static final int PERIOD_TYPE_1 = 1;
    public static final int PERIOD_TYPE_2 = 2;
    public static final int PERIOD_TYPE_3 = 3;

    public static final int VALUE_NO_DATA = -1;
    public static final int VALUE_INVALID_LEFT = -2;
    public static final int VALUE_INVALID_RIGHT = -3;

    public boolean isWeek;
    public String date;
    /**
     * Starts at -1.0, so a fresh instance reports isNoData until a real value is assigned; for
     * example -2 makes isInvalidData true and isRealData false.
     */
    public double bbt = -1.0d;
    public double max_normal_per = -1.0d;
    public double min_normal_per = -1.0d;
    public int period_type;

    public static boolean isInvalidData(double value) {
        return value == VALUE_INVALID_LEFT || value == VALUE_INVALID_RIGHT;
    }

    public static boolean isRealData(double bbt) {
        return bbt != VALUE_NO_DATA && bbt != VALUE_INVALID_LEFT && bbt != VALUE_INVALID_RIGHT;
    }

    public boolean isNoData() {
        return bbt == VALUE_NO_DATA;
    }

    public boolean isRealData() {
        return bbt != VALUE_NO_DATA && bbt != VALUE_INVALID_LEFT && bbt != VALUE_INVALID_RIGHT;
    }

    public boolean isInvalidData() {
        return bbt == VALUE_INVALID_LEFT || bbt == VALUE_INVALID_RIGHT;
    }

    /**
     * Only 1, 2 and 3 pass; 0 or any other number returns false.
     */
    public static boolean isValidType(int type) {
        switch (type) {
            case PERIOD_TYPE_1:
            case PERIOD_TYPE_2:
            case PERIOD_TYPE_3:
                return true;
            default:
                return false;
        }
    }

}
