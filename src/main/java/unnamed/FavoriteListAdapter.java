/*
 * Only forwards the context and list to TopicListAdapter2; all row building is inherited.
 */
package unnamed;

import android.content.Context;

import com.prinodor.mmbang.vo.TopicItemVO;

import java.util.List;

/** TopicListAdapter2 (knowledge items and posts) under the name the favorites list uses. */
public class FavoriteListAdapter extends TopicListAdapter2 {

    public FavoriteListAdapter(Context context, List<TopicItemVO> list) {
        super(context, list);
    }
}
