/*
 * Contract every table helper meets: SQL to create and drop its table, plus seed insert
 * statements.
 */
package bramero.homesecure.db;

import java.util.List;

import bramero.homesecure.db.data.InsertStatement;

public abstract class TableData {

    public abstract String getCreateTableSQL();
    public abstract String getDropTableSQL();
    public abstract List<InsertStatement> getInsertStatements();

}
