/*
 * Writes report execution, export, print, error, schedule and file-system events as rows in a log
 * database, and prunes and exports them on timers. One lazily created static connection is shared
 * by every instance. getDB builds it on first use, either from the log record processor plugin or
 * as an embedded database. An environment change discards it, and module stop cancels the timer
 * and shuts the database down. Each record method, under the instance lock, runs init on its first
 * call to create the tables, indexes, JdbcTemplate and timer, then inserts one row built by a
 * record class. The timer runs a weekly trace clearing, a configurable-rate purge that backs up
 * first, and a daily CSV export of last month's usage.
 */
package com.fr.record;

import com.fr.base.ConfigManager;
import com.fr.base.FRContext;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.HSQLDialect;
import com.fr.data.core.db.dml.Delete;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.dml.Update;
import com.fr.data.core.db.dml.Where;
import com.fr.data.dao.ResultSetExtractor;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.MemCachedDBDataModel;
import com.fr.general.DateUtils;
import com.fr.general.DeclareRecordType;
import com.fr.general.ExecuteInfo;
import com.fr.general.FRLogCleanAttr;
import com.fr.general.FRLogger;
import com.fr.general.GeneralContext;
import com.fr.general.IOUtils;
import com.fr.general.ModuleContext;
import com.fr.general.RecordManager;
import com.fr.general.data.DataModel;
import com.fr.json.JSONObject;
import com.fr.plugin.ExtraClassManager;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.StableUtils;
import com.fr.stable.fun.LogDBRecordProcessor;
import com.fr.stable.web.ModuleStopListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * DB记录管理器, 创建多张记录表.
 */
public class DBRecordManager implements RecordManager {
	//记录定时器
	private static Timer DB_RECORD_MANAGER_TIMER = null;
	/**
	 * 数据库连接
	 */
	private static JDBCDatabaseConnection databaseConnection;


	/**
	 * Built in init over getDB(); executeInsert and all three timer tasks use it, and it is
	 * assigned before initDelTraceTimer schedules those tasks.
	 */
	private JdbcTemplate jdbcTemplate;

	//连接数据库状态: 非法,关闭,打开
	private static final int STATE_ERROR = -2;
	private static final int STATE_OFF = -1;
	private static final int STATE_ON = 1;
	/**
	 * ON lets record calls proceed. OFF is set for the span of init and of each insert, always
	 * while the instance lock is held. ERROR is left by a failed init and makes every later record
	 * call return at once.
	 */
	private int state = STATE_OFF;
	/**
	 * Set at the start of init, before anything can fail, so a failed init is never retried; the
	 * ERROR state then blocks further records.
	 */
	private boolean inited = false;
	/**
	 * These factors turn day counts into milliseconds. The expressions cast the first factor to
	 * long because, for example, 30*24*3600*1000 = 2,592,000,000 exceeds Integer.MAX_VALUE
	 * (2,147,483,647).
	 */
	private int dayofweek = 7;
	private int dayofmonth = 30;
	private int hourofday = 24;
	private int secondofhour = 3600;
	private int thousand = 1000;
	/**
	 * Read in initDelTraceTimer. DelTimerTask4Log reads its clean rate and auto-clean flag and
	 * updates its last clean time.
	 */
	private FRLogCleanAttr cleanAttr;

	static {
		//环境切换时重置数据库连接
		GeneralContext.addEnvChangedListener(new EnvChangedListener() {
			public void envChanged() {
				// Dropping the cached connection makes the next getDB call build one for the new
				// environment.
				databaseConnection = null;
			}
		});
		//模块停止时关闭日志数据库
		ModuleContext.addModuleStopListener(new ModuleStopListener() {
			public void onModuleStop() {
				try {
					// Exceptions, including a failed connection during shutdown, are logged here
					// rather than leaving the listener.
					shutdownDB();
				} catch (Throwable e) {
					FRContext.getLogger().error("shutdown logdb failed" + e.getMessage());
				}
			}
		});
	}

	/**
	 * 构造函数
	 */
	public DBRecordManager() {
		// Starting in ON lets the first record call pass the state guard and reach init.
		this.state = STATE_ON;
	}

	private void init() throws Exception {

		inited = true;
		//记录默认状态: 关闭
		this.state = STATE_OFF;
		Connection conn = null;

		try {

			// Tables and indexes are created through this short-lived connection, which the
			// finally block closes; the JdbcTemplate receives the connection object from getDB,
			// not this Connection.
			conn = getDB().createConnection();
			RecordTables table = new RecordTables();
			//建表
			table.generatorModuleTables(conn);
			//如果有索引, 生成索引
			table.generateIndexs(conn);
			
			jdbcTemplate = new JdbcTemplate(getDB());
			
			// Scheduled last, so the timer tasks find jdbcTemplate already set.
			initDelTraceTimer();


		} catch (Exception e) {
			// Any failure here, including one from the timer setup, leaves ERROR and is rethrown
			// to the record call that triggered init.
			this.state = STATE_ERROR;    //异常
			throw e;
		} finally {
			DBUtils.closeConnection(conn);        //关闭数据库连接
		}

		this.state = STATE_ON;    //正常

	}

	/**
	 * 判断记录状态是否正常
	 *
	 * @return 正常则返回true
	 */
	public boolean isOK() {

		synchronized (this) {
			// Returns false only after a failed init. OFF exists only while the lock is held, so
			// this check sees ON or ERROR.
			return this.state != STATE_ERROR;
		}

	}

	/**
	 * Static synchronized, so concurrent first calls build only one connection; shutdownDB locks
	 * the same class monitor.
	 */
	public synchronized static JDBCDatabaseConnection getDB() {

		if (databaseConnection == null) {
			initLogDBConnection();
		}

		return databaseConnection;
	}

    private static void initLogDBConnection(){
        if (DBRecordManager.databaseConnection == null){
            LogDBRecordProcessor processor = ExtraClassManager.getInstance().getLogRecordProcessor();
            if (processor == null){
                // With no plugin processor, the log goes to the embedded database named logdb.
                DBRecordManager.databaseConnection = DBUtils.getEmbeddedDB("logdb", 5);
            }else{
                DBRecordManager.databaseConnection = getLogDBConnection(processor);
            }
        }
    }

    private static JDBCDatabaseConnection getLogDBConnection(LogDBRecordProcessor processor){
        // A processor supplies its own driver, URL, credentials and charset conversion names.
        JDBCDatabaseConnection ans = new JDBCDatabaseConnection(processor.driver(), processor.url(), processor.username(), processor.password());
        ans.setOriginalCharsetName(processor.originalCharset());
        ans.setNewCharsetName(processor.newCharset());
        return ans;
    }

	/**
	 * Cancels the shared timer before shutting the database down; a cancel failure is only logged
	 * and shutdown continues.
	 */
	private static synchronized void shutdownDB() throws Exception {

		try {
			if (DB_RECORD_MANAGER_TIMER != null) {
				DB_RECORD_MANAGER_TIMER.cancel();
			}
		} catch (Throwable e) {
			FRContext.getLogger().error("cancel timer-3 failed");
		}


		if (databaseConnection != null) {
			try {
				Connection connection = databaseConnection.createConnection();

                LogDBRecordProcessor processor = ExtraClassManager.getInstance().getLogRecordProcessor();
                if (processor == null){
                    // The embedded database receives the SQL shutdown statement; a plugin database
                    // is closed by its processor.
                    connection.createStatement().execute("shutdown");
                }else {
                    processor.showdown(connection);
                }
			} finally {
				// Cleared even when shutdown throws, so the next getDB builds a fresh connection.
				databaseConnection = null;
			}
		}
	}

	/**
	 * @param operationType 操作类型
	 * @param clientID
	 * @param userID
	 * @param description
	 * @param IP
	 * @throws java.lang.Exception 查询时发生错误
	 */
	public void recordErrorInfo(String operationType, short clientID,
								String userID, String description, String IP) throws Exception {

		// Every record method follows this pattern. It skips when OFF or ERROR and runs init on
		// first use. It then holds OFF during the insert and restores ON in finally, so a failed
		// insert throws to the caller while later records still run.
		synchronized (this) {
			if (this.state <= STATE_OFF) {
				return;
			}

			if (!inited) {
				init();
			}

			this.state = STATE_OFF;    //执行时关闭

			try {
				// ErrorRecord builds the row with the current time.
				executeInsert(ErrorRecord.getInstance().createInsert(operationType, clientID, userID, description, IP, new Date()));
			} finally {
				this.state = STATE_ON;    //执行完毕
			}
		}
	}


	/**
	 * @param operationType 操作类型
	 * @param clientID
	 * @param userID
	 * @param description
	 * @param IP
	 * @param taskID
	 * @throws java.lang.Exception 查询时发生错误
	 */
	public void recordScheduleInfo(String operationType, short clientID,
								   String userID, String description, String IP, String taskID) throws Exception {
		synchronized (this) {
			if (this.state <= STATE_OFF) {
				return;
			}

			if (!inited) {
				init();
			}

			this.state = STATE_OFF;    //执行时关闭

			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-DD HH:mm:ss");
				String logTime = dateFormat.format(new Date());
				executeInsert(ScheduleRecord.getInstance().createInsert(operationType, clientID, userID, description, IP, dateFormat.parse(logTime), taskID));
			} finally {
				this.state = STATE_ON;    //执行完毕
			}
		}
	}


	/**
	 * 记录文件系统
	 *
	 * @throws java.lang.Exception 查询时发生错误
	 */
	public void recordFSInfo(String operationType, String userID,
							 String description) throws Exception {

		synchronized (this) {
			if (this.state <= STATE_OFF) {
				return;
			}

			if (!inited) {
				init();
			}

			this.state = STATE_OFF;    //执行时关闭

			try {
				executeInsert(FSRecord.getInstance().createInsert(operationType, userID, description));
			} finally {
				this.state = STATE_ON;    //执行完毕
			}
		}
	}


	/**
	 * 记录执行信息
	 *
	 * @param userID 用户ID
	 * @param type   DeclareRecordType中的枚举类型
	 * @param info   执行信息
	 * @throws Exception
	 */
	public void recordExecuteInfo(String userID, DeclareRecordType type, ExecuteInfo info) throws Exception {

		synchronized (this) {
			if (this.state <= STATE_OFF) {
				return;
			}

			if (!inited) {
				init();
			}

			this.state = STATE_OFF;    //执行时关闭

			try {
				executeInsert(ExecuteRecord.getInstance().createInsert(userID, type.getTypeMark(), info));
			} finally {
				this.state = STATE_ON;    //执行完毕
			}
		}
	}

	/**
	 * Writes the same ExecuteRecord row as recordExecuteInfo.
	 */
	public void recordAccessNoExecuteInfo(String userID,
										  DeclareRecordType type, ExecuteInfo info) throws Exception {
		synchronized (this) {
			if (this.state <= STATE_OFF) {
				return;
			}

			if (!inited) {
				init();
			}

			this.state = STATE_OFF;    //执行时关闭

			try {
				executeInsert(ExecuteRecord.getInstance().createInsert(userID, type.getTypeMark(), info));
			} finally {
				this.state = STATE_ON;    //执行完毕
			}
		}
	}

	public void recordExportInfo(String userID, String queryDetail,
								 DeclareRecordType type, long exportTime, String outputPath)
			throws Exception {
		synchronized (this) {
			if (this.state <= STATE_OFF) {
				return;
			}

			if (!inited) {
				init();
			}

			this.state = STATE_OFF;    //执行时关闭

			try {
				// The export details are packed into an ExecuteInfo so ExportRecord can build its
				// row from them.
				ExecuteInfo info = new ExecuteInfo(queryDetail, exportTime, outputPath);
				executeInsert(ExportRecord.getInstance().createInsert(
						userID, type.getTypeMark(), info));
			} finally {
				this.state = STATE_ON;    //执行完毕
			}
		}
	}

	public void recordPrintInfo(String userID, String queryDetail, DeclareRecordType type) throws Exception {
		synchronized (this) {
			if (this.state <= STATE_OFF) {
				return;
			}

			if (!inited) {
				init();
			}

			this.state = STATE_OFF;    //执行时关闭

			try {
				executeInsert(PrintRecord.getInstance().createInsert(
						userID, type.getTypeMark(), queryDetail));
			} finally {
				this.state = STATE_ON;    //执行完毕
			}
		}
	}

	/**
	 * Needs jdbcTemplate from init; a null insert from a record builder is skipped without error.
	 */
	private void executeInsert(Insert insert) throws Exception {
		if (insert != null) {
			this.jdbcTemplate.execute(insert);
		}
	}


	private void initDelTraceTimer() {

		//读取清理配置信息
		cleanAttr =	ConfigManager.getProviderInstance().getLogCleanAttr();
		// A missing configuration falls back to a default FRLogCleanAttr, so the clean rate below
		// can be read.
		if (cleanAttr == null) {
			cleanAttr = new FRLogCleanAttr();
		}

		// The week period is 604,800,000 ms, and the first weekly run is its next multiple since
		// the epoch: currentTime 1,000,000,000 gives (1+1)*604,800,000 = 1,209,600,000. The daily
		// task likewise starts at the next multiple of 86,400,000. The log task starts now and
		// repeats every cleanRate days, which must be positive because Timer.schedule rejects a
		// non-positive period.
		DB_RECORD_MANAGER_TIMER = new Timer();
		
		// 记下当前时间
		long currentTime = System.currentTimeMillis();
		// 一周时间
		long weekPeriod = (long)dayofweek * hourofday*secondofhour*thousand;
		//清理log时间, 通过cleanRate来确定清理周期
		long logDelTime = (long)cleanAttr.getFrLogCleanRate()* hourofday*secondofhour*thousand;
		// 1 天
		long oneDayTime = (long)hourofday * secondofhour * thousand;
		// 通过向前取整的方式得到下周的时间
		Date weekPeriodDelTime = new Date((currentTime / weekPeriod + 1) *  weekPeriod);
		// 立即开始清理Log
		Date logPeriodDelTime = new Date(currentTime);
		//获取下一天的时间
		Date funcMessageCollectTaskTime = new Date((currentTime / oneDayTime + 1) *  oneDayTime);

		// 启动timer,每周执行一次，执行整个日志记录表的清理工作
		DB_RECORD_MANAGER_TIMER.schedule(new DelTimerTask(), weekPeriodDelTime, weekPeriod);
		// 启动timer, 按照配置周期执行，按日志设置清理时间清理
		DB_RECORD_MANAGER_TIMER.schedule(new DelTimerTask4Log(), logPeriodDelTime, logDelTime);

        //每天执行一次的Task
        DB_RECORD_MANAGER_TIMER.schedule(new FunctionCollectorTimerTask(), funcMessageCollectTaskTime,  oneDayTime);

	}

    /**
     * An existing file ends the method at once, so a month's file is kept once written even though
     * the task runs daily.
     */
    private void exportFunctionPointMsg (String fileName, String download, Date queryDate) {

        File outFile = new File(StableUtils.pathJoin(download, fileName));
        if(outFile.exists()) {
            return ;
        }

        Where where = new Where();
        Select DQuery = null;

        where.addColumn("logtime", Types.TIMESTAMP, 2, queryDate);
        where.addColumn("func", Types.VARCHAR, 1, "");

        // 查询不需要参数和记录本身直接建立
        Connection conn = null;
        try{
            conn = getDB().createConnection();
            // The connection only picks the SQL dialect for the Select and is closed right after.
            DQuery = new Select(new Table("fr_functionrecord"), where, DialectFactory.generateDialect(conn));

        } catch (Exception e) {
            FRLogger.getLogger().error("generate dialect failed! : " + e.getMessage(), e);
        } finally {
            DBUtils.closeConnection(conn);
        }
        if(DQuery ==null) {
            FRLogger.getLogger().info("create select sql failed");
        }

        try {
            //准备需要导出的数据
            final StringBuffer csvRowBuf = new StringBuffer();
            // Each row's func column must hold a JSON object, and every key becomes one line
            // "key,logtime". For example, {"a":1,"b":2} with logtime T yields "a,T" and "b,T".
            this.jdbcTemplate.executeQuery(DQuery,new ResultSetExtractor() {
                public Object extractData(ResultSet rs) throws Exception {
                    while(rs.next()) {
                        String funcs = rs.getString("func");
                        String logtime = rs.getString("logtime");
                        JSONObject funcJSON = new JSONObject(funcs);
                        Iterator funcKeys = funcJSON.keys();
                        while(funcKeys.hasNext()) {
                            csvRowBuf.append(funcKeys.next()).append(",").append(logtime).append("\r\n");
                        }
                    }
                    return csvRowBuf;
                }
            });

            //导出文件
            InputStream inputStream = new ByteArrayInputStream(csvRowBuf.toString().getBytes());
            // getBytes encodes with the platform default charset.
            IOUtils.copy(inputStream, fileName, new File(download));
        } catch (Exception e) {
            FRLogger.getLogger().error("collect product info failed! : " + e.getMessage(), e);
        }
    }

    /**
     * Follows the same rule of skipping an existing file, over the execute, export and print
     * tables joined by generateQuery.
     */
    private void exportTempUsageMsg(String fileName, String download, Date queryDate) {

        File outFile = new File(StableUtils.pathJoin(download, fileName));
        if(outFile.exists()) {
            return ;
        }

        String SQL = generateQuery(queryDate);

        //准备需要导出的数据
        if(SQL ==null) {
            FRLogger.getLogger().info("create select sql failed");
        }
        DataModel model = new MemCachedDBDataModel(getDB(), SQL);

        try {
            StringBuffer csvRowBuf = new StringBuffer();

            int rowCount = model.getRowCount();
            for (int i = 0; i < rowCount; i++) {
                // Columns arrive in select order tname, username, logtime, type, but each line is
                // written as tname,username,type,logtime.
                String tableName = String.valueOf(model.getValueAt(i, 0));
                String funcName = String.valueOf(model.getValueAt(i, 1));
                // A type that is not an integer string throws NumberFormatException, which the
                // catch below logs, and no file is written.
                int tempType = Integer.parseInt(String.valueOf(model.getValueAt(i, 3)));
                String logTime = String.valueOf(model.getValueAt(i, 2));

                csvRowBuf.append(tableName).append(",").append(funcName).append(",").append(tempType).
                        append(",").append(logTime).append("\r\n");
            }
            InputStream inputStream = new ByteArrayInputStream(csvRowBuf.toString().getBytes());
            IOUtils.copy(inputStream, fileName, new File(download));
        } catch (Exception e) {
            FRLogger.getLogger().error("collect product of temp info failed! : " + e.getMessage(), e);
        } finally {
            try {
                // The cached model is released whether or not the export succeeded.
                model.release();
            } catch (Exception e) {
                FRLogger.getLogger().error("release data model failed! : " + e.getMessage(), e);
            }
        }

    }

    private String generateQuery(Date queryDate){
        StringBuffer SQL = new StringBuffer();
        String executeRecordName = "fr_exerecord";
        String exportRecordName = "fr_exprecord";
        String printRecordName = "fr_ptrecord";
        // union all keeps duplicate rows, and the three selects share one column list so their
        // columns line up.
        SQL.append(generateSingleQuery(executeRecordName, queryDate)).append(" union all ").
                append(generateSingleQuery(exportRecordName, queryDate)).append(" union all ").
                append(generateSingleQuery(printRecordName, queryDate));
        return SQL.toString();
    }

    private String generateSingleQuery(String tableName, Date queryDate){
        StringBuffer SQL = new StringBuffer();
        // java.sql.Date prints as yyyy-mm-dd, so the time of day in queryDate is dropped and
        // logtime is compared with the start of that day.
        SQL.append("select ").append("tname").append(", ").append("username").append(", ").
                append("logtime").append(", ").append("type").append(" from ").append(tableName).
                append(" where ").append("logtime").append(" >= '").append(new java.sql.Date(queryDate.getTime())).append("'");
        return SQL.toString();
    }


    //每周清理错误记录表中的跟踪信息
	private class DelTimerTask extends TimerTask {

		/**
		 * Seven days back is now minus 604,800,000 ms and thirty days back is now minus
		 * 2,592,000,000 ms. The Where pairs logtime with both bounds and adds the trace column,
		 * and the update nulls trace in fr_errrecord while keeping the rows.
		 */
		public void run() {
			// 记下清理条件
			Where where = new Where();

			// 计算当前时间往前减7天, 30天的时间
			Date delLevel1 = new Date(System.currentTimeMillis() - (long) dayofweek * hourofday
					* secondofhour * thousand);
			Date delLevel2 = new Date(System.currentTimeMillis() - (long) dayofmonth * hourofday *
					secondofhour * thousand);

			// 清理前一周的局部跟踪
			where.addColumn("logtime", Types.TIMESTAMP, 4, delLevel1);
			// 清理前一个月的全部跟踪
			where.addColumn("logtime", Types.TIMESTAMP, 2, delLevel2);
			where.addColumn("trace", Types.LONGVARCHAR, 1, "");

			// 生成清理规则
			Update update = new Update(new Table("fr_errrecord"), where,
			new HSQLDialect());
			// 清理列
			update.addColumn("trace", Types.LONGVARCHAR, null);

			// Failures are caught and logged because an exception escaping a TimerTask would end
			// the Timer thread and every task on it.
			try {
				jdbcTemplate.execute(update);
			} catch (Exception e) {
				FRLogger.getLogger().error("Log_DelTimerTask action failed! : " + e.getMessage(), e);
			}
		}
	}
	

	//根据设置的周期来执行Task
	private class DelTimerTask4Log extends TimerTask {
		
		/**
		 * The six log tables purged on each clean run.
		 */
		String[] tableNames = new String[]{
			"fr_exerecord","fr_errrecord","fr_exprecord",
			"fr_fsrecord", "fr_schedulerecord", "fr_ptrecord"	
		};

		public void run() {
			//如果无法自动清理，返回不执行
			if(!cleanAttr.isAutoClean()) {
				// With auto-clean off, every run returns here without deleting.
				return;
			}
			//计算清理时间间隔时间
			long delTimePeriod = (long)cleanAttr.getFrLogCleanRate()* 
										hourofday*secondofhour*thousand; 

			//日志已被清理，不重复执行
			if((cleanAttr.getLastCleanTime()>0)&&((System.currentTimeMillis() - delTimePeriod)<cleanAttr.getLastCleanTime())) {
				// Skips when the last clean is more recent than one period ago. With a rate of 7
				// days and a last clean 2 days ago, now minus 7 days is less than the last clean
				// time, so nothing runs. A last clean time of 0 or less never skips.
				return;
			}
			//备份LOG_DB数据库文件
            String pathEnv = FRContext.getCurrentEnv().getPath();
            String FRLogPath = StableUtils.pathJoin(pathEnv,"logdb");
            String timeStamp = DateUtils.getDate2AllIncludeSSS(new Date(System.currentTimeMillis()));
            String FRLogCopyPath = StableUtils.pathJoin(pathEnv,"logdbcopy", "logdb" +timeStamp);
            // The logdb directory under the environment path is copied to logdbcopy/logdb plus a
            // timestamp before deleting; a copy failure is logged and deletion still goes ahead.
            try {
				IOUtils.copyFilesInDirByPath(FRLogPath, FRLogCopyPath);
			} catch (IOException e) {
				FRLogger.getLogger().error("Logdb Copy failed! : " + e.getMessage(), e);
			}

			// One Where, built from now minus the clean period, is reused for every table.
			Where where = new Where();
			// 计算前清理log的条件
			Date delLogLevel = new Date(System.currentTimeMillis() - delTimePeriod);
			
			// 设置清理时间小于某日期的日志全部清除
			where.addColumn("logtime", Types.TIMESTAMP, 4, delLogLevel);
			
			// 日志时间在设定的范围内，按照表查询条件执行清理工作
			for(int i = 0; i < tableNames.length; i++) {
				// 按照表的不同删除相应的日志					
				Delete delete = new Delete(new Table(tableNames[i]), where, new HSQLDialect());
				
				try {
					//更新日志清理时间，并将事件写入配置表
					cleanAttr.setLastCleanTime(System.currentTimeMillis());
					ConfigManager.getProviderInstance().setLogCleanAttr(cleanAttr);
					FRContext.getCurrentEnv().writeResource(ConfigManager.getProviderInstance());
					jdbcTemplate.execute(delete);	
				} catch (Exception e) {
					FRLogger.getLogger().error("Log_DelTimerTask action failed! : " + e.getMessage(), e);
				}
			}
			
		}
	}

    /**
     * Runs daily and exports records logged since the same moment one month earlier.
     */
    private class FunctionCollectorTimerTask extends TimerTask {
        private static final int READ_PER_SIZE = 1024;
        public void run() {
            Calendar cal = Calendar.getInstance();
            //收集一个月前的特定数据
            cal.add(Calendar.MONTH, -1);
            Date collectDate = cal.getTime();

            // File names use the yyyyMM of the date one month back, so every daily run within a
            // month targets the same two names and the exists checks skip them once written.
            String month = DateUtils.getDate2Str("yyyyMM", cal.getTime());
            //获取下载目录
            String download = StableUtils.pathJoin(FRContext.getCurrentEnv().getPath(),"product_improvement");
            //处理得到特性收集数据, 并导出
            String FunctionMsgFileName = "funcmsg" + month + ".txt";
            String TempMsgFileName = "tempmsg"+ month +".txt";

            //导出特性信息
            exportFunctionPointMsg(FunctionMsgFileName, download, collectDate);
            //导出临时表信息
            exportTempUsageMsg(TempMsgFileName, download, collectDate);
        }
    }


}
