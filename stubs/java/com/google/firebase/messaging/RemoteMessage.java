// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which is not taken
// from the registry here (see README.md). It only lets the app's code run: a push message built from
// the push's data map.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new LinkedHashMap<String, String>(data));
    }

    /** The push's data payload, key to value. */
    public Map<String, String> getData() {
        return data;
    }
}
