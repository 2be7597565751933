// Stand-in for the Facebook SDK's profile: id and name of "/me" while a token is current.
package com.facebook;

import org.json.JSONObject;

public class Profile {
    private final String id, name;

    private Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        JSONObject me = GraphRequest.graph.optJSONObject("/me");
        return token == null || token.isExpired() || me == null ? null : new Profile(me.optString("id"), me.optString("name"));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
