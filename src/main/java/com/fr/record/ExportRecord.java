package com.fr.record;

/**
 * Rows of fr_exprecord, the exports: the columns of an execution, with the export's
 * query detail, time and output path.
 */
public class ExportRecord extends ExecuteRecord {
    private static final ExportRecord INSTANCE = new ExportRecord();

    private ExportRecord() {
        // Same columns and createInsert as fr_exerecord; only the table differs.
        super("fr_exprecord");
    }

    /**
     * The single instance.
     */
    public static ExportRecord getInstance() {
        return INSTANCE;
    }
}
