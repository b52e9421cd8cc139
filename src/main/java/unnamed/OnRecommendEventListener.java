/*
 * Callbacks from a recommended-user card: a tap on the avatar, and running out of recommendations.
 */
package unnamed;

import com.prinodor.mmbang.vo.TopicItemVO;

/**
 * Told about a recommended-user card: its avatar was tapped, or no recommendation is left.
 */
public interface OnRecommendEventListener {

    void onHeadClick();

    void onRecommendEmpty(TopicItemVO item);
}
