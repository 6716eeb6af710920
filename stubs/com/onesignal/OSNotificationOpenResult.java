// Stand-in for OneSignal's opened-notification result, which no reachable registry serves.
package com.onesignal;

/**
 * Carries no fields, unlike OneSignal's.
 */
public class OSNotificationOpenResult {
}
