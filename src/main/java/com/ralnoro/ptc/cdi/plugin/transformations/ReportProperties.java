package com.ralnoro.ptc.cdi.plugin.transformations;

import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;

import java.lang.reflect.Method;

/**
 * The main class for the Report Properties. This class represents the actual
 * properties. The specifics of where the properties are located and management of the
 * properties is delegated to an Editor-like class called {@link ReportPropertiesPane}.
 *
 */
public final class ReportProperties
{
    // Static constants governing parsing of the properties string
    private static final char SEPARATOR = ';';
    /**
     * Flags are serialized as 'Y' or 'N'; on read, any character other than 'Y' means false.
     */
    private static final char YES = 'Y';
    private static final char NO = 'N';
    private static final String DEFAULT_REPORT_FORMAT = "pdf";
    /**
     * Seven flag characters plus one separator put the folder at index 8, e.g.
     * "NYYYYYY;folder;name;pdf;100".
     */
    private static final int FOLDER_INDEX = 8;

    private ReportPropertyUndoable undoableModel;

    // The boolean properties
    private boolean generateReport;
    private boolean summaryPanel;
    private boolean IOPanel;
    private boolean metricsPanel;
    private boolean generalProcessPanel;
    private boolean resultsPanel;
    private boolean infoMsgs;

    // The String properties
    private String serverFolder;
    private String reportFileName;
    private String reportFormat;
    private String numRecords;

    /**
     * Package-private so the pane class in this package can read it directly.
     */
    ReportPropertiesPane propertiesPane;

    private final static Class<?> [] BOOLEAN_PARAM = 
    {
        boolean.class
    };
    private final static Class<?> [] STRING_PARAM = 
    {
        String.class
    };

    /**
     * Resolved once by reflection so each undoable edit can replay the matching setter.
     */
    private static Method METHOD_SET_GENERATE_REPORT;
    private static Method METHOD_SET_SUMMARY_PANEL;
    private static Method METHOD_SET_IO_PANEL;
    private static Method METHOD_SET_METRICS_PANEL;
    private static Method METHOD_SET_GENERAL_PROCESS_PANEL;
    private static Method METHOD_SET_RESULTS_PANEL;
    private static Method METHOD_SET_INFO_PANEL;

    private static Method METHOD_SET_FOLDER;
    private static Method METHOD_SET_REPORT_FILENAME;
    private static Method METHOD_SET_REPORT_FORMAT;
    private static Method METHOD_SET_NUMRECS;

    static {
        try
        {
            METHOD_SET_GENERATE_REPORT = ReportProperties.class.getMethod ("setGenerateReport", BOOLEAN_PARAM);
            METHOD_SET_SUMMARY_PANEL = ReportProperties.class.getMethod ("setSummaryPanel", BOOLEAN_PARAM);
            METHOD_SET_IO_PANEL = ReportProperties.class.getMethod ("setIOPanel", BOOLEAN_PARAM);
            METHOD_SET_METRICS_PANEL = ReportProperties.class.getMethod ("setMetricsPanel", BOOLEAN_PARAM);
            METHOD_SET_GENERAL_PROCESS_PANEL = ReportProperties.class.getMethod ("setGeneralProcessPanel", BOOLEAN_PARAM);
            METHOD_SET_RESULTS_PANEL = ReportProperties.class.getMethod ("setResultsPanel", BOOLEAN_PARAM);
            // Renaming any of these setters without updating the string here leaves the field null
            // and the failure is only logged.
            METHOD_SET_INFO_PANEL = ReportProperties.class.getMethod ("setInfoMsgs", BOOLEAN_PARAM);

            METHOD_SET_FOLDER = ReportProperties.class.getMethod ("setFolder", STRING_PARAM);
            METHOD_SET_REPORT_FILENAME = ReportProperties.class.getMethod ("setReportFileName", STRING_PARAM);
            METHOD_SET_REPORT_FORMAT = ReportProperties.class.getMethod ("setReportFormat", STRING_PARAM);
            METHOD_SET_NUMRECS = ReportProperties.class.getMethod ("setNumRecords", STRING_PARAM);
        }
        catch (NoSuchMethodException e)
        {
        	// Logged, not rethrown: the remaining Method fields stay null and undo/redo of those
        	// properties fails later.
        	ServerConnection.getInstance().getLogger().error(e);
        }
    }

    private void setBooleanDefaults ( )
    {
        // Report generation is off by default while every panel is on.
        generateReport = false;
        summaryPanel = true;
        IOPanel = true;
        metricsPanel = true;
        generalProcessPanel = true;
        resultsPanel = true;
        infoMsgs = true;
    }

    public ReportPropertiesPane getReportPropertiesPane ( )
    {
        return propertiesPane;
    }

    void setReportPropertiesPane (ReportPropertiesPane pane)
    {
        propertiesPane = pane;
    }

    /**
     * Get the values from the various text fields of the pane and set them in the model.
     */
    public void getTextFieldValues()
    {
    	// A null pane means there is nothing to read, and the call does nothing.
    	if (propertiesPane != null)
    	{
    		propertiesPane.getTextFieldValues();
    	}
    }

    private void initialize (ReportPropertyUndoable undoable, String folder, String filename)
    {
        // Must not be null: every setter calls isUndoableSupported on it.
        undoableModel = undoable;
        this.serverFolder = folder;
        this.reportFileName = filename;
        // Set the default report format
        reportFormat = DEFAULT_REPORT_FORMAT;

        // Empty string, not null, so toString and setNumRecords comparisons stay valid.
        numRecords = "";

        // Set the boolean defaults
        setBooleanDefaults();
    }

    /**
     * Constructor, initializes all report properties to default values.
     * @param undoable An UndoableModel to which this ReportProperties object will be added.
     * @param folder Default folder for where reports will be stored.
     * @param fileName Default file name for reports to be saved as.
     */
    public ReportProperties (ReportPropertyUndoable undoable, String folder, String fileName)
    {
        super();
        initialize (undoable, folder, fileName);
    }

    public ReportProperties (ReportPropertyUndoable undoable, String folder, String fileName, boolean resultsPanelDefault, boolean metricsPanelDefault)
    {
        super();
        // Defaults are applied first, then these two panels are overridden.
        initialize (undoable, folder, fileName);
        resultsPanel = resultsPanelDefault;
        metricsPanel = metricsPanelDefault;
    }

    /**
     * Turns off the Metrics and Results panels.
     *
     */
    public void turnOffMetricsAndResultsPanels ()
    {
        // Set directly, bypassing the setters, so this change is not recorded for undo.
        resultsPanel = false;
        metricsPanel = false;
    }

    /**
     * Sets all of the report properties based on the supplied properties string. The string
     * is a deliminated set of values.
     * @param values The actual properties passed in as a delimited string.
     */
    public void setValues (String values)
    {
        // Set the report panel flags
        generateReport = values.charAt(0) == YES;
        // Assumes at least seven flag characters; shorter input throws
        // StringIndexOutOfBoundsException. These assignments bypass the setters and record no
        // undo.
        summaryPanel = values.charAt(1) == YES;
        IOPanel = values.charAt(2) == YES;
        metricsPanel = values.charAt(3) == YES;
        generalProcessPanel = values.charAt(4) == YES;
        resultsPanel = values.charAt(5) == YES;
        infoMsgs = values.charAt(6) == YES;

        // Pull out the folder
        int separatorIndex = values.indexOf(SEPARATOR, FOLDER_INDEX);
        // Throws StringIndexOutOfBoundsException if no separator follows the folder, since indexOf
        // returns -1.
        serverFolder = values.substring (FOLDER_INDEX, separatorIndex);
        // Normalize Windows folder separators to '/'
        serverFolder = serverFolder.replace('\\','/');
        

        // Move index to past separator
        int startIndex = separatorIndex + 1;

        // Pull out the report filename
        separatorIndex = values.indexOf(SEPARATOR, startIndex);
        // Each field must be followed by a separator, so a format is expected to be present; the
        // last field, record count, takes the rest of the string.
        reportFileName = values.substring (startIndex, separatorIndex);

        // Move index to past separator
        startIndex = separatorIndex + 1;

        // Pull out the report format
        separatorIndex = values.indexOf(SEPARATOR, startIndex);
        // A separator inside the filename or folder would shift every later field, since
        // separators are not escaped.
        reportFormat = values.substring (startIndex, separatorIndex);

        // Move index to past separator
        startIndex = separatorIndex + 1;

        // Pull out the number of records
        numRecords = values.substring (startIndex);
    }

    /**
     * Returns a delimited string that represents all of the report options.
     * @return A delimited string consisting of the same format as {@link #setValues(String)}.
     */
    public String toString()
    {
        // Output must keep the field order and separators that setValues parses; a null field is
        // written as "null".
        StringBuilder buffer = new StringBuilder();
        buffer.append (generateReport? YES : NO);
        buffer.append (summaryPanel? YES : NO);
        buffer.append (IOPanel? YES : NO);
        buffer.append (metricsPanel? YES : NO);
        buffer.append (generalProcessPanel? YES : NO);
        buffer.append (resultsPanel? YES : NO);
        buffer.append (infoMsgs? YES : NO);
        // First separator
        buffer.append (SEPARATOR);
        buffer.append (serverFolder);

        // Second separator
        buffer.append (SEPARATOR);
        buffer.append (reportFileName);

        // Third separator
        buffer.append (SEPARATOR);
        buffer.append (reportFormat);

        // Forth separator
        buffer.append (SEPARATOR);
        buffer.append (numRecords);

        return buffer.toString ();
    }

    /**
     * Determines whether the report should be generated.
     * @return {@code true} if report is to be generated, {@code false} otherwise.
     */
    public boolean getGenerateReport()
    {
        return generateReport;
    }

    /**
     * Sets whether the report should be generated.
     * @param b {@code true} to cause a report to be generated, {@code false} otherwise.
     */
    public void setGenerateReport (boolean b)
    {
        // Old value is captured before the field changes; setting the same value still records an
        // edit, unlike the String setters.
        if (undoableModel.isUndoableSupported())
        {
            ReportBooleanPropertyUndoable undoable = new ReportBooleanPropertyUndoable (this, METHOD_SET_GENERATE_REPORT, this.generateReport, b);
            undoableModel.addUndoable (undoable);
        }
        generateReport = b;
    }

    /**
     * Determines whether the summary panel should be displayed in the generated report.
     * @return {@code true} if report is to be created with the summary panel, {@code false} otherwise.
     */
    public boolean getSummaryPanel()
    {
        return summaryPanel;
    }

    /**
     * Sets whether the summary panel should be generated for a report.
     * @param b {@code true} to cause a report to be generated with the summary panel, {@code false} otherwise.
     */
    public void setSummaryPanel (boolean b)
    {
        if (undoableModel.isUndoableSupported())
        {
            ReportBooleanPropertyUndoable undoable = new ReportBooleanPropertyUndoable (this, METHOD_SET_SUMMARY_PANEL, this.summaryPanel, b);
            undoableModel.addUndoable (undoable);
        }
        summaryPanel = b;
    }

    /**
     * Determines whether the I/O panel should be displayed in the generated report.
     * @return {@code true} if report is to be created with the I/O panel, {@code false} otherwise.
     */
    public boolean getIOPanel()
    {
        return IOPanel;
    }

    /**
     * Sets whether the I/O panel should be generated for a report.
     * @param b {@code true} to cause a report to be generated with the I/O panel, {@code false} otherwise.
     */
    public void setIOPanel (boolean b)
    {
        if (undoableModel.isUndoableSupported())
        {
            ReportBooleanPropertyUndoable undoable = new ReportBooleanPropertyUndoable (this, METHOD_SET_IO_PANEL, this.IOPanel, b);
            undoableModel.addUndoable (undoable);
        }
        IOPanel = b;
    }

    /**
     * Determines whether the metrics panel should be displayed in the generated report.
     * @return {@code true} if report is to be created with the metrics panel, {@code false} otherwise.
     */
    public boolean getMetricsPanel()
    {
        return metricsPanel;
    }

    /**
     * Sets whether the metrics panel should be generated for a report.
     * @param b {@code true} to cause a report to be generated with the metrics panel, {@code false} otherwise.
     */
    public void setMetricsPanel (boolean b)
    {
        if (undoableModel.isUndoableSupported())
        {
            ReportBooleanPropertyUndoable undoable = new ReportBooleanPropertyUndoable (this, METHOD_SET_METRICS_PANEL, this.metricsPanel, b);
            undoableModel.addUndoable (undoable);
        }
        this.metricsPanel = b;
    }

    /**
     * Determines whether the general process panel should be displayed in the generated report.
     * @return {@code true} if report is to be created with the general process panel, {@code false} otherwise.
     */
    public boolean getGeneralProcessPanel()
    {
        return generalProcessPanel;
    }

    /**
     * Sets whether the general process panel should be generated for a report.
     * @param b {@code true} to cause a report to be generated with the general process panel, {@code false} otherwise.
     */
    public void setGeneralProcessPanel (boolean b)
    {
        if (undoableModel.isUndoableSupported())
        {
            ReportBooleanPropertyUndoable undoable = new ReportBooleanPropertyUndoable (this, METHOD_SET_GENERAL_PROCESS_PANEL, this.generalProcessPanel, b);
            undoableModel.addUndoable (undoable);
        }
        generalProcessPanel = b;
    }

    /**
     * Determines whether the results panel should be displayed in the generated report.
     * @return {@code true} if report is to be created with the results panel, {@code false} otherwise.
     */
    public boolean getResultsPanel()
    {
        return resultsPanel;
    }

    /**
     * Sets whether the results panel should be generated for a report.
     * @param b {@code true} to cause a report to be generated with the results panel, {@code false} otherwise.
     */
    public void setResultsPanel (boolean b)
    {
        if (undoableModel.isUndoableSupported())
        {
            ReportBooleanPropertyUndoable undoable = new ReportBooleanPropertyUndoable (this, METHOD_SET_RESULTS_PANEL, this.resultsPanel, b);
            undoableModel.addUndoable (undoable);
        }
        resultsPanel = b;
    }

    /**
     * Determines whether the info panel should be displayed in the generated report.
     * @return {@code true} if report is to be created with the info panel, {@code false} otherwise.
     */
    public boolean getInfoMsgs()
    {
        return infoMsgs;
    }

    /**
     * Sets whether the info panel should be generated for a report.
     * @param b {@code true} to cause a report to be generated with the info panel, {@code false} otherwise.
     */
    public void setInfoMsgs (boolean b)
    {
        if (undoableModel.isUndoableSupported())
        {
            ReportBooleanPropertyUndoable undoable = new ReportBooleanPropertyUndoable (this, METHOD_SET_INFO_PANEL, this.infoMsgs, b);
            undoableModel.addUndoable (undoable);
        }
        infoMsgs = b;
    }

    /**
     * Gets the folder that the generated report will be saved in on the server.
     * @return The folder the report will be saved in.
     */
    public String getFolder()
    {
        return serverFolder;
    }

    /**
     * Sets the folder that the generated report will be saved in on the server.
     * @param f The folder the report will be saved in.
     */
    public void setFolder (String f)
    {
    	// Normalize the folder separator to '/'
   		String newFolder = f.replace('\\','/');
        // Comparison is made after normalizing, so "a\\b" and "a/b" count as unchanged and record
        // no edit. A null argument throws NullPointerException.
        if (undoableModel.isUndoableSupported() && !newFolder.equals (this.serverFolder))
        {
            ReportStringPropertyUndoable undoable = new ReportStringPropertyUndoable (this, METHOD_SET_FOLDER, this.serverFolder, newFolder);
            undoableModel.addUndoable (undoable);
        }
        this.serverFolder = newFolder;
    }

    /**
     * Retrieves the report file name.
     * @return the reportFileName
     */
    public String getReportFileName()
    {
        return reportFileName;
    }

    /**
     * Sets the report file name.
     * @param fn the reportFileName to set
     */
    public void setReportFileName (String fn)
    {
        // No edit is recorded when the value is unchanged; a null argument throws
        // NullPointerException.
        if (undoableModel.isUndoableSupported() && !fn.equals (this.reportFileName))
        {
            ReportStringPropertyUndoable undoable = new ReportStringPropertyUndoable (this, METHOD_SET_REPORT_FILENAME, this.reportFileName, fn);
            undoableModel.addUndoable (undoable);
        }
        this.reportFileName = fn;
    }

    /**
     * Retrieves the report format.
     * @return the reportFormat
     */
    public String getReportFormat()
    {
        return reportFormat;
    }

    /**
     * Sets the report format.
     * @param f the reportFormat to set
     */
    public void setReportFormat (String f)
    {
        if (undoableModel.isUndoableSupported() && !f.equals (this.reportFormat))
        {
            ReportStringPropertyUndoable undoable = new ReportStringPropertyUndoable (this, METHOD_SET_REPORT_FORMAT, this.reportFormat, f);
            undoableModel.addUndoable (undoable);
        }
        this.reportFormat = f;
    }

    /**
     * Retrieves the number of records to include in the report.
     * @return the numRecords
     */
    public String getNumRecords()
    {
        return numRecords;
    }

    /**
     * Sets the number of records to include in the report.
     * @param nr the number of records to include in the report.
     */
    public void setNumRecords (String nr)
    {
        if (undoableModel.isUndoableSupported() && !nr.equals (this.numRecords))
        {
            ReportStringPropertyUndoable undoable = new ReportStringPropertyUndoable (this, METHOD_SET_NUMRECS, this.numRecords, nr);
            undoableModel.addUndoable (undoable);
        }
        this.numRecords = nr;
    }

    /**
     * Gets the complete path for where the report will be stored.
     *
     * @return The report location as <folder>/<filename>.<format>
     */
    public String getCompleteReportFilePath()
    {
        // With folder "/rpt", name "out" and format "pdf" this gives "/rpt/out.pdf"; a folder
        // ending in '/' yields a doubled slash.
        StringBuilder buf = new StringBuilder();
        buf.append (this.serverFolder);
        // The folder separator is always '/'
        buf.append('/');
        buf.append (this.reportFileName);
        buf.append ('.');
        buf.append (this.reportFormat);
        return buf.toString();
    }
}
