/*
 * Lists a user's comments page by page; each page request goes to user/comments with TabFragment's
 * userId and type.
 */
package unnamed;

/**
 * The comments a user wrote: type 1 on scenes, 2 on projects (spots); a tap opens the comment.
 */
public class MyCommentsFragment extends TabFragment {

    @Override
    protected RequestInfo buildRequest(int page) {
        return adapterHelper.userPageRequest("user/comments", userId, type, page);
    }

    @Override
    protected String getEmptyText() {
        return "还没有发表过评价哦~";
    }
}
