package com.fr.record;

import com.fr.data.core.db.dml.Insert;

import java.sql.Types;
import java.util.Date;

/**
 * Rows of fr_ptrecord, the prints.
 */
public class PrintRecord extends RecordBuilder {
    private static final PrintRecord INSTANCE = new PrintRecord();

    private PrintRecord() {
        super("fr_ptrecord", "tname,username,logtime,type",
                Types.VARCHAR, Types.VARCHAR, Types.TIMESTAMP, Types.INTEGER);
    }

    /**
     * The single instance.
     */
    public static PrintRecord getInstance() {
        return INSTANCE;
    }

    /**
     * An insert of one print, logged now.
     */
    public Insert createInsert(String userID, int type, String queryDetail) {
        // queryDetail fills the tname column; logtime is set now, and the values follow the column
        // order above.
        return insert(queryDetail, userID, new Date(), type);
    }
}
