import com.fr.base.FRContext;
import com.fr.base.LocalEnv;
import com.fr.general.DeclareRecordType;
import com.fr.general.ExecuteInfo;
import com.fr.general.ModuleContext;
import com.fr.plugin.PluginLoader;
import com.fr.plugin.PluginManagerHelper;
import com.fr.record.DBRecordManager;

import java.io.File;
import java.nio.file.Files;

/**
 * Does a caller's part: makes a local env folder with one plugin, sets it as the current env,
 * loads the plugins, records a log entry and stops the modules.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        // A fresh temporary folder, so each run starts with no plugins or log database left from
        // an earlier run.
        File env = Files.createTempDirectory("example-env").toFile();
        File plugin = new File(env, "plugins/demo/plugin.xml");
        plugin.getParentFile().mkdirs();
        Files.write(plugin.toPath(), "<plugin><id>com.example.demo</id><name>Demo</name><version>1.0</version></plugin>".getBytes("UTF-8"));
        PluginManagerHelper.fileEncrypt(plugin);

        // The plugin file is written before the env is set, so it is already on disk when the
        // loader below reads the env.
        FRContext.setCurrentEnv(new LocalEnv(env.getPath()));
        System.out.println("Plugins: " + PluginLoader.getLoader().pluginsToString());

        DBRecordManager records = new DBRecordManager();
        records.recordExecuteInfo("admin", DeclareRecordType.EXECUTE_TYPE_PAGE, new ExecuteInfo("demo.cpt", 12, "select 1"));
        System.out.println("Log database ok: " + records.isOK() + ", in " + new File(env, "logdb"));

        // Stops the modules only after the record is written.
        ModuleContext.stopModules();
    }
}
