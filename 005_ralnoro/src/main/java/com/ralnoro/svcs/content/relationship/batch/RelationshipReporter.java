/*
 * Runs a command-line batch job that reports on content relationships and writes the result to the
 * console or a file. parse turns the arguments into the output format, output file name, report
 * type, a RelationshipFilter and an optional list of starting paths, all kept in fields. execute
 * then resolves the services, builds a filter from the report type if none was set, and calls
 * processRelationships. That method gets a RelationshipReport either from identities of the
 * path-listed objects or from a content filter search. It hands the report to an OutputWriter
 * chosen by the format.
 */
package com.ralnoro.svcs.content.relationship.batch;

import com.ralnoro.svcs.common.client.ContentFilterCriteria;
import com.ralnoro.svcs.common.client.ObjectIdentityUtils;
import com.ralnoro.svcs.common.client.PathIdentifier;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.framework.client.ContentComponent;
import com.ralnoro.svcs.content.framework.client.ContentException;
import com.ralnoro.svcs.content.lookup.client.LookupService;
import com.ralnoro.svcs.content.relationship.client.RelationshipDirection;
import com.ralnoro.svcs.content.relationship.client.RelationshipException;
import com.ralnoro.svcs.content.relationship.client.RelationshipTypeService;
import com.ralnoro.svcs.content.relationship.client.report.RelationshipFilter;
import com.ralnoro.svcs.content.relationship.client.report.RelationshipReport;
import com.ralnoro.svcs.content.relationship.client.report.RelationshipReportingService;
import com.ralnoro.svcs.content.relationship.client.report.ResourceDescriptor;
import com.ralnoro.text.Message;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Report on content relationships to either the console or an output file. 
 */
public class RelationshipReporter extends RelationshipBatchUtility {

    //
    //  COMMAND-LINE OPTIONS
    //
    public static final String OPTION_FORMAT = "format";
    /**
     * Holds the name of the output file; the value is required once the option is given.
     */
    public static final String OPTION_FILE = "file";
    /**
     * Names the report type; the value is matched case-insensitively against ReportType labels.
     */
    public static final String OPTION_REPORT = "report";
    /**
     * Parent option whose nested group, built by the two-argument getCommandLineOptions, carries
     * depth, direction, types, traversal and attribute settings.
     */
    public static final String OPTION_REL = "rel";
    /**
     * Parent option for the nested group of content filter options that limit which related
     * content the report includes.
     */
    public static final String OPTION_REL_CONTENT = "relContent";
    public static final String OPTION_DEPTH = "depth";
    public static final String OPTION_DIRECTION = "direction";
    public static final String OPTION_RELATIONSHIP_TYPES = "types";
    public static final String OPTION_TRAVERSAL = "traversal";
    public static final String OPTION_REL_ATTR_NAME = "attrName";
    public static final String OPTION_REL_ATTR_VALUE = "attrValue";
    
    //
    //  DEFAULT VALUES
    //
    private static final int DEFAULT_DEPTH = 1;
    /**
     * The defaults on these lines fill the filter for the RESOURCES and CUSTOM report types
     * through createDefaultRelationshipFilter.
     */
    private static final RelationshipDirection DEFAULT_DIRECTION = RelationshipDirection.TO;
    private static final List<String> DEFAULT_RELATIONSHIP_TYPES = Arrays.asList(new String[] {"D", "A"});
    private static final RelationshipFilter.FilterTraversal DEFAULT_FILTER_TRAVERSAL = RelationshipFilter.FilterTraversal.PRE_ORDER;
    
    //
    //  OTHER
    //
    private RelationshipReportingService relationshipReportingService;
    private RelationshipTypeService relationshipTypeService;
    private LookupService lookupService;
    
    //  run options
    private OutputFormat format = OutputFormat.LIST;
    /**
     * parse always overwrites this, with CUSTOM when no report option is given, so this default
     * matters only when execute runs without parse.
     */
    private ReportType reportType = ReportType.CUSTOM;
    /**
     * outputFile is built from this name in initialize; both stay null when no file was requested.
     */
    private String outputFileName;
    private File outputFile;
    /**
     * When this is still null at execute time, a filter is built from reportType; parse always
     * sets it, so report-type presets then come from parse.
     */
    private RelationshipFilter relationshipFilter;
    /**
     * Created only by getCommandLineOptions for the relContent group; parse and
     * processRelationships both read it.
     */
    private RelationshipContentFilterOptions relationshipContentFilterOptions;
    
    
    //=======================================================================
    //  INNER CLASSES
    //=======================================================================
    
    public enum ReportType {
        LINEAGE("lineage"),
        IMPACT("impact"),
        DIRECT_DEPENDENCIES("directDependencies"),
        INDIRECT_DEPENDENCIES("indirectDependencies"),
        RESOURCES("resources"),
        CUSTOM("custom");
        
        private String label;
        
        private ReportType(String label) {
            this.label = label;
        }
        
        public String getLabel() {
            return this.label;
        }
        
        /**
         * Compares the label case-insensitively against each constant in turn, so
         * "DirectDependencies" yields DIRECT_DEPENDENCIES. Returns null for an unknown label or
         * null input, and parse turns that into a ParseException.
         */
        public static ReportType getReportType(String label) {
            if (LINEAGE.getLabel().equalsIgnoreCase(label)) {
                return LINEAGE;
            }
            else if (IMPACT.getLabel().equalsIgnoreCase(label)) {
                return IMPACT;
            }
            else if (DIRECT_DEPENDENCIES.getLabel().equalsIgnoreCase(label)) {
                return DIRECT_DEPENDENCIES;
            }
            else if (INDIRECT_DEPENDENCIES.getLabel().equalsIgnoreCase(label)) {
                return INDIRECT_DEPENDENCIES;
            }
            else if (RESOURCES.getLabel().equalsIgnoreCase(label)) {
                return RESOURCES;
            }
            else if (CUSTOM.getLabel().equalsIgnoreCase(label)) {
                return CUSTOM;
            }
            else {
                return null;
            }
        }
    }
    
    
    /**
     * The format to use for output of the report.
     */
    public enum OutputFormat {
        LIST("list"),
        CSV("csv"),
        HTML("html");
        
        private String label;
        
        private OutputFormat(String label) {
            this.label = label;
        }
        
        public String getLabel() {
            return this.label;
        }
        
        /**
         * Matches the label case-insensitively, so "CSV" and "csv" both give CSV; any other value,
         * null included, gives null, and parse rejects that as an invalid format.
         */
        public static OutputFormat getFormatForLabel(String label) {
            if (LIST.getLabel().equalsIgnoreCase(label)) {
                return LIST;
            }
            else if (CSV.getLabel().equalsIgnoreCase(label)) {
                return CSV;
            }
            else if (HTML.getLabel().equalsIgnoreCase(label)) {
                return HTML;
            }
            else {
                return null;
            }
        }
    }

    //=======================================================================
    //  CONSTRUCTOR
    //=======================================================================
    
    /**
     * Basic utility constructor.
     */
    public RelationshipReporter() {
        // Passes this utility's fixed name to the parent constructor.
        super("sas-relationship-reporter");
        
    } //  end-constructor

    public static void main(String[] args) {
        RelationshipReporter driver = new RelationshipReporter();
        // Hands the raw arguments to the inherited batch driver.
        driver.executeBatch(args);
    }
    
    protected void initializeFilterOptions() {
        // Replaces the inherited filterOptions with the relationship-specific type;
        // processRelationships and parse later read its filter.
        this.filterOptions = new RelationshipContentFilterOptions();
    }

    /**
     * Set the format for output.
     * @param format    The output format to use.
     */
    public void setFormat(OutputFormat format) {
        this.format = format;
        
    } //  end-setFormat()
    
    /**
     * Get the output format.
     */
    public OutputFormat getFormat() {
        return this.format;
    }
    
    
    /**
     * Set the report type to generate.
     * @param type  The desired report type.
     */
    public void setReportType(ReportType type) {
        this.reportType = type;
    }
    
    /**
     * Get the configured report type.
     */
    public ReportType getReportType() {
        return this.reportType;
    }
    
    
    /**
     * Get the name of the output file.
     */
    public String getOutputFileName() {
        return this.outputFileName;
    }
    
    /**
     * Set the name of the output file for the report.
     * @param outputFileName    The file name to use.
     */
    public void setOutputFileName(String outputFileName) {
        this.outputFileName = outputFileName;
        
    } //  end-setOutputFileName()
    
    
    /**
     * Returns the configured relationship filter.
     */
    public RelationshipFilter getRelationshipFilter() {
        return this.relationshipFilter;
    }
    
    
    /**
     * Set the relationship filter for limiting objects included in the report.
     * @param relationshipFilter    The relationship filter to use.
     */
    public void setRelationshipFilter(RelationshipFilter relationshipFilter) {
        this.relationshipFilter = relationshipFilter;
        
    } //  end-setRelationshipFilter()
    
    
    protected void initialize() throws Exception {
        // The parent setup runs first because applicationContext, used on the next lines, comes
        // from the inherited state.
        super.initialize();
        
        this.relationshipReportingService = this.applicationContext.getBean(RelationshipReportingService.class);
        this.relationshipTypeService = this.applicationContext.getBean(RelationshipTypeService.class);
        this.lookupService = this.applicationContext.getBean(LookupService.class);
        
        //  check output file name
        if (this.outputFileName != null) {
            this.outputFile = new File(this.outputFileName);
            // When the path names an existing directory it is checked itself; otherwise its parent
            // is checked. A bare name such as "report.txt" has no parent, so no check is made.
            File parent = this.outputFile.isDirectory() ? this.outputFile : this.outputFile.getParentFile();
            if ((parent != null) && (!parent.exists())) {
                // Fails before any report work if the target directory does not exist; no
                // directory is created here.
                throw new RelationshipException(Message.format(RB.getResources(),
                    "RelationshipReporterUtility.CreateFile.Error.fmt.txt", parent.getAbsolutePath()));
            }
        }
        
    } //  end-initialize()
    

    /**
     * Execute the primary utility function.
     */
    public int execute() throws Exception {
        // parse never leaves this null, but a null set through setReportType is rejected here
        // before initialize or terminate runs.
        if (this.reportType == null) {
            throw new IllegalArgumentException("Invalid reporting mode");
        }
        
        try {
            // initialize must come first because processRelationships uses the services and
            // outputFile it sets.
            this.initialize();
            
            //  create a filter for the report type if none was configured
            if (this.relationshipFilter == null) {
                RelationshipFilter filter = this.createRelationshipFilter(this.reportType);
                this.setRelationshipFilter(filter);
            }
            
            //  process as determined above
            this.processRelationships(this.relationshipFilter);
            
        } finally {
            // terminate runs even when initialize or report generation throws; the exception still
            // propagates afterwards.
            this.terminate();
        }
        
        return this.returnCode;
        
    } //  end-execute()
    
    
    private RelationshipFilter createRelationshipFilter(ReportType mode) {
        RelationshipFilter filter = new RelationshipFilter();
        
        switch (mode) {
            case LINEAGE:
                filter = new RelationshipFilter();
                filter.setDepth(10);
                filter.setDirection(RelationshipDirection.TO);
                filter.setRelationshipTypes(Arrays.asList(new String[] {"D", "I"}));
                break;
                
            case IMPACT:
                filter = new RelationshipFilter();
                filter.setDepth(10);
                filter.setDirection(RelationshipDirection.FROM);
                filter.setRelationshipTypes(Arrays.asList(new String[] {"D", "I", "A"}));
                break;
                
            case DIRECT_DEPENDENCIES:
                filter.setDepth(1);
                filter.setDirection(RelationshipDirection.TO);
                filter.setRelationshipTypes(Arrays.asList(new String[] {"D"}));
                break;
                
            case INDIRECT_DEPENDENCIES:
                filter.setDepth(10);
                filter.setDirection(RelationshipDirection.TO);
                filter.setRelationshipTypes(Arrays.asList(new String[] {"D"}));
                filter.setFilterTraversal(RelationshipFilter.FilterTraversal.POST_ORDER);
                break;
                
            case RESOURCES:
            case CUSTOM:
            default:
                filter = this.createDefaultRelationshipFilter();
                break;
        }
        
        return filter;
        
    }
    
    
    //  Generates the relationship report starting with the given list of paths, or using the filter criteria if no path list
    // is provided.
    private void processRelationships(RelationshipFilter relationshipFilter) 
            throws ContentException, IOException {
        // Stays null only if the chosen service call returns null; the subjects check below treats
        // that like an empty report.
        RelationshipReport report = null;
        
        // Starting paths take priority: when any were given, the content filter criteria are not
        // used at all.
        if (this.objectList != null && !this.objectList.isEmpty()) {
            //  load content objects based on the user-provided path strings
            List<ContentComponent> contentObjects = this.getObjectsByPath(this.objectList);
            // The trace count guards against a null list, but the loop just below iterates the
            // list directly.
            this.logger.trace(Message.format(RB.getResources(), "RelationshipLoaderUtility.LoadingRelationships.fmt.txt", 
                    (contentObjects == null ? 0 : contentObjects.size())));
            
            //  create the object identities for creating the report
            List<ObjectIdentity> identities = new ArrayList<ObjectIdentity>(contentObjects.size());
            for (ContentComponent contentObject : contentObjects) {
                // Each loaded object becomes one identity, so the report request has as many
                // identities as there are loaded objects.
                identities.add(ObjectIdentityUtils.createObjectIdentity(contentObject));
            }
            
            //  generate the relationship report
            this.logger.trace("Generating report.");
            report = this.relationshipReportingService.getRelationships(identities, relationshipFilter);
        }
        else {
            //  query matching content using the content filter criteria
            ContentFilterCriteria filter = this.getFilterCriteria();
            // Without paths or content filter criteria there is nothing to report on: an
            // informational message is logged and the method returns with the return code
            // unchanged.
            if (filter == null) {
                this.logger.info(RB.getStringResource("RelationshipReporterUtility.ReportNotCreated.txt"));
                return;
            }
            else {
                //  process the filter to make sure subtypes are included
                this.includeSubtypes(filter, this.filterOptions);
            }
            
            ContentFilterCriteria relatedContentFilter = relationshipFilter.getContentFilter();
            // Related-content criteria come from the relContent options set on the filter by
            // parse. Subtype expansion needs both those criteria and the options object, so it is
            // skipped when either is absent.
            if ((relatedContentFilter != null) && (this.relationshipContentFilterOptions != null)) {
                this.includeSubtypes(relatedContentFilter, this.relationshipContentFilterOptions);
            }
            
            //  generate the relationship report
            this.logger.trace("Generating report.");
            report = this.relationshipReportingService.searchRelationships(filter, relationshipFilter);
        }
        
        //  generate the report output
        List<ResourceDescriptor> subjects = (report == null) ? null : report.getSubjects();
        if ((subjects != null) && !subjects.isEmpty()) {
            this.logger.trace("Retrieved relationship information for " + subjects.size() + " resources.");
            
            //  print the report output
            this.logger.trace("Formatting report output.");
            OutputWriter writer = null;
            // Chooses the writer from the format. LIST and CSV each map to their own writer, and
            // every other value, HTML included, gets the list writer.
            switch (this.format) {
                case LIST:
                    writer = new ListOutputWriter();
                    break;
                case CSV:
                    writer = new CSVOutputWriter();
                    break;
                case HTML:
                default:
                    writer = new ListOutputWriter();
                    break;
            }
            
            // The writer needs these collaborators before printOutput. lookupService and
            // relationshipTypeService come from initialize, so this path only works after it has
            // run.
            writer.setContentBatchUtil(this.contentBatchUtil);
            writer.setLookupService(this.lookupService);
            writer.setRelationshipTypeService(this.relationshipTypeService);
            
            // outputFile is null when no file option was given, and the class contract is then
            // console output.
            writer.printOutput(report, this.outputFile);
            
            // The completion message with the absolute path is logged only for file output.
            if (this.outputFile != null) {
                this.logger.info(Message.format(RB.getResources(), "RelationshipReporterUtility.Completed.fmt.txt", this.outputFile.getAbsolutePath()));
            }
        }
        else {
            this.logger.info(RB.getStringResource("RelationshipReporterUtility.NoObjectsFound.txt"));
        }
        
    } //  end-processRelationships()
    
    /**
     * Builds the filter used for RESOURCES and CUSTOM: depth 1, direction TO, types D and A,
     * pre-order traversal. The shared immutable default type list is passed to the filter as it
     * is.
     */
    private RelationshipFilter createDefaultRelationshipFilter() {
        RelationshipFilter filter = new RelationshipFilter();
        filter.setDepth(RelationshipReporter.DEFAULT_DEPTH);
        filter.setDirection(RelationshipReporter.DEFAULT_DIRECTION);
        filter.setRelationshipTypes(RelationshipReporter.DEFAULT_RELATIONSHIP_TYPES);
        filter.setFilterTraversal(RelationshipReporter.DEFAULT_FILTER_TRAVERSAL);
        return filter;
    }
    
    
    
    //=======================================================================
    //  COMMAND LINE SUPPORT METHODS
    //=======================================================================
    
    
    /**
     * Print command-line help.
     */
    protected void displayHelp() {
        // Shows the five usage lines from the resource bundle through the inherited helper.
        this.displayHelp(new String[] {
                RB.getStringResource("RelationshipReporterUtility.HelpUsage1.txt"),
                RB.getStringResource("RelationshipReporterUtility.HelpUsage2.txt"),
                RB.getStringResource("RelationshipReporterUtility.HelpUsage3.txt"),
                RB.getStringResource("RelationshipReporterUtility.HelpUsage4.txt"),
                RB.getStringResource("RelationshipReporterUtility.HelpUsage5.txt"),
                });
        
    } //  end-displayHelp()
    
    /**
     * Adds utility-specific command-line options.
     */
    protected Options getCommandLineOptions(boolean forHelpText) {
        // Adds the options to the parent's set, so shared batch options stay available.
        Options commandLineOptions = super.getCommandLineOptions(forHelpText);
        
        Option option = new Option(RelationshipReporter.OPTION_FORMAT, true, RB.getStringResource("RelationshipReporterUtility.Option.Format.Desc.txt"));
        option.setArgName(RB.getStringResource("RelationshipReporterUtility.Option.Format.ArgName.txt"));
        // format, file and report each demand a value once present.
        option.setOptionalArg(false);
        commandLineOptions.addOption(option);
        
        option = new Option(RelationshipReporter.OPTION_FILE, true, RB.getStringResource("RelationshipReporterUtility.Option.File.Desc.txt"));
        option.setArgName(RB.getStringResource("RelationshipReporterUtility.Option.File.ArgName.txt"));
        option.setOptionalArg(false);
        commandLineOptions.addOption(option);
        
        option = new Option(RelationshipReporter.OPTION_REPORT, true, RB.getStringResource("RelationshipReporterUtility.Option.ReportType.Desc.txt"));
        option.setArgName(RB.getStringResource("RelationshipReporterUtility.Option.ReportType.ArgName.txt"));
        option.setOptionalArg(false);
        commandLineOptions.addOption(option);
        
        //  relationship filtering options grouped under this parent 
        option = new Option(RelationshipReporter.OPTION_REL, true, RB.getStringResource("RelationshipReporterUtility.Option.Rel.Desc.txt"));
        // The argument is optional because rel and relContent act as group markers; their nested
        // options are listed in getNestedOptionGroups and parsed from a separate command line.
        option.setOptionalArg(true);
        option.setArgName(RB.getStringResource("RelationshipReporterUtility.Option.Rel.ArgName.txt"));
        commandLineOptions.addOption(option);
        
        //  content filtering options grouped under this parent 
        option = new Option(RelationshipReporter.OPTION_REL_CONTENT, true, RB.getStringResource("RelationshipReporterUtility.Option.RelContent.Desc.txt"));
        option.setOptionalArg(true);
        option.setArgName(RB.getStringResource("RelationshipReporterUtility.Option.RelContent.ArgName.txt"));
        commandLineOptions.addOption(option);
        
        return commandLineOptions;
        
    } //  end-getCommandLineOptions()
    
    /**
     * Builds the options of one nested group. Group names are compared case-insensitively, and an
     * unknown group gets only the parent's options.
     */
    protected Options getCommandLineOptions(boolean forHelpText, String groupName) {
        Options commandLineOptions = super.getCommandLineOptions(forHelpText, groupName);
        
        if (RelationshipReporter.OPTION_REL.equalsIgnoreCase(groupName)) {
            Option option = new Option(RelationshipReporter.OPTION_DEPTH, true, RB.getStringResource("RelationshipReporterUtility.Option.Depth.Desc.txt"));
            option.setArgName(RB.getStringResource("RelationshipReporterUtility.Option.Depth.ArgName.txt"));
            commandLineOptions.addOption(option);
            
            option = new Option(RelationshipReporter.OPTION_DIRECTION, true, RB.getStringResource("RelationshipReporterUtility.Option.Direction.Desc.txt"));
            option.setArgName(RB.getStringResource("RelationshipReporterUtility.Option.Direction.ArgName.txt"));
            commandLineOptions.addOption(option);
            
            option = new Option(RelationshipReporter.OPTION_RELATIONSHIP_TYPES, true, RB.getStringResource("RelationshipReporterUtility.Option.RelationshipTypes.Desc.txt"));
            option.setArgName(RB.getStringResource("RelationshipReporterUtility.Option.RelationshipTypes.ArgName.txt"));
            // Lets types take several values, so "-types D I" yields the list [D, I].
            option.setArgs(Option.UNLIMITED_VALUES);
            commandLineOptions.addOption(option);
            
            option = new Option(RelationshipReporter.OPTION_TRAVERSAL, true, RB.getStringResource("RelationshipReporterUtility.Option.Traversal.Desc.txt"));
            option.setArgName(RB.getStringResource("RelationshipReporterUtility.Option.Traversal.ArgName.txt"));
            commandLineOptions.addOption(option);
            
            //  attribute-based filtering
            option = new Option(RelationshipReporter.OPTION_REL_ATTR_NAME, true, RB.getStringResource("RelationshipReporterUtility.Option.AttributeName.Desc.txt"));
            option.setArgName(RB.getStringResource("RelationshipReporterUtility.Option.AttributeName.ArgName.txt"));
            commandLineOptions.addOption(option);
            
            option = new Option(RelationshipReporter.OPTION_REL_ATTR_VALUE, true, RB.getStringResource("RelationshipReporterUtility.Option.AttributeValue.Desc.txt"));
            option.setArgName(RB.getStringResource("RelationshipReporterUtility.Option.AttributeValue.ArgName.txt"));
            commandLineOptions.addOption(option);
        }
        else if (RelationshipReporter.OPTION_REL_CONTENT.equalsIgnoreCase(groupName)) {
            // A fresh options object is created each time this group's options are built. It is
            // also the instance parse later fills, so parse relies on this having run for the
            // relContent group.
            this.relationshipContentFilterOptions = new RelationshipContentFilterOptions();
            this.relationshipContentFilterOptions.addToOptions(commandLineOptions);
        }
        
        return commandLineOptions;
    }
    
    /**
     * Parse command-line options.
     */
    protected boolean parse(String[] args) 
            throws ParseException, MissingOptionException {
        //  call the parent method
        boolean parsed = super.parse(args);
        if (!parsed) {
            return false;
        }
        
        if (this.commandLine.hasOption(RelationshipReporter.OPTION_FORMAT)) {
            OutputFormat format = OutputFormat.getFormatForLabel(this.commandLine.getOptionValue(RelationshipReporter.OPTION_FORMAT));
            if (format == null) {
                throw new ParseException(RB.getStringResource("RelationshipReporterUtility.InvalidFormat.txt"));
            }
            
            this.setFormat(format);
        }
        
        // The file name is only stored here; initialize turns it into a File and checks its
        // directory.
        String fileName = this.commandLine.getOptionValue(RelationshipReporter.OPTION_FILE);
        if (fileName != null) {
            this.setOutputFileName(fileName);
        }
        
        //  report mode
        ReportType mode = ReportType.CUSTOM;
        if (this.commandLine.hasOption(RelationshipReporter.OPTION_REPORT)) {
            mode = ReportType.getReportType(this.commandLine.getOptionValue(RelationshipReporter.OPTION_REPORT));
            if (mode == null) {
                throw new ParseException(RB.getStringResource("RelationshipReporterUtility.InvalidMode.txt"));
            }
        }
        this.setReportType(mode);
        
        //  process the relationship filter option
        RelationshipFilter rf = this.createRelationshipFilter(mode);
        if (this.commandLine.hasOption(RelationshipReporter.OPTION_REL)) {
            // The nested command line holds only the rel group's options; null means it could not
            // be obtained, which fails the parse.
            CommandLine cl = this.getCommandLine(RelationshipReporter.OPTION_REL);
            if (cl == null) {
                throw new ParseException(RB.getStringResource("RelationshipReporterUtility.ParseError.Rel.txt"));
            }
            
            //  depth
            if (cl.hasOption(RelationshipReporter.OPTION_DEPTH)) {
                try {
                    // The value is trimmed before parsing, so " 3 " gives 3. A non-numeric value
                    // such as "abc" becomes a ParseException that shows the raw value.
                    int depth = Integer.parseInt(cl.getOptionValue(RelationshipReporter.OPTION_DEPTH).trim());
                    rf.setDepth(depth);
                }
                catch (NumberFormatException e) {
                    throw new ParseException(Message.format(RB.getResources(), "RelationshipReporterUtility.InvalidDepth.fmt.txt", cl.getOptionValue(RelationshipReporter.OPTION_DEPTH)));
                }
            }
            
            //  direction
            if (cl.hasOption(RelationshipReporter.OPTION_DIRECTION)) {
                String value = cl.getOptionValue(RelationshipReporter.OPTION_DIRECTION);
                RelationshipDirection direction = RelationshipDirection.getDirectionByValue(value);
                // BOTH is rejected along with unknown values, so the filter's direction is always
                // one way.
                if ((direction == null) || (direction == RelationshipDirection.BOTH)) { 
                    throw new ParseException(Message.format(RB.getResources(), "RelationshipReporterUtility.InvalidDirection.fmt.txt", value));
                }
                rf.setDirection(direction);
            }
            
            //  relationship types
            if (cl.hasOption(RelationshipReporter.OPTION_RELATIONSHIP_TYPES)) {
                String[] types = cl.getOptionValues(RelationshipReporter.OPTION_RELATIONSHIP_TYPES);
                // An empty value list keeps the preset types rather than clearing them.
                if ((types != null) && (types.length > 0)) {
                    rf.setRelationshipTypes(Arrays.asList(types));
                }
            }
            
            //  filter traversal
            if (cl.hasOption(RelationshipReporter.OPTION_TRAVERSAL)) {
                String value = cl.getOptionValue(RelationshipReporter.OPTION_TRAVERSAL);
                // An unknown traversal label fails the parse and shows the value given.
                RelationshipFilter.FilterTraversal traversal = RelationshipFilter.FilterTraversal.getTraversalForLabel(value);
                if (traversal == null) {
                    throw new ParseException(Message.format(RB.getResources(), "RelationshipReporterUtility.InvalidTraversal.fmt.txt", value));
                }
                rf.setFilterTraversal(traversal);
            }
            
            //  attribute-based filtering
            if (cl.hasOption(RelationshipReporter.OPTION_REL_ATTR_NAME)) {
                String attrName = cl.getOptionValue(RelationshipReporter.OPTION_REL_ATTR_NAME);
                if ((attrName != null) && (attrName.length() > 0)) {
                    // attrValue may be absent, in which case the single-entry map holds the name
                    // with a null value. The filter's attributes are replaced, not merged.
                    String attrValue = cl.getOptionValue(RelationshipReporter.OPTION_REL_ATTR_VALUE);
                    Map<String, String> attrs = new HashMap<String, String>(1);
                    attrs.put(attrName, attrValue);
                    rf.setAttributes(attrs);
                }
            }
        }
        
        //  content filtering
        if (this.commandLine.hasOption(RelationshipReporter.OPTION_REL_CONTENT)) {
            CommandLine cl = this.getCommandLine(RelationshipReporter.OPTION_REL_CONTENT);
            if (cl == null) {
                throw new ParseException(RB.getStringResource("RelationshipReporterUtility.ParseError.Content.txt"));
            }
            
            // Depends on relationshipContentFilterOptions having been created when the relContent
            // group's options were built. Its resulting filter becomes the related-content
            // criteria read in processRelationships.
            this.relationshipContentFilterOptions.parse(cl);
            rf.setContentFilter(this.relationshipContentFilterOptions.getFilter());
        }
        
        // Because the filter is set here, execute skips its own report-type filter creation.
        this.setRelationshipFilter(rf);
        
        //  check for path list
        List<String> argList = this.commandLine.getArgList();
        // Leftover arguments are starting paths; when present they replace content filter
        // searching in processRelationships.
        if ((argList != null) && !argList.isEmpty()) {
            //  content filtering is not supported with starting paths
            ContentFilterCriteria filter = this.filterOptions.getFilter();
            // Combining starting paths with content filter criteria is rejected as a parse error
            // rather than letting one silently win.
            if (filter != null) {
                throw new ParseException(RB.getStringResource(
                            "RelationshipBatchUtility.InvalidFilteringWithArgs.txt"));
            }
            
            List<PathIdentifier> pathList = ContentBatchUtil.createPathIdentifierList(argList);
            this.setObjects(pathList);
        }
        
        return true;
        
    } //  end-parse()

    @Override
    protected List<String> getNestedOptionGroups() {
        // Extends the parent's group list, or a new list if the parent returns null, with the rel
        // and relContent groups so their nested options are recognised.
        List<String> groups = super.getNestedOptionGroups();
        if (groups == null) {
            groups = new ArrayList<String>();
        }
        
        groups.add(RelationshipReporter.OPTION_REL);
        groups.add(RelationshipReporter.OPTION_REL_CONTENT);
        return groups;
    }
    
}
