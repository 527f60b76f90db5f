/*
 * Reads app settings from the default SharedPreferences through one lazily created shared
 * instance, and the PREFERENCE_ constants are the keys it and its callers use. Settings are held
 * as strings, so the numeric getters parse them on every call. The preferences object is bound
 * once, from the context given to the first getInstance call, and later calls return that same
 * instance whatever context they pass.
 */
package bramero.homesecure.singletons;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * singleton class to manage setting preferences from SharedPreferences
 */
public class SettingsManager {

    private static SettingsManager settingsManager;
    private SharedPreferences sharedpreferences;
    private String TAG = SettingsManager.class.getSimpleName();

    public static String PREFERENCE_ALARM_TYPE = "alarm_type_preference";
    public static String PREFERENCE_PHONE_NUMBER = "phone_number_preference";
    public static String PREFERENCE_PASSCODE = "alarm_code_preference";
    public static String PREFERENCE_LOG_DISPLAY_LIMIT = "log_display_limit";
    public static String PREFERENCE_CLEAR_LOGS = "button_clear_logs";
    public static String PREFERENCE_EMAIL_LOGS = "button_email_logs";
    public static String PREFERENCE_ADD_ALARM_TYPE = "button_add_alarm_type";
    public static String PREFERENCE_EDIT_ALARM_TYPE = "button_edit_alarm_type";
    public static String PREFERENCE_EDIT_ZONE = "button_edit_zones";

    /**
     * method to get the single instance of this class
     * @param context current context of calling activity
     * @return instance of this class
     */
    public synchronized static SettingsManager getInstance(Context context) {
        // Only the first caller's context is used; any later context argument is ignored.
        if(settingsManager == null)
            settingsManager = new SettingsManager(context);
        return settingsManager;
    }

    /**
     * private constructor to enforce singleton pattern
     */
    private SettingsManager(Context context) {
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * commit writes the change synchronously on the calling thread before returning.
     */
    private void putInt(String KEY, int VALUE){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt(KEY, VALUE);
        editor.commit();
    }

    private void putString(String KEY, String VALUE){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(KEY, VALUE);
        editor.commit();
    }

    public String getPreference(String preference) {
        // A key that has never been set yields an empty string.
        return sharedpreferences.getString(preference,"");
    }

    public int getAlarmType() {
        // An unset key yields the default "-1", which parses to -1. A non-numeric stored value
        // throws NumberFormatException, since no catch is done here.
        return  Integer.valueOf(sharedpreferences.getString(PREFERENCE_ALARM_TYPE,"-1"));
    }

    public String getPassCode() {
        return sharedpreferences.getString(PREFERENCE_PASSCODE,"");
    }

    public String getPhoneNumber() {
        return sharedpreferences.getString(PREFERENCE_PHONE_NUMBER,"");
    }

    /**
     * Starts at 50 so that both a missing key and a failed parse end with 50.
     */
    public int getLogDisplayLimit() {
        int nLogDisplayLimit = 50;

        try {
            // A missing key parses the default "50" and returns 50. A stored "200" returns 200. A
            // stored "abc" throws, is caught below and leaves 50.
            nLogDisplayLimit = Integer.valueOf(sharedpreferences.getString(PREFERENCE_LOG_DISPLAY_LIMIT, String.valueOf(nLogDisplayLimit)));
        } catch(Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return nLogDisplayLimit;
    }
}
