package com.fr.general;

/**
 * What an execute or export record holds: the template (or query), the time it took and a detail.
 */
public class ExecuteInfo {
    private final String tname;
    private final long consume;
    private final String detail;

    /**
     * The values are kept as given, nulls included; an instance never changes after it is built.
     */
    public ExecuteInfo(String tname, long consume, String detail) {
        this.tname = tname;
        this.consume = consume;
        this.detail = detail;
    }

    /**
     * The template name, or the query detail of an export.
     */
    public String getTname() {
        return tname;
    }

    /**
     * The time taken, in milliseconds.
     */
    public long getConsume() {
        return consume;
    }

    /**
     * The detail, for example the output path of an export.
     */
    public String getDetail() {
        return detail;
    }
}
