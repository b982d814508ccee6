package com.ralnoro.ptc.cdi.util;

import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

public class StringUtils {

    /**
     * Platform separator; SAS code uses SAS_NEWLINE instead, regardless of host.
     */
    public static final String NEWLINE = System.getProperty("line.separator");
    public static final char SAS_NEWLINE = '\n';

    /**
     * An empty string returns true.
     */
    public static boolean isAlpha(String s) {
        for(int i = 0; i < s.length(); i++){
            char c = s.charAt(i);
            if(!Character.isLetter(c)){
                return false;
            }
        }
        return true;
    }

    public static boolean isAlphanumeric(String s) {
        for(int i = 0; i < s.length(); i++){
            char c = s.charAt(i);
            if(!Character.isLetter(c) && !Character.isDigit(c)){
                return false;
            }
        }
        return true;
    }

    /**
     * A null val throws; null elements just never match.
     */
    public static boolean containsIgnoreCase(Collection<String> c, String val) {
        boolean returnVal = false;
        for (String s : c) {
            if (val.equalsIgnoreCase(s)) {
                returnVal = true;
                break;
            }
        }
        return returnVal;
    }

    public static boolean isEmpty(String name) {
        return name == null
                || name.length() == 0;
    }

    public static String removeSpaces(String s){
        // Only the plain space is dropped; tabs and other whitespace stay.
        StringTokenizer st = new StringTokenizer(s, " ", false);
        StringBuilder sb = new StringBuilder();
        while (st.hasMoreElements()){
            sb.append(st.nextElement());
        }
        return sb.toString();
    }

    public static boolean containsForwardOrBackwardSlash(String s) {
        boolean containsForwardSlash = s.indexOf('/') != -1;
        boolean containsBackSlash = s.indexOf('\\') != -1;
        return containsForwardSlash || containsBackSlash;
    }
    
    public static boolean containsQuote(String s) {
        if (s.indexOf('\'') != -1) {
            return true;
        } else if (s.indexOf('"') != -1) {
            return true;
        } else {
            return false;
        }
    }
    
    public static boolean containsAtMostOneTypeOfQuote(String s) {
        boolean containsSingleQuote = s.indexOf('\'') != -1;
        boolean containsDoubleQuote = s.indexOf('"') != -1;
        // True when neither or only one kind of quote is present.
        return (!containsSingleQuote) || (!containsDoubleQuote);
    }
    
    /**
     * Despite the variable name, any non-letter counts, not just digits.
     */
    public static boolean containsNonLetterInFirstTwoCharacters(String s) {
        boolean containsEarlyDigit = false;
        if (s != null) {
            if ((s.length() > 0) && (!Character.isLetter(s.charAt(0)))) {
                containsEarlyDigit = true;
            }
            if ((s.length() > 1) && (!Character.isLetter(s.charAt(1)))) {
                containsEarlyDigit = true;
            }
        }
        return containsEarlyDigit;
    }
    
    /**
     * Embedded double quotes are not escaped.
     */
    public static String surroundWithQuotes(String s) {
        return '"' + s + '"';
    }

    public static StringBuilder addLineBreaks(StringBuilder input, int maxLineLength, String newline) {
        if (input == null) {
            return null;
        } else if (input.length() < maxLineLength + 1) {
            return input;
        }
        // newline is a regex for split, so separators with regex meaning would split wrongly;
        // trailing empty pieces are kept.
        String[] firstPass = input.toString().split(newline, -1);
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < firstPass.length; i++) {
            // Cuts at fixed width, possibly mid-word. Example: 600 chars at limit 255 gives 255,
            // 255, 90.
            while (firstPass[i].length() > maxLineLength) {
                output.append(firstPass[i].substring(0, maxLineLength))
                        .append(newline);
                firstPass[i] = firstPass[i]
                        .substring(maxLineLength);
            }
            output.append(firstPass[i]);
            // keep the line breaks the input already had
            if (i < firstPass.length - 1) {
                output.append(newline);
            }
        }
        return output;
    }

    /**
     * Inputs at or under the limit come back unchanged.
     */
    public static String addLineBreaks(String input, int maxLineLength, String newline) {
        if (input == null) {
            return null;
        } else if (input.length() <= maxLineLength) {
            return input;
        } else {
            return addLineBreaks(
                    new StringBuilder(input),
                    maxLineLength,
                    newline
            ).toString();
        }
    }
    
    /**
     * <p>A null-safe String.equals(String) method test.  Compares strings
     * for equality by never performing operations on null-object-reference
     * strings.</p>
     * 
     * @param s0 A String to test for equality
     * @param s1 A String to test for equality
     * @return boolean true if and only if the two Strings are equal
     * including the case where both are null.
     */
    public static boolean compareStrings(String s0, String s1) {
        // A non-null s0 with null s1 reaches equals, which returns false.
        if (s0 == null && s1 != null) {
            return false;
        } else if (s0 == null && s1 == null) {
            // at this junction, both strings are null
            return true;
        } else {
            return s0.equals(s1);
        }
    }
    
    /**
     * <p>Enables case-insensitive processing where it is often needed,
     * such as column name assignment.  For example, if columns are
     * returned from the server in all-capital format, and the user's
     * index is provided in the correct case but not in matching case,
     * this method maps the index from the user such that when it enters
     * into applications requiring its usage, it is capitalized to match
     * the names found on the server.</p>
     * 
     * @param items A List of Strings to search for the first occurrence of a
     * given desired value irrespective of case
     * @param value A value, the first equivalent case-insensitive string value
     * for which the user would like to obtain from a listing, finds a matching
     * case instead
     * @return A String value containing either the first case-insensitive
     * match for value from the given List of strings, or, if none was 
     * found in the list, then the original value.
     */
    public static String getMatchingListItemCaseInsensitive(List<String> items, String value) {
        // The first case-insensitive match wins; with no match or null items the input comes back
        // as given.
        if (items != null) {
            for (String item : items) {
                if (item.equalsIgnoreCase(value)) {
                    return item;
                }
            }
        }
        return value;
    }

}
