package com.fr.record;

import com.fr.data.core.db.dml.Insert;

import java.sql.Types;
import java.util.Date;

/**
 * Rows of fr_fsrecord, the file-system entries.
 */
public class FSRecord extends RecordBuilder {
    private static final FSRecord INSTANCE = new FSRecord();

    private FSRecord() {
        super("fr_fsrecord", "optype,username,description,logtime",
                Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.TIMESTAMP);
    }

    /**
     * The single instance.
     */
    public static FSRecord getInstance() {
        return INSTANCE;
    }

    /**
     * An insert of one entry, logged now.
     */
    public Insert createInsert(String operationType, String userID, String description) {
        // logtime is the moment the insert is built. The four values follow the column order
        // above.
        return insert(operationType, userID, description, new Date());
    }
}
