/*
 * Shows a screen of image buttons that text commands to an alarm, or a message naming the first
 * missing setting. Each time the fragment resumes, it reads the alarm type, phone number and
 * passcode from SettingsManager, loads the alarm through SQLiteDataSource and lays out one button
 * for each non-empty command in a two-column grid. A tap fills the alarm's command mask with the
 * passcode and command, sends it with SmsManager, records it in the SMS log and broadcasts a log
 * update. A spinner shows for about one second per send, and a failure opens an alert dialog.
 */
package bramero.homesecure.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import bramero.homesecure.R;
import bramero.homesecure.db.data.Alarm;
import bramero.homesecure.singletons.BroadcastManager;
import bramero.homesecure.singletons.SQLiteDataSource;
import bramero.homesecure.singletons.SettingsManager;

public class AlarmCommandFragment extends Fragment {

    private static final String ALERT_PROBLEM = "Oops, there seems to be a problem.";

    private String TAG = AlarmCommandFragment.class.getSimpleName();
    /**
     * Both singletons are fetched in onCreateView, which must run before onResume uses them.
     */
    private SQLiteDataSource sqLiteDataSource;
    private SettingsManager settingsManager;
    /**
     * Holds only the most recently opened sending dialog; each send replaces it.
     */
    private ProgressDialog progressDialog;

    public AlarmCommandFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView : Entry");

        View view = inflater.inflate(R.layout.fragment_alarm_commands, container, false);
        this.sqLiteDataSource = SQLiteDataSource.getInstance(getContext());
        this.settingsManager = SettingsManager.getInstance(getContext());
        Log.d(TAG, "onCreateView : Exit");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume : Entry");
        // Rebuilding on every resume picks up settings changed on another screen, such as a new
        // alarm or phone number.
        this.generateCommandView(getView());
        Log.d(TAG, "onResume : Exit");
    }

    /**
     * Uses the command text itself as the friendly name in the dialog and the log.
     */
    private void sendSMSCommand(String strCommandMask, String strCommand) {
        sendSMSCommand(strCommandMask, strCommand, strCommand);
    }

    private void sendSMSCommand(String strCommandMask, String strCommand, String strFriendly) {


        // Being cancelable lets Back close the spinner early; the later dismiss of an already
        // closed dialog then does nothing.
        this.progressDialog = new ProgressDialog(getContext());
        this.progressDialog.setCancelable(Boolean.TRUE);
        this.progressDialog.setMessage("Sending command " + "\"" + strFriendly + "\"");
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.show();
        // Each thread closes its own dialog, even when another command has opened a newer one.
        final ProgressDialog sendingDialog = this.progressDialog;


        // Start a thread to close the progress dialog.
        Thread progressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The dialog is dismissed after this fixed delay whether or not the send has
                    // finished; an interrupt just ends the wait early.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                sendingDialog.dismiss();
            }
        });
        progressThread.start();


        String smsMessage = strCommandMask;
        String phoneNumber = settingsManager.getPhoneNumber();
        // With mask "#passcode*#command", passcode "P" and command "C", the message becomes "P*C";
        // every occurrence of a placeholder is replaced, and a mask without one simply leaves that
        // value out.
        smsMessage = smsMessage.replace("#passcode", this.settingsManager.getPassCode());
        smsMessage = smsMessage.replace("#command", strCommand);

        // The full message holds the passcode, so only the command is logged.
        Log.d(TAG, "Sending SMS Command : " + "\"" + strCommand + "\" to " + phoneNumber);

        try {

            SmsManager smsManager = SmsManager.getDefault();
            // No sent or delivery intents are given, so success here only means the request raised
            // no exception.
            smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);

            // Add sms message to the log table.

            String strLogMessage = strFriendly + " " + "Command" + " " + "(" + strCommand + ")";
            // The log text reads, for example, "Arm Command (C)"; it is written only after
            // sendTextMessage returns without throwing.
            sqLiteDataSource.insertSMSLog(phoneNumber, strLogMessage, Boolean.FALSE);
            BroadcastManager.getInstance().broadcastMessage(getContext(), BroadcastManager.ACTION_LOG_UPDATE);

        } catch (Exception e) {

            String strSMSFailureMessage = "Unable to send the SMS command. Please ensure that you have granted the "
                    + "application permission to send SMS messages in your phones Settings -> Apps";

            // The catch also covers logging and broadcasting, so this alert can appear even when
            // the message was already sent.
            triggerAlertDialog(ALERT_PROBLEM, strSMSFailureMessage);

        }

    }

    private void generateCommandView(View rootView) {

        // Checks run in this order and only the first failure is shown; an alarm type of zero or
        // below counts as no alarm chosen.
        if (this.settingsManager.getAlarmType() <= 0) {
            this.missingSetting(rootView, "No ALARM selected. Please select one in \"Settings\".");
        } else if (this.settingsManager.getPhoneNumber().isEmpty()) {
            this.missingSetting(rootView, "No PHONE NUMBER configured. Please supply one in \"Settings\".");
        } else if (this.settingsManager.getPassCode().isEmpty()) {
            this.missingSetting(rootView, "No PASSCODE configured. Please supply one in \"Settings\".");
        } else {
            this.makeCommandsAvailable(rootView);
        }

    }

    private ImageView getImageView(View rootView, @DrawableRes int resID, int row, int column) {

        int height;
        int width;
        Point size = new Point();
        // getSize fills in the display size in pixels, and only its width x is used.
        this.getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        Bitmap bMap = BitmapFactory.decodeResource(this.getResources(), resID);

        // Scale the image to roughly half the screen width.
        width = (int) ((size.x * 0.9) / 2.0);
        // For a display 1080 pixels wide this gives 486 by 459 pixels, whatever the drawable's own
        // aspect ratio.
        height = (int) ((size.x * 0.85) / 2.0);

        // The last argument turns on filtering, which smooths the scaled image.
        Bitmap bMapScaled = Bitmap.createScaledBitmap(bMap, width, height, true);

        ImageView imageView = new ImageView(rootView.getContext());
        imageView.setImageBitmap(bMapScaled);
        GridLayout.LayoutParams layoutParams;
        // Row and column come from the caller's grid counters; each cell centres its image, with
        // 20-pixel margins on all sides.
        layoutParams = new GridLayout.LayoutParams(GridLayout.spec(row, GridLayout.CENTER),
                GridLayout.spec(column, GridLayout.CENTER));
        layoutParams.setMargins(20, 20, 20, 20);
        layoutParams.setGravity(Gravity.CENTER);
        imageView.setLayoutParams(layoutParams);

        return imageView;

    }

    private void makeCommandsAvailable(View rootView) {

        int row = 0;
        int column = 0;

        // Loads the alarm whose id is the saved alarm type; the checks in generateCommandView
        // ensure that the type is above zero.
        Alarm alarm = this.sqLiteDataSource.getAlarm(this.settingsManager.getAlarmType());

        ImageView imageButton;

        LinearLayout commandLayout = rootView.findViewById(R.id.commandLayout);
        // Clearing first keeps repeated resumes from stacking grids or leaving an earlier
        // missing-setting message.
        commandLayout.removeAllViews();

        ScrollView scrollView = new ScrollView(this.getContext());
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        GridLayout gridLayout = new GridLayout(this.getContext());
        gridLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Three rows by two columns fit the five possible buttons.
        gridLayout.setRowCount(3);
        gridLayout.setColumnCount(2);


        // Buttons are placed in a fixed order (arm, disarm, home, cancel, status), filling each
        // row left then right, so skipped commands leave no gap: with no arm command, disarm takes
        // row 0, column 0.
        if (!alarm.getArmCommand().isEmpty()) {
            imageButton = this.getImageView(rootView, R.drawable.arm, row, column);

            imageButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This listener captures alarm, so a tap sends the commands loaded at the last
                    // rebuild.
                    sendSMSCommand(alarm.getCommandMask(), alarm.getArmCommand(), "Arm");
                }
            });

            // Advances the cell: column 0 moves to column 1 in the same row, and column 1 wraps to
            // column 0 of the next row.
            if (column > 0) {
                column = 0;
                row++;
            } else {
                column++;
            }
            gridLayout.addView(imageButton);
        }

        if (!alarm.getDisarmCommand().isEmpty()) {
            imageButton = this.getImageView(rootView, R.drawable.disarm, row, column);

            imageButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendSMSCommand(alarm.getCommandMask(), alarm.getDisarmCommand(), "Disarm");
                }
            });

            if (column > 0) {
                column = 0;
                row++;
            } else {
                column++;
            }
            gridLayout.addView(imageButton);
        }

        if (!alarm.getHomeCommand().isEmpty()) {

            imageButton = this.getImageView(rootView, R.drawable.home, row, column);

            imageButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendSMSCommand(alarm.getCommandMask(), alarm.getHomeCommand(), "Home");
                }
            });

            if (column > 0) {
                column = 0;
                row++;
            } else {
                column++;
            }
            gridLayout.addView(imageButton);
        }

        if (!alarm.getCancelCommand().isEmpty()) {

            imageButton = this.getImageView(rootView, R.drawable.cancel, row, column);

            imageButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendSMSCommand(alarm.getCommandMask(), alarm.getCancelCommand(), "Cancel");
                }
            });

            if (column > 0) {
                column = 0;
                row++;
            } else {
                column++;
            }
            gridLayout.addView(imageButton);
        }

        // Status is the fifth and last button, so when all five are present it lands in row 2,
        // column 0.
        if (!alarm.getStatusCommand().isEmpty()) {

            imageButton = this.getImageView(rootView, R.drawable.status, row, column);

            imageButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendSMSCommand(alarm.getCommandMask(), alarm.getStatusCommand(), "Status");
                }
            });

            if (column > 0) {
                row++;
            } else {
                column++;
            }
            gridLayout.addView(imageButton);
        }

        // The grid sits in a ScrollView so the buttons stay reachable when three rows of images
        // are taller than the screen.
        scrollView.addView(gridLayout);
        commandLayout.addView(scrollView);

    }

    private void missingSetting(View rootView, String strMessage) {

        Log.d(TAG, "missingSetting : Entry : " + strMessage);

        LinearLayout commandLayout = rootView.findViewById(R.id.commandLayout);
        // Removes any command grid so only the message shows; the layout is centred for the single
        // text view.
        commandLayout.removeAllViews();

        commandLayout.setOrientation(LinearLayout.HORIZONTAL);
        commandLayout.setGravity(Gravity.CENTER);

        TextView tvMessage = new TextView(rootView.getContext());
        tvMessage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tvMessage.setText(strMessage);

        tvMessage.setGravity(Gravity.CENTER);
        // This form of setTextAppearance takes a Context and a style resource.
        tvMessage.setTextAppearance(rootView.getContext(), android.R.style.TextAppearance_Large);

        commandLayout.addView(tvMessage);

        Log.d(TAG, "missingSetting : Exit");

    }

    private void triggerAlertDialog(String strTitle, String strMessage) {

        AlertDialog alertDialog = new AlertDialog.Builder(this.getContext()).create();
        alertDialog.setTitle(strTitle);
        alertDialog.setMessage(strMessage);
        // A single neutral OK button just closes the dialog.
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();

    }

    /**
     * Darkens the image with a black tint of alpha 50 out of 255 while pressed, and clears it on
     * release or on any movement.
     */
    public void simulateButtonTouch(View v, MotionEvent event, ImageView imageView) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            imageView.setColorFilter(Color.argb(50, 0, 0, 0));
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            imageView.setColorFilter(Color.argb(0, 0, 0, 0));
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            imageView.setColorFilter(Color.argb(0, 0, 0, 0));
        }

    }

}
