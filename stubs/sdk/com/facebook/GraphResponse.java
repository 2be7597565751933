// Stand-in for a Graph API response.
package com.facebook;

import org.json.JSONObject;

/**
 * Holds only the JSON body, while the Facebook SDK's response also carries any request error.
 */
public class GraphResponse {
    public enum PagingDirection { NEXT }

    private final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }

    public JSONObject getJSONObject() {
        return object;
    }

    public GraphRequest getRequestForPagedResults(PagingDirection direction) {
        JSONObject paging = object == null ? null : object.optJSONObject("paging");
        return paging == null || !paging.has("next") ? null : new GraphRequest(paging.optString("next"), null);
    }
}
