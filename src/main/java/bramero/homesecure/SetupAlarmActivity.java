/*
 * Lets the user create a new alarm type or edit an existing one, stored through SQLiteDataSource.
 * onCreate binds the text fields. populateComponents then reads an int alarm ID from the intent: a
 * missing or negative ID yields a blank Alarm, and otherwise the stored alarm is loaded into the
 * fields. On save, onClick picks update or insert by whether the held Alarm has a positive ID.
 * Both paths check make and model and refuse a make/model pair that already exists. A successful
 * save broadcasts the additional-alarm-type action, which the settings screen uses to rebuild its
 * alarm-type list, and then closes the activity.
 */
package bramero.homesecure;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import bramero.homesecure.db.data.Alarm;
import bramero.homesecure.singletons.BroadcastManager;
import bramero.homesecure.singletons.SQLiteDataSource;

/**
 *     Activity for adding or editing an alarm type
 */
public class SetupAlarmActivity extends FragmentActivity implements View.OnClickListener{
    private String TAG = SetupAlarmActivity.class.getSimpleName();
    /**
     * Extra key for the alarm ID to edit. It is read with getInt, defaulting to -1.
     */
    public static String BUNDLE_ALARM_TYPE_KEY = "homesecure.alarm.type.key.id";
    public static String BUNDLE_ADD_ALARM = "homesecure.alarm.type.key.id";

    private SQLiteDataSource sqLiteDataSource;

    /**
     * The alarm being created or edited. Its ID decides between insert and update in onClick.
     */
    private Alarm alarm;

    private TextView txtAlarmMake;
    private TextView txtAlarmModel;
    private TextView txtCommandMask;
    private TextView txtArmCommand;
    private TextView txtDisarmCommand;
    private TextView txtHomeCommand;
    private TextView txtAlarmStatus;
    private TextView txtCancelAlarm;

    private Button btnSaveAlarmSetup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView : Entry");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setup);

        sqLiteDataSource = SQLiteDataSource.getInstance(getApplicationContext());

        // Must run before populateComponents, which writes into the text views looked up here.
        initiateComponents();
        populateComponents();

        Log.d(TAG, "onCreateView : Exit");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu be shown, but it stays empty because nothing is inflated.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSaveAlarmSetup:
                boolean updated = Boolean.FALSE;
                // A positive ID selects update, and any other ID is inserted as a new alarm.
                if(alarm.getAlarmID() > 0){
                    updated = updateAlarm();
                } else {
                    updated = insertNewAlarm();
                }

                // On a validation failure, the dialog is shown and the activity stays open with
                // the user's input intact.
                if(updated) {
                    BroadcastManager.getInstance().broadcastMessage(getApplicationContext(), BroadcastManager.ACTION_ADDITIONAL_ALARM_TYPE);
                    finish();
                }

            break;
        }

    }


    private void initiateComponents() {
        txtAlarmMake = findViewById(R.id.txtAlarmMake);
        txtAlarmModel = findViewById(R.id.txtAlarmModel);
        txtCommandMask = findViewById(R.id.txtCommandMask);

        txtArmCommand = findViewById(R.id.txtArmCommand);
        txtDisarmCommand = findViewById(R.id.txtDisarmCommand);
        txtHomeCommand = findViewById(R.id.txtHomeCommand);
        txtAlarmStatus = findViewById(R.id.txtAlarmStatus);
        txtCancelAlarm = findViewById(R.id.txtCancelAlarm);

        btnSaveAlarmSetup = findViewById(R.id.btnSaveAlarmSetup);
        btnSaveAlarmSetup.setOnClickListener(this);

    }

    private void populateComponents(){
        Bundle bundle = this.getIntent().getExtras();
        // Defaults to -1 when there is no bundle or no key, which means a new alarm. Any
        // non-negative ID, including 0, is looked up in the database.
        int alarmID = -1;
        if (bundle != null) {
            alarmID = bundle.getInt(BUNDLE_ALARM_TYPE_KEY, -1);
        }

        if(alarmID < 0){
            alarm = new Alarm();
        } else {
            alarm = sqLiteDataSource.getAlarm(alarmID);
            txtAlarmMake.setText(alarm.getAlarmMake());
            txtAlarmModel.setText(alarm.getAlarmModel());
            txtCommandMask.setText(alarm.getCommandMask());
            txtArmCommand.setText(alarm.getArmCommand());
            txtDisarmCommand.setText(alarm.getDisarmCommand());
            txtHomeCommand.setText(alarm.getHomeCommand());
            txtAlarmStatus.setText(alarm.getStatusCommand());
            txtCancelAlarm.setText(alarm.getCancelCommand());
        }
    }

    /**
     * Checks run in order: make not blank, model not blank, then no existing alarm with that make
     * and model (getAlarmID above zero). The first failure shows a dialog and returns false with
     * nothing written. Command fields are not checked and may be saved empty.
     */
    private boolean insertNewAlarm(){
        boolean insert = Boolean.FALSE;

        String strTitle = "Problem: New alarm configuration.";

        String alarmMake = txtAlarmMake.getText().toString();
        String alarmModel = txtAlarmModel.getText().toString();

        if (alarmMake.isEmpty()){
            triggerAlertDialog(strTitle, "Alarm MAKE can not be blank.");
        } else if (alarmModel.isEmpty()){
            triggerAlertDialog(strTitle, "Alarm MODEL can not be blank.");
        } else if (sqLiteDataSource.getAlarmID(alarmMake, alarmModel) > 0) {
            triggerAlertDialog(strTitle, "\"" + alarmMake + " " + alarmModel + "\" already exists.");
        } else {
            alarm.setAlarmMake(alarmMake);
            alarm.setAlarmModel(alarmModel);
            alarm.setCommandMask(txtCommandMask.getText().toString());
            alarm.setArmCommand(txtArmCommand.getText().toString());
            alarm.setDisarmCommand(txtDisarmCommand.getText().toString());
            alarm.setHomeCommand(txtHomeCommand.getText().toString());
            alarm.setStatusCommand(txtAlarmStatus.getText().toString());
            alarm.setCancelCommand(txtCancelAlarm.getText().toString());

            sqLiteDataSource.insertAlarm(alarm);

            insert = Boolean.TRUE;
        }
        return insert;

    }

    /**
     * Unlike insert, the duplicate lookup is skipped when make and model are unchanged, since it
     * would find this same alarm. Example: editing "A X" with only the arm command changed passes,
     * while renaming it to a make/model another alarm already uses is refused.
     */
    private boolean updateAlarm(){
        String strTitle = "Problem: Updating alarm configuration.";

        boolean update = Boolean.FALSE;

        String alarmMake = txtAlarmMake.getText().toString();
        String alarmModel = txtAlarmModel.getText().toString();

        if(alarmMake.isEmpty()){
            triggerAlertDialog(strTitle, "Alarm MAKE can not be blank.");
        } else if(alarmModel.isEmpty()){
            triggerAlertDialog(strTitle, "Alarm MODEL can not be blank.");
        } else {
            boolean validUpdate = Boolean.FALSE;

            if(alarmMake.equals(alarm.getAlarmMake()) && alarmModel.equals(alarm.getAlarmModel()) ){
                validUpdate = Boolean.TRUE;
            } else {
                if(sqLiteDataSource.getAlarmID(alarmMake, alarmModel) > 0) {
                    triggerAlertDialog(strTitle, "\"" + alarmMake + " " + alarmModel + "\" already exists.");
                } else {
                    validUpdate = Boolean.TRUE;
                }
            }

            if (validUpdate) {

                alarm.setAlarmMake(alarmMake);
                alarm.setAlarmModel(alarmModel);
                alarm.setCommandMask(txtCommandMask.getText().toString());
                alarm.setArmCommand(txtArmCommand.getText().toString());
                alarm.setDisarmCommand(txtDisarmCommand.getText().toString());
                alarm.setHomeCommand(txtHomeCommand.getText().toString());
                alarm.setStatusCommand(txtAlarmStatus.getText().toString());
                alarm.setCancelCommand(txtCancelAlarm.getText().toString());

                sqLiteDataSource.updateAlarm(alarm);

                update = Boolean.TRUE;
            }
        }
        return update;
    }


    /**
     * The only button is OK, which just dismisses the dialog. Every validation message in this
     * activity goes through here.
     */
    private void triggerAlertDialog(String strTitle, String strMessage) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setTitle(strTitle);
        alertDialog.setMessage(strMessage);
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
