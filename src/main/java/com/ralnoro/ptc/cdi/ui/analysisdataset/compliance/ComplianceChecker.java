package com.ralnoro.ptc.cdi.ui.analysisdataset.compliance;

import com.ralnoro.ptc.cdi.ui.analysisdataset.GenericVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComplianceChecker {
	/**
	 * The array order sets the order of each variable's failure list; dataset-level checks are
	 * kept out of this array.
	 */
	private static final ADAMComplianceCheck CHECKS[] = {
		new ADAM0013(), new ADAM0014(), new ADAM0015(), new ADAM0016(), new ADAM0017(),
		new ADAM0041(), new ADAM0042(), new ADAM0043(),
	};
	
	/**
	 * 
	 * @param vars
	 * @return map from variable to the failing checks for that variable
	 * (only variables with one or more failing checks)
	 */
	public Map<GenericVariable, List<ADAMComplianceCheck>> checkVariables(List<GenericVariable> vars) {
		// HashMap keys rely on GenericVariable's equals and hashCode, so equal variables in the
		// list share one entry and the later one wins.
		Map<GenericVariable, List<ADAMComplianceCheck>> invalidVars = new HashMap<GenericVariable, List<ADAMComplianceCheck>>();
		for (GenericVariable gv : vars) {
			List<ADAMComplianceCheck> failedChecks = checkVariable(gv);
			if (failedChecks != null) {
				invalidVars.put(gv, failedChecks);
			}
		}
		
		return invalidVars;
	}

	/**
	 * 
	 * @param gv
	 * @return failing compliance checks on the input variable or null if the variable is compliant
	 */
	public List<ADAMComplianceCheck> checkVariable(GenericVariable gv) {
		// It stays null until the first failure, so a compliant variable returns null rather than
		// an empty list.
		List<ADAMComplianceCheck> failedChecks = null;
		for (ADAMComplianceCheck cc : CHECKS) {
			if (!cc.doesCheckPass(gv)) {
				if (failedChecks == null) {
					failedChecks = new ArrayList<ADAMComplianceCheck>();
				}
				failedChecks.add(cc);
			}
		}
		
		return failedChecks;
	}
}
