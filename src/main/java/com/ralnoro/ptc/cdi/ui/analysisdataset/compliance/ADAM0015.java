/*
 * Flags variables whose name holds any character outside ASCII letters, digits and underscore,
 * using one precompiled pattern shared by every call.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset.compliance;

import com.ralnoro.ptc.cdi.ui.analysisdataset.GenericVariable;

import java.util.regex.Pattern;

public class ADAM0015 extends ADAMComplianceCheck {
	private static final String ID = "ADAM0015";
	private static final String MESSAGE = "A variable name contains a character other than English letters (A-Z, a-z), underscores(_), or numerals (0-9)";
	
	private static final Pattern ALPHANUMERIC_ = Pattern.compile("[A-Za-z0-9_]+");
	
	public ADAM0015() {
		super(ID, MESSAGE);
	}

	@Override
	public boolean doesCheckPass(GenericVariable gv) {
		// matches() must cover the whole name and the pattern needs at least one character, so
		// "AGE_GR1" passes while "AGE-GR1" and an empty name fail.
		return ALPHANUMERIC_.matcher(gv.getName()).matches();
	}
}
