/*
 * The constructor hands the drafts screen and list to DraftListAdapter, and setData passes a new
 * list to the inherited setDrafts.
 */
package unnamed;

import com.prinodor.mmbang.activity.TopicDraftActivity;
import com.prinodor.mmbang.db.module.CacheTopic;

import java.util.List;

/** DraftListAdapter under the name the drafts screen uses. */
public class TopicDraftAdapter extends DraftListAdapter {

    public TopicDraftAdapter(TopicDraftActivity context, List<CacheTopic> list) {
        super(context, list);
    }

    public void setData(List<CacheTopic> list) {
        setDrafts(list);
    }
}
