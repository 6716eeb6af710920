// Stand-in for the AppsFlyer SDK, which no reachable registry serves. No attribution server
// answers here, so startTracking brings no conversion answer: a test plays that server by
// calling conversionListener, the listener registered last. Calls are logged under "AppsFlyerLib".
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import java.util.Random;

public class AppsFlyerLib {
    private static AppsFlyerLib instance;

    public AppsFlyerConversionListener conversionListener;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) instance = new AppsFlyerLib();
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.i("AppsFlyerLib", "init");
        conversionListener = listener;
        return this;
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        conversionListener = listener;
    }

    public void unregisterConversionListener() {
        conversionListener = null;
    }

    public void sendDeepLinkData(Activity activity) {
        Log.i("AppsFlyerLib", "sendDeepLinkData " + activity.getIntent().getData());
    }

    /** An id made once per install and kept in the app's preferences. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            prefs.edit().putString("uid", uid).commit();
        }
        return uid;
    }

    public void startTracking(Application application, String devKey) {
        Log.i("AppsFlyerLib", "startTracking");
    }
}
