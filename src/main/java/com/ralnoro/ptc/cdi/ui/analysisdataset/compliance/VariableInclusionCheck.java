/*
 * Holds a dataset name, the variable names that satisfy it, and an included flag that
 * VariableInclusion sets while scanning variables and reads when collecting failures; its
 * per-variable test accepts every variable.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset.compliance;

import com.ralnoro.ptc.cdi.ui.analysisdataset.GenericVariable;

import java.util.Collections;
import java.util.List;

/**
 * Check to ensure one or more of the variables exist in the dataset
 */
public class VariableInclusionCheck extends ADAMComplianceCheck {

    private String dataset;
    private List<String> variables;
    /**
     * Starts false, so a check is reported as failing until something sets it.
     */
    private boolean included;
    
    VariableInclusionCheck(String dataset, String checkid, String msg, List<String> vars) {
        super(checkid, msg);
        this.dataset = dataset;
        variables = Collections.unmodifiableList(vars);
    }
    
    @Override
    public boolean doesCheckPass(GenericVariable gv) {
        return true;
    }

    public String getDataset() {
        return dataset;
    }
    
    public List<String> getVariables() {
        return variables;
    }
    
    public void setIncluded(boolean b) {
        included = b;
    }
    
    public boolean isIncluded() {
        return included;
    }
}
