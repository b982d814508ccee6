package com.ralnoro.ptc.cdi.ui.analysisdataset.compliance;

/**
 * TRTxxAN and TRTxxA, TRxxAGy and TRxxAGyN variables are dependent on each other
 */
public class VariableDependency {
    private static final String ADSL = "ADSL";
    // ADSL Variables
    private static final String TRTxxAN = "TRTxxAN";
    private static final String TRTxxA  = "TRTxxA";
    private static final String TRxxAGyN = "TRxxAGyN";
    private static final String TRxxAGy = "TRxxAGy";
    // ADAM Check
    private static final String ADAM0064 = "ADAM0064";
    private static final String ADAM0069 = "ADAM0069";
    private static final String ADAM0070 = "ADAM0070";
    // Messages that describe failures
    private static final String ADAM0064_TEXT = "TRTxxAN is present and TRTxxA is not present";
    private static final String ADAM0069_TEXT = "TRxxAGy is present and TRxxAGyN is not present";
    private static final String ADAM0070_TEXT = "TRxxAGyN is present and TRxxAGy is not present";
    // Defines the dependent variables and any associated checks

    private static final VariableDependencyCheck VARIABLE_DEPENDENCIES[] = {
        new VariableDependencyCheck(ADAM0064, ADAM0064_TEXT, TRTxxAN,  TRTxxA),

        new VariableDependencyCheck(ADAM0069, ADAM0069_TEXT, TRxxAGy,  TRxxAGyN),
        new VariableDependencyCheck(ADAM0070, ADAM0070_TEXT, TRxxAGyN, TRxxAGy)
    };

    /**
     * Returns true if the check applies to the current dataset alias.
     *
     * @param dataset
     *            the dataset alias.
     *
     * @return true if the check should occur for the current dataset.
     */
    public static boolean appliesToDataset(String dataset) {
        // Dependency checks are run only for ADSL; the comparison is case-sensitive and gives
        // false for null.
        return ADSL.equals(dataset);
    }

    /**
     * Given the name of the variable being doing the check, returns the dependent variable and associated check
     * or null if the check doesn't apply
     * @param varName
     * @return dependency or null
     */
    public static VariableDependencyCheck getVariableDependencyCheck(String varName) {
        // This is a linear scan that returns the first entry whose source name matches; varName
        // must not be null.
        for (int i = 0; i < VARIABLE_DEPENDENCIES.length; i++) {
            // Names are matched literally, so a callers' real name such as "TRT01AN" only matches
            // once its digits have been replaced with x.
            if (varName.equals(VARIABLE_DEPENDENCIES[i].getVariableName())) {
                return VARIABLE_DEPENDENCIES[i];
            }
        }
        // A variable with no dependency gets null here, so callers must check the result before
        // using it.
        return null;
    }
}
