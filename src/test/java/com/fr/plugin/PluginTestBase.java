/*
 * Gives each plugin test its own temporary user home, install home and env folder, and writes
 * plugin.xml files into them for the loader to read. setUp runs before each test and points the
 * system properties at fresh folders. It also stops started modules, so module state from an
 * earlier test does not carry over, and clears the captured log messages. The nested Module and
 * LogProvider classes exist so the plugin XML has real class names to refer to.
 */
package com.fr.plugin;

import com.fr.base.FRContext;
import com.fr.base.LocalEnv;
import com.fr.general.GeneralContext;
import com.fr.general.LogCapture;
import com.fr.general.ModuleContext;
import com.fr.stable.StableUtils;
import com.fr.stable.fun.Authorize;
import com.fr.stable.fun.LogProvider;
import com.fr.stable.module.Module;
import com.fr.stable.xml.LogRecordTimeProvider;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

/**
 * A temp env, install home and user home per test; the classes the test plugins name.
 */
public abstract class PluginTestBase {
    static final LogCapture LOG = LogCapture.start();
    static final String MOD = Mod.class.getName();
    static final String MOD2 = Mod2.class.getName();
    /**
     * Incremented by the listener registered in hear once per plugin read, and never reset, so
     * tests compare values taken before and after a load.
     */
    static int reads;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File env;

    @BeforeClass
    public static void hear() {
        GeneralContext.addPluginReadListener(() -> reads++);
    }

    @Before
    public void setUp() throws Exception {
        System.setProperty("user.home", tmp.newFolder("user").getPath());
        System.setProperty(StableUtils.INSTALL_HOME, tmp.newFolder("install").getPath());
        env = tmp.newFolder("app");
        ModuleContext.stopModules();
        LOG.messages.clear();
    }

    /** Writes plugins/id/plugin.xml, encrypted under the env or plain under the install home. */
    File plugin(boolean inEnv, String id, String body) throws Exception {
        String home = inEnv ? env.getPath() : System.getProperty(StableUtils.INSTALL_HOME);
        File dir = new File(StableUtils.pathJoin(home, "plugins", id));
        dir.mkdirs();
        File xml = new File(dir, "plugin.xml");
        // The body is spliced inside the plugin element, so callers add elements such as module,
        // hidden, jartime or waitForRead; the name is always N followed by the id, and the version
        // is always 1.0.
        Files.writeString(xml.toPath(), "<plugin><id>" + id + "</id><name>N" + id + "</name><version>1.0</version>" + body + "</plugin>");
        if (inEnv) {
            PluginManagerHelper.fileEncrypt(xml);
        }
        return dir;
    }

    /** Sets the env (firing the env change) and returns the loader. */
    PluginLoader load() {
        FRContext.setCurrentEnv(new LocalEnv(env.getPath()));
        return PluginLoader.getLoader();
    }

    static String module(String name) {
        return "<module>" + name + "</module>";
    }

    static String log(Class<?> c) {
        return "<extra><LogProvider class=\"" + c.getName() + "\"/></extra>";
    }

    public static class Mod implements Module {
        public void start() {
        }

        public String getRealInternationalName() {
            return "m";
        }
    }

    /**
     * A separate class so its module name differs from Mod's, letting one be started while the
     * other is not.
     */
    public static class Mod2 extends Mod {
    }

    public static class FreeLog implements LogProvider {
        public int currentAPILevel() {
            return 1;
        }

        public void record(LogRecordTimeProvider lrtp) {
        }
    }

    @Authorize(callSignKey = "paid")
    public static class PaidLog extends FreeLog {
    }

    @Authorize(callSignKey = "other")
    public static class BadKeyLog extends FreeLog {
    }
}
