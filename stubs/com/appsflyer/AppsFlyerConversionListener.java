// Stand-in for the AppsFlyer SDK's conversion listener (the SDK is not served by a reachable
// registry). Java, so that Kotlin callers may override it with either nullability.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
