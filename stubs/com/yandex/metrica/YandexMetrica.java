// Stand-in for the AppMetrica SDK, which no reachable registry serves: its calls are written to
// android.util.Log under "YandexMetrica".
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class YandexMetrica {
    /**
     * Only logs; AppMetrica starts reporting.
     */
    public static void activate(Context context, YandexMetricaConfig config) {
        Log.i("YandexMetrica", "activate " + config.apiKey);
    }

    public static void enableActivityAutoTracking(Application application) {
        Log.i("YandexMetrica", "enableActivityAutoTracking");
    }
}
