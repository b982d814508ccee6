package com.ralnoro.ptc.cdi.compliance;

/**
 * This exception is thrown when compliance checks cannot be read from or written to the
 * validation library of a data standard, or a check value cannot be quoted for SAS code.
 * It is unchecked: the SAS code builders quote values without declaring it.
 */
public class ComplianceException extends RuntimeException {

	/**
	 * Constructor for ComplianceException
	 * @param message the reason, usually the message of the server failure
	 */
	public ComplianceException(String message) {
		// The message goes unchanged to RuntimeException, so getMessage returns exactly what the
		// caller passed in.
		super(message);
	}//end-ComplianceException(String).

}//end class ComplianceException.
