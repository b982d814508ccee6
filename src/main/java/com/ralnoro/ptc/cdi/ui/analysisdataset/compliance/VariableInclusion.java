/*
 * Tracks, per dataset, whether at least one required variable has been seen, using flags stored in
 * shared static VariableInclusionCheck objects. A caller clears the flags for a dataset, reports
 * each variable name through checkInclusion or checkInclusionForxxVars, then asks
 * getInclusionFailures for the checks whose flag stayed false. Because the flags are static, each
 * pass must start with clearInclusionFlags, or results from an earlier dataset carry over.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset.compliance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class VariableInclusion {
    private static final String ADAM0072 = "ADAM0072";
    private static final String ADAM0072_TEXT = "ADSL must have at least one TRTxxP variable";

    private static final String ADAM0614 = "ADAM0614";
    private static final String ADAM0614_TEXT = "One or more of TRTP, TRTA, TRTxxP, or TRTxxA must be included";

    private static final String TRTP  = "TRTP";
    private static final String TRTA  = "TRTA";
    private static final String TRTxxP  = "TRTxxP";
    private static final String TRTxxA  = "TRTxxA";

    // ADSL dataset
    private static final String ADSL = "ADSL";
    // ADAE dataset

    private static final String ADAE = "ADAE";

    /**
     * A variable sets a flag only when its name and dataset both match a check; ADSL has one check
     * needing TRTxxP, ADAE one needing any of four names.
     */
    private static final List<VariableInclusionCheck> COMPLIANCE_CHECKS = Collections.unmodifiableList(Arrays.asList(
        new VariableInclusionCheck(ADSL, ADAM0072, ADAM0072_TEXT, 
            Arrays.asList(TRTxxP)),
        new VariableInclusionCheck(ADAE, ADAM0614, ADAM0614_TEXT,
            Arrays.asList(TRTP, TRTA, TRTxxP, TRTxxA))
        ));

    /**
     * Clears out any inclusion checks for the specified dataset
     * @param dataset
     */
    public static void clearInclusionFlags(String dataset) {        
        for (VariableInclusionCheck icc : COMPLIANCE_CHECKS) {
            // Checks of other datasets are set to included, so they never appear as failures:
            // clearing "ADSL" leaves ADAM0072 false and ADAM0614 true.
            icc.setIncluded(!dataset.equals(icc.getDataset()));
        }
    }

    /**
     * Updates the inclusion flag if the variable is required
     * @param dataset
     * @param varName
     */
    public static void checkInclusion(String dataset, String varName) {
        if (!dataset.equals(ADSL) && !dataset.equals(ADAE)) {
            return;
        }

        // Names are matched exactly here, so this path catches TRTP or TRTA; numbered names such
        // as TRT01P only match through checkInclusionForxxVars.
        for (VariableInclusionCheck icc : COMPLIANCE_CHECKS) {
            if (!icc.getDataset().equals(dataset)){
                continue;
            }
            for (String name : icc.getVariables()) {
                if (name.equals(varName)) {
                    icc.setIncluded(true);                    
                }
            }
        }       
    }
    
    /**
     * Replaces each digit in the variable name with 'x' and marks the matching check as included (if the check applies)
     * @param dataset
     * @param varName
     */
    public static void checkInclusionForxxVars(String dataset, String varName) {
        if (!dataset.equals(ADSL) && !dataset.equals(ADAE)) {
            return;
        }
        
        StringBuilder builder = new StringBuilder();
        // Each digit becomes one x, so "TRT01P" gives "TRTxxP" and matches, while "TRT1P" gives
        // "TRTxP" and "TRT001P" gives "TRTxxxP", neither matching.
        for (int i = 0, sz = varName.length(); i < sz; i++) {
            char c = varName.charAt(i);
            if (Character.isDigit(c)) {
                c = 'x';
            }
            builder.append(c);
        }
        String varNameToCheck = builder.toString();
        
        for (VariableInclusionCheck icc : COMPLIANCE_CHECKS) {
            if (!icc.getDataset().equals(dataset)){
                continue;
            }
            for (String name : icc.getVariables()) {
                if (name.equals(varNameToCheck)) {
                    icc.setIncluded(true);                    
                }
            }
        }
    }
    
    /**
     * Returns the missing inclusion check failures for the dataset
     * @param dataset
     * @return failed inclusion checks
     */
    public static List<VariableInclusionCheck> getInclusionFailures(String dataset) {
        List<VariableInclusionCheck> failures = new ArrayList<VariableInclusionCheck>();
        for (VariableInclusionCheck icc : COMPLIANCE_CHECKS) {
            // A dataset with no defined check yields an empty list, never null; a check whose flag
            // was never set still holds false and so is reported.
            if (dataset.equals(icc.getDataset()) && !icc.isIncluded()) {
                failures.add(icc);
            }
        }
        return failures;
    }
}
