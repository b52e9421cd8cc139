/*
 * Lists comments from comment/list page by page, narrowed to one scene.
 */
package unnamed;

/**
 * The mothers' comments on the scene of the host screen (its intent's "scene_id"); a tap opens a comment.
 */
public class O2OCommentsFragment extends TabFragment {

    @Override
    protected RequestInfo buildRequest(int page) {
        // The fragment must be attached to an Activity here; if the intent lacks the extra, a null
        // scene_id goes into the params.
        String sceneId = getActivity().getIntent().getStringExtra("scene_id");
        RequestInfo request = adapterHelper.userPageRequest("comment/list", userId, type, page);
        request.params.put("scene_id", sceneId);
        return request;
    }

    @Override
    protected String getEmptyText() {
        return "还没有评价哦~";
    }
}
