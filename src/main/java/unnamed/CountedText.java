/*
 * A value object adding a text field and an integer count to BaseVO.
 */
package unnamed;

import com.prinodor.mmbang.vo.BaseVO;

/** A config section holding a text and a count (the stat section: the realtime metrics server address and its report interval in seconds). */
public class CountedText extends BaseVO {
    public String text;
    public int count;
}
