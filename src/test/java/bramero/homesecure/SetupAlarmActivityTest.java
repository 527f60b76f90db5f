/*
 * Checks SetupAlarmActivity, the form that Settings opens to add a new alarm type or edit the
 * chosen one. Saving stores the type through SQLiteDataSource and finishes the activity. A blank
 * model, or a make and model pair that already exists, keeps the form open with an error dialog.
 * Each form is started from the intent that the Settings preference click records, so it gets the
 * same extras as in the app.
 */
package bramero.homesecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import bramero.homesecure.db.data.Alarm;
import bramero.homesecure.singletons.SQLiteDataSource;
import bramero.homesecure.singletons.SettingsManager;

@RunWith(RobolectricTestRunner.class)
public class SetupAlarmActivityTest {

    private SQLiteDataSource dataSource;
    private SettingsActivity settingsActivity;
    private PreferenceFragment settings;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        dataSource = SQLiteDataSource.getInstance(RuntimeEnvironment.getApplication());
        settingsActivity = Robolectric.setupActivity(SettingsActivity.class);
        settings = TestSupport.settingsOf(settingsActivity);
    }

    /** Clicks the Settings preference and opens the SetupAlarmActivity that it starts. */
    private SetupAlarmActivity open(String key) {
        TestSupport.click(settings, key);
        // getNextStartedActivity gives the intent the click started, with whatever extras Settings
        // put on it.
        return Robolectric.buildActivity(SetupAlarmActivity.class,
                shadowOf(settingsActivity).getNextStartedActivity()).setup().get();
    }

    private void type(SetupAlarmActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private String save(SetupAlarmActivity activity) {
        // Idling after the click lets any error dialog appear.
        activity.findViewById(R.id.btnSaveAlarmSetup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // null means no dialog opened, which marks a good save; otherwise the dialog's message is
        // the error.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void aNewAlarmTypeIsSavedAndListedInSettings() {
        SetupAlarmActivity activity = open(SettingsManager.PREFERENCE_ADD_ALARM_TYPE);
        type(activity, R.id.txtAlarmMake, "Acme");
        type(activity, R.id.txtAlarmModel, "X1");
        // Only the mask and the Arm command are filled, and the other commands are left blank.
        type(activity, R.id.txtCommandMask, "#passcode*#command");
        type(activity, R.id.txtArmCommand, "1");

        // No dialog plus a finishing activity means the save went through.
        assertEquals(null, save(activity));
        assertTrue(activity.isFinishing());
        Alarm alarm = dataSource.getAlarm(dataSource.getAlarmID("Acme", "X1"));
        assertEquals("#passcode*#command", alarm.getCommandMask());
        assertEquals("1", alarm.getArmCommand());
        // A command left blank is stored as an empty string.
        assertEquals("", alarm.getDisarmCommand());
        ListPreference alarmType = (ListPreference) settings.findPreference(SettingsManager.PREFERENCE_ALARM_TYPE);
        // The Settings list is refreshed with the new type, which sorts first by make.
        assertEquals(Arrays.asList("Acme X1", "Focus ST-IIIB", "King Pigeon S100", "Wolf-Guard M3X"),
                Arrays.asList(alarmType.getEntries()));
    }

    @Test
    public void aBlankModelAndAnExistingPairAreRefused() {
        SetupAlarmActivity activity = open(SettingsManager.PREFERENCE_ADD_ALARM_TYPE);
        type(activity, R.id.txtAlarmMake, "Focus");
        // Checked with only the make typed, so the blank model is refused.
        assertEquals("Alarm MODEL can not be blank.", save(activity));

        type(activity, R.id.txtAlarmModel, "ST-IIIB");
        // Once the model is filled, the pair matches a seeded type and the duplicate check refuses
        // it.
        assertEquals("\"Focus ST-IIIB\" already exists.", save(activity));
        assertFalse(activity.isFinishing());
        // Still only the three seeded types.
        assertEquals(3, dataSource.getAlarms().size());
    }

    @Test
    public void editingTheChosenAlarmTypeUpdatesIt() {
        int id = dataSource.getAlarmID("King Pigeon", "S100");
        ((ListPreference) settings.findPreference(SettingsManager.PREFERENCE_ALARM_TYPE)).setValue(String.valueOf(id));

        SetupAlarmActivity activity = open(SettingsManager.PREFERENCE_EDIT_ALARM_TYPE);
        // The form opens already filled from the chosen type.
        assertEquals("S100", ((TextView) activity.findViewById(R.id.txtAlarmModel)).getText().toString());
        assertEquals("AA", ((TextView) activity.findViewById(R.id.txtArmCommand)).getText().toString());
        type(activity, R.id.txtArmCommand, "AB");

        assertEquals(null, save(activity));
        assertTrue(activity.isFinishing());
        // The change is saved under the same id and not added as a fourth type, as the count
        // confirms.
        assertEquals("AB", dataSource.getAlarm(id).getArmCommand());
        assertEquals(3, dataSource.getAlarms().size());
    }
}
