package com.fr.general;

/**
 * The kind of an execute, export or print record.
 */
public enum DeclareRecordType {
    /**
     * The marks are stored in the record tables, so changing one misreads rows already written.
     */
    EXECUTE_TYPE_PAGE(0), EXPORT_TYPE_PDF(1), PRINT_TYPE_PDF(2);

    private final int typeMark;

    DeclareRecordType(int typeMark) {
        this.typeMark = typeMark;
    }

    /**
     * The number stored in the type column of the record tables.
     */
    public int getTypeMark() {
        return typeMark;
    }
}
