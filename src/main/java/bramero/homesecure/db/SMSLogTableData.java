/*
 * Defines the SMS log table, which records sent and received messages with phone number, text,
 * direction and a timestamp, and gives typed access to it. Like the other table helpers, it
 * supplies create and drop SQL through TableData and takes an open SQLiteDatabase on each call. It
 * adds no seed rows. Direction is stored as 1 for inbound and 0 for outbound, and timestamps are
 * read back as epoch milliseconds to build java.util.Date values.
 */
package bramero.homesecure.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import bramero.homesecure.db.data.InsertStatement;
import bramero.homesecure.db.data.SMSLog;

public class SMSLogTableData extends TableData {
	/**
	 * Tag for log output.
	 */
	private String TAG = SMSLogTableData.class.getSimpleName();

	// Table Name
    private static final String TABLE_NAME = "smslog";
    
    // Table Columns names
    private static final String KEY_ID = "smslogid";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_INBOUND = "inbound";
    private static final String KEY_SMS_TEXT = "smstext";
    private static final String KEY_PHONE_NUMBER = "phonenumber";

    /**
     * Removes every row but keeps the table itself.
     */
    public void clearSMSLog(SQLiteDatabase db) {
        String sqlQuery = "DELETE FROM " + TABLE_NAME;

        Log.d(TAG, "Delete SQL : " + sqlQuery);
        db.execSQL(sqlQuery);
    }

    // SMSLog table create statement
    public String getCreateTableSQL() {
    	String sqlCreateTable = "CREATE TABLE " + TABLE_NAME + "(" 
    		+ KEY_ID + " INTEGER PRIMARY KEY, " 
    		+ KEY_TIMESTAMP + " TIMESTAMP OT NULL DEFAULT CURRENT_TIMESTAMP, " 
    		+ KEY_INBOUND + "  BOOLEAN NOT NULL CHECK (" + KEY_INBOUND + " IN (0,1)), "
    		+ KEY_PHONE_NUMBER + " TEXT, "
    		+ KEY_SMS_TEXT + " TEXT)";
    	
    	Log.d(TAG, "Create Table SQL : " + sqlCreateTable);
    	
    	return sqlCreateTable;
    }
    
    public String getDropTableSQL() {
    	String sqlDropTable = "DROP TABLE IF EXISTS " + TABLE_NAME;
    	
    	Log.d(TAG, "Drop Table SQL : " + sqlDropTable);
    	
    	return sqlDropTable;
    }
    
    /**
     * Returns null, not an empty list, because this table has no seed rows. Callers must allow for
     * null.
     */
    public List<InsertStatement> getInsertStatements() {
    	// Return nothing for SMSLog table
    	return null;
    }

    /**
     * Returns an SMSLog carrying the requested ID even when no row matches. In that case its other
     * fields are left as the SMSLog constructor sets them.
     */
    public SMSLog getSMSLog(SQLiteDatabase db, int smsLogID) {
        // Retrieve the specific SMS Log Entry

        String selectQuery = "SELECT " +
                KEY_PHONE_NUMBER + ", " +
                KEY_SMS_TEXT + ", " +
                KEY_INBOUND + ", " +
                "(strftime('%s', " + KEY_TIMESTAMP + ") * 1000) AS " + KEY_TIMESTAMP +
                " FROM " + TABLE_NAME +
                " WHERE " + KEY_ID + " =?";

        Log.d(TAG, "Retrieving SMSLog with ID \"" + String.valueOf(smsLogID) + "\" SQL : " + selectQuery);
        Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(smsLogID)});

        SMSLog smsLog = new SMSLog(smsLogID);

        if (c.getCount() > 0) {
            c.moveToFirst();
            smsLog.setSmstext(c.getString(c.getColumnIndex(KEY_SMS_TEXT)));
            smsLog.setPhonenumber(c.getString(c.getColumnIndex(KEY_PHONE_NUMBER)));

            // strftime('%s', ...) gives whole seconds since the epoch, so multiplying by 1000
            // yields milliseconds. For example, a stored value of 1970-01-01 00:01:00 gives 60,
            // and then 60000.
            long timestampMillis = c.getLong(c.getColumnIndexOrThrow(KEY_TIMESTAMP));
            smsLog.setTimestamp(new Date(timestampMillis));
            // The stored 1 or 0 is passed on as an int.
            smsLog.setInbound(c.getInt(c.getColumnIndexOrThrow(KEY_INBOUND)));
        }

        c.close();

        return smsLog;
    }
    
    /**
     * Returns the highest log ID for the given direction, or 0 if the cursor holds no row.
     */
    public int getLastSMSLogID(SQLiteDatabase db, boolean bInbound) {
    	int iInbound = 0;
    	if (bInbound) {
    		iInbound = 1;
    	}

        int smsLogID = 0;
        String sqlQuery = "SELECT MAX(" + KEY_ID + ") FROM " + TABLE_NAME +
                " WHERE " + KEY_INBOUND + " =?";

        Log.d(TAG, "Retrieving Max SMSLog ID SQL : " + sqlQuery);
        Cursor c = db.rawQuery(sqlQuery, new String[] { String.valueOf(iInbound)});

        if (c.getCount() > 0) {
            c.moveToFirst();
            smsLogID = c.getInt(0);
        }
        c.close();

        return smsLogID;
    }

    /**
     * Returns log entries newest first. A limit of zero or less returns all of them.
     */
    public List<SMSLog> getSMSLogs(SQLiteDatabase db, int limit) {
    	SMSLog smsLog = null;
    	List<SMSLog> smsList;
		String sqlQuery = 
				"SELECT " + KEY_ID + ", " + 
			        KEY_PHONE_NUMBER + ", " + 
    				KEY_SMS_TEXT + ", " +
    				KEY_INBOUND + ", " +
				    "(strftime('%s', " + KEY_TIMESTAMP + ") * 1000) AS " + KEY_TIMESTAMP +
    				" FROM " + TABLE_NAME + " ORDER BY " + KEY_TIMESTAMP + " DESC";
		
	    // The LIMIT clause and its bound argument are added under the same condition, so the
	    // placeholder count always matches the arguments passed to rawQuery.
	    if (limit > 0) {
		    sqlQuery += " LIMIT ?";
	    }
		
	    Log.d(TAG, "Retrieve all SMS log entries SQL : " + sqlQuery);
	    Cursor c;
	    if (limit > 0) {
		    c = db.rawQuery(sqlQuery, new String[] { String.valueOf(limit)});
	    }
	    else {
	    	c = db.rawQuery(sqlQuery, null);
	    }
	    
	    smsList = new ArrayList<SMSLog>(c.getCount());
	    
		if (c.moveToFirst()) {
			do {
				smsLog = new SMSLog(c.getInt(c.getColumnIndex(KEY_ID)));
				smsLog.setPhonenumber(c.getString(c.getColumnIndex(KEY_PHONE_NUMBER)));
				smsLog.setSmstext(c.getString(c.getColumnIndex(KEY_SMS_TEXT)));

                // The milliseconds come from the query's computed column, which takes the place of
                // the raw timestamp under the same name.
                long timestampMillis = c.getLong(c.getColumnIndexOrThrow(KEY_TIMESTAMP));
                smsLog.setTimestamp(new Date(timestampMillis));

				smsLog.setInbound(c.getInt(c.getColumnIndexOrThrow(KEY_INBOUND)));
				
				smsList.add(smsLog);
			} while (c.moveToNext());
		}

		c.close();
		
		return smsList;
    }

    /**
     * Adds one entry. The ID and timestamp are filled in by the database.
     */
    public void insertSMSLog(SQLiteDatabase db, String phoneNumber, String smsText, boolean bInbound) {
    	int iInbound = 0;
    	if (bInbound) {
    		iInbound = 1;
    	}

    	// No timestamp column is listed, so each row gets the column's CURRENT_TIMESTAMP default.
    	String sqlInsert = "INSERT INTO " + TABLE_NAME + " (" +
						    KEY_PHONE_NUMBER + ", " +
						    KEY_SMS_TEXT + ", " +
						    KEY_INBOUND + ") VALUES " +
						    "( ?, ?, ? )";

        Log.d(TAG, "insertSMSLog(...) : sqlInsert : " + sqlInsert);
	    // The direction flag is bound as the text "1" or "0".
	    db.execSQL(sqlInsert, new String[] {
			    phoneNumber,
			    smsText,
			    String.valueOf(iInbound)
	    });
    }
    
}
