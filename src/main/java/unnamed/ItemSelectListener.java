/*
 * Callback for a list selection, with one method for a topic item and one for a recommended user
 * to follow.
 */
package unnamed;

import com.prinodor.mmbang.business.bang.model.model.RecommendedFollowUser;
import com.prinodor.mmbang.vo.TopicItemVO;

public interface ItemSelectListener {

    void onTopicItemSelected(TopicItemVO item);

    void onRecommendedUserSelected(RecommendedFollowUser item);

}
