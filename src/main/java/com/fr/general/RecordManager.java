package com.fr.general;

/**
 * Records log entries of the server.
 */
public interface RecordManager {

    /**
     * Whether recording works.
     */
    boolean isOK();

    /**
     * Records an error.
     */
    void recordErrorInfo(String operationType, short clientID,
                         String userID, String description, String IP) throws Exception;

    /**
     * Records a schedule entry.
     */
    void recordScheduleInfo(String operationType, short clientID,
                            String userID, String description, String IP, String taskID) throws Exception;

    /**
     * Records a file-system entry.
     */
    void recordFSInfo(String operationType, String userID, String description) throws Exception;

    /**
     * Records an execution.
     */
    void recordExecuteInfo(String userID, DeclareRecordType type, ExecuteInfo info) throws Exception;

    /**
     * Records an access without execution.
     */
    void recordAccessNoExecuteInfo(String userID, DeclareRecordType type, ExecuteInfo info) throws Exception;

    /**
     * Records an export.
     */
    void recordExportInfo(String userID, String queryDetail, DeclareRecordType type,
                          long exportTime, String outputPath) throws Exception;

    /**
     * Records a print.
     */
    void recordPrintInfo(String userID, String queryDetail, DeclareRecordType type) throws Exception;
}
