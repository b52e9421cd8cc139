/*
 * Photo wall that loads its pages from the "like/pictures" user-page request and has its own
 * empty-state text.
 */
package unnamed;

/**
 * The pictures a user liked, as a photo wall. The arguments carry "user_id".
 */
public class PhotoFavorFragment extends PhotoWallFragment {

    @Override
    protected RequestInfo buildRequest() {
        // Missing arguments or a missing key fall back to user id 0.
        long userId = getArguments() != null ? getArguments().getLong("user_id", 0L) : 0L;
        // page is inherited from PhotoWallFragment and advanced there after each successful reply.
        return new AdapterHelper(getActivity()).userPageRequest("like/pictures", userId, 0, page);
    }

    @Override
    protected String getEmptyText() {
        return "还没有赞过图片哦~";
    }
}
