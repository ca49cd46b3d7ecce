/*
 * Checks how ExtraClassManager registers plugin providers from an extra.xml in the current env's
 * resources folder. Each tag names a provider kind and a class. Provider implements many kinds and
 * numbers its instances, so the expected numbers show how many instances were made and in what
 * order. Changing the env is expected to build a new manager from that env's file. Providers above
 * the API level are expected to be refused, and action commands are looked up by op and cmd.
 */
package com.fr.plugin;

import com.fr.base.FRContext;
import com.fr.base.LocalEnv;
import com.fr.file.XMLFileManager;
import com.fr.general.Inter;
import com.fr.general.LogCapture;
import com.fr.stable.fun.*;
import com.fr.stable.plugin.PluginSimplify;
import com.fr.stable.xml.LogRecordTimeProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.ActionCMD;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class ExtraClassManagerTest {
    /**
     * Collects the calls to record and addLog, each tagged with the number of the instance that
     * received it.
     */
    static final List<String> HEARD = new ArrayList<String>();
    /**
     * The binary name with '$', as Class.forName needs for a nested class.
     */
    private static final String P = "com.fr.plugin.ExtraClassManagerTest$Provider";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A provider of every kind the test registers; each instance knows its number.
     */
    public static class Provider implements EmailProcessor, IconProvider, SystemEncodeProcessor, LogProvider,
            DebugLogProvider, JavaScriptFileHandler, CssFileHandler, LocaleFinder, Service, ActionCMD {
        /**
         * Tests reset this to 0 so that numbering starts at 1; each new instance takes the next
         * count as its number.
         */
        static int made = 0;
        final int number = ++made;

        public int currentAPILevel() {
            return 1;
        }

        public void record(LogRecordTimeProvider lrtp) {
            HEARD.add("record " + number);
        }

        public void addLog(String message) {
            HEARD.add(message + " " + number);
        }

        public String[] pathsForFiles() {
            return new String[]{"/a.js"};
        }

        public String encode() {
            // Even instances report utf-8 and odd ones an empty encoding, which lets a test see
            // which instance serves a kind.
            return number % 2 == 0 ? "utf-8" : "";
        }

        public String find() {
            // Base name of the plugin text bundle from which Plugin-Greeting is expected to be
            // read.
            return "com/fr/plugin/extra_test";
        }
    }

    /**
     * Reports API level 2, above CURRENT_LEVEL of 1, so it is expected to be refused.
     */
    public static class TooNew extends Provider implements FontProcessor {
        public int currentAPILevel() {
            return 2;
        }
    }

    /**
     * A file manager that reads and writes nothing, registered only by its class.
     */
    public static class Files1 extends XMLFileManager {
        public String fileName() {
            return "f.xml";
        }

        public void readXML(XMLableReader reader) {
        }

        public void writeXML(XMLPrintWriter writer) {
        }
    }

    public static class OtherCmd implements ActionCMD {
    }

    /**
     * Creates <name>/resources/extra.xml with the tags inside an extra root, then switches the
     * current env to <name>, the parent of resources.
     */
    private void env(String name, String tags) throws Exception {
        File resources = tmp.newFolder(name, "resources");
        Files.write(new File(resources, "extra.xml").toPath(), ("<extra>" + tags + "</extra>").getBytes("UTF-8"));
        FRContext.setCurrentEnv(new LocalEnv(resources.getParent()));
    }

    private static String tag(String name, String cls) {
        return "<" + name + " class=\"" + cls + "\"/>";
    }

    @Test
    public void extraXmlRegistersEveryTagItKnows() throws Exception {
        // Instances are numbered in the order the manager creates them; with the tags below, the
        // LogProvider is instance 4 and the two DebugLogProviders are 5 and 6, because the
        // LogProvider tag with a missing class makes none.
        Provider.made = 0;
        // The LogProvider tag naming a missing class is expected to be skipped without stopping
        // the tags after it.
        env("one", tag("EmailProcessor", P) + tag("IconProvider", P) + tag("CustomEncodeProcessor", P)
                + tag("LogProvider", "com.example.Missing") + tag("LogProvider", P) + tag("DebugLogProvider", P)
                + tag("DebugLogProvider", P) + tag("JavaScriptFileHandler", P) + tag("CssFileHandler", P)
                + tag("LocaleFinder", P) + tag("WebService", P) + tag("XMLFileManagerProvider", P.replace("Provider", "Files1"))
                + "<ActionCMD class=\"" + P + "\" op=\"fs\" cmd=\"list\"/>"
                + "<FunctionDefineProvider class=\"" + P + "\" name=\"ADD\" description=\"adds\"/>");
        ExtraClassManager manager = ExtraClassManager.getInstance();
        assertTrue(manager.getEmailProcessor() instanceof Provider);
        assertEquals(1, manager.getIconProviders().length);
        assertTrue(manager.getEncodeProcessor() instanceof Provider);
        assertEquals(1, manager.getServices().length);
        assertEquals(1, manager.getXmlFileManagers().length);
        assertEquals("ADD", manager.getFunctionDef()[0].getName());
        // The ActionCMD tag registers its class under op fs and cmd list.
        assertTrue(manager.getActionCMD("fs", "list") instanceof Provider);
        // The JavaScript handler is instance 7, whose empty encoding leaves the path bare; the CSS
        // handler is instance 8, whose utf-8 is appended as ?encode=utf-8.
        assertEquals("[/a.js]", Arrays.toString(manager.getJavaScriptFiles()));
        assertEquals("[/a.js?encode=utf-8]", Arrays.toString(manager.getCssFiles()));
        assertEquals("hello from a plugin", Inter.getLocText("Plugin-Greeting"));
        HEARD.clear();
        // recordLog reaches the log provider and sendDebugLog reaches both debug providers, so
        // three entries are expected.
        manager.recordLog(null);
        manager.sendDebugLog("debug");
        assertEquals("[record 4, debug 5, debug 6]", HEARD.toString());
        // nothing registered: the lazy defaults
        assertNotNull(manager.getExcelExportProcessor());
        assertNotNull(manager.getVerticalTextProcessor());
        assertNotNull(manager.getClusterServerProcessor());
        // The memory alarm falls back to the shared EMPTY instance.
        assertSame(MemoryAlarmProcessor.EMPTY, manager.getMemoryAlarmProcessor());

        // A new env is expected to give a new manager that keeps nothing from the first env, and
        // an unknown error handler class does not stop that.
        env("two", tag("ErrorHandler", "com.example.Missing"));
        assertNotSame(manager, ExtraClassManager.getInstance());
        assertNull(ExtraClassManager.getInstance().getEmailProcessor());
    }

    @Test
    public void aProviderAboveTheApiLevelIsRefused() throws Exception {
        // Capture starts before the env change so that the refusal message is caught.
        LogCapture log = LogCapture.start();
        env("one", tag("FontProcessor", P.replace("Provider", "TooNew")));
        assertNull(ExtraClassManager.getInstance().getFontProcessor());
        // The log text is passed as the assertion message, so a failure shows everything that was
        // logged.
        assertTrue(log.toString(), log.messages.contains("Plugin needs an update:  (API level 2)"));
        try {
            // Setting a too-new provider directly is expected to throw PluginInvalidLevelException
            // and leave EMPTY in place.
            ExtraClassManager.getInstance().setMemoryAlarmProcessor(new TooNew(), PluginSimplify.NULL);
            fail();
        } catch (PluginInvalidLevelException e) {
            assertSame(MemoryAlarmProcessor.EMPTY, ExtraClassManager.getInstance().getMemoryAlarmProcessor());
        }
    }

    @Test
    public void actionCommandsAreFoundByOpCmdAndType() throws Exception {
        env("one", "");
        ExtraClassManager manager = ExtraClassManager.getInstance();
        manager.addHackActionCMD("fs", "list", P);
        // A second registration under the same op and cmd is expected to replace the first.
        manager.addHackActionCMD("fs", "list", OtherCmd.class.getName());
        // An op of a single space is expected never to match, even when asked for exactly.
        manager.addHackActionCMD(" ", "x", P);
        assertTrue(manager.getActionCMD("fs", "list") instanceof OtherCmd);
        // With a type given, the command must be of that type, and OtherCmd is not a Provider, so
        // null is expected.
        assertNull(manager.getActionCMD("fs", "list", Provider.class));
        assertNull(manager.getActionCMD("fs", "other"));
        // An empty op matches nothing.
        assertNull(manager.getActionCMD("", "list"));
        assertNull(manager.getActionCMD(" ", "x"));
    }
}
