package com.ralnoro.ptc.cdi.compliance;

import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Utilities for working with compliance checks.
 * 
 */
public class ComplianceCheckUtils { 

	/**
	 * These characters are the token separators for scope expressions; the space is among them.
	 */
	private final static String DELIMITERS = "[]+- ";
	private final static String KEYWORD_ALL = "_ALL_";

	/**
	 * A token that contains a colon is treated as a variable switch, not a name.
	 */
	protected static boolean isVariableSwitch(String token) {
		return token.indexOf(':') != -1;
	}
	
	/**
	 * Returns a List of String objects representing all the column expression in the
	 * given column requirements expression.
	 * 
	 * @param columnReq a column requirements expression
	 * @return a List
	 */
	public static List<String> getColumnNames(String columnReq) {
		List<String> returnList = new ArrayList();
		StringTokenizer st = new StringTokenizer(columnReq, DELIMITERS);
		while (st.hasMoreTokens()) {
			String tok = st.nextToken().trim();
			if (tok.length() != 0) {
				returnList.add(tok);
			}
		}
		return returnList;
	}
	
	/**
	 * Unlike getColumnNames, this skips _ALL_ and colon tokens but keeps empty tokens. For
	 * "[DM+AE]" it returns DM and AE.
	 */
	public static List<String> getDomainNames(String domainSpec) {
		List<String> returnList = new ArrayList();
		StringTokenizer st = new StringTokenizer(domainSpec, DELIMITERS);
		while (st.hasMoreTokens()) {
			String tok = st.nextToken().trim();
			boolean isDomainToken = true;
			if (KEYWORD_ALL.equals(tok)) {
				isDomainToken = false;
			}
			if (isVariableSwitch(tok)) {
				isDomainToken = false;
			}
			if (isDomainToken) {
				returnList.add(tok);
			}
		}
		return returnList;
	}

	/**
	 * Modifies the given domain expression by replacing the component domain name
	 * at the given index with the given value.  For example, if the value is "DM"
	 * and newValue is "DMBS," this method will replace the "DM" token in the value
	 * with "DMBS."
	 * 
	 * @param oldDomainReq the domain expression
	 * @param targetIndex the index of the component domain name to be replaced
	 * @param newValue the new value to replace the old one with at the given index
	 * @return the new expression as a String
	 */
	public static String updateTableScopeString(String oldDomainReq, int targetIndex,
			String newValue) {
		StringBuilder sb = new StringBuilder();
		// The delimiters are returned as tokens so the expression can be rebuilt. Each token
		// is trimmed for matching, but non-domain tokens are appended as read, so space
		// delimiters are kept.
		StringTokenizer st = new StringTokenizer(oldDomainReq, DELIMITERS, true);
		int domainIndex = 0;
		while (st.hasMoreTokens()) {
			String raw = st.nextToken();
			String tok = raw.trim();
			boolean isDomainToken = true;
			if (KEYWORD_ALL.equals(tok)) {
				isDomainToken = false;
			} else if (isVariableSwitch(tok)) {
				isDomainToken = false;
			} else if (DELIMITERS.indexOf(tok) != -1) {
				isDomainToken = false;
			}
			if (isDomainToken) {
				// Example: "DM+AE" with targetIndex 1 and newValue "LB" gives "DM+LB". An index
				// past the end leaves the string unchanged.
				if (domainIndex == targetIndex) {
					sb.append(newValue);
				}
				else {
					sb.append(tok);
				}
				domainIndex++;
			}
			else {
				sb.append(raw);
			}
		}
		return sb.toString();
	}
	
	public static String updateColumnScopeString(String oldColumnReq, int targetIndex,
			String newValue) {

		// Column scope strings share the table scope syntax
		return updateTableScopeString(oldColumnReq, targetIndex, newValue);
	}

	/**
	 * Rules: only letters, delimiters, '*', '_' and ':' may appear. The first character must be a
	 * letter, '_', '[' or '*', and the last a letter, '_', ']' or '*'. Two of '+', '-', ':' may
	 * not be adjacent. Brackets must balance. An empty or blank string is valid, and s must be
	 * non-null.
	 */
	public static boolean isValidScopeString(String s) {
		s = s.trim();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!Character.isLetter(c) && DELIMITERS.indexOf(c) == -1 && '*' != c && '_' != c  && ':' != c) {
				return false;
			}
		}
		if (s.length() != 0) {
			char firstChar = s.charAt(0);
			if (!Character.isLetter(firstChar) && '_' != firstChar && '[' != firstChar && '*' != firstChar) {
				return false;
			}
			if (s.length() > 1) {
				char lastChar = s.charAt(s.length() - 1);
				if (!Character.isLetter(lastChar) && '_' != lastChar && ']' != lastChar && '*' != lastChar) {
					return false;
				}
			}
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ('+' == c || '-' == c || ':' == c) {
				if (i != s.length() - 1) {
					char peek = s.charAt(i + 1);
					if ('+' == peek || '-' == peek || ':' == peek) {
						return false;
					}
				}
			}
		}
		// This counter falls below zero as soon as a ']' has no opening '[', as in "]A[".
		int stack = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ('[' == c) {
				stack++;
			} else if (']' == c) {
				if (--stack < 0) {
					return false;
				}
			}
		}
		if (stack != 0) {
			return false;
		}
		return true;
	}
		
	public static String generateUniqueCustomCheckID(List<ComplianceCheck> allChecks, DataModelBasicInfo dataStandard, ComplianceCheck check) {
		// The current time makes the ID differ between calls. The result may exceed
		// MAXLEN_UNIQUEID.
		String originalCandidate = "Custom" + dataStandard.getModelName() + check.getCheckID() + System.currentTimeMillis();
		int appendInteger = 0;
		String candidate = originalCandidate;
		boolean nameOK = false;
		// the candidate list is scanned a single time
		while (!nameOK) {
			for (ComplianceCheck c : allChecks) {
				if (candidate.equals(c.getUniqueID())) {
					candidate = originalCandidate + appendInteger;
					appendInteger++;
					break;
				}
			}
			nameOK = true;
		}
		return candidate;
	}

	/**
	 * These all-checks return true for an empty list.
	 */
	public static boolean allAreDraftCustomChecks(List<ComplianceCheck> checks) {
		for (ComplianceCheck c : checks) {
			if (!(c.isCustom() && c.isDraft())) {
				return false;
			}
		}
		return true;
	}

	public static boolean allAreActiveCustomChecks(List<ComplianceCheck> checks) {
		for (ComplianceCheck c : checks) {
			if (!(c.isCustom() && !c.isDraft())) {
				return false;
			}
		}
		return true;
	}
	
	public static boolean allAreCustomChecks(List<ComplianceCheck> checks) {
		for (ComplianceCheck c : checks) {
			if (!c.isCustom()) {
				return false;
			}
		}
		return true;
	}

	public static boolean containsDraftCheck(List<ComplianceCheck> checks) {
		for (ComplianceCheck c : checks) {
			if (c.isDraft()) {
				return true;
			}
		}
		return false;
	}

	public static boolean containsActiveCheck(List<ComplianceCheck> checks) {
		for (ComplianceCheck c : checks) {
			if (!c.isDraft()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Wrap whatever is passed in . . . 
	 * @param value a value that is to be "sql-ified".
	 * @return the passed in value embedded in quotes.
	 * @throws ComplianceException if value contains both double and single quotes.
	 *
	 * Goal here is simple: to prevent a syntax
	 * error resulting from presence of "fancy" elements i.e. quotes.
	 * Therefore if input is null an empty quoted string is returned. If input contains
	 * double quotes it is wrapped in single quotes, otherwise in double quotes.
	 */
	public static StringBuilder quoteString(String value) throws ComplianceException {
		boolean containsSquote = false;
		boolean containsDquote = false;
		String currVal = null;
		StringBuilder sb = new StringBuilder();
		String quoteToUse = "\"";
		// Null becomes the empty string, so the result is a pair of empty double quotes.
		currVal = (null == value) ? "" : value;	
									
		if (currVal.contains("'")) { // does the value contain a single quote character?
			containsSquote = true;
		}
		if (currVal.contains("\"")) {	// does the value contain a double quote character?
			containsDquote = true;
			quoteToUse = "'"; // put a single quote around our text.	
		}	
		if (containsSquote && containsDquote) {
			throw new ComplianceException("Value cannot contain both single and double quotes");
		}
		sb.append(quoteToUse).append(currVal).append(quoteToUse);
		return sb;
	}
	
	public static StringBuilder addLineBreaks(StringBuilder input) {
		// Lines are broken at 255 characters using "\n".
		return StringUtils.addLineBreaks(input, 255, "\n");		
	}	

	public static String getMergedValidationTableName() {
		return MERGED_VALIDATION_CHECKS_TABLENAME;
	}
	
	public static String getMessagesTableName() {
		return MESSAGES_TABLENAME;
	}
	
	public static String getValidationMasterTableName() {
		return VALIDATION_MASTER_TABLENAME;
	}

	// Constants
	public static final String CHECK_STATUS_DRAFT = "Draft";

	/**
	 * The numeric codes match the "0"/"1" strings that ComplianceCheck stores for status.
	 */
	public static final int CHECK_STATUS_SAS_DRAFT = 0;
	public static final String CHECK_STATUS_ACTIVE = "Active";
	public static final int CHECK_STATUS_SAS_ACTIVE = 1;

	/**
	 * These are the maximum field lengths; callers must enforce them.
	 */
	public static final int MAXLEN_UNIQUEID = 48;
	public static final int MAXLEN_CHECKID = 8;
	public static final int MAXLEN_CHECKSEVERITY = 40;
	public static final int MAXLEN_CHECKSTATUS = 8;
	public static final int MAXLEN_CHECKTYPE = 20;
	public static final int MAXLEN_DESCRIPTION = 500;
    public static final int MAXLEN_MESSAGETEXT = 500;
    public static final int MAXLEN_TABLESCOPE = 200;
    public static final int MAXLEN_COLUMNSCOPE = 200;
    public static final int MAXLEN_CODESOURCE = 32;
    public static final int MAXLEN_CODELOGIC = 2000;
    public static final int MAXLEN_LOOKUPSOURCE = 32;
    public static final int MAXLEN_LOOKUPTYPE = 20;
    
    public static final String MERGED_VALIDATION_CHECKS_TABLENAME = "merged_validation";
    public static final String VALIDATION_MASTER_TABLENAME = "validation_master";
    public static final String MESSAGES_TABLENAME = "messages";

}
