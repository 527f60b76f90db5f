/*
 * Pairs an SQL statement with the values for its placeholders, the shape that
 * TableData.getInsertStatements returns as a list; the array is stored and returned as the same
 * object, not copied.
 */
package bramero.homesecure.db.data;

import java.util.Arrays;

public class InsertStatement {

    private String sqlStatement;
    private String[] insertValues;

    public InsertStatement() {
    }

    public InsertStatement(String sqlStatement, String[] insertValues) {
        this.sqlStatement = sqlStatement;
        this.insertValues = insertValues;
    }

    public String getSqlStatement() {
        return this.sqlStatement;
    }

    public void setSqlStatement(String sqlStatement) {
        this.sqlStatement = sqlStatement;
    }

    public String[] getInsertValues() {
        return this.insertValues;
    }

    public void setInsertValues(String[] insertValues) {
        this.insertValues = insertValues;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the values, such as [a, b], where the array itself would print
        // only its type and hash.
        return "InsertStatement" +
                "{sqlStatement='" + sqlStatement + '\'' +
                ", insertValues=" + Arrays.toString(insertValues) +
                '}';
    }
}
