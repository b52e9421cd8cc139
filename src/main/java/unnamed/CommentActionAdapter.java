/*
 * Implements every CommentActionListener method as an empty body. A caller can subclass it and
 * override only the callbacks it needs; any callback left alone does nothing.
 */
package unnamed;

import android.view.View;

import com.prinodor.mmbang.topicdetail.model.CommonComment;

/**
 * Covers all seven listener methods, so the class compiles without overrides.
 */
public class CommentActionAdapter implements CommentActionListener {

    @Override
    public void onFlowerClicked(View view, int position, CommonComment comment) {

    }

    @Override
    public void onReplyClicked(View view, int position, CommonComment comment) {

    }

    @Override
    public void onBanUser(View view, CommonComment comment, String days) {

    }

    @Override
    public void reportComment(String name, CommonComment comment, int reportType) {

    }

    @Override
    public void markEssence(CommonComment comment) {

    }

    @Override
    public void unmarkEssence(CommonComment comment) {

    }

    @Override
    public void deleteComment(CommonComment comment, int postId, String reason) {

    }

}
