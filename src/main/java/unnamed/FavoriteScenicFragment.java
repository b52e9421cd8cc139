/*
 * Supplies TabFragment with the request to "favorite/scenes" using the inherited userId, type and
 * page, and the text shown when the list is empty.
 */
package unnamed;

/**
 * The scenes a user favoured; a tap opens the scene.
 */
public class FavoriteScenicFragment extends TabFragment {

    @Override
    protected RequestInfo buildRequest(int page) {
        return adapterHelper.userPageRequest("favorite/scenes", userId, type, page);
    }

    @Override
    protected String getEmptyText() {
        return "还没有收藏景区哦~";
    }
}
