package com.ralnoro.ptc.cdi.util;

import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

/**
 * <code>StringUtils</code> is used for all String-related services. 
 *    
 *
 */
public class StringUtils 
{
    /** The system line separator. */
    public static final String NEWLINE;
    /** SAS' newline character.
     * <br> SAS code is not fully tested with \r\n, so correct to use \n.
     * <br> Don't use \r\n in SAS code.
     */
    public static final String SAS_NEWLINE = "\n";

    static 
    {
        // This is the platform separator, which may be "\r\n". Use SAS_NEWLINE in generated SAS
        // code.
        NEWLINE = System.getProperty("line.separator");
    }

    /**
     * Check string to see if it is an alpha string.
     * @param s
     * @return True if every character is a letter.
     */
    public static boolean isAlpha(String s)
    {
        int i;
        char c;

        // An empty string has no non-letters, so it counts as alphabetic. The same holds in
        // isAlphanumeric.
        for(i=0; i<s.length(); i++)
        {
            c = s.charAt(i);
            if(!Character.isLetter(c))
                return false;
        }
        return true;
    }  
    
    /**
     * Check string to see if it is an alphanumeric string.
     * @param s
     * @return True if every character is a letter or digit.
     */
    public static boolean isAlphanumeric(String s)
    {
        int i;
        char c;

        for(i=0; i<s.length(); i++)
        {
            c = s.charAt(i);
            if(!Character.isLetter(c) && !Character.isDigit(c))
                return false;
        }
        return true;
    }
     
    /**
     * Is the String val 'equalsIgnoreCase' one of the Strings in the list?  
     * @param c
     * @param val
     * @return
     */
    public static boolean containsIgnoreCase(Collection<String> c, String val)
    {
        boolean returnVal = false;
        for(String s : c)
        {
            // val must not be null. Null entries in the collection simply do not match.
            if(val.equalsIgnoreCase(s))
            {
               returnVal = true;
               break;
            }
        }
        return returnVal;
    }

    /**
     * Is the given string null or empty?
     * @param name
     * @return  True if the string is null or empty (length is 0)
     */
    public static boolean isEmpty(String name) 
    {
        return ((name == null) || (name.length() == 0));
    }
    /**
     * Given a String consisting of words separated by spaces, removes the spaces and
     * returns the concatenation of all the words.
     * @param s
     * @return
     */
    public static String removeSpaces(String s)
    {
        // Only the space character is removed. Tabs and other whitespace stay, so "a b\tc" becomes
        // "ab\tc".
        StringTokenizer  st = new StringTokenizer(s, " ", false);
        StringBuilder sb = new StringBuilder();
        while (st.hasMoreElements()) 
        {
            sb.append(st.nextElement());
        }
        return sb.toString();
    }

    /**
     * Checks for the presence of a slash, either forward or backward, in the given String.
     * Returns true if slash is present.
     */
    public static boolean containsForwardOrBackwardSlash(String s)
    {
        boolean containsForwardSlash = s.indexOf((int)'/') != -1;
        boolean containsBackSlash = s.indexOf((int)'\\') != -1;
        return containsForwardSlash || containsBackSlash; 
    }

    /**
     * Checks for the presence of a single or double quote in the given string.
     * Returns true if any quote is present.
     * @param s
     * @return
     */
    public static boolean containsQuote(String s)
    {
        if(s.indexOf((int)'\'') != -1)
            return true;
        if(s.indexOf((int)'"') != -1)
            return true;
        return false;
    }

    /**
     * Checks for the presence of at most one type of either single or double quote in the given string.
     * Returns false if both quotes are present, but true if one or neither are present.
     * @param s
     * @return
     */
    public static boolean containsAtMostOneTypeOfQuote(String s)
    {
        boolean containsSingleQuote = s.indexOf((int)'\'') != -1;
        boolean containsDoubleQuote = s.indexOf((int)'"') != -1;
        return !(containsSingleQuote && containsDoubleQuote);
    }

    /**
     * The SAS standard requires that SAS objects beging with a letter.
     * Loss of metadata information can occur if this rule is violated.
     * Objects must not begin with an underscore or numeric. 
     * This method will check the first two characters of a given string,
     * returning true if a non-letter is found.
     * @return
     */
    public static boolean containsNonLetterInFirstTwoCharacters(String s)
    {
        boolean containsEarlyNonLetter = false;
        if (s != null)
        {
            // Null and empty strings return false. A one-character string checks only its first
            // character. For example, "A1" and "_a" return true, and "Ab" returns false.
            if(s.length() > 0 && !Character.isLetter(s.charAt(0)))
                containsEarlyNonLetter = true;

            if(s.length() > 1 && !Character.isLetter(s.charAt(1)))
                containsEarlyNonLetter = true;
        }
        return containsEarlyNonLetter;
    }

    /**
     * Return a copy of a given string surrounded by double quotes.
     * @param s
     * @return
     */
    public static String surroundWithQuotes(String s)
    {
        return '"'+s+'"';
    }

    /**
     * Takes a StringBuilder and inserts newline characters  
     * every maxLineLength characters.
     * @param input     The StringBuilder to be modified
     * @param maxLineLength The maximum number of character in a line, after which
     *  the new line character is inserted
     * @param newline   The newline character
     * @return  The input with line breaks inserted, or null if the input is null.
     */
    public static StringBuilder addLineBreaks(StringBuilder input, int maxLineLength, String newline)
    {
        StringBuilder output;
        String[] firstPass;

        if(input == null)
            return null;
        // Input of at most maxLineLength characters is returned as the same builder object, not a
        // copy.
        if(input.length() < maxLineLength+1)
        {
            return input;
        }
        
        //Break everything at this point based on current newlines.
        firstPass = input.toString().split(newline, -1);
        output = new StringBuilder(); 

        //Iterate over the string array. Any line exceeding max length
        //will be broken with a newline character
        for (int i=0; i<firstPass.length; i++)
        {
            while (firstPass[i].length() > maxLineLength)
            {
                // Long lines are cut at fixed positions, even mid-word. With a limit of 3,
                // "abcdefg" becomes "abc", "def", "g" on separate lines.
                output.append(firstPass[i].substring(0, maxLineLength)).append(newline);
                firstPass[i] = firstPass[i].substring(maxLineLength);
            }
            output.append(firstPass[i]);
            if (i < firstPass.length - 1)
                output.append(newline);
        }

        return output;
    }

    /**
     * addLineBreaks(String input, int maxLineLength, String newline).
     * <br>This is the String form of addLineBreaks(StringBuilder input, int maxLineLength, String newline).
     * @param input
     * @param maxLineLength
     * @param newline
     * @return
     */
    public static String addLineBreaks(String input, int maxLineLength, String newline)
    {
        if(input == null)
            return null;
        // Input that fits is returned unchanged, matching the length check in the StringBuilder
        // form.
        if(input.length() <= maxLineLength)
            return input;
        return addLineBreaks(new StringBuilder(input), maxLineLength, newline).toString();
    }

    /**
     * Returns true if both strings are either null or equal.
     * The difference from String.equals is that comparing strings when s1 or s2 is null does not throw Null Pointer exception.  
     * @param s1
     * @param s2
     * @return
     */
    public static boolean compareStrings(String s1, String s2) 
    {
        if(s1 == null)
        {
            return s2 == null;
        }
        return s1.equals(s2);
    }

    /**
     * Given a List of Strings, finds an item in the list that equalsIgnoreCase to the given value.
     * If none found, returns the value itself.
     * @param items
     * @param value
     * @return
     */
    public static String getMatchingListItemCaseInsensitive(List<String> items, String value)
    {
	// A null list or no match returns value as given. Otherwise the first match wins, with the
	// list's own casing. The items must not be null.
	if(items != null)
	{
	    for(String item : items)
	    {
		if(item.equalsIgnoreCase(value))
		    return item;
	    }
	}
	return value;
    }
}
