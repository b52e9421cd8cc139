/*
 * Groups two callback contracts for a comment or topic screen. CommentPostCallback takes ids and
 * parameters for each request, such as flower, favorite, pin, delete, ban, report and essence.
 * CommentViewCallback receives the outcomes, some with the JSONObject response. It also has
 * loading, toast and login-check hooks.
 */
package unnamed;

import com.prinodor.mmbang.topicdetail.model.CommonComment;

import org.json.JSONObject;

public interface CommentCallbacks {

    /**
     * Result side: onEssenceMarked, onEssenceUnmarked, onUserBanned and onReported receive a
     * JSONObject, while removeComment and onFlowered receive the affected comment. checkLogin
     * returns a boolean that the caller can test before acting.
     */
    interface CommentViewCallback {
        void onTopicFavorited();
        void onTopicUnfavorited();
        void onTopicDeleted();
        boolean checkLogin();
        void onFlowerFailed();
        void onAuthorFollowed();
        void removeComment(CommonComment comment);
        void onFlowered(CommonComment comment, int postId);
        void onEssenceMarked(CommonComment comment, JSONObject jsonObject);
        void onReported(JSONObject jsonObject);
        void onEssenceUnmarked(CommonComment comment, JSONObject jsonObject);
        void onUserBanned(CommonComment comment, JSONObject jsonObject);
        void setShareImageUrl(String shareImageUrl);
        void showToast(String msg);
        void onTopicPinned();
        void onTalentTopicPinned();
        void showDefaultLoading();
        void dismissProgressDialog();
    }

    /**
     * Request side: most methods identify the target by bangId, topicId and postId, passed as
     * strings in some methods and ints in others. The ban, delete and report signatures carry the
     * same days, reason and reportType values that CommentActionListener receives.
     */
    interface CommentPostCallback {
        void followUser(long who);
        void markEssence(CommonComment comment,long userId);
        void banUser(CommonComment comment, long userId, String bangId,String days);
        void deleteComment(CommonComment comment, String bangId, String topicId, int postId, String reason);
        void report(String content,int topicId, int postId, int reportType);
        void fetchShareImage(String topicId,long lastTime);
        void pinTalentTopic(String topicId, long userId, String stick);
        void pinTopic(String topicId, String stick);
        void deleteTopic(String bangId, String topicId, String reason);
        void sendFlower(String bangId, String topicId, String postId, CommonComment comment,boolean showProgress);
        void favoriteTopic(String pageName, String source, String bangId, String topicId);
        void unmarkEssence(CommonComment comment, long userId);
        void unfavoriteTopic(String pageName, String source, String bangId, String topicId);
    }
}
