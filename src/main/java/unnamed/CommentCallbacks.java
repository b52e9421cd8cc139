package unnamed;

import com.prinodor.mmbang.topicdetail.model.CommonComment;

import org.json.JSONObject;

/**
 * Groups the callbacks the comment screen uses: view updates for loading, errors and comment
 * display, and results of posting, deleting, reporting, banning and list loading.
 */
public interface CommentCallbacks {

    /**
     * Screen-side hooks for showing and refreshing comment data, progress, errors and toasts, plus
     * the login check.
     */
    interface CommentViewCallback {
        void reloadData();
        void hideEmptyView2();
        void showErrorView();
        boolean checkLogin();
        void hideErrorView2();
        void showProgress();
        void showComment(CommonComment comment);
        void showCommentAt(CommonComment comment, int position);
        void showCommentDetail(CommonComment comment, JSONObject jsonObject);
        void showJsonData(JSONObject jsonObject);
        void updateCommentDetail(CommonComment comment, JSONObject jsonObject);
        void refreshCommentDetail(CommonComment comment, JSONObject jsonObject);
        void showToast2(String msg);
        void showToast(String msg);
        void initWindowParams();
        void hideProgress();
        void showDefaultLoading();
        void dismissProgressDialog();
    }

    /**
     * Results of comment operations delivered back to the screen, keyed by comment or user ids.
     */
    interface CommentPostCallback {
        void onCommentDeleted(long id);
        void onCommentFlowered(CommonComment comment,long id);
        void onReplyPosted(CommonComment comment, long id, String content,String data);
        void onReportSubmitted(CommonComment comment, String type, String reason, int i, String data);
        void onListLoaded(String comment_item_template,int offset, int count, int cursor);
        void onUserBanned(String name,long userId);
        void onPostSent(String topic, long id, String content);
        void onTopicFollowed(String topic, String id);
        void onDraftSaved(String regxp, String connect, String tmtle);
        void onCommentUpdated(String topic, String title, String content, CommonComment comment,boolean updated);
        void onShareCompleted(String type, String title, String content, String url);
        void onCommentRemoved(CommonComment comment, long id);
        void onEventTracked(String label, String template, String content, String source);
    }
}
