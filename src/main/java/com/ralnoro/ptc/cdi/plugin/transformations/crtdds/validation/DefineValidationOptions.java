/*
 * Holds the single option of the Define XML validation transformation: a log level stored as an
 * int from 0 (Info) to 4 (None), defaulting to Warning. Callers can read and set it either as the
 * int or as its display string, and the two conversions use the same five strings. clone and
 * copyIn copy the level between instances.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.crtdds.validation;

/**
 * This class holds the configuration options (e.g., log level) for the Define
 * XML Validate transformation.
 * 
 */
public class DefineValidationOptions implements Cloneable {

    // Log levels.
    public static final int LOG_LEVEL_INFO = 0;
    public static final int LOG_LEVEL_WARNING = 1;
    public static final int LOG_LEVEL_ERROR = 2;
    public static final int LOG_LEVEL_FATAL_ERROR = 3;
    public static final int LOG_LEVEL_NONE = 4;

    private static final int DEFAULT_LOG_LEVEL = LOG_LEVEL_WARNING;

    /**
     * The entries are in the same order as the LOG_LEVEL constants, so index 2 holds "Error". They
     * are also the exact strings that getLogLevelString returns and setLogLevelWithString accepts,
     * so a selected entry converts back to its int.
     */
    public static String[] LOG_LEVEL_STRINGS = { "Info",
            "Warning", "Error", "Fatal Error", "None" };

    private int logLevel = DEFAULT_LOG_LEVEL;

    public DefineValidationOptions() {
    }

    public int getLogLevel() {
        return logLevel;
    }

    public String getLogLevelString() {
        // setLogLevel accepts any int without checking it. A value outside 0 to 4 therefore falls
        // out of this switch and is reported as "Warning".
        switch (getLogLevel()) {
        case LOG_LEVEL_INFO:
            return "Info";
        case LOG_LEVEL_WARNING:
            return "Warning";
        case LOG_LEVEL_ERROR:
            return "Error";
        case LOG_LEVEL_FATAL_ERROR:
            return "Fatal Error";
        case LOG_LEVEL_NONE:
            return "None";
        }

        // should never come to this
        return "Warning";
    }

    /**
     * @param logLevelString
     *            String representing the logging level.
     */
    public void setLogLevelWithString(String logLevelString) {
        // The level starts as Warning, so a null or unmatched string keeps level 1. For example,
        // "warning" in lower case keeps level 1 only through this default, because equals is
        // case-sensitive.
        int level = LOG_LEVEL_WARNING;

        if ("Info".equals(logLevelString)) {
            level = LOG_LEVEL_INFO;
        } else if ("Warning".equals(logLevelString)) {
            level = LOG_LEVEL_WARNING;
        } else if ("Error".equals(logLevelString)) {
            level = LOG_LEVEL_ERROR;
        } else if ("Fatal Error".equals(logLevelString)) {
            level = LOG_LEVEL_FATAL_ERROR;
        } else if ("None".equals(logLevelString)) {
            level = LOG_LEVEL_NONE;
        }
        setLogLevel(level);
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    protected Object clone() {
        DefineValidationOptions other = null;
        try {
            // Object.clone copies each field. With only the int field, the copy and this instance
            // share no state.
            other = (DefineValidationOptions) super.clone();
        } catch (CloneNotSupportedException cnse) {
            // can't happen
        }

        return other;
    }

    /**
     * Copies all of the properties from <code>other</code> into this instance
     * of <code>DefineValidationOptions</code>
     * 
     * @param other
     */
    public void copyIn(DefineValidationOptions other) {
        // If other is null, this call throws a NullPointerException.
        setLogLevel(other.getLogLevel());
    }
}
