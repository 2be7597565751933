// Stand-in for the Graph API: answers from graph, path to object, as the server would hold it.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {
    public static JSONObject graph = new JSONObject();
    private final String graphPath;
    private Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    GraphRequest(String graphPath, Callback callback) {
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest("/me", response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(graphPath, callback);
    }

    /**
     * The parameters are dropped in this stub, unlike the Facebook SDK, which sends them with the
     * request.
     */
    public void setParameters(Bundle parameters) {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new GraphResponse(graph.optJSONObject(graphPath))));
    }
}
