package bramero.homesecure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;
import android.util.Log;

import bramero.homesecure.singletons.BroadcastManager;
import bramero.homesecure.singletons.SQLiteDataSource;
import bramero.homesecure.singletons.SettingsManager;

/**
 * Logs an SMS from the alarm's configured phone number as inbound, then tells the Status and Logs
 * tabs. An SMS from any other number is left alone.
 */
public class SMSReceiver extends BroadcastReceiver {
    private String TAG = SMSReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The parts of one long SMS arrive together and are joined into one text.
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        StringBuilder smsText = new StringBuilder();
        for (SmsMessage message : messages) {
            smsText.append(message.getMessageBody());
        }
        String phoneNumber = messages[0].getOriginatingAddress();

        if (PhoneNumberUtils.compare(phoneNumber, SettingsManager.getInstance(context).getPhoneNumber())) {
            Log.d(TAG, "SMS received from the alarm : " + phoneNumber);
            SQLiteDataSource.getInstance(context).insertSMSLog(phoneNumber, smsText.toString(), Boolean.TRUE);
            BroadcastManager.getInstance().broadcastMessage(context, BroadcastManager.ACTION_ALARM_STATUS);
            BroadcastManager.getInstance().broadcastMessage(context, BroadcastManager.ACTION_LOG_UPDATE);
        }
    }
}
