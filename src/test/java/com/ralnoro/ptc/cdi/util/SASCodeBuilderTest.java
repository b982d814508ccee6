/*
 * These tests compare the exact text that SASCodeBuilder produces for SQL inserts, macro calls and
 * values clauses, and check several StringUtils helpers. TYPES pairs a character column with a
 * numeric one, so the first value of each row is quoted and the second is not.
 */
package com.ralnoro.ptc.cdi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.ptc.cdi.api.util.SASDataTypes;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class SASCodeBuilderTest {

    private static final SASDataTypes[] TYPES = { SASDataTypes.CHARACTER, SASDataTypes.NUMERIC };

    @Test
    public void insertQuotesCharactersMarksMissingNumbersAndEndsLastRow() {
        SASCodeBuilder b = new SASCodeBuilder(false);
        List<List<String>> rows = Arrays.asList(Arrays.asList("O'Brien", "3"), Arrays.asList(" ", ""));
        b.addSQLInsert("work", "dm", rows, TYPES);
        // Traced: O'Brien has its quote doubled, a blank character value becomes '', an empty
        // numeric becomes the missing value ., and only the last VALUES line ends with the
        // semicolon.
        assertEquals("PROC SQL NOPRINT;\nINSERT INTO work.dm\nVALUES ('O''Brien', 3 )\nVALUES ('', . );\n",
                b.getCode().toString());
    }

    @Test
    public void macroCallSkipsNullParametersAndLongValuesWrap() {
        // The null parameter is dropped, not written as an empty argument.
        assertEquals("%m(a, b);\n", SASCodeBuilder.getMacroCall("m", Arrays.asList("a", null, "b")).toString());
        String longValue = String.join("", Collections.nCopies(300, "x"));
        String clause = SASCodeBuilder.getSqlValuesClause(new String[] { longValue, "1" }, TYPES).toString();
        // A 300-character value forces the clause to wrap, so the numeric 1 lands on a new line
        // indented eight spaces.
        assertTrue(clause, clause.endsWith("\n        1 )"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void valuesAndTypesOfDifferentLengthAreRejected() {
        // One value against two types must throw IllegalArgumentException.
        SASCodeBuilder.getSqlValuesClause(new String[] { "a" }, TYPES);
    }

    @Test
    public void stringRules() {
        assertTrue(StringUtils.containsForwardOrBackwardSlash("a\\b"));
        assertTrue(StringUtils.containsNonLetterInFirstTwoCharacters("a1b"));
        assertEquals("ab", StringUtils.removeSpaces(" a b "));
        assertEquals("Value", StringUtils.getMatchingListItemCaseInsensitive(Arrays.asList("x", "Value"), "VALUE"));
        // A break every 3 characters turns abcdefg into abc, def and g.
        assertEquals("abc\ndef\ng", StringUtils.addLineBreaks("abcdefg", 3, "\n"));
    }
}
