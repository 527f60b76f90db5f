/*
 * Builds the SQL for a zone table of id, identifier and description columns, and reads and writes
 * its rows through a SQLiteDatabase that the caller passes in and keeps open. The create and drop
 * strings are returned for the caller to run, while the zone methods run their own statements and
 * bind every value through ? placeholders. Rows come back as Zone objects. updateZone and
 * deleteZone find their row by the zoneID a Zone carries, so those Zones need the ids that
 * getZones reads.
 */
package bramero.homesecure.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import bramero.homesecure.db.data.InsertStatement;
import bramero.homesecure.db.data.Zone;

public class ZoneTableData extends TableData {

    private static final String TABLE_NAME = "zoneDetails";
    private static final String KEY_ID = "zoneID";
    private static final String KEY_ZONE_IDENTIFIER = "identifier";
    private static final String KEY_DESCRIPTION = "description";
    private String TAG = ZoneTableData.class.getSimpleName();

    @Override
    public String getCreateTableSQL() {
        // zoneID is an INTEGER PRIMARY KEY, so SQLite fills it in when an insert leaves it out;
        // identifier has no unique constraint, so two zones can share one.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + KEY_ID + " INTEGER PRIMARY KEY, "
                + KEY_ZONE_IDENTIFIER + " TEXT, " + KEY_DESCRIPTION + " TEXT" + ")";
        Log.d(TAG, "Create Table SQL : " + CREATE_TABLE);
        return CREATE_TABLE;
    }

    @Override
    public List<InsertStatement> getInsertStatements() {
        return null;
    }

    @Override
    public String getDropTableSQL() {
        String DROP_TABLE = "DROP TABLE IF EXISTS " + ZoneTableData.TABLE_NAME;
        Log.d(TAG, "Drop Table SQL : " + DROP_TABLE);
        return DROP_TABLE;
    }

    public void deleteZone(SQLiteDatabase db, Zone zone) {

        String deleteSQL = "DELETE FROM " + TABLE_NAME + " WHERE zoneID =?";
        Log.d(TAG, "deleteZone() : deleteSQL : " + deleteSQL);
        // Deletes by id only; a Zone whose id matches no row deletes nothing and raises no error.
        String[] arg = {String.valueOf(zone.getZoneID())};
        db.execSQL(deleteSQL, arg);

    }

    public List<Zone> getZones(SQLiteDatabase db) {

        // Select All Query
        String selectQuery = "SELECT " + KEY_ID + ", " + KEY_ZONE_IDENTIFIER + ", " + KEY_DESCRIPTION + " FROM " + TABLE_NAME + " ORDER BY " + KEY_ZONE_IDENTIFIER + " ASC";

        Log.d(TAG, "Retrieve all Zone  entries SQL : " + selectQuery);

        // Rows are sorted by identifier text, so "Zone 10" comes before "Zone 2"; an empty table
        // gives an empty list.
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        List<Zone> zoneList = new ArrayList<>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                // Columns are looked up by name, so the column order in the SELECT can change
                // without touching these reads.
                Zone zone = new Zone(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                zone.setZoneIdentifier(cursor.getString(cursor.getColumnIndex(KEY_ZONE_IDENTIFIER)));
                zone.setZoneDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                zoneList.add(zone);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return Zone list
        return zoneList;
    }

    public void insertZone(SQLiteDatabase db, Zone zone) {

        // zoneID is left out so the database assigns it; the Zone passed in is not given the new
        // id.
        String insertQuery = "INSERT INTO " + TABLE_NAME + " (" + KEY_ZONE_IDENTIFIER + ", " + KEY_DESCRIPTION + ") VALUES ( ?, ? )";
        Log.d(TAG, "insertAlarm() : insertQuery : " + insertQuery);
        String[] arg = {
                zone.getZoneIdentifier(),
                zone.getZoneDescription()
        };
        db.execSQL(insertQuery, arg);

    }

    public String getZoneDescription(SQLiteDatabase db, String strZoneIdentifier) {

        String selectQuery = "SELECT " + KEY_DESCRIPTION + " FROM " + TABLE_NAME + " WHERE " + KEY_ZONE_IDENTIFIER + " =?";

        Log.d(TAG, "Retrieving Zone with Identifier \"" + strZoneIdentifier + "\" : " + selectQuery);

        // Index 0 below is the description, the only selected column. With several rows of the
        // same identifier, the first row the cursor returns is used; with none, the initial empty
        // string comes back.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{strZoneIdentifier});

        String strZoneDescription = "";
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            strZoneDescription = cursor.getString(0);
        }
        cursor.close();

        return strZoneDescription;

    }

    public void updateZone(SQLiteDatabase db, Zone zone) {

        String updateSQL = "UPDATE " + TABLE_NAME + " SET " + KEY_ZONE_IDENTIFIER + " =?, " + KEY_DESCRIPTION + " =? WHERE zoneID =?";
        Log.d(TAG, "updateAlarm() : updateSQL : " + updateSQL);
        String argVal[] = {
                zone.getZoneIdentifier(),
                zone.getZoneDescription(),
                String.valueOf(zone.getZoneID())
        };

        db.execSQL(updateSQL, argVal);

    }

}
