package unnamed;

/**
 * The reviews a user liked: type 1 scene reviews, 2 project (spot) reviews; a tap opens the review.
 */
public class ReviewFavorFragment extends TabFragment {

    @Override
    protected RequestInfo buildRequest(int page) {
        return adapterHelper.userPageRequest("like/comments", userId, type, page);
    }

    @Override
    protected String getEmptyText() {
        return "还没有赞过评价哦~";
    }
}
