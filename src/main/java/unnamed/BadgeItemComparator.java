/*
 * Sorts ascending by badget_id, comparing the values rather than subtracting them, so large ids
 * can't overflow.
 */
package unnamed;

import com.prinodor.mmbang.vo.BadgetItemVO;

import java.util.Comparator;

/**
 * Orders badges by id.
 */
public class BadgeItemComparator implements Comparator<BadgetItemVO> {

    @Override
    public int compare(BadgetItemVO a, BadgetItemVO b) {
        return a.badget_id < b.badget_id ? -1 : (a.badget_id == b.badget_id ? 0 : 1);
    }
}
