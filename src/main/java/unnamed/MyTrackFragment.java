/*
 * Lists the user's footprints from footprint/list page by page, with TabFragment's userId and
 * type.
 */
package unnamed;

/**
 * The scenes the user has been to (footprints); a tap opens the scene.
 */
public class MyTrackFragment extends TabFragment {

    @Override
    protected RequestInfo buildRequest(int page) {
        return adapterHelper.userPageRequest("footprint/list", userId, type, page);
    }

    @Override
    protected String getEmptyText() {
        return "还没有足迹哦~";
    }
}
