/*
 * Adds nothing to TopicListAdapter3: the context and the topic list go straight to it, so its rows
 * and behaviour apply unchanged.
 */
package unnamed;

import android.content.Context;

import com.prinodor.mmbang.vo.TopicItemVO;

import java.util.ArrayList;

/** TopicListAdapter3 (the item_lift_list rows) under the name the lift list screen uses. */
public class LiftListAdapter extends TopicListAdapter3 {

    public LiftListAdapter(Context context, ArrayList<TopicItemVO> list) {
        super(context, list);
    }
}
