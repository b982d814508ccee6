/*
 * Stores strings as quoted SAS literals: add turns null into an empty string, breaks it into
 * pieces of at most maxStringLength joined by lineBreakString, then wraps it in double quotes. The
 * int, StringBuffer and StringBuilder overloads route through these paths, and addUnquoted stores
 * text untouched.
 */
package com.ralnoro.ptc.cdi.util;

import java.util.ArrayList;

/**
 * <p>Simple helper class extending the ArrayList class exposing
 * the exact same methods but never adding null-valued strings.
 * These are replaced with empty strings.</p>
 */
public class NonNullableStringList extends ArrayList<String> {

    private int maxStringLength;
    private String lineBreakString;

    public NonNullableStringList(int maxStringLength, String lineBreakString) {
        super();

        this.maxStringLength = maxStringLength;
        this.lineBreakString = lineBreakString;
    }

    /**
     * Numbers go through addUnquoted, so they are stored without quotes.
     */
    public void add(int value) {
        addUnquoted(value + "");
    }

    public void addUnquoted(String s) {
        super.add(s);
    }

    public void add(StringBuffer sb) {
        add(sb.toString());
    }

    public void add(StringBuilder sb) {
        add(sb.toString());
    }

    public void add(int index, String s) {
        s = ((s == null) ? "" : s);
        s = StringUtils.addLineBreaks(s, maxStringLength, lineBreakString);
        s = StringUtils.surroundWithQuotes(s);
        super.add(s);
    }

    /**
     * For example, with a limit of 3 and "\n", "abcdef" is stored as "\"abc\ndef\"".
     */
    public boolean add(String s) {
        s = ((s == null) ? "" : s);
        s = StringUtils.addLineBreaks(s, maxStringLength, lineBreakString);
        s = StringUtils.surroundWithQuotes(s);
        return super.add(s);
    }

}
