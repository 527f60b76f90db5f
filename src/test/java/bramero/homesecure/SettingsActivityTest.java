/*
 * Opens SettingsActivity under Robolectric and drives its PreferenceFragment directly. It checks
 * that the alarm-type list is filled from the database and that each preference summarises its
 * value. It also checks that a new log display limit broadcasts a log update, and that the email
 * and clear-logs preferences act on the SMS log. Values change through the preference setters, and
 * clicks go through TestSupport.click, which calls the click listener without any view.
 */
package bramero.homesecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import bramero.homesecure.singletons.BroadcastManager;
import bramero.homesecure.singletons.SQLiteDataSource;
import bramero.homesecure.singletons.SettingsManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SQLiteDataSource dataSource;
    private SettingsActivity activity;
    private PreferenceFragment settings;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        dataSource = SQLiteDataSource.getInstance(RuntimeEnvironment.getApplication());
        // setupActivity runs the full lifecycle, so the fragment exists before settingsOf looks it
        // up.
        activity = Robolectric.setupActivity(SettingsActivity.class);
        settings = TestSupport.settingsOf(activity);
    }

    @Test
    public void settingsListTheAlarmTypesAndSummariseEachValue() {
        ListPreference alarmType = (ListPreference) settings.findPreference(SettingsManager.PREFERENCE_ALARM_TYPE);
        Preference editAlarmType = settings.findPreference(SettingsManager.PREFERENCE_EDIT_ALARM_TYPE);
        // The entries are the seeded types in make order.
        assertEquals(Arrays.asList("Focus ST-IIIB", "King Pigeon S100", "Wolf-Guard M3X"),
                Arrays.asList(alarmType.getEntries()));
        // No type is chosen yet, so the summary asks for one and editing a type stays disabled.
        assertEquals("Not defined, please update.", alarmType.getSummary());
        assertFalse(editAlarmType.isEnabled());
        assertEquals("Not defined, please update.",
                settings.findPreference(SettingsManager.PREFERENCE_PHONE_NUMBER).getSummary());
        // With nothing stored, the summary shows the default limit of 50.
        assertEquals("Maximum log entries to display (50).",
                settings.findPreference(SettingsManager.PREFERENCE_LOG_DISPLAY_LIMIT).getSummary());

        // The value is the alarm's id as text, the same form MainActivityTest stores in the
        // preferences.
        alarmType.setValue(String.valueOf(dataSource.getAlarmID("Wolf-Guard", "M3X")));
        // The id is turned back into make and model for the summary.
        assertEquals("Wolf-Guard M3X", alarmType.getSummary());
        assertTrue(editAlarmType.isEnabled());

        EditTextPreference passcode = (EditTextPreference) settings.findPreference(SettingsManager.PREFERENCE_PASSCODE);
        passcode.setText("1234");
        // The passcode never appears in its summary.
        assertEquals("Hidden", passcode.getSummary());

        EditTextPreference phoneNumber = (EditTextPreference) settings.findPreference(SettingsManager.PREFERENCE_PHONE_NUMBER);
        phoneNumber.setText("+15551234567");
        assertEquals("+15551234567", phoneNumber.getSummary());

        EditTextPreference logLimit = (EditTextPreference) settings.findPreference(SettingsManager.PREFERENCE_LOG_DISPLAY_LIMIT);
        logLimit.setText("20");
        assertEquals("Maximum log entries to display (20).", logLimit.getSummary());
        // Because get(0) is checked, the earlier alarm-type, passcode and phone changes must send
        // no broadcast ahead of this one.
        assertEquals(BroadcastManager.ACTION_LOG_UPDATE,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void emailLogsOffersAnEmailWithALinePerLoggedSms() {
        dataSource.insertSMSLog("+15551234567", "Arm Command (AA)", false);
        dataSource.insertSMSLog("+15551234567", "System armed", true);

        TestSupport.click(settings, SettingsManager.PREFERENCE_EMAIL_LOGS);

        // The email goes through a chooser, whose wrapped intent is the ACTION_SEND.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        // The subject begins with today's date as year/month/day.
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).matches("\\d{4}/\\d\\d/\\d\\d : Home Secure SMS Logs"));
        String text = email.getStringExtra(Intent.EXTRA_TEXT);
        // Two logged SMS give exactly two lines.
        assertEquals(2, text.split("\n").length);
        // The false flag reads as Outbound and the true flag as Inbound.
        assertTrue(text.contains("Direction : Outbound;  Message : Arm Command (AA)"));
        assertTrue(text.contains("Direction : Inbound;  Message : System armed"));
    }

    @Test
    public void clearLogsEmptiesTheLogOnlyOnYes() {
        dataSource.insertSMSLog("+15551234567", "System armed", true);

        TestSupport.click(settings, SettingsManager.PREFERENCE_CLEAR_LOGS);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button leaves the log untouched.
        assertEquals(1, dataSource.getSMSLogs(0).size());

        TestSupport.click(settings, SettingsManager.PREFERENCE_CLEAR_LOGS);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The clear and its broadcast show only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dataSource.getSMSLogs(0).size());
        assertEquals(BroadcastManager.ACTION_LOG_UPDATE,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
