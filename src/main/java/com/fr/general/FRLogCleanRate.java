package com.fr.general;

/**
 * How often the log is cleaned.
 */
public enum FRLogCleanRate {
    ONE_WEEK(7), THREE_MONTHS(90);

    private final int rate;

    FRLogCleanRate(int rate) {
        this.rate = rate;
    }

    /**
     * @return the rate in days
     */
    public int getRate() {
        return rate;
    }

    /**
     * @return the rate of that name, or ONE_WEEK for an unknown name
     */
    public static FRLogCleanRate getByName(String name) {
        // The match is exact and case-sensitive on the constant name. Null or any unknown name
        // falls back to ONE_WEEK.
        for (FRLogCleanRate value : values()) {
            if (value.name().equals(name)) {
                return value;
            }
        }
        return ONE_WEEK;
    }
}
