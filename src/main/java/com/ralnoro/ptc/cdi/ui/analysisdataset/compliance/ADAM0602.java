/*
 * Pairs the PARAM-in-ADAE check ID with its message; VariableExclusion returns this instance when
 * PARAM appears in ADAE, and its per-variable test accepts everything.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset.compliance;

import com.ralnoro.ptc.cdi.ui.analysisdataset.GenericVariable;

/**
 * ADAM0602
 * ADAE cannot contain the PARAM variable
 */
public class ADAM0602 extends ADAMComplianceCheck {
    private static final String ID = "ADAM0602";
    private static final String MESSAGE = "PARAM variable does not belong in ADAE data set";
    
    public ADAM0602() {
        super(ID, MESSAGE);
    }

    @Override
    public boolean doesCheckPass(GenericVariable gv) {
        return true;
    }
}
