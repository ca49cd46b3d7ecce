package com.fr.general;

import java.awt.Font;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Default values such as the date/time formats and the default font.
 *
 */
public final class DefaultValues implements Serializable, Cloneable {
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance, built on that
     * thread's first call.
     */
    private ThreadLocal<SimpleDateFormat> dateTimeLocal = new ThreadLocal<SimpleDateFormat>();
    private ThreadLocal<SimpleDateFormat> timeLocal = new ThreadLocal<SimpleDateFormat>();

    private FRFont frFont = null;

    /**
     * Constructor
     */
    DefaultValues() {
    }

    /**
     * The default time format
     *
     * @return the default time format
     */
    public DateFormat getTimeFormat() {
        SimpleDateFormat df = timeLocal.get();
        if (df == null) {
            df = new SimpleDateFormat("HH:mm:ss");
            timeLocal.set(df);
        }
        return df;
    }


    /**
     * The default date time format
     *
     * @return the default date time format
     */
    public DateFormat getDateTimeFormat() {
        SimpleDateFormat df = dateTimeLocal.get();
        if (df == null) {
            df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateTimeLocal.set(df);
        }

        return df;
    }


    /**
     * The default font
     *
     * @return default font
     */
    public FRFont getFRFont() {
        // The font is chosen once, from the locale at the time of the first call. Later locale
        // changes have no effect until setFRFont(null) or a new DefaultValues.
        if (frFont == null) {
            Locale l = GeneralContext.getLocale();
            if (ComparatorUtils.equals(Locale.SIMPLIFIED_CHINESE, l)) {
                frFont = FRFont.getInstance("SimSun", Font.PLAIN, 9F);
            } else if (ComparatorUtils.equals(Locale.TRADITIONAL_CHINESE, l) ||
                    ComparatorUtils.equals(Locale.KOREAN, l) ||
                    ComparatorUtils.equals(Locale.KOREA, l)) {
                frFont = FRFont.getInstance("Dialog", Font.PLAIN, 9F);
            } else if (ComparatorUtils.equals(Locale.JAPANESE, l) ||
                    ComparatorUtils.equals(Locale.JAPAN, l)) {
                frFont = FRFont.getInstance("MS PGothic", Font.PLAIN, 9F);
            } else {
                frFont = FRFont.getInstance("Times New Roman", Font.PLAIN, 9F);
            }
        }
        try {
            // Callers get a copy, so changing the returned font leaves the shared default alone.
            // If cloning is refused, the shared instance itself is returned.
            return (FRFont) frFont.clone();
        } catch (CloneNotSupportedException e) {
            return frFont;
        }
    }

    /**
     * The default font if not specified in the property.
     *
     * @param frFont Default font
     */
    public void setFRFont(FRFont frFont) {
        // Passing null makes the next getFRFont pick a font from the current locale again.
        this.frFont = frFont;
    }
}
