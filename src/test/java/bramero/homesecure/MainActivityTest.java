/*
 * Drives MainActivity under Robolectric through each of its tabs. It checks the pager titles and
 * Settings menu item, the Status tab following the newest inbound SMS and its zone, the Commands
 * tab sending a masked SMS through SmsManager and logging it, and the Logs tab listing the newest
 * entries within the display limit. Each test starts from fresh singletons, so only the data
 * source's seed data exists. Data is written straight through SQLiteDataSource or
 * SharedPreferences, and the UI then refreshes on a broadcast, a pause and resume, or a new
 * activity. Anything posted to the main looper shows only after the looper is idled.
 */
package bramero.homesecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import bramero.homesecure.db.data.Alarm;
import bramero.homesecure.db.data.SMSLog;
import bramero.homesecure.singletons.BroadcastManager;
import bramero.homesecure.singletons.SQLiteDataSource;
import bramero.homesecure.singletons.SettingsManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private SQLiteDataSource dataSource;
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        // Must run before getInstance, or the data source built for an earlier test's application
        // would be handed back.
        TestSupport.resetSingletons();
        dataSource = SQLiteDataSource.getInstance(RuntimeEnvironment.getApplication());
        // Values written here reach the app's settings, as the command tests show when a stored
        // alarm type changes the buttons.
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launchShowsThreeTabsAndOpensSettings() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        ViewPager viewPager = activity.findViewById(R.id.viewpager);
        assertEquals(3, viewPager.getAdapter().getCount());
        assertEquals("Status", viewPager.getAdapter().getPageTitle(0));
        assertEquals("Commands", viewPager.getAdapter().getPageTitle(1));
        assertEquals("Logs", viewPager.getAdapter().getPageTitle(2));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_bar_settings));
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void statusShowsTheLastReceivedSmsAndItsZone() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // With no inbound SMS logged yet, both status fields fall back to Unknown.
        assertEquals("Unknown", text(activity, R.id.tvStatus));
        assertEquals("Unknown", text(activity, R.id.tvTimeStamp));

        // Brackets in a zone identifier are plain text.
        dataSource.insertZone("Zone 3 (Back door)", "Back door");
        // Two zones, so the status has to pick the one whose identifier appears in the SMS text.
        dataSource.insertZone("Zone 4 (Garage)", "Garage");
        dataSource.insertSMSLog("+15551234567", "Alarm! Zone 4 (Garage) open", true);
        // This outbound entry is newer than the inbound one yet must not show, so the Status tab
        // reads only inbound entries.
        dataSource.insertSMSLog("+15551234567", "Arm Command (1)", false);
        // The inbound row is the first logged, so its smslogid is 1 and its timestamp becomes
        // 15:00 plus 60 seconds, the 15:01:00 checked below.
        logEveryMinuteFrom3pm();
        // The Status tab refreshes on this broadcast, and idling the main looper is what delivers
        // it.
        BroadcastManager.getInstance().broadcastMessage(activity, BroadcastManager.ACTION_ALARM_STATUS);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Alarm! Zone 4 (Garage) open", text(activity, R.id.tvStatus));
        assertEquals("2026-01-01 15:01:00", text(activity, R.id.tvTimeStamp));
        TextView zone = activity.findViewById(R.id.tvZoneFriendly);
        assertEquals("Garage", zone.getText().toString());
        // The friendly zone name must be placed inside the alarm status layout.
        assertSame(activity.findViewById(R.id.llAlarmStatus), zone.getParent());
    }

    @Test
    public void commandsNeedAnAlarmThenSendItsMaskedSms() throws InterruptedException {
        // Keeping the controller lets the test pause and resume the same activity later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup commandLayout = controller.get().findViewById(R.id.commandLayout);
        // With no alarm type stored, the command layout's first child is this prompt rather than
        // the button grid.
        assertEquals("No ALARM selected. Please select one in \"Settings\".",
                ((TextView) commandLayout.getChildAt(0)).getText().toString());

        // commit writes synchronously, so the values are in place before the resume reads them.
        preferences.edit()
                .putString(SettingsManager.PREFERENCE_ALARM_TYPE, String.valueOf(dataSource.getAlarmID("King Pigeon", "S100")))
                .putString(SettingsManager.PREFERENCE_PHONE_NUMBER, "+15551234567")
                .putString(SettingsManager.PREFERENCE_PASSCODE, "1234")
                .commit();
        // Pausing and resuming makes the Commands tab rebuild from the new preferences.
        controller.pause().resume();

        // King Pigeon S100 has Arm, Disarm and Status, and no Home or Cancel.
        ViewGroup grid = (ViewGroup) ((ViewGroup) commandLayout.getChildAt(0)).getChildAt(0);
        assertEquals(3, grid.getChildCount());
        // The buttons run Arm, Disarm, Status, so the second one is Disarm.
        tap(grid.getChildAt(1));

        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+15551234567", sent.getDestinationAddress());
        // The mask with passcode 1234 and the Disarm code BB gives 1234BB.
        assertEquals("1234BB", sent.getText());
        SMSLog log = dataSource.getSMSLogLastEntry(false);
        // The log records the command name and code but not the passcode.
        assertEquals("Disarm Command (BB)", log.getSmstext());
        assertEquals("+15551234567", log.getPhonenumber());
    }

    @Test
    public void aFailedSendShowsTheProblemDialogAndLogsNothing() throws InterruptedException {
        Alarm alarm = new Alarm();
        alarm.setAlarmMake("Acme");
        alarm.setAlarmModel("X1");
        // An empty mask makes an empty SMS, which SmsManager refuses.
        alarm.setCommandMask("");
        alarm.setArmCommand("");
        alarm.setDisarmCommand("");
        alarm.setHomeCommand("");
        alarm.setCancelCommand("");
        alarm.setStatusCommand("status");
        // Stored before launch, so the Commands tab is built for this type when the activity
        // starts.
        dataSource.insertAlarm(alarm);
        preferences.edit()
                .putString(SettingsManager.PREFERENCE_ALARM_TYPE, String.valueOf(dataSource.getAlarmID("Acme", "X1")))
                .putString(SettingsManager.PREFERENCE_PHONE_NUMBER, "+15551234567")
                .putString(SettingsManager.PREFERENCE_PASSCODE, "1234")
                .commit();
        // Launched only after the preferences point at the new type.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        ViewGroup commandLayout = activity.findViewById(R.id.commandLayout);
        ViewGroup grid = (ViewGroup) ((ViewGroup) commandLayout.getChildAt(0)).getChildAt(0);
        tap(grid.getChildAt(0));

        // The problem dialog reports the failed send, and the empty log shows that nothing was
        // recorded for it.
        assertEquals("Oops, there seems to be a problem.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(0, dataSource.getSMSLogs(0).size());
    }

    @Test
    public void logsShowTheNewestSmsUpToTheDisplayLimit() {
        // The limit is stored as text, as an edit-text preference keeps it.
        preferences.edit().putString(SettingsManager.PREFERENCE_LOG_DISPLAY_LIMIT, "2").commit();
        dataSource.insertSMSLog("+15551234567", "first", false);
        dataSource.insertSMSLog("+15551234567", "second", true);
        dataSource.insertSMSLog("+15551234567", "third", false);
        // The third row gets smslogid 3 and 15:03:00, making it the newest.
        logEveryMinuteFrom3pm();

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup table = activity.findViewById(R.id.smsLogsTable);
        // Each entry is a row and a separator line.
        assertEquals(4, table.getChildCount());
        // Only two entries fit the limit, newest first, so "first" is not shown.
        assertEquals("third", entryText(table, 0));
        // The timestamp is the first view inside the row's second child.
        assertEquals("2026-01-01 15:03:00", ((TextView) ((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(1)).getChildAt(0)).getText().toString());
        assertEquals("second", entryText(table, 1));

        dataSource.insertSMSLog("+15551234567", "fourth", true);
        // After a fourth entry and the log broadcast, the table still holds two entries, with
        // "fourth" on top.
        BroadcastManager.getInstance().broadcastMessage(activity, BroadcastManager.ACTION_LOG_UPDATE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, table.getChildCount());
        assertEquals("fourth", entryText(table, 0));
    }

    /** Spaces the logged SMS a minute apart from 15:00 local time on 2026-01-01, so that none tie on their timestamp. */
    private void logEveryMinuteFrom3pm() {
        // Calendar months are zero-based, hence the JANUARY constant; dividing the local-time
        // millis by 1000 gives the epoch seconds that 'unixepoch' expects.
        Calendar threePm = new GregorianCalendar(2026, Calendar.JANUARY, 1, 15, 0, 0);
        // Each row's timestamp becomes the base plus smslogid minutes, so row 1 reads 15:01:00 and
        // row 3 reads 15:03:00.
        dataSource.getWritableDatabase().execSQL("UPDATE smslog SET timestamp = datetime(? + smslogid * 60, 'unixepoch')",
                new Object[] { threePm.getTimeInMillis() / 1000 });
    }

    /** Taps a command button and waits for the sending spinner, which closes itself after about a second. */
    private void tap(View button) throws InterruptedException {
        button.performClick();
        // The spinner is the first dialog shown after the click.
        ProgressDialog spinner = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        // Up to 50 rounds of 100 ms, about five seconds, idling the main looper each round so that
        // the spinner's close can run.
        for (int i = 0; i < 50 && spinner.isShowing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the spinner is still open after the wait.
        assertFalse(spinner.isShowing());
    }

    private String entryText(ViewGroup table, int entry) {
        // Each row is followed by its separator, so entry n is child 2n.
        ViewGroup row = (ViewGroup) table.getChildAt(entry * 2);
        // The message text is the row's last child.
        return ((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString();
    }
}
