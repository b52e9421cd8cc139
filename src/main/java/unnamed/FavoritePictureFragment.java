/*
 * Supplies PhotoWallFragment with the request to "favorite/pictures" for the user in the
 * arguments, and the text shown when the wall is empty.
 */
package unnamed;

/**
 * The pictures a user favoured, as a photo wall. The arguments carry "user_id".
 */
public class FavoritePictureFragment extends PhotoWallFragment {

    @Override
    protected RequestInfo buildRequest() {
        // No arguments or no "user_id" entry gives user id 0.
        long userId = getArguments() != null ? getArguments().getLong("user_id", 0L) : 0L;
        // The type is fixed at 0; page is the inherited current page.
        return new AdapterHelper(getActivity()).userPageRequest("favorite/pictures", userId, 0, page);
    }

    @Override
    protected String getEmptyText() {
        return "还没有收藏图片哦~";
    }
}
