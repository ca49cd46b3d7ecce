/*
 * Exercises the log database manager against a real database in a temporary env. Each record
 * method should write a row to its own table, the clean-up and usage-export timer tasks should act
 * on rows of chosen ages, and stopping modules should cancel the timers and shut the database.
 * Rows are inserted directly through JDBC helpers and read back as text, column by column. Tests
 * that need old rows present when the manager first records insert them beforehand, and drainTimer
 * then waits for the tasks that start makes due.
 */
package com.fr.record;

import com.fr.base.FRContext;
import com.fr.base.LocalEnv;
import com.fr.data.core.db.dialect.HSQLDialect;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.dml.Where;
import com.fr.general.DateUtils;
import com.fr.general.DeclareRecordType;
import com.fr.general.ExecuteInfo;
import com.fr.general.ModuleContext;
import com.fr.privilege.filter.PrivilegeFilterManager;
import com.fr.stable.fun.LogDBRecordProcessor;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/**
 * The log database: recording, the timer tasks and shutdown.
 */
public class DBRecordManagerTest {
    /**
     * Builds inserts for the function usage table, whose rows hold a func text and a log time.
     */
    private static final RecordBuilder FUNC = new RecordBuilder("fr_functionrecord", "func,logtime", Types.VARCHAR, Types.TIMESTAMP);
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File env;
    private DBRecordManager manager = new DBRecordManager();

    @Before
    public void setUp() throws Exception {
        env = tmp.newFolder("env");
        FRContext.setCurrentEnv(new LocalEnv(env.getPath()));
    }

    @After
    public void tearDown() {
        ModuleContext.stopModules();
    }

    @Test
    public void recordsEachKind() throws Exception {
        manager.recordErrorInfo("op", (short) 1, "u", "boom", "1.2.3.4");
        manager.recordScheduleInfo("op", (short) 2, "u", "sent", "ip", "task1");
        manager.recordFSInfo("op", "u", "login");
        DeclareRecordType page = DeclareRecordType.EXECUTE_TYPE_PAGE;
        manager.recordExecuteInfo("u", page, new ExecuteInfo("a.cpt", 12, "d"));
        manager.recordAccessNoExecuteInfo("u", page, new ExecuteInfo("b.cpt", 0, "d"));
        manager.recordExportInfo("u", "c.cpt", DeclareRecordType.EXPORT_TYPE_PDF, 34, "/out.pdf");
        manager.recordPrintInfo("u", "d.cpt", DeclareRecordType.PRINT_TYPE_PDF);
        assertTrue(manager.isOK());
        assertEquals(Arrays.asList("boom"), column("fr_errrecord", "trace"));
        assertEquals(Arrays.asList("task1"), column("fr_schedulerecord", "taskid"));
        // Timestamp.valueOf parses the stored log time text. Being within five seconds of now
        // shows that rows are stamped with the current time.
        long logged = java.sql.Timestamp.valueOf(column("fr_schedulerecord", "logtime").get(0)).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - logged) < 5000);
        assertEquals(Arrays.asList("login"), column("fr_fsrecord", "description"));
        assertEquals(Arrays.asList("a.cpt", "b.cpt"), column("fr_exerecord", "tname"));
        assertEquals(Arrays.asList("/out.pdf"), column("fr_exprecord", "detail"));
        assertEquals(Arrays.asList("34"), column("fr_exprecord", "consume"));
        assertEquals(Arrays.asList("2"), column("fr_ptrecord", "type"));
        assertTrue(new File(env, "logdb/logdb.properties").isFile());
    }

    @Test
    public void deletesByRateOnceThenSkipsUntilThePeriodPasses() throws Exception {
        // Clean-up is switched on with a rate of 7 and a lastTime of 0, so the first start treats
        // the period as already passed.
        config("true");
        insertOld();
        manager.recordFSInfo("op", "u", "new");
        drainTimer();
        // The ten-day-old fs and error rows are gone, while the function row remains, so that
        // table is left out of this clean.
        assertEquals(Arrays.asList("new"), column("fr_fsrecord", "description"));
        assertEquals(0, column("fr_errrecord", "trace").size());
        assertEquals(1, column("fr_functionrecord", "func").size());
        // The clean also leaves a copy of the database in logdbcopy, in a folder named logdb
        // followed by 17 digits.
        assertTrue(new File(env, "logdbcopy").list()[0].matches("logdb\\d{17}"));
        String written = new String(Files.readAllBytes(new File(env, "resources/config.xml").toPath()));
        // The clean writes its run time back into config.xml in place of lastTime 0.
        assertFalse(written.contains("lastTime=\"0\""));

        // a new env on the same folder rereads config.xml with the lastTime written above
        ModuleContext.stopModules();
        FRContext.setCurrentEnv(new LocalEnv(env.getPath()));
        insertOld();
        new DBRecordManager().recordFSInfo("op", "u", "new");
        drainTimer();
        // Three rows remain: the earlier new row, the reinserted old row and this new one. This
        // shows the second start skipped the clean because lastTime now falls within the 7 day
        // rate.
        assertEquals(3, column("fr_fsrecord", "description").size());
    }

    @Test
    public void autoCleanOffDeletesNothing() throws Exception {
        config("false");
        insertOld();
        manager.recordFSInfo("op", "u", "new");
        drainTimer();
        // With isStart false, the old row stays beside the new one and no copy folder is made.
        assertEquals(2, column("fr_fsrecord", "description").size());
        assertFalse(new File(env, "logdbcopy").exists());
    }

    @Test
    public void weeklyTaskClearsTracesBetweenAWeekAndAMonthOld() throws Exception {
        config("false");
        manager.recordFSInfo("op", "u", "init");
        for (int days : new int[]{1, 10, 40}) {
            // The client id carries the age in days, so the surviving ids name the ages kept. The
            // 1-day row is too new and the 40-day row too old for this task; the 10-day row is
            // removed.
            insert(ErrorRecord.getInstance().createInsert("op", (short) days, "u", "t", "ip", daysAgo(days)));
        }
        runTask("DelTimerTask");
        Where kept = new Where();
        kept.addColumn("trace", Types.LONGVARCHAR, 0, "t");
        List<String> ids = select("fr_errrecord", kept, "clientid");
        Collections.sort(ids);
        assertEquals(Arrays.asList("1", "40"), ids);
    }

    @Test
    public void dailyTaskExportsUsage() throws Exception {
        config("false");
        manager.recordPrintInfo("u", "p.cpt", DeclareRecordType.PRINT_TYPE_PDF);
        // Only this one-day-old, non-empty row should reach the export; the empty func row and the
        // 70-day-old rows below are left out.
        insert(FUNC.insert("{\"chart\":1}", daysAgo(1)));
        insert(FUNC.insert("", daysAgo(1)));
        insert(FUNC.insert("{\"old\":1}", daysAgo(70)));
        insert(PrintRecord.getInstance().insert("old.cpt", "u", daysAgo(70), 2));
        // Opened before the task runs, so the session count afterwards shows whether the task
        // closed every connection it opened, leaving only this one.
        Connection admin = DBRecordManager.getDB().createConnection();
        runTask("FunctionCollectorTimerTask");
        // only this test's own connection is still open
        java.sql.ResultSet sessions = admin.createStatement().executeQuery("select count(*) from information_schema.system_sessions");
        sessions.next();
        assertEquals(1, sessions.getInt(1));
        admin.close();
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        File out = new File(env, "product_improvement");
        // Export file names carry the previous month as yyyyMM, computed by subtracting one month
        // from now.
        String stamp = DateUtils.getDate2Str("yyyyMM", month.getTime()) + ".txt";
        String func = new String(Files.readAllBytes(new File(out, "funcmsg" + stamp).toPath()));
        // Each export line ends in CRLF. The func line holds the JSON key and a time; the print
        // line holds the template, user, type and time.
        assertTrue(func, func.matches("chart,[-0-9 :.]+\r\n"));
        String temp = new String(Files.readAllBytes(new File(out, "tempmsg" + stamp).toPath()));
        assertTrue(temp, temp.matches("p\\.cpt,u,2,[-0-9 :.]+\r\n"));
    }

    @Test
    public void stopModulesCancelsTimersAndShutsTheDatabase() throws Exception {
        manager.recordFSInfo("op", "u", "one");
        Timer timer = recordTimer();
        // A fresh timer is put in the static field so its cancellation by stopModules can be
        // observed.
        PrivilegeFilterManager.PRIVILEGE_FILTER_TIMER = new Timer();
        Connection open = DBRecordManager.getDB().createConnection();
        ModuleContext.stopModules();
        // A statement on a connection opened before the stop fails, showing the database itself
        // was shut and not just the timers.
        assertThrows(SQLException.class, () -> open.createStatement().execute("select * from fr_fsrecord"));
        assertCancelled(timer);
        assertCancelled(PrivilegeFilterManager.PRIVILEGE_FILTER_TIMER);
        manager.recordFSInfo("op", "u", "two");
        // Recording after the stop works again and still finds the first row, so the database
        // reopens from its files in the env.
        assertEquals(2, column("fr_fsrecord", "description").size());
    }

    @Test
    public void processorNamesTheDatabaseAndShutsItDown() throws Exception {
        // extra.xml in the env resources names the processor class, which supplies the driver, URL
        // and credentials of the database the manager uses.
        resource("extra.xml", "<Extra><LogDBRecordProcessor class=\"" + Proc.class.getName() + "\"/></Extra>");
        manager.recordFSInfo("op", "u", "plugged");
        assertEquals(Arrays.asList("plugged"), column("fr_fsrecord", "description"));
        // The processor's database lives in memory, so no logdb folder is created in the env.
        assertFalse(new File(env, "logdb").exists());
        ModuleContext.stopModules();
        assertTrue(Proc.shutdown);
    }

    @Test
    public void whereOperators() throws Exception {
        tables();
        for (short id = 1; id <= 3; id++) {
            insert(ErrorRecord.getInstance().createInsert("op", id, "u", "t", "ip", new Date()));
        }
        int[] counts = new int[6];
        for (int op = 0; op < 6; op++) {
            Where where = new Where();
            where.addColumn("clientid", Types.SMALLINT, op, (short) 2);
            where.addColumn("trace", Types.LONGVARCHAR, 0, "t");
            counts[op] = select("fr_errrecord", where, "clientid").size();
        }
        // For ids 1 to 3 compared with 2, operators 0, 2 and 4 match one row and 1, 3 and 5 match
        // two; the trace condition matches every row.
        assertArrayEquals(new int[]{1, 2, 1, 2, 1, 2}, counts);
    }

    /**
     * A log database in memory that records its shutdown.
     */
    public static class Proc implements LogDBRecordProcessor {
        /**
         * Set by showdown, which the manager calls with a connection when modules stop.
         */
        static boolean shutdown;

        public String driver() {
            return "org.hsqldb.jdbcDriver";
        }

        public String url() {
            return "jdbc:hsqldb:mem:plugged";
        }

        public String username() {
            return "sa";
        }

        public String password() {
            return "";
        }

        public String originalCharset() {
            return null;
        }

        public String newCharset() {
            return null;
        }

        public void showdown(Connection connection) throws Exception {
            connection.createStatement().execute("shutdown");
            shutdown = true;
        }

        public int currentAPILevel() {
            return CURRENT_LEVEL;
        }
    }

    private void config(String autoClean) throws Exception {
        // Each call overwrites config.xml, so the last call before the manager starts decides its
        // clean-up settings.
        resource("config.xml", "<Config><FRLogCleanAttr isStart=\"" + autoClean + "\" rate=\"7\" lastTime=\"0\"/></Config>");
    }

    private void resource(String name, String text) throws Exception {
        new File(env, "resources").mkdirs();
        Files.write(new File(env, "resources/" + name).toPath(), text.getBytes());
    }

    /**
     * Rows ten days old, made before the manager starts its timer.
     */
    private void insertOld() throws Exception {
        // The tables are created here because the manager has not yet started and so has not made
        // them.
        tables();
        insert(ErrorRecord.getInstance().createInsert("op", (short) 1, "u", "t", "ip", daysAgo(10)));
        insert(FUNC.insert("{}", daysAgo(10)));
        insert(FSRecord.getInstance().insert("op", "u", "old", daysAgo(10)));
    }

    private static void tables() throws Exception {
        Connection conn = DBRecordManager.getDB().createConnection();
        new RecordTables().generatorModuleTables(conn);
        conn.close();
    }

    private static Date daysAgo(int days) {
        // The long literal keeps the product from overflowing: 40 days is 3,456,000,000 ms, more
        // than an int can hold.
        return new Date(System.currentTimeMillis() - days * 86400000L);
    }

    private static void insert(Insert insert) throws Exception {
        new JdbcTemplate(DBRecordManager.getDB()).execute(insert);
    }

    private static List<String> column(String table, String column) throws Exception {
        return select(table, new Where(), column);
    }

    private static List<String> select(String table, Where where, String column) throws Exception {
        List<String> values = new ArrayList<String>();
        // Every column is read with getString, so numbers and timestamps come back as their text
        // form, such as "34" for consume.
        new JdbcTemplate(DBRecordManager.getDB()).executeQuery(new Select(new Table(table), where, new HSQLDialect()), rs -> {
            while (rs.next()) {
                values.add(rs.getString(column));
            }
            return null;
        });
        return values;
    }

    private void runTask(String name) throws Exception {
        // Each timer task is an inner class named DBRecordManager$name whose constructor takes the
        // enclosing manager, so this test's manager is passed in and the task runs synchronously
        // on this thread.
        Constructor<?> task = Class.forName(DBRecordManager.class.getName() + "$" + name).getDeclaredConstructor(DBRecordManager.class);
        task.setAccessible(true);
        ((TimerTask) task.newInstance(manager)).run();
    }

    private static Timer recordTimer() throws Exception {
        Field field = DBRecordManager.class.getDeclaredField("DB_RECORD_MANAGER_TIMER");
        field.setAccessible(true);
        return (Timer) field.get(null);
    }

    /**
     * Waits until the record timer has run what was due, the delete started at init among it.
     */
    private static void drainTimer() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // A Timer runs its tasks one at a time on a single thread in time order, so this marker,
        // due in 50 ms, runs only after tasks already due. The 20 second wait bounds the test if
        // those tasks hang.
        recordTimer().schedule(new TimerTask() {
            public void run() {
                done.countDown();
            }
        }, 50);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    private static void assertCancelled(Timer timer) {
        try {
            // Timer.schedule throws IllegalStateException once the timer is cancelled, so reaching
            // fail means the timer is still live.
            timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 1000);
            fail("timer still running");
        } catch (IllegalStateException expected) {
        }
    }
}
