/*
 * Feeds SMSReceiver a real SMS_RECEIVED broadcast built from a hex PDU string. It checks that an
 * SMS whose sender matches the configured alarm number is logged as inbound and shown on the
 * Status tab, and that an SMS from any other number leaves the log empty.
 */
package bramero.homesecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bramero.homesecure.db.data.SMSLog;
import bramero.homesecure.singletons.SQLiteDataSource;
import bramero.homesecure.singletons.SettingsManager;

@RunWith(RobolectricTestRunner.class)
public class SMSReceiverTest {

    /** An SMS-DELIVER PDU from +15551234567 with the body "Zone 3 open". */
    private static final String PDU = "00040B915155214365F70000421051010300000BDAB7BB0C9A81DEF0B21B";

    private SQLiteDataSource dataSource;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        dataSource = SQLiteDataSource.getInstance(RuntimeEnvironment.getApplication());
    }

    private void receiveSms(String configuredNumber) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(SettingsManager.PREFERENCE_PHONE_NUMBER, configuredNumber).commit();
        // Two hex characters make one byte, so the array is half the string's length.
        byte[] pdu = new byte[PDU.length() / 2];
        for (int i = 0; i < pdu.length; i++) {
            // parseInt with radix 16 followed by the cast turns values above 127 into their signed
            // byte form.
            pdu[i] = (byte) Integer.parseInt(PDU.substring(2 * i, 2 * i + 2), 16);
        }
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // getMessagesFromIntent reads the message parts from the pdus extra and decodes them by
        // the format extra.
        sms.putExtra("pdus", new Object[]{pdu});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // Idling the main looper is what runs the receiver before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anSmsFromTheAlarmIsLoggedAndShownOnTheStatusTab() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // The configured number is written in another format, so PhoneNumberUtils.compare must
        // still match it to the sender.
        receiveSms("(555) 123-4567");

        SMSLog log = dataSource.getSMSLogLastEntry(true);
        assertEquals("Zone 3 open", log.getSmstext());
        // The log keeps the sender as it arrived, not the configured form.
        assertEquals("+15551234567", log.getPhonenumber());
        assertTrue(log.isInbound());
        assertEquals("Zone 3 open", ((TextView) activity.findViewById(R.id.tvStatus)).getText().toString());
    }

    @Test
    public void anSmsFromAnotherNumberIsLeftAlone() {
        // No activity is started here; the only check is that nothing gets logged.
        receiveSms("+15557654321");

        assertEquals(0, dataSource.getSMSLogs(0).size());
    }
}
