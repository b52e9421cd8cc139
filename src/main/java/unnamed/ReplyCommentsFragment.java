/*
 * TabFragment pages through the replies; this class supplies only the endpoint path, the user and
 * type it inherits, and the empty-list text.
 */
package unnamed;

/**
 * The replies to the user's comments; a tap opens the comment.
 */
public class ReplyCommentsFragment extends TabFragment {

    @Override
    protected RequestInfo buildRequest(int page) {
        return adapterHelper.userPageRequest("comment/replies", userId, type, page);
    }

    @Override
    protected String getEmptyText() {
        return "还没有回复哦~";
    }
}
