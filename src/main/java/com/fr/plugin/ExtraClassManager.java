/*
 * Collects plugin extensions declared in the extra.xml registry and hands them to the rest of the
 * server through one lazily built, shared instance. readXML handles one element at a time. Four
 * tags carry a class name that goes to a dedicated adder. Every other tag's class is loaded,
 * checked for an Authorize annotation, instantiated as a Level and offered to seven tag
 * dispatchers, of which at most one matches. Typed registrations pass validAPILevel before they
 * are stored; single-value slots are overwritten by later registrations, while sets and lists
 * accumulate. An environment change drops the shared instance, so the next getInstance rebuilds
 * it.
 */
package com.fr.plugin;

import com.fr.base.DefaultExcelExportProcessor;
import com.fr.base.FRContext;
import com.fr.data.core.db.tableObject.TableObject;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.file.DefaultClusterServerProcessor;
import com.fr.file.XMLFileManager;
import com.fr.general.GeneralContext;
import com.fr.general.GeneralUtils;
import com.fr.general.Inter;
import com.fr.general.data.DataModelFilterProcessor;
import com.fr.record.FunctionRecorderManager;
import com.fr.report.fun.ReportFitProcessor;
import com.fr.report.fun.VerticalTextProcessor;
import com.fr.report.fun.impl.DefaultVerticalTextProcessor;
import com.fr.stable.ArrayUtils;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.file.XMLFileManagerProvider;
import com.fr.stable.fun.AttachmentDownloader;
import com.fr.stable.fun.Authorize;
import com.fr.stable.fun.ClusterServerProcessor;
import com.fr.stable.fun.CssFileHandler;
import com.fr.stable.fun.CustomPasswordCryptProcessor;
import com.fr.stable.fun.CustomRegProvider;
import com.fr.stable.fun.DebugLogProvider;
import com.fr.stable.fun.DialectCreator;
import com.fr.stable.fun.EmailProcessor;
import com.fr.stable.fun.ErrorHandler;
import com.fr.stable.fun.ExcelExportCellValueProvider;
import com.fr.stable.fun.ExcelExportProcessor;
import com.fr.stable.fun.FontProcessor;
import com.fr.stable.fun.FunctionProcessor;
import com.fr.stable.fun.HttpAuthProcessor;
import com.fr.stable.fun.IOFileAttrMark;
import com.fr.stable.fun.IconProvider;
import com.fr.stable.fun.ImageLayoutDescriptionProcessor;
import com.fr.stable.fun.JDBCSaveUpdateProcessor;
import com.fr.stable.fun.JavaScriptFileHandler;
import com.fr.stable.fun.Level;
import com.fr.stable.fun.LocaleFinder;
import com.fr.stable.fun.LogDBRecordProcessor;
import com.fr.stable.fun.LogProvider;
import com.fr.stable.fun.MemoryAlarmProcessor;
import com.fr.stable.fun.PerformanceProcessor;
import com.fr.stable.fun.RequestParameterCollector;
import com.fr.stable.fun.RequestParameterHandler;
import com.fr.stable.fun.ResourceProcessor;
import com.fr.stable.fun.Service;
import com.fr.stable.fun.SessionCloseProcessor;
import com.fr.stable.fun.SessionManageProcessor;
import com.fr.stable.fun.SpecialCharProcessor;
import com.fr.stable.fun.SystemEncodeProcessor;
import com.fr.stable.fun.TableDataProcessor;
import com.fr.stable.fun.TemplateControlFilterProcessor;
import com.fr.stable.fun.WebFileHandler;
import com.fr.stable.fun.WidgetSwitcher;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.plugin.PluginSimplify;
import com.fr.stable.script.FunctionDef;
import com.fr.stable.xml.LogRecordTimeProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.ActionCMD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Inherits file handling from XMLFileManager and exposes the registrations through
 * ExtraClassManagerProvider. fileName, readXML and writeXML are the hooks that bind this class to
 * its XML file.
 */
public class ExtraClassManager extends XMLFileManager implements ExtraClassManagerProvider {
    /**
     * Captured once, when the class is initialised, from whichever thread triggers that.
     * addXMLFileManager and the generic branch of readXML load classes through it, while
     * addService and addHackActionCMD use GeneralUtils.classForName instead.
     */
    private static ClassLoader loader = Thread.currentThread().getContextClassLoader();

    /**
     * The shared instance. It is null until the first getInstance call and becomes null again
     * after every environment change.
     */
    private static ExtraClassManager classManager;
    // 一些固定的Provider都放这里
    private AttachmentDownloader attachmentDownLoader = null;
    private EmailProcessor emailProcessor = null;
    private ExcelExportCellValueProvider exportCellValueProvider = null;
    private RequestParameterHandler requestParameterHandler = null;
    private RequestParameterCollector requestParameterCollector = null;
    /**
     * services and dialectCreators start as empty sets, so their getters need no null check. The
     * other collections are created on their first add.
     */
    private Set<Service> services = new HashSet<Service>();
    private Set<DialectCreator> dialectCreators = new HashSet<DialectCreator>();
    private WidgetSwitcher widgetSwitcher = null;
    /**
     * These sets hold file paths, not handlers. Each entry is one path from a handler, possibly
     * with an encode query appended by fixEncodeFilePath.
     */
    private Set<String> javaScriptFileHandlers = null;
    private Set<String> cssFileHandlers = null;
    private Set<XMLFileManagerProvider> xmlFileManagers = null;
    private Set<TableObject> tableObjects = null;
    private Set<ObjectTableMapper> objectTableMappers = null;
    private HttpAuthProcessor httpAuthProcessor;
    private ResourceProcessor resourceProcessor = null;
    private VerticalTextProcessor verticalTextProcessor = null;
    private LogDBRecordProcessor logRecordProcessor = null;
    private ReportFitProcessor reportFitProcessor = null;
    private CustomRegProvider customRegProvider = null;
    private TableDataProcessor tableDataProcessor = null;
    private ImageLayoutDescriptionProcessor layoutDescriptionProcessor = null;
    /**
     * Two-level lookup keyed first by op and then by cmd. addHackActionCMD fills it and
     * getActionCMD reads it; it stays null until the first registration with a non-blank op and
     * cmd.
     */
    private Map<String, Map<String, ActionCMD>> hackActionMap = null;
    private TemplateControlFilterProcessor controlFilterProcessor = null;

    /**
     * A definition keeps only the implementing class name; nothing is loaded or instantiated when
     * it is added.
     */
    private Set<FunctionDef> functions = null;

    private DataModelFilterProcessor dataModelFilterProcessor = null;

    /**
     * These four fields are public, so other code can assign them directly without the level
     * check. getExcelExportProcessor replaces a null value with the default.
     */
    public ExcelExportProcessor excelExportProcessor;
    public CustomPasswordCryptProcessor customPasswordCryptProcessor = null;
    public SessionManageProcessor sessionManageProcessor = null;
    public JDBCSaveUpdateProcessor jdbcSaveUpdateProcessor = null;
    private SystemEncodeProcessor encodeProcessor = null;
    /**
     * Kept as a list, like logProviders: the registration order is the order sendDebugLog notifies
     * in, and the same provider added twice is called twice.
     */
    private List<DebugLogProvider> debugLogProviders;
    private ErrorHandler errorHandler = null;
    private ClusterServerProcessor clusterServerProcessor = null;
    private SpecialCharProcessor specialCharProcessor = null;
    private SessionCloseProcessor sessionCloseProcessor = null;

    private List<LogProvider> logProviders;
    private FontProcessor fontProcessor = null;

    private Set<IconProvider> iconProviders = null;

    private PerformanceProcessor performanceProcessor = null;

    private MemoryAlarmProcessor memoryAlarmProcessor = null;

    private Set<IOFileAttrMark> attrMarks = null;

    static{
        // Registered once, when the class is initialised. Every later environment change clears
        // the shared instance so that the next getInstance builds a fresh one.
        GeneralContext.addEnvChangedListener(new EnvChangedListener(){
            @Override
            public void envChanged() {
                ExtraClassManager.envChanged();
            }
        });
    }

    /**
     * Both this method and envChanged synchronize on the class lock, so a reset cannot interleave
     * with construction. The field is assigned before readXMLFile runs. A re-entrant getInstance
     * from the same thread during reading therefore gets the partly filled instance instead of
     * building a second one.
     */
    public static synchronized ExtraClassManager getInstance(){
        if(classManager == null){
            classManager = new ExtraClassManager();
            classManager.readXMLFile();
        }
        return classManager;
    }

    /**
     * Only clears the reference. Code still holding the old instance keeps using it, and nothing
     * registered on it is carried over to the rebuilt one.
     */
    private static synchronized void envChanged(){
        classManager = null;
    }

    /**
     * report server监控报警管理
     */
    public MemoryAlarmProcessor getMemoryAlarmProcessor() {
        // Returns the EMPTY constant without storing it, so a later setMemoryAlarmProcessor still
        // takes effect. Most other single-value getters return null when nothing is registered.
        if (memoryAlarmProcessor == null) {
            return MemoryAlarmProcessor.EMPTY;
        }
        return memoryAlarmProcessor;
    }

    /**
     * All typed setters follow this pattern: validate the API level, then cast and store. A
     * rejected plugin throws before the previous value is replaced, and a later valid registration
     * overwrites an earlier one. A Level of the wrong type passes validation and then fails with
     * ClassCastException.
     */
    public void setMemoryAlarmProcessor(Level level, PluginSimplify info) {
        validAPILevel(level, Level.CURRENT_LEVEL, info.getPluginName());
        this.memoryAlarmProcessor = (MemoryAlarmProcessor) level;
    }


    /**
     * report server性能日志管理
     */
    public PerformanceProcessor getPerformanceProcessor() {
        // Returns null when no plugin registered one; unlike getMemoryAlarmProcessor, there is no
        // fallback here.
        return performanceProcessor;
    }

    public void setPerformanceProcessor(Level level, PluginSimplify info) throws Exception {
        validAPILevel(level, Level.CURRENT_LEVEL, info.getPluginName());
        this.performanceProcessor = (PerformanceProcessor) level;
    }

    /**
     * Every registration here passes Level.CURRENT_LEVEL as the maximum level.
     * PluginInvalidLevelException must be unchecked, because setters that declare no throws call this.
     */
    private void validAPILevel(Level level, int max, String name) {
        // The collector decides whether the level is acceptable. A true result aborts the
        // registration and reports the plugin name together with the level the plugin itself
        // reports. readXML turns that exception into an update reminder.
        if (PluginCollector.getCollector().isError(level, max, name)) {
            throw new PluginInvalidLevelException(name, level.currentAPILevel());
        }
    }

    /**
     * Each call builds a new array from the set, so callers can change the array without touching
     * the registry. The order follows the HashSet and is not fixed.
     */
    public IconProvider[] getIconProviders(){
        if(iconProviders == null){
            return new IconProvider[0];
        }
        return iconProviders.toArray(new IconProvider[iconProviders.size()]);
    }

    /**
     * Collection adders create their set before validating, so a rejected plugin still leaves a
     * non-null, empty set; getIconProviders returns an empty array either way. Duplicates are
     * dropped according to the provider's equals and hashCode.
     */
    private void addIconProvider(Level level, PluginSimplify info) throws Exception{
        if(iconProviders == null){
            iconProviders = new HashSet<IconProvider>();
        }
        validAPILevel(level, Level.CURRENT_LEVEL, info.getPluginName());
        iconProviders.add((IconProvider) level);
    }

    public FontProcessor getFontProcessor(){
        return fontProcessor;
    }

    public void setFontProcessor(Level level, PluginSimplify info) throws Exception{
        validAPILevel(level, Level.CURRENT_LEVEL, info.getPluginName());
        this.fontProcessor = (FontProcessor) level;
    }

    /**
     * logProviders is null until the first provider arrives. Returning an empty array lets
     * recordLog run with no providers.
     */
    public LogProvider[] getLogProviders(){
        if(logProviders == null){
            return new LogProvider[0];
        }
        return logProviders.toArray(new LogProvider[logProviders.size()]);
    }

    /**
     * 日志记录器，用于插件获取应用服务器的信息
     * @param lrtp    来自外部的 信息
     */
    public void recordLog(LogRecordTimeProvider lrtp){
        // Iterates a snapshot array. An exception from one provider propagates out of recordLog,
        // and the providers after it are not called.
        LogProvider[] lps = getLogProviders();
        for(LogProvider lp : lps){
            lp.record(lrtp);
        }
    }

    /**
     * Validates and casts, then reuses the plain adder below, so null handling and list creation
     * live in one place.
     */
    public void addLogProvider(Level level, final PluginSimplify info) throws Exception{
        validAPILevel(level, Level.CURRENT_LEVEL, info.getPluginName());
        addLogProvider((LogProvider) level);
    }

    /**
     * 增加logProvider
     */
    public void addLogProvider(LogProvider logProvider){
        // Null is ignored, so callers need not check. The list is created only when the first real
        // provider arrives.
        if(logProvider == null){
            return;
        }
        if(logProviders == null){
            logProviders = new ArrayList<LogProvider>();
        }
        logProviders.add(logProvider);
    }

    public SessionCloseProcessor getSessionCloseProcessor() {
        return sessionCloseProcessor;
    }

    public void setSessionCloseProcessor(Level level, PluginSimplify info) throws Exception {
        validAPILevel(level, Level.CURRENT_LEVEL, info.getPluginName());
        this.sessionCloseProcessor = (SessionCloseProcessor)level;
    }

    public CustomPasswordCryptProcessor getCustomPasswordCryptProcessor() {
        return this.customPasswordCryptProcessor;
    }

    public void setCustomPasswordEncodeProcessor(Level level, PluginSimplify info) throws Exception {
        validAPILevel(level, Level.CURRENT_LEVEL, info.getPluginName());
        this.customPasswordCryptProcessor=(CustomPasswordCryptProcessor)level;
    }

    public SystemEncodeProcessor getEncodeProcessor() {
        return this.encodeProcessor;
    }

    public void setEncodeProcessor(Level level, PluginSimplify info) throws Exception {
        validAPILevel(level, Level.CURRENT_LEVEL, info.getPluginName());
        this.encodeProcessor = (SystemEncodeProcessor) level;
    }

    public SessionManageProcessor getSessionManageProcessor() {
        return this.sessionManageProcessor;
    }

    public void setSessionManageProcessor(Level level, PluginSimplify info) throws Exception {
        validAPILevel(level, Level.CURRENT_LEVEL, info.getPluginName());
        this.sessionManageProcessor = (SessionManageProcessor) level;
    }

    public DataModelFilterProcessor getDataModelFilterProcessor() {
        return dataModelFilterProcessor;
    }

    public void setDataModelFilterProcessor(Level level, PluginSimplify info) throws Exception {
        validAPILevel(level, Level.CURRENT_LEVEL, info.getPluginName());
        this.dataModelFilterProcessor = (DataModelFilterProcessor) level;
    }

    /**
     * Installs DefaultExcelExportProcessor on first read and keeps it, so this getter never
     * returns null. A later setExcelExportProcessor still replaces the default.
     */
    public ExcelExportProcessor getExcelExportProcessor() {
        if(excelExportProcessor == null) {
            excelExportProcessor = new DefaultExcelExportProcessor();
        }
        return this.excelExportProcessor;
    }

    public void setExcelExportProcessor(Level level, PluginSimplify info) throws Exception {
        validAPILevel(level, Level.CURRENT_LEVEL, info.getPluginName());
        this.excelExportProcessor = (ExcelExportProcessor) level;
    }

    public SpecialCharProcessor getSpecialCharProcessor() {
        return this.specialCharProcessor;
    }

    public void setSpecialCharProcessor(Level level, PluginSimplify simplify) throws Exception {
        validAPILevel(level, Level.CURRENT_LEVEL, simplify.getPluginName());
        this.specialCharProcessor = (SpecialCharProcessor) level;
    }

    public AttachmentDownloader getAttachmentDownLoader() {
        return this.attachmentDownLoader;
    }

    public void setWidgetSwitcher(Level level, PluginSimplify simplify) throws Exception{
        validAPILevel(level, Level.CURRENT_LEVEL, simplify.getPluginName());
        this.widgetSwitcher = (WidgetSwitcher)level;
    }

    public WidgetSwitcher getWidgetSwitcher() {
        return widgetSwitcher;
    }

    public TableDataProcessor getTableDataProcessor() {
        return tableDataProcessor;
    }

    public void setTableDataProcessor(Level level, PluginSimplify simplify) throws Exception {
        validAPILevel(level, Level.CURRENT_LEVEL, simplify.getPluginName());
        this.tableDataProcessor = (TableDataProcessor) level;
    }

    public ImageLayoutDescriptionProcessor getLayoutDescriptionProcessor(){
    	return this.layoutDescriptionProcessor;
    }
    
    public void setLayoutDescriptionProcessor(Level level, PluginSimplify simplify)   throws Exception{
    	validAPILevel(level, Level.CURRENT_LEVEL, simplify.getPluginName());
    	this.layoutDescriptionProcessor =(ImageLayoutDescriptionProcessor) level;
    }

    public TemplateControlFilterProcessor getControlFilterProcessor() {
        return this.controlFilterProcessor;
    }

    public void setControlFilterProcessor(Level level, PluginSimplify simplify) throws Exception {
        validAPILevel(level, Level.CURRENT_LEVEL, simplify.getPluginName());
        this.controlFilterProcessor = (TemplateControlFilterProcessor) level;
    }

    public void setReportFitProcessor(Level level, PluginSimplify simplify) throws Exception{
        validAPILevel(level, Level.CURRENT_LEVEL, simplify.getPluginName());
        this.reportFitProcessor = (ReportFitProcessor) level;
    }
    
    public CustomRegProvider getCustomRegProvider(){
    	return customRegProvider;
    }
    
    public void setCustomRegProvider(Level level, PluginSimplify simplify) throws Exception{
        validAPILevel(level, Level.CURRENT_LEVEL, simplify.getPluginName());
        this.customRegProvider = (CustomRegProvider) level;
    }
    public ReportFitProcessor getReportFitProcessor() {
        return this.reportFitProcessor;
    }

    public void setAttachmentDownLoader(Level level, PluginSimplify simplify) throws Exception{
        validAPILevel(level, Level.CURRENT_LEVEL, simplify.getPluginName());
        this.attachmentDownLoader = (AttachmentDownloader) level;
    }

    public JDBCSaveUpdateProcessor getJdbcSaveUpdateProcessor() {
        return this.jdbcSaveUpdateProcessor;
    }

    public void setJdbcSaveUpdateProcessor(Level level, PluginSimplify simplify) throws Exception {
        validAPILevel(level, Level.CURRENT_LEVEL, simplify.getPluginName());
        this.jdbcSaveUpdateProcessor = (JDBCSaveUpdateProcessor) level;
    }

    public EmailProcessor getEmailProcessor() {
        return this.emailProcessor;
    }

    public void setEmailProcessor(Level level, PluginSimplify simplify) {
        validAPILevel(level, Level.CURRENT_LEVEL, simplify.getPluginName());
        this.emailProcessor = (EmailProcessor) level;
    }

    public ExcelExportCellValueProvider getExportCellValueProvider() {
        return this.exportCellValueProvider;
    }

    public void setExportCellValueProvider(Level level, PluginSimplify simplify) throws Exception {
        validAPILevel(level, Level.CURRENT_LEVEL, simplify.getPluginName());
        this.exportCellValueProvider = (ExcelExportCellValueProvider) level;
    }

    public RequestParameterHandler getRequestParameterHandler() {
        return this.requestParameterHandler;
    }

    public void setRequestParameterHandler(Level level, PluginSimplify simplify) throws Exception {
        validAPILevel(level, Level.CURRENT_LEVEL, simplify.getPluginName());
        this.requestParameterHandler = (RequestParameterHandler) level;
    }

    public RequestParameterCollector getRequestParameterCollector() {
        return requestParameterCollector;
    }

    public void setRequestParameterCollector(Level level, PluginSimplify simplify) throws Exception {
        validAPILevel(level, Level.CURRENT_LEVEL, simplify.getPluginName());
        this.requestParameterCollector = (RequestParameterCollector) level;
    }

    /**
     * Services come from WebService elements by class name and do not pass the API-level check.
     */
    public Service[] getServices() {
        return services.toArray(new Service[services.size()]);
    }

    /**
     * Blank names are ignored. Any exception from loading, no-argument instantiation or the cast
     * to Service is logged by class name and the element is skipped, so one bad entry does not
     * stop the rest of the file.
     */
    private void addService(String className) {
        if(StringUtils.isNotBlank(className)) {
            try {
                Class clazz = GeneralUtils.classForName(className);
                Service service = (Service) clazz.newInstance();
                services.add(service);
            } catch (Exception e) {
                recordClassLoadError(className);
            }
        }
    }

    public DialectCreator[] getDialectCreators() {
        return dialectCreators.toArray(new DialectCreator[dialectCreators.size()]);
    }

    public void addDialectCreator(Level level, PluginSimplify simplify) throws Exception {
        validAPILevel(level, Level.CURRENT_LEVEL, simplify.getPluginName());
        // dialectCreators exists from construction, so unlike the other adders this one needs no
        // lazy creation.
        dialectCreators.add((DialectCreator) level);
    }

    public String[] getJavaScriptFiles() {
        if (javaScriptFileHandlers == null) {
            return ArrayUtils.EMPTY_STRING_ARRAY;
        }
        return javaScriptFileHandlers.toArray(new String[javaScriptFileHandlers.size()]);
    }

    /**
     * The set is created before validation, and the handler's paths are read only after validation
     * succeeds. Each path from pathsForFiles becomes its own entry, and identical path-and-encode
     * results collapse into one.
     */
    private void addJavaScriptFileHandler(Level level, PluginSimplify simplify) throws Exception {
        if (javaScriptFileHandlers == null) {
            javaScriptFileHandlers = new HashSet<String>();
        }
        validAPILevel(level, Level.CURRENT_LEVEL, simplify.getPluginName());

        JavaScriptFileHandler handler = (JavaScriptFileHandler) level;
        String paths[] = handler.pathsForFiles();
        for (String path : paths) {
            String encodedPath = fixEncodeFilePath(handler, path);
            javaScriptFileHandlers.add(encodedPath);
        }
    }

    public String[] getCssFiles() {
        if (cssFileHandlers == null) {
            return ArrayUtils.EMPTY_STRING_ARRAY;
        }
        return cssFileHandlers.toArray(new String[cssFileHandlers.size()]);
    }

    /**
     * Same flow as addJavaScriptFileHandler, writing into cssFileHandlers.
     */
    private void addCssFileHandler(Level level, PluginSimplify simplify) throws Exception {
        if (cssFileHandlers == null) {
            cssFileHandlers = new HashSet<String>();
        }
        validAPILevel(level, Level.CURRENT_LEVEL, simplify.getPluginName());

        CssFileHandler handler = (CssFileHandler) level;
        String[] paths = handler.pathsForFiles();
        for (String path : paths) {
            String encodedPath = fixEncodeFilePath(handler, path);
            cssFileHandlers.add(encodedPath);
        }
    }

    /**
     * Appends the handler's encode value as a query parameter. Example: the path /js/a.js with
     * encode gbk becomes /js/a.js?encode=gbk. A null or empty encode leaves /js/a.js unchanged.
     */
    private String fixEncodeFilePath(WebFileHandler handler, String path) {
        String encode = handler.encode();
        if (StringUtils.isNotEmpty(encode)) {
            path += "?encode=" + encode;
        }
        return path;
    }

    /**
     * Returns an empty array until the first addTableObject call. The same holds for the object
     * table mappers and XML file managers below.
     */
    public TableObject[] getTableObjects() {
        return tableObjects == null ? new TableObject[0] : tableObjects.toArray(new TableObject[tableObjects.size()]);
    }

    public void addTableObject(Level level, PluginSimplify simplify) throws Exception {
        if(tableObjects==null){
            tableObjects = new HashSet<TableObject>();
        }
        validAPILevel(level, Level.CURRENT_LEVEL, simplify.getPluginName());
        tableObjects.add((TableObject) level);
    }

    public ObjectTableMapper[] getObjectTableMappers() {
        return objectTableMappers == null ? new ObjectTableMapper[0] : objectTableMappers.toArray(new ObjectTableMapper[objectTableMappers.size()]);
    }

    public void addObjectTableMapper(Level level, PluginSimplify simplify) throws Exception {
        if(objectTableMappers==null){
            objectTableMappers = new HashSet<ObjectTableMapper>();
        }
        validAPILevel(level, Level.CURRENT_LEVEL, simplify.getPluginName());
        objectTableMappers.add((ObjectTableMapper) level);
    }

    public XMLFileManagerProvider[] getXmlFileManagers() {
        return xmlFileManagers == null ? new XMLFileManagerProvider[0] : xmlFileManagers.toArray(new XMLFileManagerProvider[xmlFileManagers.size()]);
    }

    public LogDBRecordProcessor getLogRecordProcessor(){
        return logRecordProcessor;
    }

    public void setLogRecordProcessor(Level level, PluginSimplify simplify) throws Exception {
        validAPILevel(level, Level.CURRENT_LEVEL, simplify.getPluginName());
        this.logRecordProcessor = (LogDBRecordProcessor) level;
    }

    /**
     * Loads through the captured class loader. An Authorize annotation registers the plugin as
     * paid before the instance is made, so that registration stays even if instantiation then
     * fails. The instance comes from StableUtils.getInstance. Any exception is logged by class
     * name, and this path runs no API-level check.
     */
    public void addXMLFileManager(String className, PluginSimplify simplify){
        if(xmlFileManagers == null){
            xmlFileManagers = new HashSet<XMLFileManagerProvider>();
        }
        try {
            Class clazz = loader.loadClass(className);
            Authorize auan = (Authorize) clazz.getAnnotation(Authorize.class);
            if (auan != null) {
                PluginLicenseManager.getInstance().registerPaid(auan, simplify);
            }
            XMLFileManagerProvider instance = (XMLFileManagerProvider) StableUtils.getInstance(clazz);
            xmlFileManagers.add(instance);
        } catch (Exception ignore) {
            recordClassLoadError(className);
        }
    }

    public HttpAuthProcessor getHttpAuthProcessor() {
        return this.httpAuthProcessor;
    }

    public void setHttpAuthProcessor(Level level, PluginSimplify simplify) throws Exception {
        validAPILevel(level, Level.CURRENT_LEVEL, simplify.getPluginName());
        this.httpAuthProcessor = (HttpAuthProcessor) level;
    }
    
    /**
     * Like getExcelExportProcessor, stores a DefaultVerticalTextProcessor on first read so the
     * result is never null.
     */
    public VerticalTextProcessor getVerticalTextProcessor() {
    	if(this.verticalTextProcessor == null) {
    		this.verticalTextProcessor = new DefaultVerticalTextProcessor();
    	}
        return this.verticalTextProcessor;
    }

    public void setVerticalTextProcessor(Level level, PluginSimplify simplify) throws Exception {
        validAPILevel(level, Level.CURRENT_LEVEL, simplify.getPluginName());
        this.verticalTextProcessor = (VerticalTextProcessor) level;
    }

    /**
     * Not filled from the file: it always returns the FunctionRecorderManager instance.
     */
    public FunctionProcessor getFunctionProcessor() {
        return FunctionRecorderManager.getInstance();
    }

    public ResourceProcessor getResourceProcessor() {
        return this.resourceProcessor;
    }

    public void setResourceProcessor(Level level, PluginSimplify simplify) throws Exception {
        validAPILevel(level, Level.CURRENT_LEVEL, simplify.getPluginName());
        this.resourceProcessor = (ResourceProcessor) level;
    }

    /**
     * Stores DefaultClusterServerProcessor on first read. A setClusterServerProcessor call made
     * afterwards still replaces it.
     */
    public ClusterServerProcessor getClusterServerProcessor(){
        if (clusterServerProcessor == null){
            clusterServerProcessor = new DefaultClusterServerProcessor();
        }
        return clusterServerProcessor;
    }

    public void setClusterServerProcessor(Level level, PluginSimplify simplify) throws Exception {
        validAPILevel(level, Level.CURRENT_LEVEL, simplify.getPluginName());
        this.clusterServerProcessor = (ClusterServerProcessor) level;
    }

    /**
     * Keeps no reference to the finder. It validates the finder, loads its language resources
     * through Inter, and registers the single path returned by find as a locale file.
     */
    public void addLocaleFinder(Level level, PluginSimplify simplify) throws Exception {
        validAPILevel(level, Level.CURRENT_LEVEL, simplify.getPluginName());
        LocaleFinder finder = (LocaleFinder)level;
        Inter.loadLanguageFromPlugin(finder);
        StableFactory.registerLocaleFile(new String[]{finder.find()});
    }

    public ActionCMD getActionCMD(String op, String cmd) {
        return getActionCMD(op, cmd, ActionCMD.class);
    }

    /**
     * Returns null for a blank op or cmd, an empty registry, an unknown op or cmd, or a stored
     * command whose class fails StableUtils.classInstanceOf against clazz. The unchecked cast is
     * reached only after that check. Example: getActionCMD(op, cmd) passes ActionCMD.class, so any
     * stored command passes the check.
     */
    public <T extends ActionCMD> T getActionCMD(String op, String cmd, Class<T> clazz) {
        if (StringUtils.isBlank(op) || StringUtils.isBlank(cmd)) {
            return null;
        }
        if (hackActionMap == null) {
            return null;
        }
        Map<String, ActionCMD> methodCMD = hackActionMap.get(op);
        if (methodCMD == null) {
            return null;
        }
        ActionCMD cmdObj = methodCMD.get(cmd);
        if (cmdObj == null) {
            return null;
        }
        if (StableUtils.classInstanceOf(cmdObj.getClass(), clazz)) {
            return (T) cmdObj;
        }
        return null;//类型对不上，就返回null
    }

    /**
     * Blank op or cmd is ignored. The inner map for op is created and stored before the class is
     * loaded, so a failing class still leaves an empty entry for op, and getActionCMD returns null
     * for that cmd. A second registration for the same op and cmd replaces the first. Failures are
     * logged, not thrown.
     */
    public void addHackActionCMD(String op, String actionCmd, String className) {
        if (StringUtils.isBlank(op) || StringUtils.isBlank(actionCmd)) {
            return;
        }
        if (hackActionMap == null) {
            hackActionMap = new HashMap<String, Map<String, ActionCMD>>();
        }
        Map<String, ActionCMD> methodCMD = hackActionMap.get(op);
        if (methodCMD == null) {
            methodCMD = new HashMap<String, ActionCMD>();
            hackActionMap.put(op, methodCMD);
        }
        try {
            Class clazz = GeneralUtils.classForName(className);
            ActionCMD actionCMDInstance = (ActionCMD) clazz.newInstance();
            methodCMD.put(actionCmd, actionCMDInstance);
        } catch (Exception e) {
            recordClassLoadError(className);
        }
    }

    /**
     * Returns an empty array until the first accepted definition.
     */
    public FunctionDef[] getFunctionDef() {
        if (functions == null) {
            return new FunctionDef[0];
        }
        return functions.toArray(new FunctionDef[functions.size()]);
    }

    /**
     * Name and class must both be non-blank; the description may be empty. Duplicates collapse
     * only as far as FunctionDef's equals and hashCode allow.
     */
    public void addFunctionDef(final String name, final String description, String functionClass) {
        if (StringUtils.isNotBlank(name) && StringUtils.isNotBlank(functionClass)) {
            if (functions == null) {
                functions = new HashSet<FunctionDef>();
            }
            functions.add(new FunctionDef(name, description, functionClass));
        }
    }

    public void addDebugLogProvider(Level level, PluginSimplify simplify) throws Exception {
        if(debugLogProviders == null) {
            debugLogProviders = new ArrayList<DebugLogProvider>();
        }
        validAPILevel(level, Level.CURRENT_LEVEL, simplify.getPluginName());
        debugLogProviders.add((DebugLogProvider) level);
    }

    public DebugLogProvider[] getDebugLogProviders() {
        if(debugLogProviders == null) {
            return new DebugLogProvider[0];
        }
        return debugLogProviders.toArray(new DebugLogProvider[debugLogProviders.size()]);
    }

    /**
     * Same snapshot loop as recordLog: providers receive each message in registration order, and
     * one that throws stops the rest.
     */
    public void sendDebugLog(String message) {
        DebugLogProvider[] providers = getDebugLogProviders();
        for(DebugLogProvider provider : providers) {
            provider.addLog(message);
        }
    }

    public ErrorHandler getErrorHandler() {
        return this.errorHandler;
    }

    public void setErrorHandler(Level level, PluginSimplify simplify) throws Exception {
        validAPILevel(level, Level.CURRENT_LEVEL, simplify.getPluginName());
        this.errorHandler = (ErrorHandler) level;
    }
    
    public IOFileAttrMark[] getAttrMarks() {
        if(attrMarks == null) {
            return new IOFileAttrMark[0];
        }
        return attrMarks.toArray(new IOFileAttrMark[attrMarks.size()]);
    }
    
    /**
     * Same create-then-validate order as the other collection adders, so a rejected mark still
     * leaves an empty set.
     */
    public void addAttrMark(Level level, PluginSimplify simplify) throws Exception {
        if(attrMarks == null) {
            attrMarks = new HashSet<IOFileAttrMark>();
        }
        validAPILevel(level, Level.CURRENT_LEVEL, simplify.getPluginName());
        attrMarks.add((IOFileAttrMark) level);
    }

    /**
     * Logs only the class name. The caught exception is not passed on, so its cause does not
     * appear in this message.
     */
    private void recordClassLoadError(String className) {
        FRContext.getLogger().error("Error to load:" + className);
    }

    /**
     * Name of the file this manager reads through its XMLFileManager base.
     */
    public String fileName() {
        return "extra.xml";
    }

    @Override
    public void readXML(XMLableReader reader) {
        // A plain read passes no list for collecting tag names and uses PluginSimplify.NULL as the
        // plugin info. Level errors and Authorize registrations are therefore reported against
        // that value.
        readXML(reader, null, PluginSimplify.NULL);
    }

    /**
     * Acts only on child nodes. When a list is given, the tag name is added to encryptedClass
     * before the class attribute is checked, so elements without a class are still collected. A
     * missing class attribute defaults to empty and ends processing. Four tags take the class name
     * directly; every other tag goes through the generic Level path.
     */
    public void readXML(XMLableReader reader, List<String> encryptedClass, PluginSimplify simplify) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (StringUtils.isEmpty(tagName)) {
                return;
            }
            if (encryptedClass != null) {
                encryptedClass.add(tagName);
            }
            String attr = reader.getAttrAsString("class", "");
            if (StringUtils.isEmpty(attr)) {
                return;
            }
            if (tagName.equals("XMLFileManagerProvider")) {
                addXMLFileManager(attr, simplify);
            } else if (tagName.equals("WebService")) {
                addService(attr);
            } else if (tagName.equals("ActionCMD")) {
                // op and cmd default to empty, and addHackActionCMD then drops the element as
                // blank.
                addHackActionCMD(reader.getAttrAsString("op", ""), reader.getAttrAsString("cmd", ""), attr);
            } else if (tagName.equals("FunctionDefineProvider")) {
                // A missing name means no definition is added; a missing description is stored as
                // empty.
                addFunctionDef(reader.getAttrAsString("name", ""), reader.getAttrAsString("description", ""), attr);
            } else {
                try {
                    // The Authorize annotation is registered before instantiation and before the
                    // level check, so a paid registration stays even when the level is later
                    // rejected.
                    Class clazz = loader.loadClass(attr);
                    Authorize auan = (Authorize) clazz.getAnnotation(Authorize.class);
                    if (auan != null) {
                        PluginLicenseManager.getInstance().registerPaid(auan, simplify);
                    }
                    // The class needs a no-argument constructor and must implement Level.
                    // Otherwise the exception reaches the generic catch and only its message is
                    // logged. A level rejected by validAPILevel surfaces as
                    // PluginInvalidLevelException and becomes an update reminder instead.
                    Level level = (Level) clazz.newInstance();
                    // All seven dispatchers run in turn, but their tag names are distinct, so at
                    // most one of them registers the instance. A tag that matches none is still
                    // loaded and instantiated but kept nowhere. Example: the tag LogProvider falls
                    // through the database checks and readIOFileRelated adds it.
                    readDataBaseRelated(tagName, level, simplify);
                    readIOFileRelated(tagName, level, simplify);
                    readParameterRelated(tagName, level, simplify);
                    readCellValueRelated(tagName, level, simplify);
                    readWidgetRelated(tagName, level, simplify);
                    readPrivilegeRelated(tagName, level, simplify);
                    readOtherAttr(tagName, level, simplify);
                } catch (PluginInvalidLevelException e){
                    PluginMessage.remindUpdate(e.getMessage());
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage());
                }
            }
        }
    }

    private void readDataBaseRelated(String tagName, Level level, PluginSimplify simplify) throws Exception {
        if (tagName.equals("DialectCreator")) {
            addDialectCreator(level, simplify);
        } else if (tagName.equals("TableObject")) {
            addTableObject(level, simplify);
        } else if (tagName.equals("ObjectTableMapper")) {
            addObjectTableMapper(level, simplify);
        } else if (tagName.equals("LogDBRecordProcessor")) {
            setLogRecordProcessor(level, simplify);
        } else if (tagName.equals("TableDataProcessor")) {
            setTableDataProcessor(level, simplify);
        } else if (tagName.equals("JDBCSaveUpdateProcessor")) {
            setJdbcSaveUpdateProcessor(level, simplify);
        }
    }

    private void readIOFileRelated(String tagName, Level level, PluginSimplify simplify) throws Exception {
        if (tagName.equals("AttachmentDownloader")) {
            setAttachmentDownLoader(level, simplify);
        } else if (tagName.equals("JavaScriptFileHandler")) {
            addJavaScriptFileHandler(level, simplify);
        } else if (tagName.equals("CssFileHandler")) {
            addCssFileHandler(level, simplify);
        } else if (tagName.equals("ResourceProcessor")) {
            setResourceProcessor(level, simplify);
        } else if (tagName.equals("ImageLayoutDescriptionProcessor")) {
            setLayoutDescriptionProcessor(level, simplify);
        } else if (tagName.equals("ExcelExportProcessor")) {
            setExcelExportProcessor(level, simplify);
        } else if (tagName.equals("CustomEncodeProcessor")) {
            setEncodeProcessor(level, simplify);
        } else if (tagName.equals("LogProvider")) {
            addLogProvider(level, simplify);
        } else if (tagName.equals("FontProcessor")) {
            setFontProcessor(level, simplify);
        }
    }

    private void readParameterRelated(String tagName, Level level, PluginSimplify simplify) throws Exception {
        if (tagName.equals("RequestParameterHandler")) {
            setRequestParameterHandler(level, simplify);
        } else if (tagName.equals("RequestParameterCollector")) {
            setRequestParameterCollector(level, simplify);
        }
    }

    private void readCellValueRelated(String tagName, Level level, PluginSimplify simplify) throws Exception {
        if (tagName.equals("ExcelExportCellValueProvider")) {
            this.setExportCellValueProvider(level, simplify);
        } else if (tagName.equals("VerticalText")) {
            setVerticalTextProcessor(level, simplify);
        } else if (tagName.equals("DataModelFilterProcessor")) {
            setDataModelFilterProcessor(level, simplify);
        }
    }

    private void readWidgetRelated(String tagName, Level level, PluginSimplify simplify) throws Exception {
        if (tagName.equals("WidgetSwitcher")) {
            setWidgetSwitcher(level, simplify);
        } else if (tagName.equals("CustomRegProvider")) {
            setCustomRegProvider(level, simplify);
        }
    }

    private void readPrivilegeRelated(String tagName, Level level, PluginSimplify simplify) throws Exception {
        if (tagName.equals("HttpAuthProcessor")) {
            setHttpAuthProcessor(level, simplify);
        } else if (tagName.equals("TemplateControlFilterProcessor")) {
            setControlFilterProcessor(level, simplify);
        }
    }

    private void readOtherAttr(String tagName, Level level, PluginSimplify simplify) throws Exception {
        if (tagName.equals("EmailProcessor")) {
            setEmailProcessor(level, simplify);
        } else if (tagName.equals("LocaleFinder")) {
            addLocaleFinder(level, simplify);
        } else if (tagName.equals("ReportFitProcessor")) {
            setReportFitProcessor(level, simplify);
        } else if (tagName.equals("CustomPasswordCryptProcessor")) {
            // The CustomPasswordCryptProcessor tag is stored through
            // setCustomPasswordEncodeProcessor into the customPasswordCryptProcessor field.
            setCustomPasswordEncodeProcessor(level, simplify);
        } else if (tagName.equals("SessionManageProcessor")) {
            setSessionManageProcessor(level, simplify);
        } else if (tagName.equals("DebugLogProvider")) {
            addDebugLogProvider(level, simplify);
        } else if (tagName.equals("ErrorHandler")) {
            setErrorHandler(level, simplify);
        } else if (tagName.equals("ClusterServerProcessor")) {
            setClusterServerProcessor(level, simplify);
        } else if (tagName.equals("SpecialCharProcessor")) {
            setSpecialCharProcessor(level, simplify);
        } else if (tagName.equals("SessionCloseProcessor")) {
            setSessionCloseProcessor(level, simplify);
        } else if (tagName.equals("IconProvider")) {
            addIconProvider(level, simplify);
        } else if (tagName.equals("PerformanceProcessor")){
            setPerformanceProcessor(level, simplify);
        } else if (tagName.equals("MemoryAlarmProcessor")){
            // Once set, this replaces the EMPTY fallback that getMemoryAlarmProcessor returns.
            setMemoryAlarmProcessor(level, simplify);
        } else if (tagName.equals("IOFileAttrMark")){
            addAttrMark(level, simplify);
        }
    }

    /**
     * Writes only an empty ExtraClassManager element. Registrations come in through readXML, and
     * none of them are written back by this method.
     */
    public void writeXML(XMLPrintWriter printer) {
        printer.startTAG("ExtraClassManager");
        printer.end();
    }
}
