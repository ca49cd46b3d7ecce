package com.fr.record;

import com.fr.data.core.db.dml.Insert;
import com.fr.general.ExecuteInfo;

import java.sql.Types;
import java.util.Date;

/**
 * Rows of fr_exerecord, the executions.
 */
public class ExecuteRecord extends RecordBuilder {
    private static final ExecuteRecord INSTANCE = new ExecuteRecord("fr_exerecord");

    /**
     * The first four columns are those the usage export selects from each of its tables.
     */
    ExecuteRecord(String table) {
        // Values passed to insert must follow this order; subclasses reuse the columns with
        // another table.
        super(table, "tname,username,logtime,type,consume,detail",
                Types.VARCHAR, Types.VARCHAR, Types.TIMESTAMP, Types.INTEGER, Types.BIGINT, Types.VARCHAR);
    }

    /**
     * The single instance.
     */
    public static ExecuteRecord getInstance() {
        return INSTANCE;
    }

    /**
     * An insert of one entry, logged now.
     */
    public Insert createInsert(String userID, int type, ExecuteInfo info) {
        // tname comes from the ExecuteInfo, and logtime is the moment the insert is built, not
        // when it runs.
        return insert(info.getTname(), userID, new Date(), type, info.getConsume(), info.getDetail());
    }
}
