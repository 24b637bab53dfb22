// Stand-in for the Facebook SDK login (com.facebook.android:facebook-login), which is not taken from
// the registry here (see README.md). It only lets the app's code run.
// The "me" request answers, on the main thread, the requested fields of the account that the
// access token carries: id, name, email, and picture as {"data": {"url": ...}}.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    /**
     * Unlike the Facebook SDK, which sends this request to the Graph API over the network, this
     * stub sends nothing and builds the answer from values held in the access token.
     */
    public void executeAsync() {
        final String fields = parameters.getString("fields");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (accessToken == null) {
                    callback.onCompleted(null, new GraphResponse(null,
                            "An active access token must be used to query information about the current user."));
                    return;
                }
                JSONObject me = answer(fields);
                callback.onCompleted(me, new GraphResponse(me, null));
            }
        });
    }

    private JSONObject answer(String fields) {
        List<String> names = fields == null ? defaultFields() : fieldNames(fields);
        JSONObject me = new JSONObject();
        try {
            for (String name : names) {
                if (name.equals("id")) {
                    putIfKnown(me, "id", accessToken.userId);
                } else if (name.equals("name")) {
                    putIfKnown(me, "name", accessToken.name);
                } else if (name.equals("email")) {
                    putIfKnown(me, "email", accessToken.email);
                } else if (name.equals("picture") && accessToken.pictureUrl != null) {
                    // The stub returns only the url and ignores size modifiers, while the Graph
                    // API honours them and also returns width, height and is_silhouette.
                    me.put("picture", new JSONObject().put("data",
                            new JSONObject().put("url", accessToken.pictureUrl)));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return me;
    }

    private static List<String> defaultFields() {
        List<String> names = new ArrayList<String>();
        names.add("id");
        names.add("name");
        return names;
    }

    /** "id,name,picture.width(120).height(120)" -> id, name, picture (modifiers dropped). */
    private static List<String> fieldNames(String fields) {
        List<String> names = new ArrayList<String>();
        int depth = 0;
        StringBuilder field = new StringBuilder();
        for (int i = 0; i <= fields.length(); i++) {
            char c = i < fields.length() ? fields.charAt(i) : ',';
            if (c == '(' || c == '{') {
                depth++;
            } else if (c == ')' || c == '}') {
                depth--;
            } else if (c == ',' && depth == 0) {
                String name = field.toString().trim().split("[.({]", 2)[0];
                if (!name.isEmpty()) {
                    names.add(name);
                }
                field.setLength(0);
                continue;
            }
            field.append(c);
        }
        return names;
    }

    private static void putIfKnown(JSONObject object, String key, String value) throws JSONException {
        if (value != null) {
            object.put(key, value);
        }
    }
}
