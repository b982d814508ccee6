/*
 * Holds a pair of variable names with a check ID and message; VariableDependency finds an instance
 * by its first name, and the per-variable test accepts every variable.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset.compliance;

import com.ralnoro.ptc.cdi.ui.analysisdataset.GenericVariable;

/**
 * Checks to see if the a variable and it's dependent variable exist
 */
public class VariableDependencyCheck extends ADAMComplianceCheck {

    /**
     * Name that VariableDependency.getVariableDependencyCheck compares the incoming variable name
     * against.
     */
    private String variable;
    /**
     * Name required alongside variable, for example TRTxxA for TRTxxAN under ADAM0064.
     */
    private String dependentVariable;
    
    VariableDependencyCheck(String checkID, String message, String variable, String dependentVariable) {
        super(checkID, message);
        this.variable = variable;
        this.dependentVariable = dependentVariable;
    }
    
    @Override
    public boolean doesCheckPass(GenericVariable gv) {
        return true;
    }

    public String getVariableName() {
        return variable;
    }
    
    public String getDependentVariableName() {
        return dependentVariable;
    }
}
