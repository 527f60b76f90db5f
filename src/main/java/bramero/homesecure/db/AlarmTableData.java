/*
 * Defines the alarm table, which holds one row per alarm make and model along with its command
 * strings, and gives typed access to it. The create, drop and seed statements serve the TableData
 * contract. The query and write methods take an open SQLiteDatabase from the caller and map rows
 * to and from Alarm objects. Each statement passes values as bound ? parameters, and the eight
 * data columns are listed in the same order throughout, which the argument arrays must follow.
 */
package bramero.homesecure.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import bramero.homesecure.db.data.Alarm;
import bramero.homesecure.db.data.InsertStatement;

public class AlarmTableData extends TableData {
	/**
	 * Tag for log output.
	 */
	private String TAG = AlarmTableData.class.getSimpleName();

	// Table Name
    private static final String TABLE_NAME = "alarm";

    // Table Columns names
    private static final String KEY_ID = "id";
    /**
     * Column names, reused by every statement and by the cursor lookups, so changing one here
     * changes all of them.
     */
    private static final String KEY_ALARM_MAKE = "alarmMake";
    private static final String KEY_ALARM_MODEL = "alarmModel";
    private static final String KEY_COMMAND_MASK = "commandMask";
    private static final String KEY_ARM_COMMAND = "armCommand";
    private static final String KEY_DISARM_COMMAND = "disarmCommand";
    private static final String KEY_HOME_COMMAND = "homeCommand";
    private static final String KEY_STATUS_COMMAND = "statusCommand";
    private static final String KEY_CANCEL_COMMAND = "cancelCommand";

    // Alarm table create statement
    public String getCreateTableSQL() {
    	// Declaring KEY_ID as INTEGER PRIMARY KEY lets SQLite assign the ID on insert, which is
    	// why the inserts below never set it. Every other column is free text.
    	String sqlCreateTable = "CREATE TABLE " + TABLE_NAME + "("
    		+ KEY_ID + " INTEGER PRIMARY KEY, "
    		+ KEY_ALARM_MAKE + " TEXT, "
    		+ KEY_ALARM_MODEL + " TEXT, "
    		+ KEY_COMMAND_MASK + " TEXT, "
    		+ KEY_ARM_COMMAND + " TEXT, "
    		+ KEY_DISARM_COMMAND + " TEXT, "
    		+ KEY_HOME_COMMAND + " TEXT, "
    		+ KEY_STATUS_COMMAND + " TEXT, "
    		+ KEY_CANCEL_COMMAND + " TEXT" + ")";
    	
    	Log.d(TAG, "Create Table SQL : " + sqlCreateTable);
    	
    	return sqlCreateTable;
    }
    
    public String getDropTableSQL() {
    	// IF EXISTS lets the drop run even on a database where the table was never created.
    	String sqlDropTable = "DROP TABLE IF EXISTS " + TABLE_NAME;
    	
    	Log.d(TAG, "Drop Table SQL : " + sqlDropTable);
    	
    	return sqlDropTable;
    }

    /**
     * Returns the seed rows for a new table: three statements that share one parameterised SQL
     * string, each with eight values in column order from make to cancel command.
     */
    public List<InsertStatement> getInsertStatements() {
        List<InsertStatement> insertStatements = new ArrayList<InsertStatement>(1);
        // The column order here must match the order of values in each seed array below.
        String sqlInsert = "INSERT INTO " + TABLE_NAME + " (" +
                KEY_ALARM_MAKE + ", " +
                KEY_ALARM_MODEL + ", " +
                KEY_COMMAND_MASK + ", " +
                KEY_ARM_COMMAND + ", " +
                KEY_DISARM_COMMAND + ", " +
                KEY_HOME_COMMAND + ", " +
                KEY_STATUS_COMMAND + ", " +
                KEY_CANCEL_COMMAND + ") VALUES ( ?, ?, ?, ?, ?, ?, ?, ? )";

        // First seed row. Its eight values map in order onto the eight columns listed in
        // sqlInsert.
        insertStatements.add(new InsertStatement(sqlInsert, new String[]{
                "Focus",
                "ST-IIIB",
                "password:#passcode system #command",
                "arm",
                "disarm",
                "home",
                "status",
                "cancel"
        }));

        // Some command values in these rows are empty strings rather than NULL, and are stored
        // exactly as given.
        insertStatements.add(new InsertStatement(sqlInsert, new String[]{
                "King Pigeon",
                "S100",
                "#passcode#command",
                "AA",
                "BB",
                "",
                "EE",
                ""
        }));

        insertStatements.add(new InsertStatement(sqlInsert, new String[]{
                "Wolf-Guard",
                "M3X",
                "#passcode##command",
                "1#1#",
                "1#0#",
                "1#2#",
                "30##",
                ""
        }));

        Log.d(TAG, "getInsertStatements() : insertStatements : " + insertStatements);

        return insertStatements;
    }

    /**
     * Looks up one alarm by primary key. It returns null when no row has that ID, so callers must
     * check the result.
     */
    public Alarm getAlarm (SQLiteDatabase db, int alarmID) {
        Alarm alarm = null;

        String sqlQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " +
                KEY_ID + "=?";

        Log.d(TAG, "Get alarm ID from name SQL : " + sqlQuery);
        Cursor c = db.rawQuery(sqlQuery, new String[] {String.valueOf(alarmID)});

        if (c.getCount() > 0) {
            c.moveToFirst();
            // The ID comes from the argument rather than the row, since the query matched on it.
            alarm = new Alarm(alarmID);
            alarm.setAlarmMake(c.getString(c.getColumnIndex(KEY_ALARM_MAKE)));
            alarm.setAlarmModel(c.getString(c.getColumnIndex(KEY_ALARM_MODEL)));
            alarm.setCommandMask(c.getString(c.getColumnIndex(KEY_COMMAND_MASK)));
            alarm.setArmCommand(c.getString(c.getColumnIndex(KEY_ARM_COMMAND)));
            alarm.setDisarmCommand(c.getString(c.getColumnIndex(KEY_DISARM_COMMAND)));
            alarm.setHomeCommand(c.getString(c.getColumnIndex(KEY_HOME_COMMAND)));
            alarm.setStatusCommand(c.getString(c.getColumnIndex(KEY_STATUS_COMMAND)));
            alarm.setCancelCommand(c.getString(c.getColumnIndex(KEY_CANCEL_COMMAND)));
        }

        // The cursor is closed whether or not a row was found.
        c.close();

        Log.d(TAG, "getAlarm() : alarm : " + alarm);

        return alarm;
    }

    /**
     * Returns every alarm sorted by make and then model. An empty table gives an empty list, not
     * null.
     */
    public List<Alarm> getAlarms (SQLiteDatabase db) {
        Alarm alarm;
        List<Alarm> alarmList;
        String sqlQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY " +
                KEY_ALARM_MAKE + ", " + KEY_ALARM_MODEL;

        Log.d(TAG, "Get all alarms from SQL : " + sqlQuery);
        Cursor c = db.rawQuery(sqlQuery,null);

        // Sized to the row count so the list does not grow while it is filled.
        alarmList = new ArrayList<Alarm>(c.getCount());

        // moveToFirst returns false on an empty result, which skips the loop.
        if (c.moveToFirst()) {
            do {
                alarm = new Alarm();
                alarm.setAlarmID(c.getInt(c.getColumnIndex(KEY_ID)));
                alarm.setAlarmMake(c.getString(c.getColumnIndex(KEY_ALARM_MAKE)));
                alarm.setAlarmModel(c.getString(c.getColumnIndex(KEY_ALARM_MODEL)));
                alarm.setCommandMask(c.getString(c.getColumnIndex(KEY_COMMAND_MASK)));
                alarm.setArmCommand(c.getString(c.getColumnIndex(KEY_ARM_COMMAND)));
                alarm.setDisarmCommand(c.getString(c.getColumnIndex(KEY_DISARM_COMMAND)));
                alarm.setHomeCommand(c.getString(c.getColumnIndex(KEY_HOME_COMMAND)));
                alarm.setStatusCommand(c.getString(c.getColumnIndex(KEY_STATUS_COMMAND)));
                alarm.setCancelCommand(c.getString(c.getColumnIndex(KEY_CANCEL_COMMAND)));

                alarmList.add(alarm);
            } while (c.moveToNext());
        }

        c.close();

        Log.d(TAG, "getAlarms() : alarmList : " + alarmList.toString());

        return alarmList;
    }

    /**
     * Returns the ID of the alarm with exactly this make and model, or -1 when none matches. If
     * several rows match, the first one the cursor returns is used.
     */
    public int getAlarmID (SQLiteDatabase db, String alarmMake, String alarmModel) {
        int alarmID = -1;

        String sqlQuery = "SELECT " + KEY_ID + " FROM " + TABLE_NAME + " WHERE " +
                KEY_ALARM_MAKE + "=? AND " + KEY_ALARM_MODEL + "=?";

        Log.d(TAG, "Get alarm ID from name SQL : " + sqlQuery);
        Cursor c = db.rawQuery(sqlQuery, new String[] {alarmMake, alarmModel});

        if (c.getCount() > 0) {
            c.moveToFirst();
            // The single selected column is read as text and then parsed to an int.
            alarmID = Integer.parseInt(c.getString(0));
        }

        c.close();

        Log.d(TAG, "getAlarmID() : alarmID : " + String.valueOf(alarmID));

        return alarmID;
    }

    /**
     * Adds a row from the alarm's eight data fields. Any ID already set on the alarm is not
     * written, so SQLite assigns the new row's ID.
     */
    public void insertAlarm(SQLiteDatabase db, Alarm alarm) {
        String insertQuery = "INSERT INTO " + TABLE_NAME + " (" +
                KEY_ALARM_MAKE + ", " +
                KEY_ALARM_MODEL + ", " +
                KEY_COMMAND_MASK + ", " +
                KEY_ARM_COMMAND + ", " +
                KEY_DISARM_COMMAND + ", " +
                KEY_HOME_COMMAND + ", " +
                KEY_STATUS_COMMAND + ", " +
                KEY_CANCEL_COMMAND + ") VALUES ( ?, ?, ?, ?, ?, ?, ?, ? )";

        Log.d(TAG, "insertAlarm() : insertQuery : " + insertQuery);
        // The order of these values must match the column list in insertQuery.
        String[] args = new String[] {
                alarm.getAlarmMake(),
                alarm.getAlarmModel(),
                alarm.getCommandMask(),
                alarm.getArmCommand(),
                alarm.getDisarmCommand(),
                alarm.getHomeCommand(),
                alarm.getStatusCommand(),
                alarm.getCancelCommand(),
        };

        db.execSQL(insertQuery, args);
    }

    /**
     * Overwrites all eight data columns of the row whose ID equals the alarm's ID. If no row has
     * that ID, the table is unchanged.
     */
    public void updateAlarm(SQLiteDatabase db, Alarm alarm) {
        String updateSQL = "UPDATE " + TABLE_NAME + " SET " +
                KEY_ALARM_MAKE + " =?, " +
                KEY_ALARM_MODEL + " =?, " +
                KEY_COMMAND_MASK + " =?, " +
                KEY_ARM_COMMAND + " =?, " +
                KEY_DISARM_COMMAND + " =?, " +
                KEY_HOME_COMMAND + " =?, " +
                KEY_STATUS_COMMAND + " =?, " +
                KEY_CANCEL_COMMAND + " =? " +
                "WHERE " + KEY_ID + " =?";

        Log.d(TAG, "updateAlarm() : updateSQL : " + updateSQL);
        // The ID comes last because the WHERE placeholder follows the eight SET placeholders.
        String[] args = new String[] {
                alarm.getAlarmMake(),
                alarm.getAlarmModel(),
                alarm.getCommandMask(),
                alarm.getArmCommand(),
                alarm.getDisarmCommand(),
                alarm.getHomeCommand(),
                alarm.getStatusCommand(),
                alarm.getCancelCommand(),
                String.valueOf(alarm.getAlarmID())
        };

        db.execSQL(updateSQL, args);
    }

}
