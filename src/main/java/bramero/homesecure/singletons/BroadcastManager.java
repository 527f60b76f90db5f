/*
 * Sends app-wide broadcast intents that carry only an action string, through one lazily created
 * shared instance; the three ACTION constants are the action names callers pass to
 * broadcastMessage.
 */
package bramero.homesecure.singletons;

import android.content.Context;
import android.content.Intent;

/**
 * Singleton class for broadcasting messages within the app.
 */
public class BroadcastManager {
    private static BroadcastManager broadcastManager;

    public static String ACTION_LOG_UPDATE = "LOG_UPDATE_NOTIFICATION";
    public static String ACTION_ALARM_STATUS = "ALARM_STATUS_NOTIFICATION";
    public static String ACTION_ADDITIONAL_ALARM_TYPE = "ADDITIONAL_ALARM_NOTIFICATION";

    /**
     * Synchronized so that concurrent first calls still create just one instance.
     */
    public synchronized static BroadcastManager getInstance() {
        if(broadcastManager == null)
            broadcastManager = new BroadcastManager();
        return broadcastManager;
    }

    /**
     * private constructor to enforce singleton pattern
     */
    private BroadcastManager() {}

    public void broadcastMessage(Context context, String strAction) {
        // The intent has no extras or explicit target, so its action is the only thing a receiver
        // can match on.
        Intent notificationIntent = new Intent();
        notificationIntent.setAction(strAction);
        context.sendBroadcast(notificationIntent);
    }
}
