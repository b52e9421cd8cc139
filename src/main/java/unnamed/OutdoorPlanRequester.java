/*
 * Builds the outing-plan RequestInfos on the O2ORequestBuilder base: categories need no params,
 * saving sends the plan, and cancelling sends the scene id.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * The outing plan requests: the filter categories, and saving or cancelling a scene's plan.
 */
public class OutdoorPlanRequester extends O2ORequestBuilder {

    public OutdoorPlanRequester(Context context) {
        super(context);
    }

    public RequestInfo getCategoryRequest(Context context) {
        // This request carries no parameters, only the plan/categories URL.
        return request("plan/categories");
    }

    /**
     * Sends the plan as JSON text under "route_data".
     */
    public RequestInfo getSavePlanRequest(Context context, JSONObject plan) {
        RequestInfo request = request("plan/save");
        // A null plan is sent as empty text instead of being left out.
        request.params.put("route_data", plan == null ? "" : plan.toString());
        return request;
    }

    public RequestInfo getCancelPlanRequest(Context context, String sceneId) {
        RequestInfo request = request("plan/cancel");
        request.params.put("scene_id", sceneId);
        return request;
    }
}
