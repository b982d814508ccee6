package com.ralnoro.ptc.cdi.ui.analysisdataset.compliance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class VariableInclusion {
	private static final String ADAM0072		= "ADAM0072";
	private static final String ADAM0072_TEXT	= "ADSL must have at least one TRTxxP variable";
	private static final String ADAM0614		= "ADAM0614";
	private static final String ADAM0614_TEXT	= "One or more of the treatment variables TRTP, TRTA, TRTxxP, or TRTxxA from the ADSL source dataset must be included";

	private static final String TRTP		= "TRTP";
	private static final String TRTA		= "TRTA";
	private static final String TRTxxP	= "TRTxxP";
	private static final String TRTxxA	= "TRTxxA";
	private static final String ADSL		= "ADSL";
	private static final String ADAE		= "ADAE";

	/**
	 * Each check is bound to one dataset and passes when any one of its listed names is seen. The
	 * list is unmodifiable but the checks hold mutable flags that are shared by every caller.
	 */
	private static final List<VariableInclusionCheck> COMPLIANCE_CHECKS = Collections
			.unmodifiableList(Arrays.asList(
					new VariableInclusionCheck(ADSL, ADAM0072, ADAM0072_TEXT,
							Arrays.asList(new String[] { TRTxxP })),
					new VariableInclusionCheck(
							ADAE,
							ADAM0614,
							ADAM0614_TEXT,
							Arrays.asList(new String[] { TRTP, TRTA, TRTxxP,
									TRTxxA }))));

	/**
	 * Initialize or reset this dataset's observations
	 * @param dataset
	 */
	public static void clearInclusionFlags(String dataset) {
		for (VariableInclusionCheck icc : COMPLIANCE_CHECKS) {
			// Checks for other datasets are marked as included so they never show up as failures.
			// Only this dataset's checks start out unset.
			icc.setIncluded(!dataset.equals(icc.getDataset()));
		}
	}

	/**
	 * Checks to see if we need to raise the inclusion flag for this variable
	 * @param dataset
	 * @param varName
	 */
	public static void checkInclusion(String dataset, String varName) {
		// Only ADSL and ADAE have checks, so other datasets are skipped. A null dataset throws
		// here.
		if (!dataset.equals(ADSL) && !dataset.equals(ADAE)) {
			return;
		}
		for (VariableInclusionCheck icc : COMPLIANCE_CHECKS) {
			if (!icc.getDataset().equals(dataset)) {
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
	 * Checks to see if we need to raise the inclusion flag for this variable if it is a "xx" style name
	 * @param dataset
	 * @param varName
	 */
	public static void checkInclusionForxxVars(String dataset, String varName) {
		if (!dataset.equals(ADSL) && !dataset.equals(ADAE)) {
			return;
		}
		// Reduce any numeric digit to an 'x' for checking against our inclusion variable checks,
		StringBuilder builder = new StringBuilder();
		int sz = varName.length();
		for (int i = 0; i < sz; i++) {
			char c = varName.charAt(i);
			if (Character.isDigit(c)) {
				c = 'x';
			}
			builder.append(c);
		}
		String varNameToCheck = builder.toString();
		for (VariableInclusionCheck icc : COMPLIANCE_CHECKS) {
			if (!icc.getDataset().equals(dataset)) {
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
	 * Returns the inclusion checks for this dataset whose variables were not included.
	 * @param dataset
	 */
	public static List<VariableInclusionCheck> getInclusionFailures(String dataset) {
		List<VariableInclusionCheck> failures = new ArrayList<VariableInclusionCheck>();
		for (VariableInclusionCheck icc : COMPLIANCE_CHECKS) {
			// A result is only meaningful after clearInclusionFlags has been called for this
			// dataset and all of its variables have been passed through the inclusion checks.
			if (dataset.equals(icc.getDataset()) && !icc.isIncluded()) {
				failures.add(icc);
			}
		}
		return failures;
	}

}
