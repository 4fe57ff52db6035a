/*
 * Stand-in for the Facebook SDK (com.facebook), a sign-in service that cannot be reached here.
 * The answer to a GraphRequest: its JSON (null on an error) and, for a paged list
 * with more to come, the request for the next page.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    public enum PagingDirection {
        NEXT
    }

    private final JSONObject jsonObject;
    private final GraphRequest nextPage;
    private final String error;

    GraphResponse(JSONObject jsonObject, GraphRequest nextPage, String error) {
        this.jsonObject = jsonObject;
        this.nextPage = nextPage;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public GraphRequest getRequestForPagedResults(PagingDirection direction) {
        return nextPage;
    }

    @Override
    public String toString() {
        return "{Response: json=" + jsonObject + ", error=" + error + "}";
    }
}
