/*
 * Shows stored SMS log entries as rows built in code, one per entry, each with a direction icon,
 * the timestamp and phone number, and the message text. The table is rebuilt from scratch on every
 * resume and on every ACTION_LOG_UPDATE broadcast. Each rebuild reads at most the configured
 * display limit of entries from the SQLite data source. onCreateView must run first, since it sets
 * the data source and settings fields that generateSMSLogTable reads and registers the receiver on
 * the hosting activity.
 */
package bramero.homesecure.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import bramero.homesecure.R;
import bramero.homesecure.db.data.SMSLog;
import bramero.homesecure.singletons.BroadcastManager;
import bramero.homesecure.singletons.SQLiteDataSource;
import bramero.homesecure.singletons.SettingsManager;

public class AlarmLogFragment extends Fragment
{
    static final String TAG = AlarmLogFragment.class.getSimpleName();

    private SettingsManager settingsManager;
    private SQLiteDataSource sqLiteDataSource;

    /**
     * Looked up again on each rebuild rather than once, so it always refers to the table inside
     * the current view.
     */
    private TableLayout smsLogsTable;

    /**
     * Rebuilds the table whenever an ACTION_LOG_UPDATE broadcast arrives. It is registered in
     * onCreateView and unregistered in onDestroyView, so it never runs without a view.
     */
    private BroadcastReceiver logUpdateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Uses the fragment's current root view, the same one onResume passes in.
            generateSMSLogTable(getView());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreateView : Entry");
        View view = inflater.inflate(R.layout.fragment_alarm_logs, container, false);

        // Both singletons are fetched here, before onResume can trigger the first table build that
        // needs them.
        sqLiteDataSource = SQLiteDataSource.getInstance(getContext());
        settingsManager = SettingsManager.getInstance(getContext());

        // Register to receive messages.
        getActivity().registerReceiver(logUpdateReceiver, new IntentFilter(BroadcastManager.ACTION_LOG_UPDATE));

        Log.d(TAG, "onCreateView : Exit");
        return view;
    }

    @Override
    public void onDestroyView()
    {
        // Paired with the registration in onCreateView, so broadcasts stop reaching the fragment
        // once its view is gone.
        getActivity().unregisterReceiver(logUpdateReceiver);

        super.onDestroyView();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.d(TAG, "onResume : Entry");
        // Rebuilding on each resume picks up entries that were logged while the fragment was not
        // showing.
        generateSMSLogTable(getView());

        Log.d(TAG, "onResume : Exit");
    }

    /**
     * Generate the SMS Log table info.
     *
     * @param view    View containing the SMS log table
     */
    private void generateSMSLogTable(View view)
    {
        smsLogsTable = view.findViewById(R.id.smsLogsTable);
        // Every call re-adds all entries, so clearing first keeps repeated rebuilds from stacking
        // duplicate rows.
        smsLogsTable.removeAllViews();

        // Timestamps use a 24-hour clock with zero-padded fields, so hour 9 becomes 09.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The display limit from settings caps how many rows are built, and rows appear in the
        // order the data source returns them.
        List<SMSLog> smsLogList = sqLiteDataSource.getSMSLogs(settingsManager.getLogDisplayLimit());
        for (SMSLog smsLog : smsLogList)
        {
            LinearLayout logEntry = new LinearLayout(view.getContext());
            logEntry.setOrientation(LinearLayout.HORIZONTAL);
            logEntry.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            // Padding and margin values set in code here are raw pixels, not density-independent
            // units.
            logEntry.setPadding(0, 2,0,2);

            ImageView direction = new ImageView(view.getContext());
            LinearLayout.LayoutParams directionLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            directionLayoutParams.setMargins(10, 10, 10, 10);
            directionLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            direction.setLayoutParams(directionLayoutParams);
            Bitmap bmp;
            // Inbound entries get the inbound icon, and every other entry gets the outbound one.
            if(smsLog.isInbound())
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.inbound);
            else
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.outbound);
            // Both icons are forced to 50 by 50 pixels, whatever size the drawable decodes to, so
            // the rows line up.
            bmp = Bitmap.createScaledBitmap(bmp, 50, 50, true);
            direction.setImageBitmap(bmp);
            logEntry.addView(direction);

            LinearLayout info = new LinearLayout(view.getContext());
            info.setOrientation(LinearLayout.VERTICAL);
            info.addView(getTextView(dateFormat.format(smsLog.getTimestamp()), view));
            info.addView(getTextView(smsLog.getPhonenumber(), view));
            logEntry.addView(info);

            TextView smsText = getTextView(smsLog.getSmstext(), view);
            // The cast works because getTextView gives every TextView TableLayout.LayoutParams,
            // which is a subclass of LinearLayout.LayoutParams.
            LinearLayout.LayoutParams smsTextLayoutParams = (LinearLayout.LayoutParams) smsText.getLayoutParams();
            // Filling the remaining width and height with centred text lets the message take the
            // rest of the row beside the icon and the info column.
            smsTextLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            smsTextLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            smsTextLayoutParams.setMargins(10, 10, 10, 10);
            smsText.setLayoutParams(smsTextLayoutParams);
            smsText.setGravity(Gravity.CENTER);
            logEntry.addView(smsText);

            smsLogsTable.addView(logEntry);

            View lineSeparator = new View(view.getContext());
            // A one-pixel-high black view is added after each entry as a divider line.
            lineSeparator.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
            lineSeparator.setBackgroundColor(Color.BLACK);
            smsLogsTable.addView(lineSeparator);
        }
    }

    /**
     * Generates a TextView with some default settings.
     *
     * @param strText    String of the text to add to the TextView
     * @param view       View used for context
     * @return           Generated TextView
     */
    private TextView getTextView(String strText, View view)
    {
        TextView textView = new TextView(view.getContext());

        // These are defaults that callers may replace afterwards, as the message text view does
        // with its width, height and margins.
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(5, 5, 5, 5);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(layoutParams);

        // The size is in scaled pixels, so it follows the user's font-size setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        textView.setTextColor(Color.BLACK);
        textView.setText(strText);

        return textView;
    }
}
