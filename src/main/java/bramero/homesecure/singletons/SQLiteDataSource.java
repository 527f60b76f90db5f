package bramero.homesecure.singletons;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

import bramero.homesecure.db.AlarmTableData;
import bramero.homesecure.db.SMSLogTableData;
import bramero.homesecure.db.ZoneTableData;
import bramero.homesecure.db.data.Alarm;
import bramero.homesecure.db.data.InsertStatement;
import bramero.homesecure.db.data.SMSLog;
import bramero.homesecure.db.data.Zone;

/**
 * class to manage all data interaction with the SQLite Database
 */
public class SQLiteDataSource extends SQLiteOpenHelper {

    private String TAG = SQLiteDataSource.class.getSimpleName();
    private static SQLiteDataSource sInstance;
    private static final String DATABASE_NAME = "homeSecure";
    /**
     * Raising this makes onUpgrade run on existing installs. That drops every table, so stored SMS
     * logs, zones and edited alarms are erased.
     */
    private static final int DATABASE_VERSION = 1;
    private AlarmTableData alarmTableData;
    private SMSLogTableData smsLogTableData;
    private ZoneTableData zoneTableData;

    /**
     * private constructor to enforce singleton pattern
     */
    private SQLiteDataSource(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        alarmTableData = new AlarmTableData();
        smsLogTableData = new SMSLogTableData();
        zoneTableData = new ZoneTableData();
    }

    /**
     * method to get the single instance of this class
     * @param context current context of calling activity
     * @return instance of this class
     */
    public static synchronized SQLiteDataSource getInstance(Context context) {
        if(sInstance == null) {
            // The application context is kept so that this long-lived instance never holds an
            // activity alive. Only the first caller's context is ever used.
            sInstance = new SQLiteDataSource(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Runs once, when the database file does not exist yet, on the first getReadableDatabase or
     * getWritableDatabase call. Only the alarm table is seeded here; the SMS log and zone tables
     * start empty.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(alarmTableData.getCreateTableSQL());

        // populate table now that it has been created
        for(InsertStatement insertStatement : alarmTableData.getInsertStatements())
            db.execSQL(insertStatement.getSqlStatement(), insertStatement.getInsertValues());

        db.execSQL(smsLogTableData.getCreateTableSQL());
        db.execSQL(zoneTableData.getCreateTableSQL());
    }

    /**
     * Called when DATABASE_VERSION is higher than the stored version. No data is migrated: all
     * three tables are dropped and rebuilt.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(alarmTableData.getDropTableSQL());
        db.execSQL(smsLogTableData.getDropTableSQL());
        db.execSQL(zoneTableData.getDropTableSQL());
        // Rebuilding through onCreate restores the seeded alarm rows, so the alarm table is never
        // left empty after an upgrade.
        onCreate(db);
    }

    /**
     * Only delegates to SQLiteOpenHelper. A later getReadableDatabase or getWritableDatabase call
     * reopens the connection.
     */
    @Override
    public void close() {
        super.close();
    }

    /* AlarmTable Methods */

    /**
     * get a single alarm
     * @param alarmID ID of the Alarm to get
     * @return a single Alarm data object
     */
    public Alarm getAlarm(int alarmID) {
        return alarmTableData.getAlarm(this.getReadableDatabase(), alarmID);
    }

    /**
     * get all alarms
     * @return List<Alarm> of all Alarms in the table
     */
    public List<Alarm> getAlarms() {
       return alarmTableData.getAlarms(this.getReadableDatabase());
    }

    /**
     * get the ID of an existing Alarm
     * @param alarmMake Make of Alarm
     * @param alarmModel Model of Alarm
     * @return ID of Alarm
     */
    public int getAlarmID(String alarmMake, String alarmModel) {
        return alarmTableData.getAlarmID(this.getReadableDatabase(), alarmMake, alarmModel);
    }

    /**
     * add a new Alarm to the database
     * @param alarm data object to insert into the database
     */
    public void insertAlarm(Alarm alarm) {
        alarmTableData.insertAlarm(this.getWritableDatabase(), alarm);
    }

    /**
     * update an existing alarm
     * @param alarm data object to update in the database
     */
    public void updateAlarm(Alarm alarm) {
        alarmTableData.updateAlarm(this.getWritableDatabase(), alarm);
    }

    /* SMSLog Table Methods */

    /**
     * remove all SMS log entries from the database
     */
    public void clearSMSLog() {
        smsLogTableData.clearSMSLog(this.getWritableDatabase());
    }

    /**
     * get a single SMS log
     * @param smsLogID ID of the SMSLog to get
     * @return a single SMSLog data object
     */
    public SMSLog getSMSLog(int smsLogID) {
        return smsLogTableData.getSMSLog(this.getReadableDatabase(), smsLogID);
    }

    /**
     * get the last SMS log entry
     * @param inbound true for the last inbound entry, otherwise false for the last outbound entry
     * @return a single SMSLog data object
     */
    public SMSLog getSMSLogLastEntry(boolean inbound) {
        // Two reads: the first finds the ID of the newest row in the requested direction, and the
        // second loads that row by its ID.
        int smsLogId = smsLogTableData.getLastSMSLogID(this.getReadableDatabase(), inbound);
        return getSMSLog(smsLogId);
    }

    /**
     * get all SMS log messages
     * @param nLimit max number of log entries to return
     * @return List<SMSLog> of  SMS Logs
     */
    public List<SMSLog> getSMSLogs(int nLimit) {
        return smsLogTableData.getSMSLogs(this.getReadableDatabase(), nLimit);
    }

    /**
     * add a new SMS Log to the database
     * @param strPhoneNumber The phone number of contact for this Alarm
     * @param strMessage The SMS Message to store
     * @param inbound true if the the message was received, otherwise false if it is being sent
     */
    public void insertSMSLog(String strPhoneNumber, String strMessage, boolean inbound) {
        smsLogTableData.insertSMSLog(this.getWritableDatabase(), strPhoneNumber, strMessage, inbound);
    }

    /* Zone Table Methods */

    /**
     * delete the specified zone
     * @param zone zone to delete
     */
    public void deleteZone(Zone zone) {
        zoneTableData.deleteZone(this.getWritableDatabase(), zone);
    }

    /**
     * get all the zones
     * @return List<Zone> all the zone data objects
     */
    public List<Zone>getZones() {
        return zoneTableData.getZones(this.getReadableDatabase());
    } 

    /**
     * create a new zone
     * @param strZone The numeric identifier of this zone
     * @param strZoneDescription description for this zone
     */
    public void insertZone(String strZone, String strZoneDescription) {
        // Only the identifier and description are set. The zone ID keeps whatever default Zone
        // gives it.
        Zone zone = new Zone();
        zone.setZoneIdentifier(strZone);
        zone.setZoneDescription(strZoneDescription);

        zoneTableData.insertZone(this.getWritableDatabase(), zone);
    }

    /**
     * get a zone description
     * @param zoneIdentifier numeric identifier for the zone
     * @return description for the given zone
     */
    public String getZoneDescription(String zoneIdentifier) {
        return zoneTableData.getZoneDescription(this.getReadableDatabase(), zoneIdentifier);
    }

    /**
     * update a zone
     * @param nZoneID The ID of this zone
     * @param strZone The numeric identifier of this zone
     * @param strZoneDescription description for this zone
     */
    public void updateZone(int nZoneID, String strZone, String strZoneDescription) {
        // A fresh Zone is built, so the update carries exactly these three values and nothing from
        // a previously loaded zone.
        Zone zone = new Zone();
        zone.setZoneID(nZoneID);
        zone.setZoneIdentifier(strZone);
        zone.setZoneDescription(strZoneDescription);

        zoneTableData.updateZone(this.getWritableDatabase(), zone);
    }
}
