/*
 * Callbacks that CommentAdapter2 fires when a user acts on a comment row, either directly or
 * through its menu dialogs.
 */
package unnamed;

import android.view.View;

import com.prinodor.mmbang.topicdetail.model.CommonComment;

public interface CommentActionListener {
    void onFlowerClicked(View view, int position, CommonComment comment);

    void onReplyClicked(View view, int position, CommonComment comment);

    /**
     * days is the tag string of the ban-dialog choice that was tapped.
     */
    void onBanUser(View view, CommonComment comment, String days);

    /**
     * reason is empty when users delete their own comment.
     */
    void deleteComment(CommonComment comment, int postId, String reason);

    void reportComment(String name, CommonComment comment, int reportType);

    void markEssence(CommonComment comment);

    void unmarkEssence(CommonComment comment);
}
