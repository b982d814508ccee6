package com.ralnoro.ptc.cdi.api.util;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.StringTokenizer;

/**
 * Static string helpers; most methods throw NullPointerException on a null string unless they say
 * otherwise.
 */
public class StringUtils
{
	// String constants
	public static final String NEWLINE = System
			.getProperty("line.separator");
	private static final String DEFAULT_URL_ENCODING = "UTF-8";


	/**
	 * Checks if the string contains only letters
	 * 
	 * @param s
	 * @return true/false;
	 */
	public static boolean isAlpha(String s)
	{

		// An empty string returns true, since no character fails the test.
		for (int x = 0; x < s.length(); x++)
		{
			char c = s.charAt(x);
			if (!Character.isLetter(c))
			{
				return false;
			}
		}
		return true;
	}


	/**
	 * Checks if the string is alphanumeric
	 * 
	 * @param s
	 * @return
	 */
	public static boolean isAlphanumeric(String s)
	{

		for (int x = 0; x < s.length(); x++)
		{
			char c = s.charAt(x);
			if (!Character.isLetter(c) && !Character.isDigit(c))
			{
				return false;
			}
		}
		return true;
	}


	/**
	 * Attempts to find val in the set
	 * 
	 * @param c
	 *            set of strings
	 * 
	 * @param val
	 *            string to find
	 * 
	 * @return true iff set contains string val ignoring case
	 */
	public static boolean containsIgnoreCase(Collection<String> c, String val)
	{
		boolean returnVal = false;
		for (String s : c)
		{
			// A null val throws NullPointerException once the collection is non-empty, while null
			// elements are simply skipped.
			if (val.equalsIgnoreCase(s))
			{
				returnVal = true;
				break;
			}
		}

		return returnVal;
	}


	public static boolean isEmpty(String name)
	{
		// Only null and zero length count as empty; " " is not empty.
		return name == null || name.length() == 0;
	}


	public static String removeSpaces(String s)
	{
		// Only the space character is removed; tabs and newlines are kept.
		StringTokenizer st = new StringTokenizer(s, " ", false);
		StringBuilder sb = new StringBuilder();
		while (st.hasMoreElements())
		{
			sb.append(st.nextElement());
		}
		return sb.toString();
	}


	/**
	 * 
	 * @param s
	 *            string
	 * @return true/false indicating whether or not the strings contains a
	 *         forward orbackward slash.
	 */
	public static boolean containsForwardOrBackwardSlash(String s)
	{
		boolean containsForwardSlash = s.indexOf('/') != -1;
		boolean containsBackSlash = s.indexOf('\\') != -1;
		return containsForwardSlash || containsBackSlash;
	}


	/**
	 * Checks to see if string contains any type of "quote"
	 * 
	 * @param s
	 *            the string.
	 * @return true iff s contains any type of quote (single or double)
	 */
	public static boolean containsQuote(String s)
	{
		if (s.indexOf('\'') != -1)
		{
			return true;
		}
		if (s.indexOf('"') != -1)
		{
			return true;
		}

		return false;
	}


	/**
	 * Checks that the string does not contain both single and double quotes
	 * 
	 * @param s
	 * @return true unless s contains both a single and a double quote
	 */
	public static boolean containsAtMostOneTypeOfQuote(String s)
	{
		boolean containsSingleQuote = s.indexOf('\'') != -1;
		boolean containsDoubleQuote = s.indexOf('"') != -1;
		return !(containsSingleQuote && containsDoubleQuote);
	}


	/**
	 * 
	 * @param s
	 *            string to check
	 * @return true iff one of the first two characters of the string is not a
	 *         letter. If string is null-- false
	 */
	public static boolean containsNonLetterInFirstTwoCharacters(String s)
	{
		boolean containsEarlyNonLetter = false;
		if (s != null)
		{
			if (s.length() > 0)
			{
				if (!Character.isLetter(s.charAt(0)))
				{
					containsEarlyNonLetter = true;
				}
			}
			if (s.length() > 1)
			{
				if (!Character.isLetter(s.charAt(1)))
				{
					containsEarlyNonLetter = true;
				}
			}
		}
		return containsEarlyNonLetter;
	}


	public static String surroundWithQuotes(String s)
	{
		return '"' + s + '"';
	}


	public static String surroundWithSingleQuotes(String s)
	{
		return '\'' + s + '\'';
	}


	/**
	 * 
	 * Adds line breaks of max length given to an input string
	 * 
	 * @param input
	 * @param maxLineLength
	 * @param newline
	 * @return a string with line breaks that are now max length of maxLineLength
	 */
	public static StringBuilder addLineBreaks(StringBuilder input,
			int maxLineLength, String newline)
	{
		if (input == null)
		{
			return null;
		}
		// An input no longer than maxLineLength is returned as the same builder, not a copy.
		if (input.length() < maxLineLength + 1)
		{
			return input;
		}

		// split treats newline as a regular expression, so metacharacters in newline change the
		// split; the limit -1 keeps trailing empty strings, so trailing line breaks are kept.
		String firstPass[] = input.toString().split(newline, -1);
		StringBuilder output = new StringBuilder();
		for (int i = 0; i < firstPass.length; i++)
		{
			// Each line is cut into chunks of maxLineLength, e.g. 25 characters with a limit of 10
			// give lines of 10, 10 and 5; a limit of 0 or less never ends this loop.
			while (firstPass[i].length() > maxLineLength)
			{
				output.append(firstPass[i].substring(0, maxLineLength)).append(
						newline);

				firstPass[i] = firstPass[i].substring(maxLineLength);

			}
			output.append(firstPass[i]);
			if (i < firstPass.length - 1)
			{
				output.append(newline);
			}
		}

		return output;
	}


	/**
	 * 
	 * Adds line breaks of max length given to an input string
	 * 
	 * @param input
	 * @param maxLineLength
	 * @param newline
	 * @return a string with line breaks that are now max length of maxLineLength
	 */
	public static String addLineBreaks(String input, int maxLineLength,
			String newline)
	{
		if (input == null)
		{
			return null;
		}
		if (newline == null)
		{
			return input;
		}
		// A separator at least as long as the input leaves the input unchanged.
		if (newline.length() >= input.length())
		{
			return input;
		}
		if (input.length() <= maxLineLength)
		{
			return input;
		}
		return addLineBreaks(new StringBuilder(input), maxLineLength, newline)
				.toString();
	}


	/**
	 * Checks if the string is a well-formed URL.
	 * 
	 * @param s
	 *            string. Cannot be null.
	 * @return true iff a URL can be built from this string.
	 */
	public static boolean isValidUrl(String s)
	{
		try
		{
			// Only the URL syntax and a known protocol are checked; no connection is made.
			URL url = new URL(s);
			return true;
		}
		catch (MalformedURLException e)
		{
			return false;
		}
	}


	public static String encodeURLForApache(String s)
	{
		// Stays empty if the encoding is rejected, so callers get "" rather than null.
		String ret = "";

		try
		{
			ret = URLEncoder.encode(s, DEFAULT_URL_ENCODING);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		// Encode spaces as %20 instead of +
		return ret.replace("+","%20");
	}

}
