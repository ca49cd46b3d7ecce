/*
 * Describes the fr_schedulerecord table, whose seven columns end with taskid, and builds inserts
 * into it through one shared instance.
 */
package com.fr.record;

import com.fr.data.core.db.dml.Insert;

import java.sql.Types;
import java.util.Date;

/**
 * Rows of fr_schedulerecord.
 */
public class ScheduleRecord extends RecordBuilder {
    private static final ScheduleRecord INSTANCE = new ScheduleRecord();

    private ScheduleRecord() {
        // Types pair with the names by position, so clientid is SMALLINT and logtime is TIMESTAMP.
        super("fr_schedulerecord", "optype,clientid,username,description,ip,logtime,taskid",
                Types.VARCHAR, Types.SMALLINT, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.TIMESTAMP, Types.VARCHAR);
    }

    /**
     * The single instance.
     */
    public static ScheduleRecord getInstance() {
        return INSTANCE;
    }

    /**
     * An insert of one schedule entry.
     */
    public Insert createInsert(String operationType, short clientID, String userID,
                               String description, String IP, Date logtime, String taskID) {
        // The arguments must follow the column order; the caller supplies logtime.
        return insert(operationType, clientID, userID, description, IP, logtime, taskID);
    }
}
