// Stand-in for Firebase Remote Config, which no reachable registry serves. There is no Remote
// Config server here: fetchAndActivate makes active the values that a test has put into
// serverValues, and nothing else puts any there; a key never activated reads false.
package com.google.firebase.remoteconfig;

import android.util.Log;
import com.google.android.gms.tasks.Task;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    /** What the server would hand out on the next fetch. */
    public final Map<String, Boolean> serverValues = new HashMap<>();
    private Map<String, Boolean> fetched = new HashMap<>();
    private Map<String, Boolean> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** Makes the last fetched values active. */
    public Task<Boolean> activate() {
        active = new HashMap<>(fetched);
        return new Task<>();
    }

    public Task<Boolean> fetchAndActivate() {
        fetched = new HashMap<>(serverValues);
        Log.i("FirebaseRemoteConfig", "fetched " + fetched);
        return activate();
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(active.get(key));
    }
}
