package com.fr.record;

import com.fr.data.core.db.dml.Insert;

import java.sql.Types;
import java.util.Date;

/**
 * Rows of fr_errrecord; the error description is kept in trace.
 */
public class ErrorRecord extends RecordBuilder {
    private static final ErrorRecord INSTANCE = new ErrorRecord();

    private ErrorRecord() {
        // The description is stored in trace, which is LONGVARCHAR to allow long texts. The values
        // given to insert must follow this column order.
        super("fr_errrecord", "optype,clientid,username,trace,ip,logtime",
                Types.VARCHAR, Types.SMALLINT, Types.VARCHAR, Types.LONGVARCHAR, Types.VARCHAR, Types.TIMESTAMP);
    }

    /**
     * The single instance.
     */
    public static ErrorRecord getInstance() {
        return INSTANCE;
    }

    /**
     * An insert of one error.
     */
    public Insert createInsert(String operationType, short clientID, String userID,
                               String description, String IP, Date logtime) {
        return insert(operationType, clientID, userID, description, IP, logtime);
    }
}
