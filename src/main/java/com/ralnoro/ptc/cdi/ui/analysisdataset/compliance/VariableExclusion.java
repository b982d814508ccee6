package com.ralnoro.ptc.cdi.ui.analysisdataset.compliance;

/**
 * AVAL and PARAM variables must not appear in ADAE; each maps to the check it fails
 */
public class VariableExclusion {
    private static final String ADAE = "ADAE";

    private static final String AVAL = "AVAL";
    private static final String PARAM = "PARAM";

    private static final ADAM0601 ADAM0601_CHECK = new ADAM0601();
    private static final ADAM0602 ADAM0602_CHECK = new ADAM0602();
    private static final String VARIABLES[] = { AVAL, PARAM };
    private static final ADAMComplianceCheck COMPLIANCE_CHECK[] = {ADAM0601_CHECK, ADAM0602_CHECK};

    /**
     * Returns true if the check applies to the current dataset alias.
     *
     * @param dataset
     *            the dataset alias.
     *
     * @return true if the check should occur for the current dataset.
     */
    public static boolean appliesToDataset(String dataset) {
        // Exclusions apply only to ADAE; the comparison is case-sensitive and null gives false.
        return ADAE.equals(dataset);
    }

    /**
     * Determines if the variable is in the excluded list and if it is returns the associated complianceCheck that the variable fails
     * @param dataset
     * @param variableName
     * @return compliance check
     */
    public static ADAMComplianceCheck shouldDatasetVariableBeExcluded(String dataset, String variableName) {

        // shouldDatasetVariableBeExcluded repeats the dataset test from appliesToDataset, so the
        // method is safe to call for any dataset.
        if (!ADAE.equals(dataset)) {
            return null;
        }

        // VARIABLES and COMPLIANCE_CHECK are parallel arrays, matched by index; both must keep the
        // same order and length.
        for (int i = 0; i < VARIABLES.length; i++) {
            if (variableName.equals(VARIABLES[i])) {
                return COMPLIANCE_CHECK[i];
            }
        }

        return null;

    }

}
