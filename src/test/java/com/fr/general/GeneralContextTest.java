/*
 * Exercises GeneralContext's language setting, default values, listeners and resource reading.
 * setLanguage takes a number: 1 to 5 map to the China, US, Japan, Taiwan and Korea locales, and 0
 * takes a locale from the shipped bundle for the default locale. The default values follow the
 * language after resetDefaultValues. Listeners are expected to fire in a fixed order around an env
 * change. Resources are read through the current env, whose folder name also serves as the app
 * name.
 */
package com.fr.general;

import com.fr.base.FRContext;
import com.fr.base.LocalEnv;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.EnvSignOutListener;
import com.fr.stable.plugin.PluginReadListener;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.Font;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;

public class GeneralContextTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void defaultValuesGiveFormatsAndTheFontOfTheLocale() {
        GeneralContext.setLanguage(1);
        DefaultValues values = GeneralContext.getDefaultValues();
        Date date = new Date(0);
        // The time format is expected to match the date-time text from index 11 on; a text such as
        // 1970-01-01 08:00:00 yields 08:00:00.
        assertEquals(values.getDateTimeFormat().format(date).substring(11), values.getTimeFormat().format(date));
        // Epoch zero falls on 1969 or 1970 depending on the time zone, and its seconds are 00 in
        // any zone, so only the shape is checked.
        assertTrue(values.getDateTimeFormat().format(date).matches("19(69|70)-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
        FRFont font = values.getFRFont();
        assertEquals("SimSun", font.getName());
        assertEquals(9F, font.getSize2D(), 0F);
        // Each call is expected to return a different FRFont object.
        assertNotSame(font, values.getFRFont());
        // fontFor rebuilds the defaults after each language change, so each language's font is
        // looked up afresh.
        assertEquals("MS PGothic", fontFor(3));
        assertEquals("Times New Roman", fontFor(2));
        assertEquals("Dialog", fontFor(5));
        FRFont own = FRFont.getInstance("Serif", Font.BOLD, 11F);
        // A font set on the defaults is expected to come back equal afterwards.
        GeneralContext.getDefaultValues().setFRFont(own);
        assertEquals(own, GeneralContext.getDefaultValues().getFRFont());
    }

    /**
     * Sets the language, rebuilds the defaults and returns the name of the default font.
     */
    private static String fontFor(int language) {
        GeneralContext.setLanguage(language);
        GeneralContext.resetDefaultValues();
        return GeneralContext.getDefaultValues().getFRFont().getName();
    }

    @Test
    public void setLanguageSetsTheLocale() {
        Locale[] expected = {Locale.CHINA, Locale.US, Locale.JAPAN, Locale.TAIWAN, Locale.KOREA};
        for (int i = 0; i < expected.length; i++) {
            // Languages are numbered from 1, so expected[i] belongs to language i + 1, and only
            // language 1 counts as a Chinese env.
            GeneralContext.setLanguage(i + 1);
            assertEquals(expected[i], GeneralContext.getLocale());
            assertEquals(i == 0, GeneralContext.isChineseEnv());
        }
        // the default branch reads the shipped bundle: zh, CN
        GeneralContext.setLanguage(0);
        assertEquals(Locale.CHINA, GeneralContext.getLocale());
    }

    @Test
    public void setLanguageReadsTheCountryOfTheBundle() {
        // The default locale is process-wide, so it is saved here and put back in finally for the
        // other tests.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.TAIWAN);
        try {
            GeneralContext.setLanguage(0);
            // With a Taiwan default, the bundle is expected to give Locale.TRADITIONAL_CHINESE
            // (zh_TW), which is not counted as a Chinese env.
            assertEquals(Locale.TRADITIONAL_CHINESE, GeneralContext.getLocale());
            assertFalse(GeneralContext.isChineseEnv());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void listenersAreFired() throws Exception {
        final List<String> heard = new ArrayList<String>();
        final LocalEnv env = new LocalEnv(tmp.getRoot().getPath());
        // Listeners are added out of order; the expected list puts the will-change listener first,
        // then changed, then the one added to last.
        GeneralContext.addEnvChangedListenerToLast(() -> heard.add("last"));
        GeneralContext.addEnvChangedListener(() -> heard.add("changed"));
        // Records whether the new env was already current when this listener ran; false shows it
        // ran before the switch.
        GeneralContext.addEnvWillChangedListener(() -> heard.add("will " + (FRContext.getCurrentEnv() == env)));
        GeneralContext.addEnvSignOutListener(() -> heard.add("out"));
        GeneralContext.addPluginReadListener(() -> heard.add("read"));
        FRContext.setCurrentEnv(env);
        assertSame(env, GeneralContext.getEnvProvider());
        // Sign-out and plugin-read listeners are fired by hand here, after the env change, which
        // puts them at the end of the expected list.
        GeneralContext.fireEnvSignOutListener();
        GeneralContext.firePluginReadListener();
        assertEquals("[will false, changed, last, out, read]", heard.toString());
    }

    @Test
    public void resourcesAreReadThroughTheEnv() throws Exception {
        File resources = tmp.newFolder("webapp", "resources");
        Files.write(new File(resources, "x.xml").toPath(), "<x/>".getBytes("UTF-8"));
        LogCapture log = LogCapture.start();
        // With no env provider, no resource can be found and null is expected.
        GeneralContext.setEnvProvider(null);
        assertNull(GeneralContext.getResourceStream("x.xml"));
        // The env root is the parent of resources, so x.xml is read from webapp/resources.
        FRContext.setCurrentEnv(new LocalEnv(resources.getParent()));
        InputStream in = GeneralContext.getResourceStream("x.xml");
        assertEquals("<x/>", IOUtils.inputStream2String(in, "UTF-8"));
        // The first logged message is expected to be the localized load text followed by the
        // quoted file name.
        assertEquals(Inter.getLocText("FR-Base-Load_Resource_File") + ":\"x.xml\".", log.messages.get(0));
        // Guards against the check above passing only because the key came back untranslated.
        assertNotEquals("FR-Base-Load_Resource_File", Inter.getLocText("FR-Base-Load_Resource_File"));
        assertNull(GeneralContext.getResourceStream("missing.xml"));
        // The app name is expected to be the env folder's name, here webapp.
        assertEquals("webapp", GeneralContext.getCurrentAppNameOfEnv());
    }
}
