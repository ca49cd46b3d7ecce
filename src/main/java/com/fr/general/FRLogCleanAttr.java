/*
 * Holds three log-cleaning settings (automatic cleaning on or off, the cleaning rate, and the last
 * clean time) and moves them to and from XML. readXML accepts two child forms: a
 * ServerLogCleanRate element whose text is a rate name, and an FRLogCleanAttr element whose
 * attributes use the same names that writeXML writes.
 */
package com.fr.general;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 日志清除属性
 */
public class FRLogCleanAttr implements XMLable {
    public static final String XML_TAG = "FRLogCleanAttr";
    /**
     * The field starts at the one-week rate, but readXML falls back to the three-month rate when
     * the rate attribute is missing, so the default depends on the path taken.
     */
    private int frLogCleanRate = FRLogCleanRate.ONE_WEEK.getRate();
    private boolean isAutoClean = true;
    /**
     * Zero until set or read.
     */
    private long lastCleanTime;

    public FRLogCleanAttr() {

    }

    public FRLogCleanAttr(int rate, boolean isClean) {
        this.frLogCleanRate = rate;
        this.isAutoClean = isClean;
    }


    /**
     * 获取上次清除时间
     * @return
     */
    public long getLastCleanTime() {
        return lastCleanTime;
    }


    /**
     * 设置上次清除时间
     * @param lastCleanTime 上次清除时间
     */
    public void setLastCleanTime(long lastCleanTime) {
        this.lastCleanTime = lastCleanTime;
    }

    /**
     * 获取日志清除频率
     * @return
     */
    public int getFrLogCleanRate() {
        return this.frLogCleanRate;
    }


    /**
     * 设置日志清除频率
     * @param rate
     */
    public void setFrLogCleanRate(int rate) {
        this.frLogCleanRate = rate;
    }


    /**
     * 是否自动清除
     * @return
     */
    public boolean isAutoClean() {
        return this.isAutoClean;
    }


    /**
     * 设置是否自动清除
     * @param isAutoClean
     */
    public void setAutoClean(boolean isAutoClean) {
        this.isAutoClean = isAutoClean;
    }

    /**
     * 读取XML
     * @param reader XMLableReader
     */
    public void readXML(XMLableReader reader) {
        // Only child nodes are handled, and the tag name picks which form applies.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("ServerLogCleanRate".equals(tagName)) {
                this.readServerLogCleanRate(reader);
            }
            if (XML_TAG.equals(tagName)) {
                this.isAutoClean = reader.getAttrAsBoolean("isStart", true);
                this.frLogCleanRate = reader.getAttrAsInt("rate", FRLogCleanRate.THREE_MONTHS.getRate());
                // A missing lastTime attribute gives 0L.
                this.lastCleanTime = reader.getAttrAsLong("lastTime", 0L);
            }
        }
    }

    /**
     * 写出XML
     * @param writer XMLPrintWriter
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writer.attr("isStart", this.isAutoClean);
        writer.attr("rate", this.frLogCleanRate);
        writer.attr("lastTime", this.lastCleanTime);
        writer.end();
    }

    /**
     * Copies the fields, and all three are primitives, so a copy shares no state with the
     * original.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    private void readServerLogCleanRate(XMLableReader reader) {
        String rateName = reader.getElementValue();
        // A null element value leaves the current rate unchanged; otherwise the name is mapped
        // through FRLogCleanRate.getByName to its numeric rate.
        if (rateName != null) {
            this.setFrLogCleanRate(FRLogCleanRate.getByName(rateName).getRate());
        }
    }
}
