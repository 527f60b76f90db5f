/*
 * Shows the app's preference screen and keeps each preference's summary text in step with the
 * values SettingsManager stores. SettingsActivity only hosts SettingsFragment. The fragment loads
 * the preference XML, fills the alarm-type list from the alarm rows in SQLiteDataSource, and wires
 * click handlers that open the setup screens, email the SMS log or clear it. Summaries are set
 * once at creation and then refreshed whenever a shared preference changes while the fragment is
 * resumed. The additional-alarm-type broadcast is sent after an alarm is saved in
 * SetupAlarmActivity, and it rebuilds the list so new or renamed alarms appear without reopening
 * settings.
 */
package bramero.homesecure;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.Menu;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import bramero.homesecure.db.data.Alarm;
import bramero.homesecure.db.data.SMSLog;
import bramero.homesecure.singletons.BroadcastManager;
import bramero.homesecure.singletons.SQLiteDataSource;
import bramero.homesecure.singletons.SettingsManager;

public class SettingsActivity extends PreferenceActivity {
    private String TAG = SettingsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment replaces the activity's root content view, so no layout resource is
        // inflated for this activity.
        this.getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items inflated lets the options menu be created, but it stays
        // empty.
        return true;
    }

    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Application context, set in onCreate and used for every SettingsManager,
         * SQLiteDataSource, broadcast and intent call below.
         */
        private Context context;


        // Update the list of alarm types if it receives
        private BroadcastReceiver alarmTypeUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The entries are rebuilt before the summary because the summary is found by
                // matching the stored value against the entry values. With stale entries, a newly
                // saved alarm would show the "Not defined" placeholder.
                generateAlarmTypes();
                updateListPreferenceSummary(SettingsManager.PREFERENCE_ALARM_TYPE, true);
            }
        };

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before initiateComponents, since every findPreference lookup there
            // resolves keys defined in this XML.
            addPreferencesFromResource(R.xml.preferences);

            //Register Local Broadcast Listeners
            getActivity().registerReceiver(alarmTypeUpdateReceiver, new IntentFilter(BroadcastManager.ACTION_ADDITIONAL_ALARM_TYPE));

            context = getActivity().getApplicationContext();

            // Runs after context is assigned, because generateAlarmTypes and the summary updates
            // read it.
            initiateComponents();
        }

        @Override
        public void onResume() {
            super.onResume();
            // Paired with the removal in onPause, so onSharedPreferenceChanged only runs while the
            // fragment is in the foreground.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onDestroy() {
            // Alarm Type update listener
            getActivity().unregisterReceiver(alarmTypeUpdateReceiver);

            // Removes the receiver registered in onCreate, giving one register and one unregister
            // over the fragment's life.
            super.onDestroy();
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Dispatches on the changed key, and keys not listed here are ignored. A new log limit
            // is also broadcast as a log update so that receivers of that action can reload with
            // the new limit.
            if (key.equals(SettingsManager.PREFERENCE_LOG_DISPLAY_LIMIT)) {
                updateEditTextPreferenceSummary("Maximum log entries to display (", ").", SettingsManager.PREFERENCE_LOG_DISPLAY_LIMIT, true);
                BroadcastManager.getInstance().broadcastMessage(context, BroadcastManager.ACTION_LOG_UPDATE);
            } else if (key.equals(SettingsManager.PREFERENCE_ALARM_TYPE)) {
                updateListPreferenceSummary(SettingsManager.PREFERENCE_ALARM_TYPE, true);

                // This preference starts disabled in initiateComponents when no alarm type is
                // stored.
                Preference preference = findPreference(SettingsManager.PREFERENCE_EDIT_ALARM_TYPE);
                // An alarm type is now selected, ensure edit is enabled.
                preference.setEnabled(true);
            } else if (key.equals(SettingsManager.PREFERENCE_PHONE_NUMBER)) {
                updateEditTextPreferenceSummary(SettingsManager.PREFERENCE_PHONE_NUMBER, true);
            } else if (key.equals(SettingsManager.PREFERENCE_PASSCODE)) {
                // The passcode summary reads "Hidden" instead of the value, unless nothing is
                // stored yet.
                updateEditTextPreferenceSummary(SettingsManager.PREFERENCE_PASSCODE, false);
            }
        }

        private void updateEditTextPreferenceSummary(String preferenceKey, boolean displaySummary) {
            // With an empty prefix and suffix, the summary is just the stored value or one of the
            // fixed placeholders.
            updateEditTextPreferenceSummary("", "", preferenceKey, displaySummary);
        }

        /**
         * An empty stored value gives the "Not defined" text whatever displaySummary is. Otherwise
         * the summary is the value, or "Hidden". The prefix and suffix wrap either case: a limit
         * of "50" shows "Maximum log entries to display (50).", and an empty one shows "Maximum
         * log entries to display (Not defined, please update.).".
         */
        private void updateEditTextPreferenceSummary(String preSummary, String postSummary, String preferenceKey, boolean displaySummary) {
            EditTextPreference preference = (EditTextPreference) findPreference(preferenceKey);
            String summary = SettingsManager.getInstance(context).getPreference(preferenceKey);
            if (summary.isEmpty()) {
                summary = "Not defined, please update.";
            } else if (!displaySummary) {
                summary = "Hidden";
            }

            preference.setSummary(preSummary + summary + postSummary);
        }

        /**
         * The summary shows the readable entry paired with the stored entry value, not the stored
         * ID. Example: entry values {"1","3"}, entries {"A X","B Y"}, stored "3" gives summary "B
         * Y". No match, or an empty stored value, gives the placeholder.
         */
        private void updateListPreferenceSummary(String preferenceKey, boolean displaySummary) {
            ListPreference preference = (ListPreference) findPreference(preferenceKey);
            String entryValue = SettingsManager.getInstance(context).getPreference(preferenceKey);

            // Stays empty unless a matching entry is found
            String summary = "";
            CharSequence[] entryValues = preference.getEntryValues();

            // Match the configured selection to the Settings Manager
            for (int i = 0; i < entryValues.length; i++) {
                if (entryValues[i].equals(entryValue)) {
                    summary = String.valueOf(preference.getEntries()[i]);
                    // The first matching index wins.
                    break;
                }
            }
            if (summary.isEmpty()) {
                summary = "Not defined, please update.";
            } else if (!displaySummary) {
                summary = "Hidden";
            }
            preference.setSummary(summary);
        }

        /**
         * Order matters here: generateAlarmTypes has to fill the entry values before
         * updateListPreferenceSummary below reads them.
         */
        private void initiateComponents() {
            // Populate available alarm types
            generateAlarmTypes();

            Preference emailLogsButton = findPreference(SettingsManager.PREFERENCE_EMAIL_LOGS);
            emailLogsButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    triggerEmailLogs();
                    return true;
                }
            });
            Preference clearLogsButton = findPreference(SettingsManager.PREFERENCE_CLEAR_LOGS);
            clearLogsButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    triggerClearSMSLogDialog();
                    return true;
                }
            });

            Preference addAlarmType = findPreference(SettingsManager.PREFERENCE_ADD_ALARM_TYPE);
            addAlarmType.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // No extra is passed, so SetupAlarmActivity falls back to ID -1 and opens a
                    // blank alarm for insertion.
                    Intent iAlarmSetupActivity = new Intent(context, SetupAlarmActivity.class);
                    startActivity(iAlarmSetupActivity);
                    return true;
                }
            });

            Preference editZone = findPreference(SettingsManager.PREFERENCE_EDIT_ZONE);
            editZone.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent iZoneSetupActivity = new Intent(context, SetupZoneActivity.class);
                    startActivity(iZoneSetupActivity);
                    return true;
                }
            });

            Preference editAlarmType = findPreference(SettingsManager.PREFERENCE_EDIT_ALARM_TYPE);
            editAlarmType.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent iAlarmSetupActivity = new Intent(context, SetupAlarmActivity.class);
                    // Passes the stored alarm type so the setup screen loads that alarm's fields
                    // and saves as an update.
                    iAlarmSetupActivity.putExtra(SetupAlarmActivity.BUNDLE_ALARM_TYPE_KEY, SettingsManager.getInstance(context).getAlarmType());
                    startActivity(iAlarmSetupActivity);
                    return true;
                }
            });

            updateListPreferenceSummary(SettingsManager.PREFERENCE_ALARM_TYPE, true);
            updateEditTextPreferenceSummary(SettingsManager.PREFERENCE_PHONE_NUMBER, true);
            updateEditTextPreferenceSummary(SettingsManager.PREFERENCE_PASSCODE, false);
            updateEditTextPreferenceSummary("Maximum log entries to display (", ").", SettingsManager.PREFERENCE_LOG_DISPLAY_LIMIT, true);

            // Editing is only possible once an alarm type has been selected
            String alarmType = SettingsManager.getInstance(context).getPreference(SettingsManager.PREFERENCE_ALARM_TYPE);
            // This is the only place the enabled state is set from stored data. Afterwards,
            // onSharedPreferenceChanged can only enable it.
            if(!alarmType.isEmpty()){
                editAlarmType.setEnabled(true);
            } else {
                editAlarmType.setEnabled(false);
            }


        }

        /**
         * Builds two parallel arrays from the alarm rows. Entries are the full descriptions, and
         * entry values are the alarm IDs as strings. The ID strings are what the list preference
         * stores and what updateListPreferenceSummary matches. Example: alarms with IDs 1 and 3
         * give entry values {"1","3"}. No alarms give empty arrays, so the summary falls back to
         * the placeholder.
         */
        private void generateAlarmTypes() {
            ListPreference alarmTypes = (ListPreference) findPreference(SettingsManager.PREFERENCE_ALARM_TYPE);
            List<Alarm> alarmList = SQLiteDataSource.getInstance(context).getAlarms();

            CharSequence[] entries = new String[alarmList.size()];
            CharSequence[] entryValues = new String[alarmList.size()];

            int counter = 0;
            Iterator<Alarm> iterator = alarmList.iterator();
            while (iterator.hasNext()) {
                Alarm alarm = iterator.next();
                entries[counter] = alarm.getFullDescription();
                entryValues[counter] = String.valueOf(alarm.getAlarmID());
                counter++;
            }

            alarmTypes.setEntries(entries);
            alarmTypes.setEntryValues(entryValues);
        }


        /**
         * "Yes" clears the SMS log through SQLiteDataSource, then broadcasts a log update so
         * listeners can reload. "Cancel" only dismisses the dialog.
         */
        private void triggerClearSMSLogDialog() {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

            alertDialog.setTitle("Clear SMS Log");
            alertDialog.setMessage("This will clear your entire SMS Log as well as last known status. Are you sure?");
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SQLiteDataSource.getInstance(context).clearSMSLog();
                    BroadcastManager.getInstance().broadcastMessage(context, BroadcastManager.ACTION_LOG_UPDATE);
                    dialog.dismiss();
                }
            });

            alertDialog.show();
        }

        private void triggerEmailLogs() {
            // The subject starts with the current date in year/month/day form, formatted in the
            // device's default time zone.
            DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

            Intent email = new Intent(Intent.ACTION_SEND);
            email.putExtra(Intent.EXTRA_SUBJECT, dateFormat.format(new Date()) + " : Home Secure SMS Logs");
            StringBuilder message = new StringBuilder();
            // Each SMSLog returned for argument 0 becomes one line of the body, in the order the
            // list gives them.
            Iterator<SMSLog> iterator = SQLiteDataSource.getInstance(context).getSMSLogs(0).iterator();
            while (iterator.hasNext()) {
                SMSLog smsLog = iterator.next();
                message.append(smsLog.toFriendlyString());
                message.append("\n");
            }
            email.putExtra(Intent.EXTRA_TEXT, message.toString());

            //set the type to 'email'
            email.setType("message/rfc822");

            // The chooser is always shown, rather than sending straight to a default app.
            startActivity(Intent.createChooser(email, "Choose an Email client :"));
        }
    }
}
