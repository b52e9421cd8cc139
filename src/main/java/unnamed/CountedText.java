package unnamed;

import com.prinodor.mmbang.vo.BaseVO;

/** A config section holding one text value (the stat section: the realtime metrics server address). */
public class CountedText extends BaseVO {
    public String text;
}
