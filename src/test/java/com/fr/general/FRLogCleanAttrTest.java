/*
 * Checks that FRLogCleanAttr writes and reads back its clean rate, auto-clean flag and last clean
 * time as xml, and that ConfigManager keeps the attribute across a fresh env. Writing goes through
 * XMLPrintWriter inside a Config root. Reading goes through XMLTools, which hands each child of
 * the root to the attribute object.
 */
package com.fr.general;

import com.fr.base.ConfigManager;
import com.fr.base.FRContext;
import com.fr.base.LocalEnv;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLTools;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import static org.junit.Assert.*;

public class FRLogCleanAttrTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The returned object holds whatever its readXML set from the children of the root element.
     */
    private static FRLogCleanAttr read(String xml) throws Exception {
        FRLogCleanAttr attr = new FRLogCleanAttr();
        XMLTools.readInputStreamXML(attr, new ByteArrayInputStream(xml.getBytes("UTF-8")));
        return attr;
    }

    @Test
    public void writtenAttributesAreReadBack() throws Exception {
        FRLogCleanAttr attr = new FRLogCleanAttr(30, false);
        attr.setLastCleanTime(123456789012L);
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(new PrintWriter(out));
        // The Config root makes the attribute's own element a child, which is what XMLTools hands
        // to readXML.
        writer.startTAG("Config");
        attr.writeXML(writer);
        // end closes Config, and flush pushes the text into the StringWriter before it is parsed.
        writer.end().flush();
        FRLogCleanAttr back = read(out.toString());
        assertEquals(30, back.getFrLogCleanRate());
        assertFalse(back.isAutoClean());
        assertEquals(123456789012L, back.getLastCleanTime());
    }

    @Test
    public void olderRateElementAndMissingAttributes() throws Exception {
        // The older ServerLogCleanRate element holding THREE_MONTHS is expected to read as the
        // rate 90.
        assertEquals(90, read("<Config><ServerLogCleanRate>THREE_MONTHS</ServerLogCleanRate></Config>").getFrLogCleanRate());
        // An empty element is expected to keep the defaults: auto clean on, the THREE_MONTHS rate
        // and a last clean time of 0.
        FRLogCleanAttr attr = read("<Config><FRLogCleanAttr/></Config>");
        assertTrue(attr.isAutoClean());
        assertEquals(FRLogCleanRate.THREE_MONTHS.getRate(), attr.getFrLogCleanRate());
        assertEquals(0L, attr.getLastCleanTime());
    }

    @Test
    public void configManagerKeepsItInTheEnv() throws Exception {
        LocalEnv env = new LocalEnv(tmp.getRoot().getPath());
        FRContext.setCurrentEnv(env);
        // A fresh temporary folder holds no config, so no clean attribute is set yet.
        assertNull(ConfigManager.getProviderInstance().getLogCleanAttr());
        ConfigManager.getProviderInstance().setLogCleanAttr(new FRLogCleanAttr(7, false));
        env.writeResource(ConfigManager.getProviderInstance());
        // A new LocalEnv on the same folder means the assertions below pass only if the attribute
        // was written to the folder and read from there.
        FRContext.setCurrentEnv(new LocalEnv(tmp.getRoot().getPath()));
        FRLogCleanAttr attr = ConfigManager.getProviderInstance().getLogCleanAttr();
        assertEquals(7, attr.getFrLogCleanRate());
        assertFalse(attr.isAutoClean());
    }
}
