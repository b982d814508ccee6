package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 *  <p>This SAS code segment generates SAS code that executes a macro that when 
 *  executed will delete the compiled macros associated with a collection of
 *  macros.  When executed it will delete any macro that matches the SAS like 
 *  pattern supplied.  For example it will delete any macro whose name matches
 *  "RDI\_%".  If any character other than a % or an underscore occurs in the 
 *  pattern then it will match it literally.  This will happen even if it is a 
 *  character you intended to use as a wild card.  (This is different to a regular
 *  expression where for example a lone * character would be interpreted as a 
 *  wild card.)  To designate a % or an underscore as literal characters they
 *  need to be escaped.  To escape a character it needs to be preceded by the 
 *  escape character and you need to follow the pattern with the ESCAPE keyword
 *  and supply the character used as the escape character within quotation marks.</p>
 *
 */
public interface ExecuteDeleteCompiledMacros {

	/**
	 * <p>Returns a SAS LIKE pattern (SQL pattern) to be searched for when macros
	 * are searched to be deleted</p>
	 * <p>When executed it will delete any macro that matches the SAS like 
	 * pattern supplied.  For example it will delete any macro whose name matches
	 * "RDI\_%".  If any character other than a % or an underscore occurs in the 
	 * pattern then it will match it literally.  This will happen even if it is a 
	 * character you intended to use as a wild card.  (This is different to a regular
	 * expression where for example a lone * character would be interpreted as a 
	 * wild card.)  To designate a % or an underscore as literal characters they
	 * need to be escaped.  To escape a character it needs to be preceded by the 
	 * escape character and you need to follow the pattern with the ESCAPE keyword
	 * and supply the character used as the escape character within quotation marks, for
	 * example, ESCAPE '\'.</p>
	 * @return Pattern that macros need to match in order to be deleted.
	 */
	public String getSasLikePattern();
	/**
	 * The pattern is matched with SAS LIKE rules: only % and _ are wildcards. To match % or _
	 * literally, escape it and name the escape character.
	 */
	public void setSasLikePattern(String sasLikePattern);
	/**
	 * Escape character that goes with the LIKE pattern, for example '\' for a pattern such as
	 * "RDI\_%".
	 */
	public char getSasLikeEscapeChar();
	public void setSasLikeEscapeChar(char sasLikeEscapeChar);
	
}
