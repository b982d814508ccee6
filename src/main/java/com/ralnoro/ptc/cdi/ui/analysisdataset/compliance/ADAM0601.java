/*
 * Pairs the AVAL-in-ADAE check ID with its message; VariableExclusion returns this instance when
 * AVAL appears in ADAE, and its per-variable test accepts everything.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset.compliance;

import com.ralnoro.ptc.cdi.ui.analysisdataset.GenericVariable;

/**
 * ADAM0601
 * ADAE cannot contain the AVAL variable
 */
public class ADAM0601 extends ADAMComplianceCheck  {
    private static final String ID = "ADAM0601";
    private static final String MESSAGE = "AVAL variable does not belong in ADAE data set";
    
    public ADAM0601() {
        super(ID, MESSAGE);
    }

    @Override
    public boolean doesCheckPass(GenericVariable gv) {
        return true;
    }
}
