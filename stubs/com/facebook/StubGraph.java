/*
 * Stand-in for the Facebook SDK (com.facebook), a sign-in service that cannot be reached here.
 * The graph behind the Graph API: users and their friends, given by the run with
 * load(json), and the tokens the login screen issued with the permissions each grants. It answers
 * GET /{id|me} (fields parameter, default id,name), GET /{id|me}/friends in pages of page_size
 * (friends only while user_friends is granted) and DELETE /me/permissions/{name}; a request with
 * no token or one it did not issue, or any other, gets an error with a null JSON object.
 */
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class StubGraph {
    private static final String OFFSET = "offset";

    private static JSONObject users = new JSONObject();
    private static JSONObject friends = new JSONObject();
    private static int pageSize = 25;
    /** The tokens issued: the user each signs in, and the permissions each grants. */
    private static final Map<String, String> tokenUser = new HashMap<>();
    private static final Map<String, Set<String>> tokenGrants = new HashMap<>();

    /**
     * {"users":{"<id>":{"name":..,"gender":..,..}}, "friends":{"<id>":["<id>",..]},
     * "page_size":n}. Replaces the graph and forgets every token issued before.
     */
    public static synchronized void load(String json) throws JSONException {
        JSONObject graph = new JSONObject(json);
        users = graph.getJSONObject("users");
        friends = graph.optJSONObject("friends") == null ? new JSONObject() : graph.getJSONObject("friends");
        pageSize = graph.optInt("page_size", 25);
        tokenUser.clear();
        tokenGrants.clear();
    }

    /** A new token for the user with these permissions, or null for a user not in the graph. */
    static synchronized String issueToken(String userId, List<String> granted) {
        if (!users.has(userId)) {
            return null;
        }
        String token = UUID.randomUUID().toString();
        tokenUser.put(token, userId);
        tokenGrants.put(token, new HashSet<>(granted));
        return token;
    }

    static synchronized GraphResponse answer(GraphRequest request) {
        String token = request.accessToken == null ? null : request.accessToken.getToken();
        String me = token == null ? null : tokenUser.get(token);
        if (me == null) {
            return new GraphResponse(null, null, "an active access token must be used");
        }
        String[] parts = request.graphPath.replaceAll("^/+", "").split("/");
        String id = "me".equals(parts[0]) ? me : parts[0];
        JSONObject user = users.optJSONObject(id);
        try {
            if (user == null) {
                return new GraphResponse(null, null, "unknown object " + parts[0]);
            }
            if (request.httpMethod == HttpMethod.DELETE && parts.length == 3 && id.equals(me)
                    && "permissions".equals(parts[1])) {
                tokenGrants.get(token).remove(parts[2]);
                return new GraphResponse(new JSONObject().put("success", true), null, null);
            }
            if (request.httpMethod == HttpMethod.GET && parts.length == 1) {
                return new GraphResponse(fields(id, user, request.parameters.getString("fields", "id,name")), null, null);
            }
            if (request.httpMethod == HttpMethod.GET && parts.length == 2 && "friends".equals(parts[1])) {
                return friendsPage(request, id, tokenGrants.get(token).contains("user_friends"));
            }
        } catch (JSONException e) {
            return new GraphResponse(null, null, e.getMessage());
        }
        return new GraphResponse(null, null, "unsupported request " + request.httpMethod + " " + request.graphPath);
    }

    private static JSONObject fields(String id, JSONObject user, String fields) throws JSONException {
        JSONObject out = new JSONObject();
        for (String field : fields.split(",")) {
            field = field.trim();
            if ("id".equals(field)) {
                out.put("id", id);
            } else if (user.has(field)) {
                out.put(field, user.get(field));
            }
        }
        return out;
    }

    private static GraphResponse friendsPage(GraphRequest request, String id, boolean allowed)
            throws JSONException {
        JSONArray all = allowed && friends.has(id) ? friends.getJSONArray(id) : new JSONArray();
        int offset = request.parameters.getInt(OFFSET, 0);
        int end = Math.min(offset + pageSize, all.length());
        JSONArray data = new JSONArray();
        for (int i = offset; i < end; i++) {
            String friendId = all.getString(i);
            data.put(fields(friendId, users.getJSONObject(friendId), "id,name"));
        }
        GraphRequest next = null;
        if (end < all.length()) {
            Bundle params = new Bundle();
            params.putInt(OFFSET, end);
            next = new GraphRequest(request.accessToken, request.graphPath, params, HttpMethod.GET, null);
        }
        return new GraphResponse(new JSONObject().put("data", data), next, null);
    }
}
