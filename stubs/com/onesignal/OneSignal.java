// Stand-in for the OneSignal push SDK, which no reachable registry serves. No push service is
// here: init keeps the opened-notification handler in notificationOpenedHandler, through which a
// test opens a push.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {
    public static NotificationOpenedHandler notificationOpenedHandler;

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        private OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;
        private NotificationOpenedHandler openedHandler;
        private boolean unsubscribeWhenDisabled;

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            displayOption = option;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            unsubscribeWhenDisabled = set;
            return this;
        }

        /**
         * Only stores the handler and logs; OneSignal's init also registers the device for push.
         */
        public void init() {
            notificationOpenedHandler = openedHandler;
            Log.i("OneSignal", "init " + displayOption + ", unsubscribeWhenNotificationsAreDisabled=" + unsubscribeWhenDisabled);
        }
    }
}
